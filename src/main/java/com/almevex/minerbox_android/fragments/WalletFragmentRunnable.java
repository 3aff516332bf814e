/*
 * Carries a WalletData value into a Runnable that passes it to WalletFragment, to show it (kind 0)
 * or save it (any other kind). The reference is captured at construction, so run acts on that
 * object even if the fragment's data changes meanwhile.
 */
package com.almevex.minerbox_android.fragments;

import com.almevex.minerbox_android.models.WalletData;

public final class WalletFragmentRunnable implements Runnable {

    public final int kind;
    public final WalletFragment fragment;
    public final WalletData data;

    public WalletFragmentRunnable(WalletFragment fragment, WalletData data, int kind) {

        this.kind = kind;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {

        switch(this.kind) {
            case 0:
            WalletFragment.showWalletData(this.fragment, this.data);
            return;
            default:
            WalletFragment.saveWalletData(this.fragment, this.data);
        }
    }
}
