// Stand-in for MPAndroidChart's Chart (library not served): a plain view that keeps its data, its
// highlighted values, legend and description, draws through its subclass, animates its drawing
// in, and turns a tap into a highlight for the selection listener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The description is kept only so that it can be read back. This stub never draws it, whereas the
 * library writes an enabled description's text on the chart.
 */
public abstract class Chart<D> extends View {
    protected D mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Legend mLegend = new Legend();
    protected Highlight[] mHighlights;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    /** Extra room around the content, in dp. */
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private Description mDescription = new Description();
    private OnChartValueSelectedListener mListener;
    private int mNoDataTextColor = Color.BLACK;
    private float mDownX, mDownY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public D getData() {
        return mData;
    }

    /** Drops the data and the highlights; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlights = null;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTop = offset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRight = offset;
    }

    /** Marks these values (kept across setData) without telling the listener. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    /** Marks one value, or none for null or a value not in the data, and tells the listener if asked. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry e = highlight == null || !hasValues() ? null : getEntryForHighlight(highlight);
        mHighlights = e == null ? null : new Highlight[]{highlight};
        invalidate();
        if (callListener && mListener != null) {
            if (e == null) {
                mListener.onNothingSelected();
            } else {
                mListener.onValueSelected(e, highlight);
            }
        }
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int durationMillis, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (x) {
                mPhaseX = (float) a.getAnimatedValue();
            } else {
                mPhaseY = (float) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void setTextPaint(int color, float sizeDp) {
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(dp(sizeDp));
    }

    protected boolean hasValues() {
        return mData != null;
    }

    protected abstract void drawChart(Canvas c);

    protected abstract Entry getEntryForHighlight(Highlight h);

    /** The value nearest to a tap, or null when the tap is on none. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasValues()) {
            drawChart(canvas);
        } else {
            setTextPaint(mNoDataTextColor, 12f);
            // The no-data message here is fixed and can only be recoloured, whereas the library's
            // text can be set.
            Utils.drawXAxisValue(canvas, "No chart data", getWidth() / 2f, getHeight() / 2f, mTextPaint, new MPPointF(0.5f, 0.5f), 0f);
        }
    }

    /** A tap (not a drag) highlights the nearest value; tapping it again, or nothing, clears. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasValues()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            boolean again = h != null && mHighlights != null && mHighlights.length == 1 && h.equalTo(mHighlights[0]);
            highlightValue(again ? null : h, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
