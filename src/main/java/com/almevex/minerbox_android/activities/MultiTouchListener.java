/*
 * Dispatches touch events to static handlers on three activities, chosen by mode, with no activity
 * reference stored.
 */
package com.almevex.minerbox_android.activities;

import android.view.MotionEvent;
import android.view.View;

public final class MultiTouchListener implements View.OnTouchListener {

    /**
     * The only state; because no target is kept, each handler must work from the touched view and
     * the event alone.
     */
    public final int mode;

    public MultiTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The result tells Android whether the touch was consumed: true stops further dispatch,
        // false lets the view and its parents keep handling it.
        return switch (mode) {
            case 0 -> DetailsActivity.onTouchPassThroughFirst(v, event);
            case 1 -> DetailsActivity.onTouchPassThroughSecond(v, event);
            case 2 -> AnalyticsActivity.ignoreTouch(v, event);
            case 3 -> AnalyticsActivity.consumeTouch(v, event);
            case 4 -> CoinPriceActivity.ignoreTabTouchOne(v, event);
            case 5 -> CoinPriceActivity.ignoreTabTouchTwo(v, event);
            case 6 -> DetailsActivity.onEstimationsTabTouch(v, event);
            case 7 -> DetailsActivity.onRewardsTabTouch(v, event);
            // Mode 8 and any other value go to the details tabs handler.
            default -> DetailsActivity.onTabsTouch(v, event);
        };
    }
}
