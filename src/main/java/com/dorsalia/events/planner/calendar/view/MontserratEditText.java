/*
 * An AppCompatEditText that reads one boolean styled attribute and, through TypefaceUtils, sets a
 * medium typeface when it is true and a regular one otherwise.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;

/**
 * Changed font for EditText.
 */
public class MontserratEditText extends AppCompatEditText {

    public MontserratEditText( Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int theme) {
        // The theme argument is passed as the default style attribute; the constructor passes 0,
        // so only the layout's attributes and the theme supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.singleAttributeIdsB, theme, 0);
        boolean isBold = typedArray.getBoolean(R.styleable.editTextIsBold, false);
        
        // The array is recycled right after the flag is read and must not be used after this
        // point.
        typedArray.recycle();

        setTypeface(isBold ? TypefaceUtils.getMediumTypeface(context) : TypefaceUtils.getRegularTypeface(context));
    }

}
