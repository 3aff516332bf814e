// Stand-in for MPAndroidChart's XAxisRenderer (library not served): draws the x axis labels of a
// vertical line or bar chart, each through the axis's formatter at its value's pixel position.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** Draws the labels below the content (or above it for TOP), gap pixels away from it. */
    public void renderAxisLabels(Canvas c, float textSizePx, float gap) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(textSizePx);
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        RectF content = mViewPortHandler.getContentRect();
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(c, content.bottom + gap, new MPPointF(0.5f, 0f));
        } else {
            drawLabels(c, content.top - gap, new MPPointF(0.5f, 1f));
        }
    }

    /** Draws each label centred on its value at height pos; kept inside the chart when asked. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        int count = mXAxis.mEntryCount;
        float[] positions = new float[count * 2];
        for (int i = 0; i < count; i++) {
            positions[i * 2] = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mCenteredEntries[i] : mXAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < count; i++) {
            float x = positions[i * 2];
            if (!mViewPortHandler.isInBoundsX(x)) {
                continue;
            }
            String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i], mXAxis);
            // Every label is clamped within the chart width here; MPAndroidChart shifts only the
            // first and last labels.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                x = Math.max(half, Math.min(x, mViewPortHandler.getChartWidth() - half));
            }
            Utils.drawXAxisValue(c, label, x, pos, mAxisLabelPaint, anchor, mXAxis.getLabelRotationAngle());
        }
    }
}
