/*
 * Animates a LinearLayout's height between zero and count rows of a fixed dimension, opening or
 * closing a list and swapping an arrow icon to match. Expanding makes the list visible and sets
 * its arrow at construction. Collapsing hides the list and sets the other arrow only when the
 * animation ends.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.util.GraphicUtils;

public class ExpandAnimationAccountList extends Animation {
	public final int startHeight;
	public final int endHeight;
	public final LinearLayout.LayoutParams layoutParams;
	public final LinearLayout accountList;
	public final boolean expanding;
	public boolean animationDone = false;
	public final ImageView arrowIcon;
	public final Context context;
	public ExpandAnimationAccountList(Context context, LinearLayout accountList, ImageView arrowIcon,
									  int count, int duration, boolean expanding) {
		setDuration(duration);
		this.context = context;
		this.accountList = accountList;
		layoutParams = (LinearLayout.LayoutParams) accountList.getLayoutParams();
		this.arrowIcon = arrowIcon;
		this.expanding = expanding;
		int rowHeight = (int) GraphicUtils.getDimension(context.getResources(), R.dimen.a);
		// For example, 4 rows of 48 px give a full height of 192 px.
		int maxHeight = count * rowHeight;
		if (expanding) {
			accountList.setVisibility(View.VISIBLE);
			arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.h));
			startHeight = 0;
			endHeight = maxHeight;
		} else {
			startHeight = maxHeight;
			endHeight = 0;
		}
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		if (interpolatedTime < 1) {
			// Expanding to 192 at time 0.5 gives 96. Collapsing from 192 at time 0.25 gives 192 -
			// 48 = 144.
			if (startHeight < endHeight) {
				layoutParams.height = startHeight + (int) ((endHeight - startHeight) * interpolatedTime);
			} else {
				layoutParams.height = startHeight - (int) ((startHeight - endHeight) * interpolatedTime);
			}
			accountList.requestLayout();
		} else {
			// The final frame can be applied more than once, so the flag makes the end work run
			// once. That work also sets the exact endHeight, which int truncation of the last
			// partial frame may have missed.
			if (!animationDone) {
				layoutParams.height = endHeight;
				accountList.requestLayout();
				if (!expanding) {
					accountList.setVisibility(View.GONE);
					arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.g));
				}

				animationDone = true;
			}
		}
	}
}
