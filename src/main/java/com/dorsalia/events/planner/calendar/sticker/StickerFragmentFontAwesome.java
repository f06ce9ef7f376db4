/*
 * Shows a grid of Font Awesome icons as one page of StickerActivity and returns a tapped icon as a
 * type 2 sticker. As on the emoji page, the grid layout waits in a ViewStub that is inflated only
 * once the fragment has resumed, either in onResume or in onCreateView after an earlier resume.
 * iconsLoaded prevents a second inflation and is reset in onDetach; loading hides the progress
 * bar.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.dorsalia.events.planner.calendar.R;

public class StickerFragmentFontAwesome extends Fragment {

    public Boolean resumed = false;
    public ViewStub iconStub;
    public Boolean iconsLoaded = false;
    public FontAwesomeAdapter iconAdapter;

    public static StickerFragmentFontAwesome newInstance() {
        return new StickerFragmentFontAwesome();
    }

    public final void onIconPicked(int position) {

        // The adapter's item at the tapped position is cast to a String and returned as the
        // sticker value. iconAdapter is set in initIconGrid, which runs before the grid's click
        // listener can fire.
        final String icon = (String) iconAdapter.getItem(position);

        Activity activity = getActivity();
        // The pick is dropped when the host is not a StickerActivity or is already finishing.
        if (activity instanceof StickerActivity && !activity.isFinishing()) {
            final StickerActivity selectedKeyboardActivity = (StickerActivity) activity;
            selectedKeyboardActivity.returnSticker(icon, 2);
        }
    }

    public final void onIconItemClick(AdapterView parent, View v, int position, long id) {
        onIconPicked(position);
    }

    private void initIconGrid(View view) {

        GridView iconGrid = view.findViewById(R.id.r2);
        // If the inflated layout lacks the grid, no adapter or click listener is set.
        if (iconGrid != null) {
            iconAdapter = new FontAwesomeAdapter(getActivity());
            iconGrid.setAdapter(iconAdapter);
            iconGrid.setOnItemClickListener((parent, v, position, id) -> onIconItemClick(parent, v, position, id));
        }
    }

    public void onIconsLoaded(View view) {

        iconsLoaded = true;
        if (view != null) {
            ProgressBar progressBar = view.findViewById(R.id.v2);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        View view = inflater.inflate(R.layout.f0,viewGroup,false);
        iconStub = view.findViewById(R.id.d2);
        iconStub.setLayoutResource(R.layout.D);

        if (resumed && !iconsLoaded) {
            View stub = iconStub.inflate();
            initIconGrid(stub);
            onIconsLoaded(view);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iconsLoaded = false;
    }

    @Override
    public void onResume() {

        super.onResume();

        resumed = true;
        // The root view from getView() is passed because the progress bar lives there, not in the
        // inflated grid.
        if (iconStub != null && !iconsLoaded) {
            View stub = iconStub.inflate();
            initIconGrid(stub);
            onIconsLoaded(getView());
        }
    }

}
