/*
 * Dispatches clicks to four handlers, each given the Object target and one extra value cast
 * according to kind. Kinds 0 and 2 and the default cast the extra to a String; kind 1 casts it to
 * an ImageView.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;
import android.widget.ImageView;

public final class MultiTargetClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object extra;

    public MultiTargetClickListener(Object target, Object extra, int kind) {

        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0:
            ListWithDateFilterFragment$5.onItemClick((ListWithDateFilterFragment$5) target, (String) extra, view);
            return;

            case 1:
            // This is the only branch whose extra is a view rather than a String, so passing a
            // String with kind 1 throws ClassCastException.
            CoinPriceAllFragment.onFavoriteIconClick((CoinPriceAllFragment) target, (ImageView) extra, view);
            return;

            case 2:
            PoolInfoFragment.onLinkClick((PoolInfoFragment) target, (String) extra, view);
            return;

            default:
            WalletInfoFragment.onCopyClick((WalletInfoFragment) target, (String) extra, view);
        }
    }
}
