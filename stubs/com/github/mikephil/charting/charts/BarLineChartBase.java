// Stand-in for MPAndroidChart's BarLineChartBase (library not served): a chart with an x axis and
// left/right value axes. Each draw sizes the axes to the data, leaves room for the labels and the
// legend, draws grid lines, labels (x labels through the XAxisRenderer), the subclass's data, the
// highlights and the marker view at each highlighted point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * The library's bar-line charts can be dragged and pinch-zoomed, and a double tap zooms them, all
 * by default. This stub takes only the single tap that Chart handles, so the view always shows the
 * whole data range. It also draws no axis lines, only grid lines and labels.
 */
public abstract class BarLineChartBase<D extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> extends Chart<D> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Transformer mTrans = new Transformer(mViewPortHandler);
    private final XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTrans);
    private MarkerView mMarker;
    private int mMaxVisibleCount = 100;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMarkerView(MarkerView marker) {
        mMarker = marker;
    }

    /** Values are written beside the points only while the data has at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Horizontal charts run x upwards and the values to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    /** Room added on both ends of the x range, in x units. */
    protected float xSpace() {
        return 0f;
    }

    /** Whether the value axis always takes in zero. */
    protected boolean startsAtZero() {
        return false;
    }

    protected abstract void drawData(Canvas c);

    protected abstract void drawHighlight(Canvas c, Highlight h, Entry e, float[] point);

    @Override
    protected boolean hasValues() {
        return mData != null && mData.getEntryCount() > 0;
    }

    @Override
    protected void drawChart(Canvas c) {
        float[] ranges = mData.getRanges();
        mXAxis.calculate(ranges[0] - xSpace(), ranges[1] + xSpace());
        float yMin = startsAtZero() ? Math.min(0f, ranges[2]) : ranges[2];
        float yMax = startsAtZero() ? Math.max(0f, ranges[3]) : ranges[3];
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            float range = yMax - yMin;
            // Both value axes are sized from one combined y range, whatever axis dependency a data
            // set has, whereas the library scales each axis from its own sets. The bottom room is
            // a fixed tenth of the range, rather than the axis's own bottom space, and there is
            // none when startsAtZero holds.
            axis.calculate(yMin - (startsAtZero() ? 0f : range * 0.1f), yMax + range * axis.getSpaceTop() / 100f);
        }
        float gap = dp(4);
        float[] offsets = {dp(mExtraLeft) + gap, dp(mExtraTop) + gap, dp(mExtraRight) + gap, dp(mExtraBottom) + gap};
        boolean xFar = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        addLabelRoom(offsets, mXAxis, true, xFar);
        addLabelRoom(offsets, mAxisLeft, false, false);
        addLabelRoom(offsets, mAxisRight, false, true);
        float legendHeight = drawLegend(null, 0f);
        offsets[3] += legendHeight;
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), offsets[0], offsets[1], offsets[2], offsets[3]);
        // Only the left axis's range maps values to pixels, so the labels of the right axis just
        // repeat the left axis's scale.
        mTrans.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, isHorizontal());

        drawGridLines(c);
        if (isHorizontal()) {
            drawAxisLabels(c, mXAxis, true, xFar);
        } else {
            mXAxisRenderer.renderAxisLabels(c, dp(mXAxis.getTextSize()), gap / 2f);
        }
        drawAxisLabels(c, mAxisLeft, false, false);
        drawAxisLabels(c, mAxisRight, false, true);
        drawData(c);
        drawLegend(c, getHeight() - legendHeight);
        if (mHighlights == null) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight h : mHighlights) {
            Entry e = getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] point = {h.getX(), h.getY()};
            mTrans.pointValuesToPixel(point);
            drawHighlight(c, h, e, point);
            if (mMarker != null && content.contains(point[0], point[1])) {
                mMarker.refreshContent(e, h);
                mMarker.draw(c, point[0], point[1]);
            }
        }
    }

    /** Whether an axis's labels run left to right (else top to bottom). */
    private boolean runsAcross(boolean isX) {
        return isX != isHorizontal();
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** Adds the labels' height or widest width to the side they sit on: {left, top, right, bottom}. */
    private void addLabelRoom(float[] offsets, AxisBase axis, boolean isX, boolean far) {
        if (!showsLabels(axis)) {
            return;
        }
        setTextPaint(axis.getTextColor(), axis.getTextSize());
        float room = 0f;
        if (runsAcross(isX)) {
            room = Utils.calcTextHeight(mTextPaint);
        } else {
            for (int i = 0; i < axis.mEntryCount; i++) {
                room = Math.max(room, Utils.calcTextWidth(mTextPaint, axis.getValueFormatter().getFormattedValue(axis.mEntries[i], axis)));
            }
        }
        offsets[runsAcross(isX) ? (far ? 1 : 3) : (far ? 2 : 0)] += room + dp(2);
    }

    private float[] pixelOf(float value, boolean isX) {
        float[] p = isX ? new float[]{value, mAxisLeft.mAxisMinimum} : new float[]{mXAxis.mAxisMinimum, value};
        mTrans.pointValuesToPixel(p);
        return p;
    }

    private void drawGridLines(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        // Grid lines always take this fixed grey, rather than each axis's grid colour as in the
        // library. The right axis never gets grid lines, even when they are enabled on it.
        mPaint.setColor(0x40808080);
        for (AxisBase axis : new AxisBase[]{mXAxis, mAxisLeft}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
                continue;
            }
            boolean isX = axis == mXAxis;
            for (int i = 0; i < axis.mEntryCount; i++) {
                float[] p = pixelOf(axis.mEntries[i], isX);
                if (runsAcross(isX)) {
                    c.drawLine(p[0], r.top, p[0], r.bottom, mPaint);
                } else {
                    c.drawLine(r.left, p[1], r.right, p[1], mPaint);
                }
            }
        }
    }

    /** Labels below/left of the content, or above/right of it when far. */
    private void drawAxisLabels(Canvas c, AxisBase axis, boolean isX, boolean far) {
        if (!showsLabels(axis)) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        float gap = dp(2);
        setTextPaint(axis.getTextColor(), axis.getTextSize());
        for (int i = 0; i < axis.mEntryCount; i++) {
            float[] p = pixelOf(axis.mEntries[i], isX);
            String label = axis.getValueFormatter().getFormattedValue(axis.mEntries[i], axis);
            if (runsAcross(isX)) {
                Utils.drawXAxisValue(c, label, p[0], far ? r.top - gap : r.bottom + gap, mTextPaint, new MPPointF(0.5f, far ? 1f : 0f), 0f);
            } else {
                Utils.drawXAxisValue(c, label, far ? r.right + gap : r.left - gap, p[1], mTextPaint, new MPPointF(far ? 0f : 1f, 0.5f), 0f);
            }
        }
    }

    /** Lays out (and with a canvas, draws) a colour box and label per labelled set; returns the height. */
    private float drawLegend(Canvas c, float top) {
        // The legend always sits along the bottom and starts at the left edge, whatever alignment
        // or orientation the legend is given, unlike the library. Each label's box takes the
        // colour at index 0 of its set.
        if (!mLegend.isEnabled()) {
            return 0f;
        }
        setTextPaint(mLegend.getTextColor(), mLegend.getTextSize());
        float line = Utils.calcTextHeight(mTextPaint);
        float box = line * 0.7f;
        float gap = dp(6);
        float x = gap;
        float y = top;
        boolean any = false;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<?> set = mData.getDataSetByIndex(i);
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            float width = box + gap / 2f + mTextPaint.measureText(label);
            if (any && mLegend.isWordWrapEnabled() && x + width > getWidth() - gap) {
                x = gap;
                y += line;
            }
            if (c != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(0));
                c.drawRect(x, y + (line - box) / 2f, x + box, y + (line + box) / 2f, mPaint);
                Utils.drawXAxisValue(c, label, x + box + gap / 2f, y, mTextPaint, new MPPointF(0f, 0f), 0f);
            }
            x += width + gap;
            any = true;
        }
        return any ? y - top + line + gap / 2f : 0f;
    }

    /** How many of a set's entries the running animation shows. */
    protected int visibleCount(int entryCount) {
        return (int) Math.ceil(entryCount * mPhaseX);
    }

    /** A y value as the running animation shows it, grown from the axis minimum. */
    protected float phasedY(float y) {
        float min = mAxisLeft.mAxisMinimum;
        return min + (y - min) * mPhaseY;
    }

    protected boolean valuesShown(IBarLineScatterCandleBubbleDataSet<?> set) {
        return set.isDrawValuesEnabled() && set.getValueTextSize() > 0f && mData.getEntryCount() <= mMaxVisibleCount;
    }

    /** Writes an entry's value through its set's formatter just beyond its point. */
    protected void drawValue(Canvas c, IBarLineScatterCandleBubbleDataSet<?> set, int setIndex, Entry e, float x, float y) {
        setTextPaint(set.getValueTextColor(), set.getValueTextSize());
        String text = set.getValueFormatter().getFormattedValue(e.getY(), e, setIndex, mViewPortHandler);
        if (isHorizontal()) {
            Utils.drawXAxisValue(c, text, x + dp(4), y, mTextPaint, new MPPointF(0f, 0.5f), 0f);
        } else {
            Utils.drawXAxisValue(c, text, x, y - dp(4), mTextPaint, new MPPointF(0.5f, 1f), 0f);
        }
    }

    /** Draws an entry's icon centred on its point. */
    protected void drawIcon(Canvas c, Entry e, float x, float y) {
        Drawable icon = e.getIcon();
        if (icon == null) {
            return;
        }
        int half = (int) (icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() / 2f : dp(8));
        icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        icon.draw(c);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        return mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXValue(h.getX(), h.getY());
    }

    /** Distance from a tap to a point, for picking the nearest value. */
    protected float touchDistance(float dx, float dy) {
        return (float) Math.hypot(dx, dy);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int j = 0; j < mData.getDataSetCount(); j++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = {e.getX(), e.getY()};
                mTrans.pointValuesToPixel(p);
                float d = touchDistance(p[0] - x, p[1] - y);
                if (d < best) {
                    best = d;
                    nearest = new Highlight(e.getX(), e.getY(), j);
                }
            }
        }
        return nearest;
    }
}
