/*
 * A RecyclerView that reports touch-down and up or cancel events to optional callbacks before
 * normal touch handling, and logs index errors thrown while drawing children instead of letting
 * them propagate.
 */
package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

public class TouchableRecyclerView extends RecyclerView {
    /**
     * Lets an owner learn when a touch gesture on the list starts and when it ends or is
     * cancelled.
     */
    public interface Callbacks {
        /**
         * On down motion method.
         */
        void onDownMotionEvent();

        /**
         * On up or cancel method.
         */
        void onUpOrCancelMotionEvent();
    }

    /**
     * Null by default; while null, touch events go straight to RecyclerView with no callbacks.
     */
    public Callbacks callbacks;

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Logs and swallows index errors thrown while drawing children.
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // An IndexOutOfBoundsException ends this frame's child drawing early and is logged;
            // any other exception still propagates.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "dispatchDraw");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            // The masked action strips pointer index bits from multi-touch events; moves and
            // secondary pointer events fire no callback.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    callbacks.onDownMotionEvent();

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    callbacks.onUpOrCancelMotionEvent();

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    callbacks.onUpOrCancelMotionEvent();

                    break;
                }
            }
        }

        // Callbacks run first and do not affect the return value, which is RecyclerView's own.
        return super.onTouchEvent(ev);
    }

    /**
     * Assign touch handling callbacks.
     *
     * @param callbackObj Touch handling callback interface.
     */
    public void setCallbacks(Callbacks callbackObj) {
        // Passing null stops further callbacks.
        callbacks = callbackObj;
    }
}
