// Stand-in for MPAndroidChart's LineChart (library not served): draws each line data set as
// straight segments, with its fill, point circles, entry icons and values, and crosshair lines
// through a highlighted point when the set asks for them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Lines are always straight segments. The library's cubic and stepped modes are not drawn, and the
 * fill always runs down to the bottom of the content area rather than to where the set's fill
 * formatter places it.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        for (int j = 0; j < mData.getDataSetCount(); j++) {
            ILineDataSet set = mData.getDataSetByIndex(j);
            int n = visibleCount(set.getEntryCount());
            if (n == 0) {
                continue;
            }
            float[] pts = new float[n * 2];
            for (int i = 0; i < n; i++) {
                pts[i * 2] = set.getEntryForIndex(i).getX();
                pts[i * 2 + 1] = phasedY(set.getEntryForIndex(i).getY());
            }
            mTrans.pointValuesToPixel(pts);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 1; i < n; i++) {
                line.lineTo(pts[i * 2], pts[i * 2 + 1]);
            }
            int saved = c.save();
            c.clipRect(r);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(pts[n * 2 - 2], r.bottom);
                fill.lineTo(pts[0], r.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    c.save();
                    c.clipPath(fill);
                    drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                    drawable.draw(c);
                    c.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(0));
                    mPaint.setAlpha(set.getFillAlpha());
                    c.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            c.drawPath(line, mPaint);
            c.restoreToCount(saved);
            for (int i = 0; i < n; i++) {
                float x = pts[i * 2];
                float y = pts[i * 2 + 1];
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    // Circles take the set's line colours and fixed radii of 4 and 2 dp. The
                    // library uses the set's own circle colours, circle radius and hole settings
                    // instead.
                    mPaint.setColor(set.getColor(i));
                    c.drawCircle(x, y, dp(4), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(0xFFFFFFFF);
                        c.drawCircle(x, y, dp(2), mPaint);
                    }
                }
                Entry e = set.getEntryForIndex(i);
                drawIcon(c, e, x, y);
                if (valuesShown(set)) {
                    drawValue(c, set, j, e, x, y);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e, float[] point) {
        ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (!set.isHighlightIndicatorEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        // The crosshair uses the line colour and a fixed 1 dp width, where the library uses the
        // set's highlight colour and highlight line width.
        mPaint.setColor(set.getColor(0));
        c.drawLine(point[0], r.top, point[0], r.bottom, mPaint);
        c.drawLine(r.left, point[1], r.right, point[1], mPaint);
    }
}
