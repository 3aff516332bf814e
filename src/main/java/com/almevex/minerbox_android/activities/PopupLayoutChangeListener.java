/*
 * Forwards all nine layout callback arguments unchanged to the popup's standard offer handler for
 * type 0 or to the premium offer handler for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class PopupLayoutChangeListener implements View.OnLayoutChangeListener {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionPopupActivity activity;

    public PopupLayoutChangeListener(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionPopupActivity;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.type) {
            case 0:
                ManageSubscriptionPopupActivity.onPopupStandardOfferLayoutChange(this.activity, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
            default:
                ManageSubscriptionPopupActivity.onPopupPremiumOfferLayoutChange(this.activity, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
        }
    }
}
