/*
 * Touch listener that passes events to a GestureDetector, which calls four swipe-direction hooks
 * and a confirmed single-tap hook. The hooks do nothing until a subclass or anonymous class
 * overrides them. GestureListener picks the dominant axis from the fling's travel, then needs both
 * distance and speed above 100 on that axis before it calls a hook.
 */
package com.almevex.minerbox_android.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new OnSwipeTouchListener.GestureListener());
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onTapConfirmed() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports, so the view sees each event as consumed or not.
        return gestureDetector.onTouchEvent(event);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        private GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down is what makes the detector track the rest of the gesture, so fling
            // and tap can be recognized.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = false;

            try {
                // Example: from (100,300) to (250,320) at velocityX 800 px/s, diffX 150 beats
                // diffY 20 and passes both thresholds, and because it is positive onSwipeRight
                // runs.
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0.0F) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    } else {
                        return handled;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0.0F) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                } else {
                    return handled;
                }

                handled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return handled;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onTapConfirmed();
            // The base implementation returns false, so the tap counts as not consumed even after
            // the hook has run.
            return super.onSingleTapConfirmed(e);
        }
    }
}
