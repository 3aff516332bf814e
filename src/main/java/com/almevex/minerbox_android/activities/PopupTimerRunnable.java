/*
 * Refreshes a countdown on the subscription popup when run, passing the stored start and end
 * values and the unit character to the standard countdown handler for type 0 or to the premium one
 * for any other type.
 */
package com.almevex.minerbox_android.activities;

public final class PopupTimerRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionPopupActivity activity;
    public final long startMillis;
    public final long endMillis;
    public final char timeUnit;

    /**
     * Parameters are taken as activity, start, end, unit character, then type; the three timing
     * values are stored and passed on without checks or conversion.
     */
    public PopupTimerRunnable(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, long j, long j2, char c, int i) {
        this.type = i;
        this.activity = manageSubscriptionPopupActivity;
        this.startMillis = j;
        this.endMillis = j2;
        this.timeUnit = c;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ManageSubscriptionPopupActivity.updatePopupStandardCountdown(this.activity, this.startMillis, this.endMillis, this.timeUnit);
                return;
            default:
                ManageSubscriptionPopupActivity.updatePopupPremiumCountdown(this.activity, this.startMillis, this.endMillis, this.timeUnit);
                return;
        }
    }
}
