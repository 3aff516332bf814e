/*
 * Bundles the adapter, the parent view holder and the account so a plain click can reach one of
 * two static AccountWidgetAdapter handlers. Those handlers take the adapter and holder as explicit
 * arguments instead of being called on an instance.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Account;

public final class AccountWidgetClickListener implements View.OnClickListener {
    public final int type;
    public final AccountWidgetAdapter adapter;
    public final AccountWidgetAdapter.ParentViewHolder holder;
    public final Account account;

    public AccountWidgetClickListener(final AccountWidgetAdapter adapter,
                                      final AccountWidgetAdapter.ParentViewHolder holder,
                                      final Account account, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public void onClick(final View view) {
        // Code 0 sends the click to the parent view handler; every other code, not just 1, goes to
        // the arrow handler.
        switch (type) {
            case 0: AccountWidgetAdapter.onParentViewClick(adapter, holder, account, view); break;
            default: AccountWidgetAdapter.onParentArrowClick(adapter, holder, account, view);
        }
    }
}
