/*
 * Forwards the clicked view and the stored activity to one of five static popup handlers by type:
 * close, standard plan, premium plan, restore purchases or help.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class PopupClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionPopupActivity activity;

    public PopupClickListener(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionPopupActivity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 are matched; 4 and any other value open the help handler, so an unknown
        // code still runs a handler.
        switch (this.type) {
            case 0:
                ManageSubscriptionPopupActivity.onPopupCloseClick(this.activity, view);
                return;
            case 1:
                ManageSubscriptionPopupActivity.onPopupStandardPlanClick(this.activity, view);
                return;
            case 2:
                ManageSubscriptionPopupActivity.onPopupPremiumPlanClick(this.activity, view);
                return;
            case 3:
                ManageSubscriptionPopupActivity.onPopupRestorePurchasesClick(this.activity, view);
                return;
            default:
                ManageSubscriptionPopupActivity.onPopupHelpClick(this.activity, view);
                return;
        }
    }
}
