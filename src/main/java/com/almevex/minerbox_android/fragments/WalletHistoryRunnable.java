/*
 * Applies a boolean to WalletHistoryFragment when run: kind 0 passes it as the loading state, and
 * any other kind passes it as the empty state. The flag is fixed at construction.
 */
package com.almevex.minerbox_android.fragments;

public final class WalletHistoryRunnable implements Runnable {

    public final int kind;
    public final WalletHistoryFragment fragment;
    public final boolean flag;

    public WalletHistoryRunnable(WalletHistoryFragment fragment, boolean flag, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WalletHistoryFragment.setLoading(this.fragment, flag);
                return;
            default:
                WalletHistoryFragment.setEmptyState(this.fragment, flag);
        }
    }
}
