/*
 * Wraps one of two AccountsActivity tasks as a Runnable, so it can be posted to a handler or view
 * and run later.
 */
package com.almevex.minerbox_android.activities;

public final class AccountsRunnable implements Runnable {
    public final int mode;
    public final AccountsActivity activity;

    public AccountsRunnable(AccountsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Mode 0 adjusts the chat layout height; every other mode asks for notification
        // permission.
        switch (mode) {
            case 0 -> AccountsActivity.invokeChatLayoutHeight(activity);
            default -> AccountsActivity.invokeRequestNotificationPermission(activity);
        }
    }
}
