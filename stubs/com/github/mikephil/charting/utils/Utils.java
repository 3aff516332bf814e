// Stand-in for MPAndroidChart's Utils (library not served): text measuring and anchored label drawing.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
    private Utils() {
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /** Height of one line of text in the paint's size. */
    public static float calcTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        return h > 0 ? h : paint.getTextSize();
    }

    /**
     * Draws text so that the point (x, y) sits at the anchor's fraction of the text box: anchor
     * (0.5, 0) puts the text centred below the point, (1, 0.5) puts it left of the point.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float drawX = x - paint.measureText(text) * anchor.x;
        float top = y - calcTextHeight(paint) * anchor.y;
        float baseline = top - paint.getFontMetrics().ascent;
        if (baseline == top) {
            baseline += paint.getTextSize();
        }
        if (angleDegrees != 0f) {
            c.save();
            c.rotate(angleDegrees, x, y);
            c.drawText(text, drawX, baseline, paint);
            c.restore();
        } else {
            c.drawText(text, drawX, baseline, paint);
        }
        paint.setTextAlign(align);
    }
}
