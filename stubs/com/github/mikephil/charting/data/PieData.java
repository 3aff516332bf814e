// Stand-in for MPAndroidChart's PieData (library not served): a pie's one data set; the value
// settings go to that set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData {
    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mDataSet.setValueFormatter(formatter);
    }

    public void setValueTextSize(float sizeDp) {
        mDataSet.setValueTextSize(sizeDp);
    }

    public void setValueTextColor(int color) {
        mDataSet.setValueTextColor(color);
    }
}
