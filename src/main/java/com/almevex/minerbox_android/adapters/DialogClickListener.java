/*
 * Turns a dialog button press into a call to one of eight static handlers spread across four
 * adapters, passing the dialog and the pressed button through unchanged. The code is the only
 * state it holds, so no adapter or item is tied to an instance.
 */
package com.almevex.minerbox_android.adapters;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;


    public DialogClickListener(final int type) {
        this.type = type;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Codes 0 to 4 all reach AccountsAdapter; any value above 6, or below 0, goes to the
        // WalletListAdapter handler.
        switch (type) {
            case 0: AccountsAdapter.dismissDeleteDialog(dialog, which); break;
            case 1: AccountsAdapter.dismissShowDialog(dialog, which); break;
            case 2: AccountsAdapter.dismissActivateDialog(dialog, which); break;
            case 3: AccountsAdapter.dismissActivateErrorDialog(dialog, which); break;
            case 4: AccountsAdapter.dismissMaintenanceDialog(dialog, which); break;
            case 5: AlertsExpandableListAdapter.onCancelClick(dialog, which); break;
            case 6: CoinPriceExpandableListAdapter.dismissDialog(dialog, which); break;
            default: WalletListAdapter.onCancelDialog(dialog, which);
        }
    }
}
