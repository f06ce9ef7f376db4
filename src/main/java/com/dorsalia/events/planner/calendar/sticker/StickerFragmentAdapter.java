/*
 * Supplies the sticker pager's four pages, creating a new fragment for each position: 0 Giphy, 1
 * emojis, 2 Font Awesome icons and 3 gallery, matching StickerActivity's tab indices.
 */
package com.dorsalia.events.planner.calendar.sticker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.XFragmentStateAdapter;

class StickerFragmentAdapter extends XFragmentStateAdapter {

    public StickerFragmentAdapter(FragmentActivity f) {
        super(f);
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return StickerFragmentGiphy.newInstance();
        } else if (position == 1) {
            return StickerFragmentEmojis.newInstance();
        } else if (position == 2) {
            return StickerFragmentFontAwesome.newInstance();
        } else if (position == 3) {
            return StickerFragmentGallery.newInstance();
        }
        // Any other position falls back to the Giphy page.
        return StickerFragmentGiphy.newInstance();
    }
}
