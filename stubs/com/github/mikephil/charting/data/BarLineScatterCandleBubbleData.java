// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleData (library not served): the data sets
// of a chart with x and y axes, and their joint ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineScatterCandleBubbleData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> {
    protected final List<T> mDataSets;

    protected BarLineScatterCandleBubbleData(List<T> dataSets) {
        mDataSets = dataSets != null ? dataSets : new ArrayList<>();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over the sets that have entries. */
    public float[] getRanges() {
        float[] r = {Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY};
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) {
                r[0] = Math.min(r[0], set.getXMin());
                r[1] = Math.max(r[1], set.getXMax());
                r[2] = Math.min(r[2], set.getYMin());
                r[3] = Math.max(r[3], set.getYMax());
            }
        }
        return r;
    }
}
