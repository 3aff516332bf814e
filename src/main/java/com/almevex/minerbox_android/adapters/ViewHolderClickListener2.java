/*
 * Click listener reused by several list adapters that each handle a click given a row position.
 * The mode picks which adapter or view holder type the stored object is cast to, and which of its
 * methods receives the position and the view.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class ViewHolderClickListener2 implements View.OnClickListener {

    /**
     * Object so one field can hold holders and adapters of unrelated types; it must match the
     * mode, or the cast in onClick throws ClassCastException.
     */
    public final Object holder;
    public final int position;
    public final int mode;

    public ViewHolderClickListener2(Object holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Modes 2 and 6 call static helpers that take the adapter as their first argument; the
        // other modes call instance methods on the cast object.
        switch (mode) {
            case 0:
                ((CoinArrayAdapter.ViewHolder) holder).onItemClick(position, v);
                break;
            case 1:
                ((CoinsAddAdapter.ViewHolder) holder).selectCoin(position, v);
                break;
            case 2:
                AlertsExpandableListAdapter.onDeleteGroupClick((AlertsExpandableListAdapter) holder, position, v);
                break;
            case 3:
                ((PoolPayoutsAdapter) holder).onRowClick(position, v);
                break;
            case 4:
                ((RewardsAdapter) holder).onItemClick(position, v);
                break;
            case 5:
                ((SpinnerAdapter) holder).onItemClick(position, v);
                break;
            case 6:
                WalletTypeAdapter.onTabClick((WalletTypeAdapter) holder, position, v);
                break;
            // Every value above 6, and any negative, ends here as a wallet selection.
            default:
                ((WalletTypeListAdapter) holder).selectWallet(position, v);
                break;
        }
    }
}
