/*
 * Forwards a click to one of ten handlers that need a single target object, chosen by an integer
 * code. The target is mostly a view holder, but code 7 expects a CoinMine, code 8 an
 * AccountsTotalHashrateAdapter and the default a CoinsGroupParentDetails. The stored object must
 * therefore match its code or the cast fails on click.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.CoinMine;
import com.almevex.minerbox_android.models.CoinsGroupParentDetails;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;


    public ViewHolderClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(final View v) {
        switch (type) {
            // Code 0 is the only handler that does not receive the clicked view.
            case 0: ((AccountBalanceAdapter.ViewHolder) target).onClickAccountArrow(); break;
            case 1: AccountsAdapter.openSwipeLayout((AccountsAdapter.ViewHolder) target, v); break;
            case 2: ((CalculatedCoinAdapter.ViewHolder) target).onDeleteClick(v); break;
            case 3: ((CalculatedFiatAdapter.ViewHolder) target).onDeleteClick(v); break;
            case 4: ((FeatureAdapter.ViewHolder) target).onFeatureClick(v); break;
            case 5: GroupsAdapter.onExpandClick((GroupsAdapter.ParentViewHolder) target, v); break;
            case 6: ((NotificationAdapter.ViewHolder) target).onDeleteClick(v); break;
            case 7: WhatToMineAdapter.ViewHolder.openCoinInfo((CoinMine) target, v); break;
            case 8: ((AccountsTotalHashrateAdapter) target).closeLayouts(v); break;
            default: CoinGroupsAdapter.openRecentCredits((CoinsGroupParentDetails) target, v);
        }
    }
}
