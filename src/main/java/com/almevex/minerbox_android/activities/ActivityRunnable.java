/*
 * Wraps a deferred task for one of several activities, or for a nested version check, as a
 * Runnable picked by mode. The target is stored untyped and cast only when run() executes, so the
 * caller must pair each mode with the right object type.
 */
package com.almevex.minerbox_android.activities;

public final class ActivityRunnable implements Runnable {

    public final int mode;
    /**
     * For mode 0 this is an AccountsActivity.VersionCheck, not an activity; for the other modes it
     * is the activity class named in that case.
     */
    public final Object target;

    public ActivityRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> AccountsActivity.VersionCheck.invokePostExecuteDelayed((AccountsActivity.VersionCheck) target);
            case 1 -> BookmarkedNewsActivity.runNotifyChanged((BookmarkedNewsActivity) target);
            // Modes 2 and 3 call instance methods on the cast target rather than static helpers
            // that take it as an argument.
            case 2 -> ((CoinDetailsActivity) target).runRemoveFromFavorites();
            case 3 -> ((ManageSubscriptionActivity) target).hideProgressBar();
            case 4 -> ManageSubscriptionPopupActivity.showProgressAfterFailure((ManageSubscriptionPopupActivity) target);
            case 5 -> AddCoinAlertActivity.runDeferredSearch((AddCoinAlertActivity) target);
            case 6 -> AddFavoriteActivity.runDeferredSearch((AddFavoriteActivity) target);
            case 7 -> IncomeActivity.invokeScrollbarFade((IncomeActivity) target);
            case 8 -> MoreActivity.checkInfoNotifSwitch((MoreActivity) target);
            case 9 -> NewsActivity.searchAfterDelay((NewsActivity) target);
            // Mode 10 and any other value not listed above start the workers screen's first load.
            default -> WorkersActivity.startInitialLoad((WorkersActivity) target);
        }
    }
}
