// Stand-in for the Calldorado SDK's "Config" debug page: the SDK's own page is not in this tree;
// this plain stand-in shows an empty page under its title.
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import unnamed.PageFragment;

public class ConfigFragment extends PageFragment {

    public static ConfigFragment newInstance() {
        return new ConfigFragment();
    }

    @Override
    public int getPageType() { return 2; }

    @Override
    public String getTitle() { return "Config"; }
}
