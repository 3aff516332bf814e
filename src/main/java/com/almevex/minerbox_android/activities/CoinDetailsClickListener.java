/*
 * Forwards clicks to static CoinDetailsActivity handlers by type, always with the stored activity
 * and the clicked view: 0 goes to the favorite handler, 1 to the back handler, and any other value
 * to the share handler.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class CoinDetailsClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    /**
     * Fixed at construction, so every click on this instance acts on the same activity.
     */
    public final CoinDetailsActivity activity;

    public CoinDetailsClickListener(CoinDetailsActivity coinDetailsActivity, int i) {
        this.type = i;
        this.activity = coinDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CoinDetailsActivity.onFavoriteClick(this.activity, view);
                return;
            case 1:
                CoinDetailsActivity.onCoinDetailsBackClick(this.activity, view);
                return;
            default:
                CoinDetailsActivity.onShareCoinClick(this.activity, view);
                return;
        }
    }
}
