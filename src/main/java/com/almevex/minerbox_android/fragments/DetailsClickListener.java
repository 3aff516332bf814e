/*
 * Routes clicks on the details screen to DetailsFragment handlers, one listener instance per
 * button, distinguished by kind. Each handler receives the fragment, the Coin captured when the
 * listener was made, and the clicked view.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

import com.almevex.minerbox_android.models.Coin;

public final class DetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailsFragment fragment;
    /**
     * Fixed at construction and passed to every handler call, so acting on a different coin
     * requires setting a new listener.
     */
    public final Coin coin;

    public DetailsClickListener(DetailsFragment fragment, Coin coin, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.coin = coin;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 8 are explicit; 9 and every other value reach the description handler.
        switch (kind) {
            case 0:
                DetailsFragment.onWebsiteClick(this.fragment, coin, view);
                return;
            case 1:
                DetailsFragment.onExplorerClick(this.fragment, coin, view);
                return;
            case 2:
                DetailsFragment.onCalculatorClick(this.fragment, coin, view);
                return;
            case 3:
                DetailsFragment.onPoolsClick(this.fragment, coin, view);
                return;
            case 4:
                DetailsFragment.onAlertClick(this.fragment, coin, view);
                return;
            case 5:
                DetailsFragment.onFavoriteClick(this.fragment, coin, view);
                return;
            case 6:
                DetailsFragment.onShareClick(this.fragment, coin, view);
                return;
            case 7:
                DetailsFragment.onPriceClick(this.fragment, coin, view);
                return;
            case 8:
                DetailsFragment.onChartClick(this.fragment, coin, view);
                return;
            default:
                DetailsFragment.onDescriptionClick(this.fragment, coin, view);
        }
    }
}
