// Stand-in for MPAndroidChart's Legend (library not served): the data sets' colours and labels in
// rows under a line or bar chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private boolean mWordWrap;

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrap;
    }
}
