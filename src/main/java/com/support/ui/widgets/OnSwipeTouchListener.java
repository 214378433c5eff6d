/*
 * Turns flings seen by a GestureDetector into onSwipeLeft, onSwipeRight and onSwipeTop calls,
 * which subclasses override because the base methods do nothing. onTouch hands every event to the
 * detector and returns its answer, so an event is consumed only when the inner listener accepts a
 * fling.
 */
package com.support.ui.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into onSwipeLeft/Right/Top calls. Only a recognised swipe consumes the
 * event, so the view's own taps and item clicks keep working.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Both limits are in pixels: the distance is measured along the fling's main axis, and the
     * velocity is in pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without a start event there is no distance to measure, so the fling is not consumed.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The larger movement decides between a horizontal and a vertical swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (diffY < -SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Only upward vertical swipes count: diffY must be below -100, meaning the finger
                // moved up more than 100 px, and a downward fling falls through to false.
                onSwipeTop();
                return true;
            }
            return false;
        }
    }
}
