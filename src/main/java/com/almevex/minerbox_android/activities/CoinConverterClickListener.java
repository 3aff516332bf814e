/*
 * Maps a type code to one of seven static CoinConverterActivity handlers, passing the activity and
 * the clicked view. The handlers are named for swap, from-coin, to-coin, clear, copy-result, back
 * and info, and each instance is bound to one code when it is constructed.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class CoinConverterClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final CoinConverterActivity activity;

    public CoinConverterClickListener(CoinConverterActivity coinConverterActivity, int i) {
        this.type = i;
        this.activity = coinConverterActivity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 5 are matched explicitly; 6 and every other value, negatives included, fall
        // to the info handler, so an out-of-range code never throws here.
        switch (this.type) {
            case 0:
                CoinConverterActivity.onSwapClick(this.activity, view);
                return;
            case 1:
                CoinConverterActivity.onFromCoinClick(this.activity, view);
                return;
            case 2:
                CoinConverterActivity.onToCoinClick(this.activity, view);
                return;
            case 3:
                CoinConverterActivity.onClearClick(this.activity, view);
                return;
            case 4:
                CoinConverterActivity.onCopyResultClick(this.activity, view);
                return;
            case 5:
                CoinConverterActivity.onConverterBackClick(this.activity, view);
                return;
            default:
                CoinConverterActivity.onConverterInfoClick(this.activity, view);
                return;
        }
    }
}
