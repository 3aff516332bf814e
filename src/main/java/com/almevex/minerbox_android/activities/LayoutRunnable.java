/*
 * Reveals a LinearLayout when run: type 0 hands it to ManageSubscriptionActivity.showLayout, while
 * any other type sets its visibility to VISIBLE directly.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;
import android.widget.LinearLayout;

public final class LayoutRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final LinearLayout layout;

    public LayoutRunnable(LinearLayout linearLayout, int i) {
        this.type = i;
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ManageSubscriptionActivity.showLayout(this.layout);
                return;
            default:
                // On this path nothing happens except the visibility change.
                this.layout.setVisibility(View.VISIBLE);
                return;
        }
    }
}
