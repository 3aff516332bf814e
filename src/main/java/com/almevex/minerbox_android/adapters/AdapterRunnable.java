/*
 * Runnable form of two deferred adapter actions. Code 0 calls invokeClearClickable on a
 * NewsViewHolderCallback target, and any other code calls freezeAddButton on an AccountsAdapter
 * target.
 */
package com.almevex.minerbox_android.adapters;

public final class AdapterRunnable implements Runnable{
    public final int type;
    public final Object target;


    public AdapterRunnable(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: ((NewsViewHolderCallback) target).invokeClearClickable(); break;
            default: ((AccountsAdapter) target).freezeAddButton(); break;
        }
    }
}
