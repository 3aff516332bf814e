// Stand-in for MPAndroidChart's ComponentBase (library not served): what axes, legend and
// description share (shown or not, text colour and size in dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Unlike MPAndroidChart, the size is not clamped to 6–24 dp or converted to pixels.
     */
    public void setTextSize(float sizeDp) {
        mTextSize = sizeDp;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
