// Stand-in for MPAndroidChart's Description (library not served). No caller gives it text, so the
// charts draw nothing for it; it only carries the enabled switch.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
