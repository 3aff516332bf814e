/*
 * Defers a text-related task to one of three activity classes, carrying two strings and one extra
 * value. Two constructors exist because the modes need different shapes of data: one carries a
 * TextView, the other a String, both stored in the same untyped field.
 */
package com.almevex.minerbox_android.activities;

import android.widget.TextView;

public final class ActivityTextRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final String title;
    /**
     * Holds a TextView when built by the first constructor and a String when built by the second;
     * run() casts it according to mode.
     */
    public final Object value;
    public final String subtitle;

    /**
     * For modes 2 and above: the TextView goes into value, and target must be the activity class
     * that the mode casts to.
     */
    public ActivityTextRunnable(DefaultActivity target, String title, TextView value, String subtitle, int mode) {
        this.mode = mode;
        this.target = target;
        this.title = title;
        this.value = value;
        this.subtitle = subtitle;
    }

    /**
     * Arguments come in a different order here, with target last; this form stores a String value,
     * as modes 0 and 1 expect.
     */
    public ActivityTextRunnable(String title, String subtitle, String value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    @Override
    public final void run() {
        // Picking a TextView mode for an object built with the String constructor, or the reverse,
        // throws ClassCastException when the task runs.
        switch (mode) {
            case 0 -> {
                AccountsActivity.fetchAccount((AccountsActivity) target, title, subtitle, (String) value);
            }
            case 1 -> {
                AccountsActivity.fetchAccount((AccountsActivity) target, title, subtitle, (String) value);
            }
            case 2 -> {
                ManageSubscriptionActivity.updatePlanLabel((ManageSubscriptionActivity) target, title, (TextView) value, subtitle);
            }
            // Mode 3 and any other value go to the popup's plan label.
            default -> {
                ManageSubscriptionPopupActivity.initPlanLabel((ManageSubscriptionPopupActivity) target, title, (TextView) value, subtitle);
            }
        }
    }
}
