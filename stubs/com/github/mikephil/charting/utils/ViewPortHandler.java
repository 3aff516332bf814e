// Stand-in for MPAndroidChart's ViewPortHandler (library not served): the chart's size and the
// content rectangle inside its offsets.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContent = new RectF();
    private float mChartWidth;
    private float mChartHeight;

    /**
     * Also takes the content offsets, unlike MPAndroidChart's setChartDimens, which takes only
     * width and height.
     */
    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        mChartWidth = width;
        mChartHeight = height;
        mContent.set(left, top, Math.max(left, width - right), Math.max(top, height - bottom));
    }

    public RectF getContentRect() {
        return mContent;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float offsetRight() {
        return mChartWidth - mContent.right;
    }

    public boolean isInBoundsX(float x) {
        return x + 1f >= mContent.left && x - 1f <= mContent.right;
    }
}
