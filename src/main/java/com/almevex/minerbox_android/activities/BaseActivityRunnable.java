/*
 * When run, reports a network change for the stored activity to a static BaseActivity handler:
 * type 0 calls the network-lost handler and every other type calls the network-available one.
 */
package com.almevex.minerbox_android.activities;

public final class BaseActivityRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final BaseActivity activity;

    public BaseActivityRunnable(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BaseActivity.onNetworkLost(this.activity);
                return;
            default:
                BaseActivity.onNetworkAvailable(this.activity);
                return;
        }
    }
}
