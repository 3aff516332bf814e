/*
 * Runnable that, when run, calls one of two reset methods on the stored news view holder: mode 0
 * resets clickability, and any other value resets the click.
 */
package com.almevex.minerbox_android.adapters;

public final class NewsViewHolderRunnable implements Runnable {

    public final int mode;
    public final NewsAdapter.ViewHolder holder;

    public NewsViewHolderRunnable(NewsAdapter.ViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0:
                NewsAdapter.ViewHolder.invokeResetClickable(holder);
                break;
            default:
                NewsAdapter.ViewHolder.invokeResetClick(holder);
                break;
        }
    }

}
