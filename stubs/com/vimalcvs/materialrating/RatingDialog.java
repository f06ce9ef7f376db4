// Stand-in for the vimalcvs material-rating library's RatingDialog (not served by Maven Central):
// a plain dialog fragment with a star bar and "later"/"rate" buttons. The static entry point always
// shows the dialog (no never-show or show-again check); the feedback e-mail address is kept but
// nothing is sent.
package com.vimalcvs.materialrating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class RatingDialog extends DialogFragment {

    public static final String TAG = "RatingDialog";

    private String feedbackEmail;

    /** Always shows the rating dialog. */
    public static void showRateDialog(FragmentManager fragmentManager, Context context, String feedbackEmail) {
        RatingDialog dialog = new RatingDialog();
        dialog.feedbackEmail = feedbackEmail;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RatingBar stars = new RatingBar(requireContext());
        stars.setNumStars(5);
        stars.setStepSize(1f);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Rate this app")
                .setView(stars)
                .setNegativeButton("Later", (d, which) -> d.dismiss())
                .setPositiveButton("Rate", (d, which) -> d.dismiss())
                .create();
    }
}
