/*
 * Click listener that ties one CoinPrice to a price row's view holder, so a click calls the
 * holder's alert or calculator handler for that price.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.CoinPrice;

public final class CoinPriceClickListener implements View.OnClickListener {

    public final int mode;
    public final CoinPriceAdapter.ViewHolder holder;
    /**
     * Final and set at construction, so a click always reports the price bound when the listener
     * was built.
     */
    public final CoinPrice price;

    public CoinPriceClickListener(CoinPriceAdapter.ViewHolder holder, CoinPrice price, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.price = price;
    }

    @Override
    public void onClick(View v) {

        // 0 leads to the alert handler; every other value leads to the calculator handler.
        switch (mode) {
            case 0:
                CoinPriceAdapter.ViewHolder.invokeAlertClick(holder, price, v);
                break;
            default:
                CoinPriceAdapter.ViewHolder.invokeCalculatorClick(holder, price, v);
                break;
        }
    }
}
