/*
 * Shows the emoji picker as one page of StickerActivity and returns a tapped emoji as a type 1
 * sticker. The picker layout waits in a ViewStub and is inflated only after the fragment has
 * resumed. That happens in onResume the first time, or directly in onCreateView when the view is
 * rebuilt after an earlier resume. emojisLoaded prevents a second inflation and is cleared in
 * onDetach; once the picker is loaded, the progress bar is hidden.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.emoji2.emojipicker.EmojiViewItem;
import androidx.fragment.app.Fragment;

import com.dorsalia.events.planner.calendar.R;

public class StickerFragmentEmojis extends Fragment {

    public ViewStub emojiStub;
    /**
     * Set on the first onResume and never cleared.
     */
    public Boolean resumed = false;
    public Boolean emojisLoaded = false;

    public static StickerFragmentEmojis newInstance() { return new StickerFragmentEmojis(); }

    public final void onEmojiPicked(EmojiViewItem emoji) {

        if (emoji != null) {

            Activity activity = getActivity();
            // The pick is dropped when the host is not a StickerActivity or is already finishing.
            if (activity instanceof StickerActivity && !activity.isFinishing()) {
                final StickerActivity selectedKeyboardActivity = (StickerActivity) activity;
                selectedKeyboardActivity.returnSticker(emoji.getEmoji(),1);
            }
        }
    }

    private void initEmojiPicker(View view) {
        EmojiPickerView emojiPickerView = view.findViewById(R.id.m1);
        emojiPickerView.setOnEmojiPickedListener(item -> onEmojiPicked(item));
    }

    public void onEmojisLoaded(View view) {

        emojisLoaded = true;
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
        emojiStub = view.findViewById(R.id.d2);
        emojiStub.setLayoutResource(R.layout.q);

        if (resumed && !emojisLoaded) {
            View picker = emojiStub.inflate();
            initEmojiPicker(picker);
            onEmojisLoaded(view);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        emojisLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        if (emojiStub != null && !emojisLoaded) {
            View picker = emojiStub.inflate();
            initEmojiPicker(picker);
            // The root view from getView() is passed because the progress bar lives there, not in
            // the inflated picker.
            onEmojisLoaded(getView());
        }
    }

}
