// Stand-in for MPAndroidChart's HorizontalBarChart (library not served): a bar chart lying on its
// side, the x axis (one label per bar) on the left and the values running to the right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
