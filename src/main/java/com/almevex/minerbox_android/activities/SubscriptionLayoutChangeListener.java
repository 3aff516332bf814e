/*
 * Passes the view and its new and old bounds to the ManageSubscriptionActivity standard offer
 * handler for type 0, or to the premium offer handler for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class SubscriptionLayoutChangeListener implements View.OnLayoutChangeListener {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionActivity activity;

    public SubscriptionLayoutChangeListener(ManageSubscriptionActivity manageSubscriptionActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionActivity;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.type) {
            case 0:
                ManageSubscriptionActivity.onStandardOfferLayoutChange(this.activity, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
            default:
                ManageSubscriptionActivity.onPremiumOfferLayoutChange(this.activity, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
        }
    }
}
