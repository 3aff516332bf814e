/*
 * Carries one of fifteen actions on a ManageSubscriptionActivity, selected by a type code fixed at
 * construction. The actions cover the loading display, subscription and plan state, purchase
 * outcomes, product and price loading, locating and scrolling to special offers, and finishing or
 * restarting the screen. Codes 9 and 10 call instance methods on the activity; the rest call
 * static handlers with it.
 */
package com.almevex.minerbox_android.activities;

public final class SubscriptionActionRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionActivity activity;

    public SubscriptionActionRunnable(ManageSubscriptionActivity manageSubscriptionActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionActivity;
    }

    @Override
    public final void run() {
        // Codes 0 to 13 are matched; 14 and every other value restart the screen, so an unexpected
        // code leads to a restart.
        switch (this.type) {
            case 0:
                // Codes 0 and 1 are the hide and show pair for loading; the numbering differs from
                // the popup runnable, where 0 hides and 3 shows.
                ManageSubscriptionActivity.hideLoading(this.activity);
                return;
            case 1:
                ManageSubscriptionActivity.showLoading(this.activity);
                return;
            case 2:
                ManageSubscriptionActivity.updateSubscriptionState(this.activity);
                return;
            case 3:
                ManageSubscriptionActivity.updatePlanViews(this.activity);
                return;
            case 4:
                ManageSubscriptionActivity.onPurchaseSucceeded(this.activity);
                return;
            case 5:
                ManageSubscriptionActivity.onPurchaseFailed(this.activity);
                return;
            case 6:
                ManageSubscriptionActivity.loadProducts(this.activity);
                return;
            case 7:
                ManageSubscriptionActivity.updateStandardPrice(this.activity);
                return;
            case 8:
                ManageSubscriptionActivity.updatePremiumPrice(this.activity);
                return;
            case 9:
                this.activity.locateStandardSpecialOfferView();
                return;
            case 10:
                this.activity.locatePremiumSpecialOfferView();
                return;
            case 11:
                ManageSubscriptionActivity.scrollToStandardOffer(this.activity);
                return;
            case 12:
                ManageSubscriptionActivity.scrollToPremiumOffer(this.activity);
                return;
            case 13:
                ManageSubscriptionActivity.finishScreen(this.activity);
                return;
            default:
                ManageSubscriptionActivity.restartScreen(this.activity);
                return;
        }
    }
}
