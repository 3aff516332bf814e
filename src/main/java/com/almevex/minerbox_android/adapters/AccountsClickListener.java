/*
 * Forwards a click to one of two AccountsAdapter handlers that need no account: code 0 reaches the
 * out-of-date handler and any other value reaches the invalid-address handler.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class AccountsClickListener implements View.OnClickListener {
    public final int type;
    public final AccountsAdapter adapter;

    public AccountsClickListener(final AccountsAdapter adapter, final int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0: adapter.onOutOfDateClicked(view); break;
            default:  adapter.onInvalidAddressClicked(view);
        }
    }
}
