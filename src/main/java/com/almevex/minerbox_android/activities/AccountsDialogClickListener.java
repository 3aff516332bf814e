/*
 * Handles clicks on the buttons of a dialog shown by AccountsActivity, passing the activity, the
 * dialog and the clicked view to one of two static handlers.
 */
package com.almevex.minerbox_android.activities;

import android.app.Dialog;
import android.view.View;

public final class AccountsDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final AccountsActivity activity;
    /**
     * Kept so the handler can act on the dialog that owns the button, not just on the activity.
     */
    public final Dialog dialog;

    public AccountsDialogClickListener(AccountsActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 takes the "not now" path; any other value takes "rate now".
        switch (mode) {
            case 0 -> AccountsActivity.invokeRateNotNow(activity, dialog, v);
            default -> AccountsActivity.invokeRateNow(activity, dialog, v);
        }
    }
}
