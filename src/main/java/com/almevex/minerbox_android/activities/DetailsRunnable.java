/*
 * When run, shows the last-update field of the stored DetailsActivity; both branches call the same
 * instance method, so the outcome does not depend on type.
 */
package com.almevex.minerbox_android.activities;

public final class DetailsRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final DetailsActivity activity;

    public DetailsRunnable(DetailsActivity detailsActivity, int i) {
        this.type = i;
        this.activity = detailsActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.activity.showLastUpdateField();
                return;
            default:
                this.activity.showLastUpdateField();
                return;
        }
    }
}
