/*
 * Dispatches clicks in the transaction filter bottom sheet to nine TransactionFilterBottomSheet
 * handlers, chosen by kind: three type choices, two date pickers, coin selection, reset, apply,
 * and close. All listeners share the same sheet and differ only in kind, and any kind outside 0 to
 * 7 closes the sheet.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class TransactionFilterClickListener implements View.OnClickListener {

    public final int kind;
    public final TransactionFilterBottomSheet sheet;

    public TransactionFilterClickListener(TransactionFilterBottomSheet sheet, int kind) {

        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {

        switch(this.kind) {
            case 0:
            TransactionFilterBottomSheet.onAllTypesClick(sheet, view);
            return;
            case 1:
            TransactionFilterBottomSheet.onIncomingClick(sheet, view);
            return;
            case 2:
            TransactionFilterBottomSheet.onOutgoingClick(sheet, view);
            return;
            case 3:
            TransactionFilterBottomSheet.onStartDateClick(sheet, view);
            return;
            case 4:
            TransactionFilterBottomSheet.onEndDateClick(sheet, view);
            return;
            case 5:
            TransactionFilterBottomSheet.onCoinClick(sheet, view);
            return;
            case 6:
            TransactionFilterBottomSheet.onResetClick(sheet, view);
            return;
            case 7:
            TransactionFilterBottomSheet.onApplyClick(sheet, view);
            return;
            // Kind 8 and any unlisted value close the sheet.
            default:
            TransactionFilterBottomSheet.onCloseClick(sheet, view);
        }
    }
}
