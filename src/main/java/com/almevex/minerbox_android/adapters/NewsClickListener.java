/*
 * Click listener that routes a click on a news row to one of six view holder handlers: like or
 * dislike in a top or regular spot, or one of two watch handlers. It also serves a coin-price
 * group delete dialog. Holder and item are stored as Object so both uses fit, and onClick casts
 * them according to the mode.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.News;

import java.util.List;

public final class NewsClickListener implements View.OnClickListener {

    /**
     * A news view holder for modes 0 to 5; a coin-price expandable adapter for any other mode.
     */
    public final Object holder;
    /**
     * A News for modes 0 to 5; otherwise a List handed to the group delete dialog.
     */
    public final Object news;
    public final int position;
    public final int mode;

    /**
     * Parameter order differs from field order: mode comes before the item, so callers pass
     * holder, position, mode, then news.
     */
    public NewsClickListener(Object holder, int position, int mode, Object news) {
        this.mode = mode;
        this.holder = holder;
        this.news = news;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0:
                NewsAdapter.ViewHolder.invokeOnDislikeTapTop((NewsAdapter.ViewHolder) holder, (News) news, position, v);
                break;
            case 1:
                NewsAdapter.ViewHolder.invokeOnLikeTapTop((NewsAdapter.ViewHolder) holder, (News) news, position, v);
                break;
            case 2:
                NewsAdapter.ViewHolder.invokeOnLikeTap((NewsAdapter.ViewHolder) holder, (News) news, position, v);
                break;
            case 3:
                NewsAdapter.ViewHolder.invokeOnDislikeTap((NewsAdapter.ViewHolder) holder, (News) news, position, v);
                break;
            case 4:
                NewsAdapter.ViewHolder.invokeOnWatchClick((NewsAdapter.ViewHolder) holder, (News) news, position, v);
                break;
            case 5:
                NewsAdapter.ViewHolder.invokeOnWatchClickAlt((NewsAdapter.ViewHolder) holder, (News) news, position, v);
                break;
            // Any mode outside 0 to 5 lands here, so a holder and item that do not fit this branch
            // throw ClassCastException at the casts.
            default:
                CoinPriceExpandableListAdapter.showGroupDeleteDialog((CoinPriceExpandableListAdapter) holder, (List) news, position, v);
                break;
        }
    }
}
