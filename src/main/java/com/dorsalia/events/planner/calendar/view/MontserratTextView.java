/*
 * An AppCompatTextView whose typeface is picked from two boolean styled attributes through
 * TypefaceUtils: bold first, then medium, else regular.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;

/**
 * Changed font for TextView.
 */
public class MontserratTextView extends AppCompatTextView {
    
    public MontserratTextView( Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int theme) {
        // Passing 0 as the default style attribute means only the layout's attributes and the
        // theme supply the two flags, each defaulting to false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pairAttributeIdsB, theme, 0);
        boolean isBold = typedArray.getBoolean(R.styleable.isBold, false);
        boolean isMedium = typedArray.getBoolean(R.styleable.isMedium, false);
        
        typedArray.recycle();

        // Bold wins when both flags are set; e.g. isBold true and isMedium true gives bold, isBold
        // false and isMedium true gives medium, both false gives regular.
        setTypeface(isBold ? TypefaceUtils.getBoldTypeface(context) : (isMedium ? TypefaceUtils.getMediumTypeface(context) : TypefaceUtils.getRegularTypeface(context)));
    }
}
