/*
 * Forwards the stored activity and the clicked view to one of four static
 * ManageSubscriptionActivity handlers: type 0 for the standard plan, 1 for the premium plan, 2 for
 * close, and any other value for restore purchases.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class SubscriptionClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionActivity activity;

    public SubscriptionClickListener(ManageSubscriptionActivity manageSubscriptionActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionActivity;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the popup listener, code 0 here is the standard plan rather than close, so codes
        // cannot be swapped between the two classes.
        switch (this.type) {
            case 0:
                ManageSubscriptionActivity.onStandardPlanClick(this.activity, view);
                return;
            case 1:
                ManageSubscriptionActivity.onPremiumPlanClick(this.activity, view);
                return;
            case 2:
                ManageSubscriptionActivity.onCloseClick(this.activity, view);
                return;
            default:
                ManageSubscriptionActivity.onRestorePurchasesClick(this.activity, view);
                return;
        }
    }
}
