/*
 * Sends clicks in the transaction details dialog to five TransactionDetailsDialog handlers: three
 * copy actions, an explorer action and close. Kind picks the handler, and every value other than 0
 * to 3 closes the dialog.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class TransactionDetailsClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Passed to every handler; each button has its own instance of this listener with its own
     * kind.
     */
    public final TransactionDetailsDialog dialog;

    public TransactionDetailsClickListener(TransactionDetailsDialog dialog, int kind) {

        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        switch(this.kind) {

            case 0:
            TransactionDetailsDialog.onCopyHashClick(this.dialog, view);
            return;

            case 1:
            TransactionDetailsDialog.onCopyFromClick(this.dialog, view);
            return;

            case 2:
            TransactionDetailsDialog.onCopyToClick(this.dialog, view);
            return;

            case 3:
            TransactionDetailsDialog.onOpenExplorerClick(this.dialog, view);
            return;

            default:
            TransactionDetailsDialog.onCloseClick(this.dialog, view);
        }
    }
}
