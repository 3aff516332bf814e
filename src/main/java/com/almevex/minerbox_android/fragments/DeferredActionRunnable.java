/*
 * Holds a target object and a kind, and when run calls one of eleven refresh or result-handling
 * methods on it, so many fragments and their callback objects share a single Runnable type. The
 * target is typed Object, so only the cast in each case ties a target to its kind.
 */
package com.almevex.minerbox_android.fragments;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    /**
     * Must match the type cast for the chosen kind. A mismatch throws ClassCastException when run,
     * not when the runnable is constructed.
     */
    public final Object target;

    public DeferredActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 take the callback objects whose names carry a $ suffix. Kinds 4 to 9 and
        // the default take fragments directly.
        switch (kind) {
            case 0:
                CoinPriceAllFragment$8.onDataLoaded((CoinPriceAllFragment$8) target);
                return;
            case 1:
                DetailsFragment$1.onRequestFinished((DetailsFragment$1) target);
                return;
            case 2:
                FilterFragment$3.onCoinsLoaded((FilterFragment$3) target);
                return;
            case 3:
                SearchFragment$2.applyResults((SearchFragment$2) target);
                return;
            case 4:
                AlertsFragment.reloadAlerts((AlertsFragment) target);
                return;
            case 5:
                CoinPriceAlertFragment.refreshAlerts((CoinPriceAlertFragment) target);
                return;
            case 6:
                DetailsFragment.refreshDetails((DetailsFragment) target);
                return;
            case 7:
                ListWithDateFilterFragment.reloadList((ListWithDateFilterFragment) target);
                return;
            case 8:
                PoolInfoFragment.refreshPoolInfo((PoolInfoFragment) target);
                return;
            case 9:
                SearchFragment.refreshResults((SearchFragment) target);
                return;
            default:
                WalletHistoryFragment.reloadHistory((WalletHistoryFragment) target);
        }
    }
}
