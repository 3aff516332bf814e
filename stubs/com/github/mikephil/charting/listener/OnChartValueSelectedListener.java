// Stand-in for MPAndroidChart's OnChartValueSelectedListener (library not served): told when a
// value is chosen on a chart, or the choice is cleared.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
