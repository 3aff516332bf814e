/*
 * Carries the adapter and the item a confirmation dialog concerns, so a button press reaches the
 * matching confirm handler along with the dialog and button. The adapter is kept as a plain
 * RecyclerSwipeAdapter and cast per code. Codes 0 and 1 need an AccountsAdapter and an Account
 * (delete and activate confirmed); any other code needs a WalletListAdapter and a Wallet.
 */
package com.almevex.minerbox_android.adapters;

import android.content.DialogInterface;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.Wallet;

public final class SwipeDialogClickListener implements DialogInterface.OnClickListener{
    public final int type;
    public final Object item;
    public final RecyclerSwipeAdapter adapter;

    public SwipeDialogClickListener(final RecyclerSwipeAdapter adapter, final Object item, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (type) {
            case 0:((AccountsAdapter) adapter).onDeleteConfirmed(((Account) item), dialog, which); break;
            case 1: ((AccountsAdapter) adapter).onActivateConfirmed(((Account) item), dialog, which); break;
            default: ((WalletListAdapter) adapter).onConfirmDelete(((Wallet) item), dialog, which);
        }
    }
}
