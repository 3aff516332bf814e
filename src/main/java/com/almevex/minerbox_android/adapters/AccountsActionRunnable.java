/*
 * Runnable that calls one of two static unfreeze callbacks with the stored accounts interface
 * object, and the mode set at construction picks the completion or the failure path.
 */
package com.almevex.minerbox_android.adapters;

public final class AccountsActionRunnable implements Runnable {

    public final int mode;
    public final AccountsAdapter.libraryInterface adapter;

    public AccountsActionRunnable(AccountsAdapter.libraryInterface adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void run() {

        // Only 0 selects completion; any other mode, negatives included, takes the failure path.
        switch (mode) {
            case 0:
                AccountsAdapter.libraryInterface.unfreezeOnCompleted(adapter);
                break;
            default:
                AccountsAdapter.libraryInterface.unfreezeOnFailed(adapter);
                break;
        }
    }
}
