/*
 * Defers a single UI update, such as removing a wallet row or setting a label, to one of four
 * activity classes, passing one value whose type depends on mode.
 */
package com.almevex.minerbox_android.activities;

import android.widget.TextView;

import com.almevex.minerbox_android.models.Wallet;

public final class ActivityUpdateRunnable implements Runnable {

    public final int mode;
    public final Object target;
    /**
     * Wallet for mode 0, TextView for 1 and 2, String for any other mode; the cast happens only in
     * run().
     */
    public final Object value;

    public ActivityUpdateRunnable(Object target, Object value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> WalletListActivity.removeWalletItem((WalletListActivity) target, (Wallet) value);
            case 1 -> ManageSubscriptionActivity.setSubscribeLabel((ManageSubscriptionActivity) target, (TextView) value);
            case 2 -> ManageSubscriptionPopupActivity.setSubscribeText((ManageSubscriptionPopupActivity) target, (TextView) value);
            // Every mode not listed above applies the value as a String to the info-notification
            // setting.
            default -> MoreActivity.applyInfoNotifValue((MoreActivity) target, (String) value);
        }
    }
}
