/*
 * Formats chart numbers for GraphActivity by serving as both the chart library's axis formatter
 * and its value formatter, so one instance can be set on an axis and on a data set.
 */
package com.almevex.minerbox_android.activities;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class GraphValueFormatter implements IAxisValueFormatter, IValueFormatter {

    public final GraphActivity activity;

    public GraphValueFormatter(GraphActivity activity) {
        this.activity = activity;
    }

    /**
     * Called for axis labels; the activity's static helper turns the float into the label text.
     */
    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        return GraphActivity.formatHashrateAxis(activity, value, axis);
    }

    /**
     * Called for each drawn entry value; the extra entry, data-set index and viewport are passed
     * along unchanged.
     */
    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return GraphActivity.formatHashrateValue(activity, value, entry, dataSetIndex, viewPortHandler);
    }
}
