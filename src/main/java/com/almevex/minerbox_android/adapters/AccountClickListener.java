/*
 * Routes a click on an account row to one of four handlers on the owning AccountsAdapter. The
 * handler is picked by an integer code fixed at construction, so one listener class serves each
 * button of the row.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Account;

public final class AccountClickListener implements View.OnClickListener {
    public final int type;
    public final Account account;
    public final AccountsAdapter adapter;

    public AccountClickListener(final AccountsAdapter adapter,
                                final Account account, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onClick(final View view) {
        // Codes 0, 1 and 2 pick activate, edit and delete; any other value, such as 3 or -1, falls
        // through to the pool account handler.
        switch (type) {
            case 0: adapter.onActivateClicked(account, view); break;
            case 1: adapter.onEditClicked(account, view); break;
            case 2: adapter.onDeleteClicked(account, view); break;
            default: adapter.onPoolAccountClicked(account, view);
        }
    }
}
