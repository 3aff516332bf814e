/*
 * Routes clicks on the wallet coin details screen to the address handler (kind 0), the copy
 * handler (kind 1) or, for every other kind, the history handler. Each handler is given the
 * fragment and the clicked view.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class WalletCoinDetailsClickListener implements View.OnClickListener {

    public final int kind;
    public final WalletCoinDetailsFragment fragment;

    public WalletCoinDetailsClickListener(WalletCoinDetailsFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch(this.kind) {
            case 0:
            WalletCoinDetailsFragment.onAddressClick(this.fragment, view);
            return;
            case 1:
            WalletCoinDetailsFragment.onCopyClick(this.fragment, view);
            return;
            default:
            WalletCoinDetailsFragment.onHistoryClick(this.fragment, view);
        }
    }
}
