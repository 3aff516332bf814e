/*
 * Routes touch events to one of eleven static handlers, one per screen, chosen by mode and given
 * the stored activity cast to that screen's class.
 */
package com.almevex.minerbox_android.activities;

import android.view.MotionEvent;
import android.view.View;

public final class BaseTouchListener implements View.OnTouchListener {

    public final int mode;
    /**
     * Must be an instance of the class the mode casts it to; a mismatch throws ClassCastException
     * on the first touch.
     */
    public final BaseActivity activity;

    public BaseTouchListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The boolean from the handler goes straight back to Android: true consumes the event and
        // stops further dispatch, false lets other listeners and the view's default handling see
        // it.
        return switch (mode) {
            case 0 -> AccountsActivity.invokeSwipeClose((AccountsActivity)activity, v, event);
            case 1 -> AddAccountActivity.onContentTouch((AddAccountActivity)activity, v, event);
            case 2 -> AddCoinAlertActivity.runShowCoinsTouch((AddCoinAlertActivity)activity, v, event);
            case 3 -> AddFavoriteActivity.onListTouch((AddFavoriteActivity)activity, v, event);
            case 4 -> CoinConverterActivity.onLayoutTouch((CoinConverterActivity)activity, v, event);
            case 5 -> EditAccountActivity.onContentTouch((EditAccountActivity)activity, v, event);
            case 6 -> LoginActivity.onContentTouch((LoginActivity)activity, v, event);
            case 7 -> WalletListActivity.handleListTouch((WalletListActivity)activity, v, event);
            case 8 -> WhatToMineActivity.onRecyclerTouch((WhatToMineActivity)activity, v, event);
            case 9 -> WorkersActivity.hideKeyboardOnTouch((WorkersActivity)activity, v, event);
            // Mode 10 and any other value not listed above use the workers-groups recycler
            // handler.
            default -> WorkersGroupsActivity.onRecyclerTouch((WorkersGroupsActivity)activity, v, event);
        };
    }
}
