// Stand-in for MPAndroidChart's PieChart (library not served): draws one slice per entry clockwise
// from the top, sized by its share of the total, with the values inside (as percents when asked)
// and the entries' labels inside or hung outside on a line, a hole and a see-through ring over
// the centre; a highlighted slice stands out and a tap on a slice highlights it (x = its index).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Places the pie inside the extra offsets again on every draw and every tap, so the centre and
 * radius that computeCircle stores are recomputed there, not cached. Drawing and hit-testing walk
 * the entries in the same order, clockwise from the top, so a tapped angle maps to the slice drawn
 * at that angle.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are drawn as percents of the total instead of as they are. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Slices always run to the centre here; the hole is painted over them. */
    public void setDrawSlicesUnderHole(boolean enabled) {
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    /** Radius, in percent of the pie's, of a see-through ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    @Override
    protected boolean hasValues() {
        return mData != null && mData.getDataSet().getEntryCount() > 0;
    }

    private boolean labelsOutside(PieDataSet set) {
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    /** Centre and radius inside the extra offsets, leaving room for outside labels. */
    private void computeCircle(PieDataSet set) {
        float left = dp(mExtraLeft);
        float top = dp(mExtraTop);
        float width = getWidth() - left - dp(mExtraRight);
        float height = getHeight() - top - dp(mExtraBottom);
        mCenterX = left + width / 2f;
        mCenterY = top + height / 2f;
        float radius = Math.min(width, height) / 2f;
        if (labelsOutside(set)) {
            // With outside labels the radius shrinks so the label line's bend still fits: with the
            // default part-1 length of 0.3 the divisor is 1.12, so 224px becomes 200px, and the
            // bend at 200 × 1.12 lands back at 224px.
            radius /= 1f + 0.4f * set.getValueLinePart1Length();
        }
        mRadius = Math.max(radius - dp(6), 0f);
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        return total;
    }

    private boolean isHighlighted(int index) {
        if (mHighlights != null) {
            for (Highlight h : mHighlights) {
                if ((int) h.getX() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void drawChart(Canvas c) {
        PieDataSet set = mData.getDataSet();
        computeCircle(set);
        float total = total(set);
        if (total <= 0f || mRadius <= 0f) {
            return;
        }
        // The dp gap becomes an angle as arc length over radius: a 10px gap on a 100px radius is
        // 0.1 rad, about 5.73°, and half of it is trimmed from each side of every slice.
        float space = mRadius > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius) : 0f;
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * mPhaseX;
            float r = isHighlighted(i) ? mRadius + dp(6) : mRadius;
            mPaint.setColor(set.getColor(i));
            c.drawArc(new RectF(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r),
                    angle + space / 2f, Math.max(sweep - space, 0f), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(100);
            c.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            c.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadius / 100f, mPaint);
        }
        float inner = mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
        float ringMiddle = inner + (mRadius - inner) / 2f;
        angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f * mPhaseX;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(middle);
            float dy = (float) Math.sin(middle);
            angle += sweep;
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0f) {
                float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
                setTextPaint(set.getValueTextColor(), set.getValueTextSize());
                String text = set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
                Utils.drawXAxisValue(c, text, mCenterX + dx * ringMiddle, mCenterY + dy * ringMiddle, mTextPaint,
                        new MPPointF(0.5f, labelsOutside(set) ? 0.5f : 1f), 0f);
            }
            if (e.getLabel() == null) {
                continue;
            }
            setTextPaint(mEntryLabelColor, mEntryLabelTextSize);
            if (labelsOutside(set)) {
                float start = mRadius * set.getValueLinePart1OffsetPercentage() / 100f;
                float bend = mRadius * (1f + 0.4f * set.getValueLinePart1Length());
                float bendX = mCenterX + dx * bend;
                float bendY = mCenterY + dy * bend;
                float endX = bendX + Math.signum(dx) * mRadius * 0.4f * set.getValueLinePart2Length();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1));
                mPaint.setColor(set.getValueLineColor());
                c.drawLine(mCenterX + dx * start, mCenterY + dy * start, bendX, bendY, mPaint);
                c.drawLine(bendX, bendY, endX, bendY, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                Utils.drawXAxisValue(c, e.getLabel(), endX + Math.signum(dx) * dp(2), bendY, mTextPaint,
                        new MPPointF(dx >= 0 ? 0f : 1f, 0.5f), 0f);
            } else {
                Utils.drawXAxisValue(c, e.getLabel(), mCenterX + dx * ringMiddle, mCenterY + dy * ringMiddle, mTextPaint,
                        new MPPointF(0.5f, 0f), 0f);
            }
        }
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        int index = (int) h.getX();
        PieDataSet set = mData.getDataSet();
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        computeCircle(set);
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        float total = total(set);
        if (distance > mRadius || (mDrawHole && distance < mRadius * mHoleRadius / 100f) || total <= 0f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        // Turns atan2's angle into degrees clockwise from the top, as drawn from 270, and folds
        // negatives into 0..360. A tap straight to the right gives 0, then (0 − 270) % 360 = −270,
        // then +360 = 90, a quarter turn from the top.
        angle = ((angle - 270f) % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            if (angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
            start += sweep;
        }
        return null;
    }
}
