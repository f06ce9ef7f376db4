/*
 * Binds a single-choice list in which each row shows a flag image, a text and a checkbox.
 * selectedPosition is the one source of truth for the choice. Checking a box moves the selection
 * and redraws every row so that all other boxes clear. Trying to uncheck the selected box turns it
 * back on. The first choice made from the empty state (-1) is reported to the owning activity.
 */
package com.dorsalia.events.planner.calendar.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.events.planner.calendar.R;

public class CustomAdapter extends ArrayAdapter<String> {
    /**
     * Serves as the inflation context and is told through onFirstSelection when the first choice
     * is made.
     */
    public final LanguageSelectorActivity activity;
    /**
     * Holds the text for each row; it is indexed in parallel with flagIcons, so both arrays must
     * be as long as the row count.
     */
    public final String[] languageCodes;
    public final int[] flagIcons;
    /**
     * -1 means nothing is chosen; any other value is a row index.
     */
    public int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CustomAdapter(LanguageSelectorActivity context, String[] languageCodes, int[] flagIcons, int selectedPosition) {
        super(context, R.layout.M, languageCodes);
        this.activity = context;
        this.languageCodes = languageCodes;
        this.flagIcons = flagIcons;
        this.selectedPosition = selectedPosition;
    }

    /**
     * b is the new checked state of the box in the row at position.
     */
    public final void onItemChecked(int position, CheckBox checkBox, CompoundButton compoundButton, boolean b) {
        if (b) {
            if (selectedPosition == -1) {
                activity.onFirstSelection();
            }
            selectedPosition = position;
            // The redraw makes getView check only the new selectedPosition, which clears the box
            // that was checked before.
            notifyDataSetChanged();
        } else {
            // Unchecking a row that is not the selected one does nothing; rebinding produces
            // exactly these calls.
            if (selectedPosition == position) {
                // If the currently selected position is unchecked, recheck it
                checkBox.setChecked(true);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            rowView = inflater.inflate(R.layout.M, parent, false);
        }

        ImageView flagImageView = rowView.findViewById(R.id.Z1);
        TextView languageNameTextView = rowView.findViewById(R.id.z2);
        CheckBox checkBox = rowView.findViewById(R.id.x2);

        flagImageView.setImageResource(flagIcons[position]);
        languageNameTextView.setText(languageCodes[position]);

        // The listener is replaced on every bind so that a recycled checkbox reports its current
        // position. It is set before setChecked below, so that call also passes through
        // onItemChecked.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> CustomAdapter.this.onItemChecked(position, checkBox, compoundButton, b));

        // Example: with selectedPosition 3, every other row gets false and fires the listener with
        // b false for a row that is not selected, which changes nothing.
        checkBox.setChecked(position == selectedPosition);

        return rowView;
    }
}
