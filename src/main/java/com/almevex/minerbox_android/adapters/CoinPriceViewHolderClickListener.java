/*
 * Click listener that passes a row position and the clicked view to a coin price view holder's
 * favorite handler or coin handler, depending on mode.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class CoinPriceViewHolderClickListener implements View.OnClickListener {

    public final int mode;
    public final CoinPriceAdapter.ViewHolder holder;
    /**
     * The position is captured at construction, so if rows shift before the click and the listener
     * is not replaced, the handler receives the old index.
     */
    public final int position;

    public CoinPriceViewHolderClickListener(CoinPriceAdapter.ViewHolder holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Only 0 calls the favorite handler; all other values call the coin click handler.
        switch (mode) {
            case 0:
                CoinPriceAdapter.ViewHolder.invokeFavoriteClick(holder, position, v);
                break;
            default:
                CoinPriceAdapter.ViewHolder.invokeCoinClick(holder, position, v);
                break;
        }
    }
}
