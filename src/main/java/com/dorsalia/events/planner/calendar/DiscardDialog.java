/*
 * Shows a two-button dialog whose title depends on whether it was opened for a new event. The
 * discard button notifies a listener and closes the dialog, while the cancel button only closes
 * it. The new_event flag travels in the fragment arguments set by newInstance and is read in
 * onCreateDialog.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DiscardDialog extends DialogFragment {
    /**
     * Set through setListener; when it is null, onDiscardClicked falls back to the hosting
     * activity.
     */
    public DiscardListener listener;

    public interface DiscardListener {
        void onDiscardConfirmed();
    }

    public static DiscardDialog newInstance(boolean isNewEvent) {
        DiscardDialog dialog = new DiscardDialog();
        Bundle args = new Bundle();
        args.putBoolean("new_event", isNewEvent);
        dialog.setArguments(args);
        return dialog;
    }

    private void onDiscardClicked(View view) {
        // The listener runs before dismissing. Without one, a hosting activity that implements
        // DiscardListener is used; otherwise discard only closes the dialog.
        DiscardListener target = listener;
        if (target == null && getActivity() instanceof DiscardListener) {
            target = (DiscardListener) getActivity();
        }
        if (target != null) {
            target.onDiscardConfirmed();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Closes the dialog without notifying anyone.
     */
    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog created through newInstance always has this key; a missing key would read as
        // false.
        boolean isNewEvent = getArguments().getBoolean("new_event");

        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.p, null);

        FrameLayout discardButton = dialogView.findViewById(R.id.a1);
        if (discardButton != null) {
            discardButton.setOnClickListener((v) -> {
                onDiscardClicked(v);
            });
        }

        FrameLayout cancelButton = dialogView.findViewById(R.id.G2);
        if (cancelButton != null) {
            cancelButton.setOnClickListener((v) -> {
                onCancelClicked(v);
            });
        }

        TextView title = dialogView.findViewById(R.id.T2);
        if (title != null) {
            // true picks R.string.w and false picks R.string.v.
            title.setText(isNewEvent ? R.string.w : R.string.v);
        }

        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same window setup as the other dialogs: no title (feature 1) and a transparent
        // background.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(DiscardListener listener) {
        this.listener = listener;
    }
}
