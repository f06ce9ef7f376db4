/*
 * An AppCompatSpinner whose two setSelection overloads also call the item-selected listener when
 * the requested position equals the current one. For a different position notifying the listener
 * is left to the base Spinner. Any exception thrown during that extra call is logged through
 * Timber and not rethrown.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import timber.log.Timber;

/**
 * Spinner that notifies its selection listener even when the same item is selected again.
 */
public class NDSpinner extends AppCompatSpinner {

    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before super.setSelection, because afterwards the selected position would match
        // the requested one in every case.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            try {
                OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
                if (onItemSelectedListener != null) {
                    // The view and id are read after the selection is applied, so they describe
                    // the reselected item.
                    onItemSelectedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Same reselection check as the two-argument overload, for callers that pass no animate
        // flag.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            try {
                OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }
}
