/*
 * Pairs a TotalBalanceAdapter row holder with its coin so a click reaches one of two static
 * ViewHolder handlers that take both as arguments. Code 0 goes to the BTC layout handler; any
 * other code goes to the amount layout handler.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Coin;

public final class TotalBalanceClickListener implements View.OnClickListener {
    public final int type;
    public final Coin coin;
    public final TotalBalanceAdapter.ViewHolder holder;

    public TotalBalanceClickListener(final TotalBalanceAdapter.ViewHolder holder,
                                     final Coin coin, final int type) {
        this.type = type;
        this.holder = holder;
        this.coin = coin;
    }

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0: TotalBalanceAdapter.ViewHolder.onBtcLayoutClick(holder, coin, view); break;
            default: TotalBalanceAdapter.ViewHolder.onAmountLayoutClick(holder, coin, view);
        }
    }
}
