/*
 * An androidx.lifecycle Observer that feeds each new value to one of four fragments. Kind chooses
 * both the fragment type and the type the raw value is cast to.
 */
package com.almevex.minerbox_android.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.almevex.minerbox_android.models.FilterCoin;
import com.almevex.minerbox_android.models.WalletData;

public final class FragmentObserver implements Observer {
    public final int kind;

    public final Fragment fragment;

    public FragmentObserver(int kind, Fragment fragment) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {

        // The value's cast differs by kind: FilterCoin, String, WalletData or Boolean. Pairing a
        // kind with data of another type throws ClassCastException on the first change.
        switch (kind) {
            case 0:
            TransactionFilterBottomSheet.onCoinSelected((TransactionFilterBottomSheet)fragment, (FilterCoin)object);
            return;
            case 1:
            ((WalletCoinDetailsFragment)fragment).setSelectedAddress((String) object);
            return;
            case 2:
            WalletFragment.onWalletDataChanged((WalletFragment)fragment, (WalletData) object);
            return;
            // Kind 3 and any unlisted value land here.
            default:
            WalletHistoryFragment.onLoadingChanged((WalletHistoryFragment)fragment, (Boolean)object);
        }
    }
}
