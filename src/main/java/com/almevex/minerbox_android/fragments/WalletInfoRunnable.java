/*
 * Calls setCoin on the held WalletInfoFragment when run, which lets that call be passed wherever a
 * Runnable is accepted.
 */
package com.almevex.minerbox_android.fragments;

public final class WalletInfoRunnable implements Runnable {

    public final int kind;
    public final WalletInfoFragment fragment;

    public WalletInfoRunnable (WalletInfoFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run () {
        switch(this.kind)
        {
            case 0:
                this.fragment.setCoin();
        break;
            case 1:
                this.fragment.setCoin();
        break;
            default:
                this.fragment.setCoin();
        }
    }
}
