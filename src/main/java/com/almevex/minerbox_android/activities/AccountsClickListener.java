/*
 * Sends a view click to one of three static handlers on AccountsActivity, chosen by the mode given
 * at construction.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class AccountsClickListener implements View.OnClickListener {

    public final int mode;
    public final AccountsActivity activity;

    public AccountsClickListener(AccountsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 sends feedback and 1 opens the ad; any other value, for example 2 or 7, hides the
        // ad.
        switch (mode) {
            case 0 -> AccountsActivity.invokeSendFeedback(activity, v);
            case 1 -> AccountsActivity.invokeAdOpen(activity, v);
            default -> AccountsActivity.invokeAdHide(activity, v);
        }
    }
}
