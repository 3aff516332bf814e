/*
 * Click listener that forwards a click on an ad row to one of two static handlers on that row's
 * view holder, passing along the clicked view. The mode fixed at construction decides which
 * handler runs.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class ADViewHolderClickListener implements View.OnClickListener {

    public final int mode;
    public final CoinPriceAdapter.ADViewHolder holder;

    public ADViewHolderClickListener(CoinPriceAdapter.ADViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // Only 0 reaches the ad click handler; every other value, not just 1, reaches the close-ad
        // handler.
        switch (mode) {
            case 0:
                CoinPriceAdapter.ADViewHolder.invokeAdClick(holder, v);
                break;
            default:
                CoinPriceAdapter.ADViewHolder.invokeCloseAdClick(holder, v);
                break;
        }
    }
}
