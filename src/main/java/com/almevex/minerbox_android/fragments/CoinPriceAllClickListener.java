/*
 * Routes a view click to one of the CoinPriceAllFragment static handlers, chosen by the integer
 * kind fixed at construction, so one listener class serves many buttons. The fragment and the
 * clicked view are passed straight through, and the listener keeps no other state.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class CoinPriceAllClickListener implements View.OnClickListener {

    /**
     * Selects the handler. Values 0 to 8 map to the explicit cases below, and any other value,
     * including a negative one, falls to the refresh handler.
     */
    public final int kind;
    public final CoinPriceAllFragment fragment;

    public CoinPriceAllClickListener(CoinPriceAllFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                CoinPriceAllFragment.onFilterClick(this.fragment, view);
                return;
            case 1:
                CoinPriceAllFragment.onSortClick(this.fragment, view);
                return;
            case 2:
                CoinPriceAllFragment.onSearchClick(this.fragment, view);
                return;
            case 3:
                CoinPriceAllFragment.onCurrencyClick(this.fragment, view);
                return;
            case 4:
                CoinPriceAllFragment.onPeriodClick(this.fragment, view);
                return;
            case 5:
                CoinPriceAllFragment.onFavoritesClick(this.fragment, view);
                return;
            case 6:
                CoinPriceAllFragment.onAddAlertClick(this.fragment, view);
                return;
            case 7:
                CoinPriceAllFragment.onBackClick(this.fragment, view);
                return;
            case 8:
                CoinPriceAllFragment.onClearClick(this.fragment, view);
                return;
            // This branch is the catch-all, so kind 9 and kind 42 both end up here; a mistyped
            // kind triggers refresh instead of throwing.
            default:
                CoinPriceAllFragment.onRefreshClick(this.fragment, view);
                return;
        }
    }
}
