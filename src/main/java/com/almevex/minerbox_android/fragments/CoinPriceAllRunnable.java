/*
 * Wraps one of four CoinPriceAllFragment actions in a Runnable so it can be passed wherever a
 * Runnable is expected: list update, show loading, hide loading, or show error.
 */
package com.almevex.minerbox_android.fragments;

public final class CoinPriceAllRunnable implements Runnable {
    public final int kind;
    public final CoinPriceAllFragment fragment;

    public CoinPriceAllRunnable(CoinPriceAllFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CoinPriceAllFragment.updateList(this.fragment);
                return;
            case 1:
                CoinPriceAllFragment.showLoading(this.fragment);
                return;
            case 2:
                CoinPriceAllFragment.hideLoading(this.fragment);
                return;
            // Any kind outside 0 to 2 shows the error.
            default:
                CoinPriceAllFragment.showError(this.fragment);
        }
    }
}
