package com.dorsalia.events.planner.calendar.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;

import timber.log.Timber;

/**
 * ListView that reports touch down, and up or cancel, to optional callbacks.
 */
public class TouchableListView extends ListView {
    /**
     * Touch event callbacks.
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

    public Callbacks callbacks;

    protected TouchableListView() {
        super(null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException while drawing children is logged and swallowed, so that
        // frame is skipped instead of crashing.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "dispatchDraw");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Callbacks fire before ListView handles the event, and its result is returned unchanged.
        // Other actions fire nothing.
        if (callbacks != null) {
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

        return super.onTouchEvent(ev);
    }

    /**
     * Assign touch handling callbacks.
     *
     * @param callbackObj Touch handling callback interface.
     */
    public void setCallbacks(Callbacks callbackObj) {
        callbacks = callbackObj;
    }
}
