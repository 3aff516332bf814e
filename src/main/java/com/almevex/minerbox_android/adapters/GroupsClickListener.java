/*
 * Click listener that gives a stored string and the clicked view to the groups adapter's QR-code
 * handler or copy handler, depending on mode.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class GroupsClickListener implements View.OnClickListener {

    public final int mode;
    public final GroupsAdapter adapter;
    public final String text;

    public GroupsClickListener(GroupsAdapter adapter, String text, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {

        // Only 0 reaches the QR-code handler; every other value reaches the copy handler.
        switch (mode) {
            case 0:
                GroupsAdapter.onQrCodeClick(adapter, text, v);
                break;
            default:
                GroupsAdapter.onCopyClick(adapter, text, v);
                break;
        }
    }
}
