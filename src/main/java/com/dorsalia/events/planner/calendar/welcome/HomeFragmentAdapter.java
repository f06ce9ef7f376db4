/*
 * Feeds a three-page pager with welcome-flow fragments, building a new one for each position it is
 * asked for; the listener given at construction goes only to the permissions page.
 */
package com.dorsalia.events.planner.calendar.welcome;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.XFragmentStateAdapter;

class HomeFragmentAdapter extends XFragmentStateAdapter {
    public final IPermissionsGranted permissionsListener;

    public HomeFragmentAdapter(FragmentActivity fa, @NonNull IPermissionsGranted listener) {
        super(fa);
        this.permissionsListener = listener;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (0 == position) {
            return WelcomeStep1Fragment.newInstance();
        }
        if (1 == position) {
            PermissionsFragmentNew f = new PermissionsFragmentNew();
            // Without this listener the permissions page completes its flow without notifying
            // anyone.
            f.setListener(permissionsListener);
            return f;
        }
        // Position 2, and any value other than 0 or 1, falls through to the third step.
        return WelcomeStep3Fragment.newInstance();
    }
}
