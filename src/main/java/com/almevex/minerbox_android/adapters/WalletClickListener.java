/*
 * Binds one wallet to its WalletListAdapter and routes a click to one of six wallet actions by
 * code, each receiving the wallet and the clicked view. Codes 0 and 1 open an explorer from the
 * item or the exchange, 2 opens details, 3 requests deletion and 4 edits. Any other code sets the
 * pool.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Wallet;

public final class WalletClickListener implements View.OnClickListener {
    public final int type;
    public final Wallet wallet;
    public final WalletListAdapter adapter;

    public WalletClickListener(final WalletListAdapter adapter, final Wallet wallet, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.wallet = wallet;
    }


    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0: adapter.openExplorerFromItem(wallet, view); break;
            case 1: adapter.openExplorerFromExchange(wallet, view); break;
            case 2: adapter.openDetailsFromButton(wallet, view); break;
            case 3: adapter.requestDelete(wallet, view); break;
            case 4: adapter.editWalletFromButton(wallet, view); break;
            default: adapter.setPoolFromButton(wallet, view);
        }
    }
}
