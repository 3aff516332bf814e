/*
 * Observes values for WalletInfoFragment and forwards them by kind. Kind 0 casts the value to
 * CoinPrice for the price handler; other kinds cast it to an int array for the counts handler.
 */
package com.almevex.minerbox_android.fragments;

import androidx.lifecycle.Observer;

import com.almevex.minerbox_android.models.CoinPrice;

public final class WalletInfoObserver implements Observer{

    public final int kind;
    public final WalletInfoFragment fragment;

    public WalletInfoObserver(WalletInfoFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.kind)
        {
            case 0:
                WalletInfoFragment.onCoinPriceChanged(this.fragment, (CoinPrice) value);
            break;

            default:
                // A value that is not an int[] throws ClassCastException here.
                WalletInfoFragment.onCountsChanged(this.fragment, (int[])value);
        }
    }
}
