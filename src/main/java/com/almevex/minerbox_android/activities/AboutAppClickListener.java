/*
 * Turns a click on a view into one of two static handlers on AboutAppActivity, chosen by the mode
 * fixed when the listener is built.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class AboutAppClickListener implements View.OnClickListener {

    public final int mode;
    public final AboutAppActivity activity;

    public AboutAppClickListener(AboutAppActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only mode 0 reaches the website handler; every other value, such as 1 or -1, takes the
        // back handler.
        switch (mode) {
            case 0:
                AboutAppActivity.onWebsiteClick(activity, v);
                break;
            default:
                AboutAppActivity.onBackClick(activity, v);
                break;
        }
    }
}
