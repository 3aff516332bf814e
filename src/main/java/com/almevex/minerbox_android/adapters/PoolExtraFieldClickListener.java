/*
 * Holds one text value with its PoolAccountExtraFieldsAdapter and, on click, passes that text and
 * the view to showQrCode for code 0 or to copyToClipboard for any other code.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class PoolExtraFieldClickListener implements View.OnClickListener {
    public final int type;
    public final PoolAccountExtraFieldsAdapter adapter;
    public final String text;

    public PoolExtraFieldClickListener(final PoolAccountExtraFieldsAdapter adapter,
                                       final String text, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0: adapter.showQrCode(text, view); break;
            default: adapter.copyToClipboard(text, view);
        }
    }
}
