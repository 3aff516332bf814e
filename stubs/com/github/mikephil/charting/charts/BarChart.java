// Stand-in for MPAndroidChart's BarChart (library not served): draws each entry as a bar of the
// data's bar width, grown from zero, in its set's colour for its index; a highlighted bar is
// shaded, and a tap picks the bar nearest along the x axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Each entry becomes one plain rectangle standing on the value axis, with none of the library's
 * bar shadows or bar borders.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected boolean startsAtZero() {
        return true;
    }

    private RectF barRect(Entry e) {
        float half = mData.getBarWidth() / 2f;
        float[] p = {e.getX() - half, 0f, e.getX() + half, e.getY() * mPhaseY};
        mTrans.pointValuesToPixel(p);
        return new RectF(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]));
    }

    @Override
    protected void drawData(Canvas c) {
        int saved = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < mData.getDataSetCount(); j++) {
            IBarDataSet set = mData.getDataSetByIndex(j);
            for (int i = 0; i < visibleCount(set.getEntryCount()); i++) {
                mPaint.setColor(set.getColor(i));
                c.drawRect(barRect(set.getEntryForIndex(i)), mPaint);
            }
        }
        c.restoreToCount(saved);
        for (int j = 0; j < mData.getDataSetCount(); j++) {
            IBarDataSet set = mData.getDataSetByIndex(j);
            for (int i = 0; i < visibleCount(set.getEntryCount()); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] p = {e.getX(), e.getY() * mPhaseY};
                mTrans.pointValuesToPixel(p);
                drawIcon(c, e, p[0], p[1]);
                if (valuesShown(set)) {
                    drawValue(c, set, j, e, p[0], p[1]);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e, float[] point) {
        mPaint.setStyle(Paint.Style.FILL);
        // The library shades a highlighted bar in the set's highlight colour and alpha, but here
        // the shade is always this fixed translucent black.
        mPaint.setColor(0x50000000);
        c.drawRect(barRect(e), mPaint);
    }

    @Override
    protected float touchDistance(float dx, float dy) {
        return Math.abs(isHorizontal() ? dy : dx);
    }
}
