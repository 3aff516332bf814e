// Stand-in for MPAndroidChart's AxisBase (library not served): an axis's settings, its range and
// the label positions computed from them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    /** Label values, mEntryCount of them; mCenteredEntries are the midpoints to the next label. */
    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;

    private IAxisValueFormatter mFormatter;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private Float mCustomMin;
    private Float mCustomMax;
    private float mSpaceMin;
    private float mSpaceMax;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        if (mFormatter == null) {
            DecimalFormat format = new DecimalFormat("#,##0.##");
            mFormatter = (value, axis) -> format.format(value);
        }
        return mFormatter;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** force: exactly count labels, evenly spread from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        // This stub only keeps the count at 1 or more. MPAndroidChart clamps it to between 2 and
        // 25.
        mLabelCount = Math.max(count, 1);
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = max;
    }

    /** Extra room in value units below the minimum. */
    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    /** Extra room in value units above the maximum. */
    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return false;
    }

    /**
     * Sets the axis range from the data's (a set minimum or maximum wins) and places the labels:
     * forced ones evenly, others on a round step of 1, 2 or 5 times a power of ten that is never
     * below the granularity when that is on.
     */
    public void calculate(float dataMin, float dataMax) {
        // This stub adds the space even to a set minimum or maximum. MPAndroidChart applies the
        // space only to the data's own range.
        float min = (mCustomMin != null ? mCustomMin : dataMin) - mSpaceMin;
        float max = (mCustomMax != null ? mCustomMax : dataMax) + mSpaceMax;
        if (max <= min) {
            max = min + 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        float range = max - min;
        float step;
        if (mForceLabels) {
            mEntryCount = mLabelCount;
            step = mLabelCount > 1 ? range / (mLabelCount - 1) : range;
            mEntries = new float[mEntryCount];
            for (int i = 0; i < mEntryCount; i++) {
                mEntries[i] = min + i * step;
            }
        } else {
            double raw = range / mLabelCount;
            if (mGranularityEnabled && raw < mGranularity) {
                raw = mGranularity;
            }
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double normal = raw / magnitude;
            step = (float) ((normal > 5 ? 10 : normal > 2 ? 5 : normal > 1 ? 2 : 1) * magnitude);
            double first = Math.ceil(min / step) * step;
            int count = 0;
            for (double v = first; v <= max + step * 1e-4; v += step) {
                count++;
            }
            mEntryCount = count;
            mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                mEntries[i] = (float) (first + i * step);
            }
        }
        mCenteredEntries = new float[mEntryCount];
        for (int i = 0; i < mEntryCount; i++) {
            mCenteredEntries[i] = mEntries[i] + step / 2f;
        }
    }
}
