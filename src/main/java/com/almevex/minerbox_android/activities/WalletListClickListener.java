/*
 * Handles four clicks on the wallet list screen, including its ad, by routing them by mode to
 * static handlers on WalletListActivity.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class WalletListClickListener implements View.OnClickListener {

    public final int mode;
    public final WalletListActivity activity;

    public WalletListClickListener(WalletListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 closes open items, 1 adds a wallet, 2 opens the ad link; any other value closes
        // the ad.
        switch (mode) {
            case 0 -> WalletListActivity.closeOpenItems(activity, v);
            case 1 -> WalletListActivity.onAddWalletClick(activity, v);
            case 2 -> WalletListActivity.openAdLink(activity, v);
            default -> WalletListActivity.onAdCloseClick(activity, v);
        }
    }
}
