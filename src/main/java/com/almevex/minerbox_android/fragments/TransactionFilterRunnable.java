/*
 * Runs one of two TransactionFilterBottomSheet updates as a Runnable: kind 0 refreshes the date
 * views, and any other kind refreshes the apply button.
 */
package com.almevex.minerbox_android.fragments;

public final class TransactionFilterRunnable implements Runnable {

    public final int kind;
    public final TransactionFilterBottomSheet sheet;

    public TransactionFilterRunnable(TransactionFilterBottomSheet sheet, int kind) {

        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void run() {

        switch(this.kind) {
            case 0:
            TransactionFilterBottomSheet.updateDateViews(sheet);
            return;
            default:
            TransactionFilterBottomSheet.updateApplyButton(sheet);
        }
    }
}
