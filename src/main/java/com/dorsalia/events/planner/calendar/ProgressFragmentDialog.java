package com.dorsalia.events.planner.calendar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog kept by the fragment manager, so it survives rotation. A title of 0 shows no
 * title. The dialog cannot be cancelled by the user; its owner dismisses it when the work ends.
 */
public class ProgressFragmentDialog extends DialogFragment {

    public static ProgressFragmentDialog newInstance(int titleRes, int messageRes, boolean indeterminate) {
        ProgressFragmentDialog dialog = new ProgressFragmentDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putInt("message", messageRes);
        args.putBoolean("indeterminate", indeterminate);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (args.getInt("title") != 0) {
            dialog.setTitle(args.getInt("title"));
        }
        if (args.getInt("message") != 0) {
            dialog.setMessage(getString(args.getInt("message")));
        }
        dialog.setIndeterminate(args.getBoolean("indeterminate"));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
