// Stand-in for com.daimajia.swipe.util.Attributes (AndroidSwipeLayout, not served): the item managers' modes.
package com.daimajia.swipe.util;

public class Attributes {

    private Attributes() {
    }

    /** Single: one item open at a time. Multiple: any number. */
    public enum Mode {
        Single, Multiple
    }
}
