/*
 * Click listener that hands a stored string and the clicked view to one of the dialog adapter's
 * static handlers, a link handler or a QR handler, picked by mode.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class AlertDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final AlertDialogAdapter adapter;
    /**
     * The same string goes to whichever handler runs, and it is stored as given, with no null
     * check.
     */
    public final String text;

    public AlertDialogClickListener(AlertDialogAdapter adapter, String text, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {

        // 0 picks the link handler; any other value picks the QR handler.
        switch (mode) {
            case 0:
                AlertDialogAdapter.onLinkClick(adapter, text, v);
                break;
            default:
                AlertDialogAdapter.onQrClick(adapter, text, v);
                break;
        }
    }
}
