package com.dorsalia.events.planner.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view implementation that acts on the scroll event.
 */
public class ScrollInterceptor extends NestedScrollView {

    /**
     * Simple scroll listener.
     */
    public interface OnScrollListener {
        /**
         * On scroll event.
         *
         * @param scrollView The scrolled view.
         */
        void onScroll(ScrollInterceptor scrollView);
    }

    /**
     * Touch event callbacks.
     */
    public interface Callbacks {
        void onDownMotionEvent();

        void onUpOrCancelMotionEvent();
    }

    /**
     * Both listener and callbacks may be null; events then pass straight to the base class.
     */
    public OnScrollListener scrollListener = null;

    /** Touch event callback listener. */
    public Callbacks callbacks = null;

    public ScrollInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after super, so getScrollY already returns the new position.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScroll(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Callbacks fire before NestedScrollView handles the event, and its result is returned
        // unchanged. ACTION_MOVE and other actions fire nothing.
        if (callbacks != null) {
            // Secondary pointers arrive as ACTION_POINTER_DOWN or ACTION_POINTER_UP, so they match
            // none of these cases.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL: {
                    callbacks.onUpOrCancelMotionEvent();
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    callbacks.onDownMotionEvent();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    callbacks.onUpOrCancelMotionEvent();
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Assign a scroll listener.
     *
     * @param listener the listener interface for callbacks.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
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
