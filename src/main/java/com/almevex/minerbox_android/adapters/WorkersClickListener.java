/*
 * Click listener that gives a stored string and the clicked view to the workers adapter's QR-code
 * handler or copy handler, depending on mode.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class WorkersClickListener implements View.OnClickListener {

    public final int mode;
    public final WorkersAdapter adapter;
    public final String text;

    public WorkersClickListener(WorkersAdapter adapter, String text, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {

        // Only 0 shows the QR-code handler; all other values go to the copy handler.
        switch (mode) {
            case 0:
                WorkersAdapter.onQRCodeClick(adapter, text, v);
                break;
            default:
                WorkersAdapter.onCopyClick(adapter, text, v);
                break;
        }
    }
}
