/*
 * Updates a countdown on ManageSubscriptionActivity when run, handing the stored start and end
 * values and the unit character to the standard countdown handler for type 0 or to the premium one
 * otherwise.
 */
package com.almevex.minerbox_android.activities;

public final class SubscriptionTimerRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionActivity activity;
    public final long startMillis;
    public final long endMillis;
    public final char timeUnit;

    /**
     * Type comes last in the argument list, and the timing values are stored as given without any
     * checks.
     */
    public SubscriptionTimerRunnable(ManageSubscriptionActivity manageSubscriptionActivity, long j, long j2, char c, int i) {
        this.type = i;
        this.activity = manageSubscriptionActivity;
        this.startMillis = j;
        this.endMillis = j2;
        this.timeUnit = c;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ManageSubscriptionActivity.updateStandardCountdown(this.activity, this.startMillis, this.endMillis, this.timeUnit);
                return;
            default:
                ManageSubscriptionActivity.updatePremiumCountdown(this.activity, this.startMillis, this.endMillis, this.timeUnit);
                return;
        }
    }
}
