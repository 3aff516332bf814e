/*
 * Touch listener that resizes a view as the finger drags vertically and, when a reference
 * RelativeLayout is supplied, toggles it between collapsed and expanded on a tap. Each ACTION_MOVE
 * changes the height opposite to the finger's vertical travel since the previous event, clamped to
 * minHeight..maxHeight, and applies it at once through a zero-duration animator. lastY carries the
 * previous raw Y between events and is reset on ACTION_UP. A tap animates over 400 ms between
 * totalLayout's height and maxHeight; collapse and expand read totalLayout, so they need the
 * four-argument constructor.
 */
package com.almevex.minerbox_android.listeners;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class ChangeLayoutHeightListener implements View.OnTouchListener {

    private final View layout;
    private final float minHeight;
    private final float maxHeight;
    /**
     * Working height, seeded from the measured layout on ACTION_DOWN and changed by each move.
     */
    private int height;
    /**
     * x1,y1 hold the raw down position and x2,y2 the latest raw position; on ACTION_UP they tell a
     * tap from a drag.
     */
    private float x1, x2, y1, y2;
    /**
     * Float.MIN_VALUE marks that there is no previous Y; it is the smallest positive float, not a
     * negative value.
     */
    private float lastY = Float.MIN_VALUE;
    private boolean canClick = false;
    private RelativeLayout totalLayout;

    public ChangeLayoutHeightListener(View layout, float minHeight, float maxHeight) {
        this.layout = layout;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    public ChangeLayoutHeightListener(View layout, float minHeight, float maxHeight, RelativeLayout totalLayout) {
        this(layout, minHeight, maxHeight);
        this.totalLayout = totalLayout;
    }

    /**
     * Casts the animated value to Integer, so the animator must come from ValueAnimator.ofInt.
     */
    public static void setViewHeight(ValueAnimator animator, View view) {
        view.getLayoutParams().height = (Integer) animator.getAnimatedValue();
        view.requestLayout();
    }

    public void animate(View view, int to) {
        int from = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> setViewHeight(animation, view));
        animator.setInterpolator(new DecelerateInterpolator());
        // With zero duration the height lands on the first frame, so drag tracking follows the
        // finger without smoothing.
        animator.setDuration(0);
        animator.start();
    }

    public void collapse() {
        ValueAnimator va = ValueAnimator.ofInt(layout.getHeight(), totalLayout.getHeight()).setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) va.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = value;
                layout.setLayoutParams(layoutParams);
            }
        });
        va.start();
    }

    public void expand() {
        ValueAnimator va = ValueAnimator.ofInt(totalLayout.getHeight(), (int) maxHeight).setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) va.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = value;
                layout.setLayoutParams(layoutParams);
            }
        });
        va.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking strips the pointer-index bits, so multi-touch variants compare as their base
        // action.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            this.height = layout.getHeight();
            x1 = event.getRawX();
            y1 = event.getRawY();
            x2 = x1;
            y2 = y1;
        }

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            this.x2 = event.getRawX();
            this.y2 = event.getRawY();
            if (lastY != Float.MIN_VALUE) {
                // Example: previous Y 500 and current Y 460 give deltaY -40, so a height of 300
                // becomes 340 before clamping.
                float deltaY = event.getRawY() - lastY;
                // The compound subtraction narrows the float result back to int, truncating toward
                // zero.
                height -= deltaY;

                if (height < minHeight)
                    height = (int) minHeight;

                if (height > maxHeight)
                    height = (int) maxHeight;

                animate(layout, height);
            }
        }

        lastY = event.getRawY();

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            lastY = Float.MIN_VALUE;

            if (totalLayout != null) {

                // Only travel under 7 px horizontally and 20 px vertically counts as a tap; after
                // a drag the height stays where the finger left it.
                if (Math.abs(x2 - x1) < 7 && Math.abs(y2 - y1) < 20) {
                    canClick = true;
                } else {
                    canClick = false;
                }

                if (canClick) {
                    // Inside a tap the vertical travel is already under 20, so this branch expands
                    // whenever isExpanded is false; otherwise it collapses unless the layout is
                    // already collapsed.
                    if ((y2 - y1) < 20 && !isExpanded()) {
                        expand();
                    } else if ((y1 - y2) < 5 && !isCollapsed()) {
                        collapse();
                    } else {
                        // Fallback when both checks fail: whichever of the two target heights the
                        // layout is not at is chosen by comparing measured heights.
                        if (totalLayout.getHeight() < layout.getHeight()) {
                            collapse();
                        } else {
                            expand();
                        }
                    }
                }
            }
        }
        // Returning true on every event, including ACTION_DOWN, keeps the following MOVE and UP
        // events coming to this listener.
        return true;
    }

    /**
     * Compares measured heights, so the result reflects the last layout pass.
     */
    private boolean isCollapsed() {
        return totalLayout.getHeight() == layout.getHeight();
    }

    /**
     * Compares layout-param heights instead; these can hold the negative MATCH_PARENT or
     * WRAP_CONTENT constants. Example: total 200 and layout 220 give 200 <= 200, so the layout
     * counts as expanded.
     */
    private boolean isExpanded() {
        return totalLayout.getLayoutParams().height <= layout.getLayoutParams().height - 20;
    }
}
