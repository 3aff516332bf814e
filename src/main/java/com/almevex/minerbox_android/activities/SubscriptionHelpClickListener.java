/*
 * Passes a fixed help address and the clicked view to the help page handler for type 0, or to the
 * subscription help handler for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class SubscriptionHelpClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionActivity activity;

    public SubscriptionHelpClickListener(ManageSubscriptionActivity manageSubscriptionActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Both branches pass the same literal address, so changing it means editing both
                // lines.
                ManageSubscriptionActivity.openHelpPage(this.activity, "https://www.vendor.example/app/active/help/subscriptions_help/", view);
                return;
            default:
                ManageSubscriptionActivity.openSubscriptionHelp(this.activity, "https://www.vendor.example/app/active/help/subscriptions_help/", view);
                return;
        }
    }
}
