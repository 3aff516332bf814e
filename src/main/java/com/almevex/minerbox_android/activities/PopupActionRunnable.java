/*
 * Carries one of seventeen actions on a ManageSubscriptionPopupActivity, selected by a type code
 * fixed at construction. Most codes call a static handler with the activity. Codes 1 and 11
 * instead call instance methods that locate the standard and premium special offer views. One
 * class covers loading indicators, subscription state, plan views, prices, purchase results,
 * scrolling, and closing, finishing or restarting the popup.
 */
package com.almevex.minerbox_android.activities;

public final class PopupActionRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final ManageSubscriptionPopupActivity activity;

    public PopupActionRunnable(ManageSubscriptionPopupActivity manageSubscriptionPopupActivity, int i) {
        this.type = i;
        this.activity = manageSubscriptionPopupActivity;
    }

    @Override
    public final void run() {
        // Codes 0 to 15 are matched; 16 and every other value, negatives included, run the offer
        // banner handler.
        switch (this.type) {
            case 0:
                // Codes 0 and 3 form the hide and show pair for the loading state.
                ManageSubscriptionPopupActivity.hidePopupLoading(this.activity);
                return;
            case 1:
                this.activity.locateStandardSpecialOfferView();
                return;
            case 2:
                ManageSubscriptionPopupActivity.scrollPopupToStandardOffer(this.activity);
                return;
            case 3:
                ManageSubscriptionPopupActivity.showPopupLoading(this.activity);
                return;
            case 4:
                ManageSubscriptionPopupActivity.updatePopupSubscriptionState(this.activity);
                return;
            case 5:
                ManageSubscriptionPopupActivity.updatePopupPlanViews(this.activity);
                return;
            case 6:
                // Codes 6 and 7 are the success and failure outcomes of a purchase, so the code
                // must match the result being reported.
                ManageSubscriptionPopupActivity.onPopupPurchaseSucceeded(this.activity);
                return;
            case 7:
                ManageSubscriptionPopupActivity.onPopupPurchaseFailed(this.activity);
                return;
            case 8:
                ManageSubscriptionPopupActivity.loadPopupProducts(this.activity);
                return;
            case 9:
                // Codes 9 and 10 update the standard and premium prices separately.
                ManageSubscriptionPopupActivity.updatePopupStandardPrice(this.activity);
                return;
            case 10:
                ManageSubscriptionPopupActivity.updatePopupPremiumPrice(this.activity);
                return;
            case 11:
                this.activity.locatePremiumSpecialOfferView();
                return;
            case 12:
                ManageSubscriptionPopupActivity.closePopup(this.activity);
                return;
            case 13:
                ManageSubscriptionPopupActivity.finishPopup(this.activity);
                return;
            case 14:
                ManageSubscriptionPopupActivity.restartPopup(this.activity);
                return;
            case 15:
                ManageSubscriptionPopupActivity.scrollPopupToPremiumOffer(this.activity);
                return;
            default:
                ManageSubscriptionPopupActivity.showPopupOfferBanner(this.activity);
                return;
        }
    }
}
