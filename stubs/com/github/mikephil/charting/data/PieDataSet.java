// Stand-in for MPAndroidChart's PieDataSet (library not served): slices' entries, the gap between
// slices and where slice labels go (outside ones hang on a two-part line).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float mSliceSpace;
    private int mValueLineColor = 0xFF000000;
    private float mPart1Offset = 75f;
    private float mPart1Length = 0.3f;
    private float mPart2Length = 0.4f;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float spaceDp) {
        // Stored as given; MPAndroidChart clamps to 0–20 dp and stores pixels.
        mSliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }

    public int getValueLineColor() {
        return mValueLineColor;
    }

    /** Where the label line starts, in percent of the radius. */
    public void setValueLinePart1OffsetPercentage(float percent) {
        mPart1Offset = percent;
    }

    public float getValueLinePart1OffsetPercentage() {
        return mPart1Offset;
    }

    /** How far the line's outward part reaches past the edge, as a fraction of the radius. */
    public void setValueLinePart1Length(float length) {
        mPart1Length = length;
    }

    public float getValueLinePart1Length() {
        return mPart1Length;
    }

    /** Length of the line's level part, as a fraction of the radius. */
    public void setValueLinePart2Length(float length) {
        mPart2Length = length;
    }

    public float getValueLinePart2Length() {
        return mPart2Length;
    }

    /** Where the slice labels (the entries' labels) are drawn. */
    public void setXValuePosition(ValuePosition position) {
        mXValuePosition = position;
    }

    public ValuePosition getXValuePosition() {
        return mXValuePosition;
    }
}
