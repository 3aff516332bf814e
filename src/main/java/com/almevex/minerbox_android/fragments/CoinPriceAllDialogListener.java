/*
 * Forwards a dialog choice to a CoinPriceAllFragment handler picked by kind. It also passes along
 * the options array, so the handler gets both the list and which, the position the user tapped.
 */
package com.almevex.minerbox_android.fragments;

import android.content.DialogInterface;

public final class CoinPriceAllDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CoinPriceAllFragment fragment;
    public final String[] options;

    public CoinPriceAllDialogListener(CoinPriceAllFragment fragment, String[] options, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        // The array is stored by reference, not copied, so the handler sees any later changes to
        // it.
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                CoinPriceAllFragment.onCurrencySelected(this.fragment, options, dialogInterface, which);
                return;
            case 1:
                CoinPriceAllFragment.onSortSelected(this.fragment, options, dialogInterface, which);
                return;
            // Kind 2 and every value other than 0 or 1 select the period handler.
            default:
                CoinPriceAllFragment.onPeriodSelected(this.fragment, options, dialogInterface, which);
        }
    }
}
