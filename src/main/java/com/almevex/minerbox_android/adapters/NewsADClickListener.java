/*
 * Click listener for a news ad row that calls one of two static view holder handlers, opening the
 * ad or hiding it, as the mode chooses.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class NewsADClickListener implements View.OnClickListener {

    public final int mode;
    public final NewsAdapter.ADViewHolder holder;

    public NewsADClickListener(NewsAdapter.ADViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // 0 is the ad click; any other value hides the ad.
        switch (mode) {
            case 0:
                NewsAdapter.ADViewHolder.invokeOnAdClick(holder, v);
                break;
            default:
                NewsAdapter.ADViewHolder.invokeOnHideAdClick(holder, v);
                break;
        }
    }
}
