/*
 * Draws the x-axis labels of an MPAndroidChart chart the same way as the stock renderer, except
 * that each label's paint color comes from labelColors, indexed by the label's x value. drawLabels
 * collects the entry positions and converts them to pixels. Then, for each label inside the view
 * port, it picks a color, may nudge the first or last label, and draws it.
 */
package com.almevex.minerbox_android;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ColoredLabelXAxisRenderer extends XAxisRenderer {
    private int[] labelColors;

    public ColoredLabelXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer, int[] labelColors) {
        super(viewPortHandler, xAxis, transformer);
        this.labelColors = labelColors;
    }

    // Falls back to the axis text color when no label color exists for the index
    private int getColorForXValue(int index) {
        if (index >= this.labelColors.length) {
            return this.mXAxis.getTextColor();
        }
        if (index < 0) {
            return this.mXAxis.getTextColor();
        }
        return this.labelColors[index];
    }

    @Override
    public final void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
        float shift;
        XAxis xAxis = this.mXAxis;
        float labelRotationAngle = xAxis.getLabelRotationAngle();
        boolean isCenterAxisLabelsEnabled = xAxis.isCenterAxisLabelsEnabled();
        // Values go in the even slots and y in the odd slots, the pair layout that
        // pointValuesToPixel expects; the odd slots stay 0.
        int count = xAxis.mEntryCount * 2;
        float[] positions = new float[count];
        for (int index = 0; index < count; index += 2) {
            if (isCenterAxisLabelsEnabled) {
                positions[index] = xAxis.mCenteredEntries[index / 2];
            } else {
                positions[index] = xAxis.mEntries[index / 2];
            }
        }
        this.mTrans.pointValuesToPixel(positions);
        for (int index = 0; index < count; index += 2) {
            float x = positions[index];
            ViewPortHandler viewPortHandler = this.mViewPortHandler;
            if (viewPortHandler.isInBoundsX(x)) {
                String formattedValue = xAxis.getValueFormatter().getFormattedValue(xAxis.mEntries[index / 2], xAxis);
                // The axis value is cast to int, which truncates, so 2.7 selects labelColors[2];
                // values outside the array use the axis text color.
                int colorForXValue = getColorForXValue((int) xAxis.mEntries[index / 2]);
                Paint paint = this.mAxisLabelPaint;
                // The shared label paint is recolored before every draw, so no color carries over
                // from one label to the next.
                paint.setColor(colorForXValue);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    int entryCount = xAxis.mEntryCount;
                    if (index == entryCount - 1 && entryCount > 1) {
                        float calcTextWidth = Utils.calcTextWidth(paint, formattedValue);
                        // Example: a label 40 pixels wide is pulled left by 20 only if it is wider
                        // than twice the right offset and would end beyond the chart width.
                        if (calcTextWidth > viewPortHandler.offsetRight() * 2.0f && x + calcTextWidth > viewPortHandler.getChartWidth()) {
                            shift = calcTextWidth / 2.0f;
                            x -= shift;
                        }
                    } else if (index == 0) {
                        // The first label moves right by half its width, so a label 30 pixels wide
                        // shifts by 15.
                        shift = Utils.calcTextWidth(paint, formattedValue) / 2.0f;
                        x += shift;
                    }
                }
                Utils.drawXAxisValue(canvas, formattedValue, x, pos, paint, anchor, labelRotationAngle);
            }
        }
    }
}
