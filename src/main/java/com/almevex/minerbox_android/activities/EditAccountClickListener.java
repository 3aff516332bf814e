/*
 * Handles two clicks on the edit-account screen, each needing a string fixed when the listener was
 * created, and sends them to static handlers on EditAccountActivity.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class EditAccountClickListener implements View.OnClickListener {

    public final int mode;
    public final EditAccountActivity activity;
    /**
     * Passed unchanged to the handler; captured once, so later changes to the caller's text are
     * not seen here.
     */
    public final String text;

    public EditAccountClickListener(EditAccountActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0 -> EditAccountActivity.onQrScanClick(activity, text, v);
            default -> EditAccountActivity.onCopyIvClick(activity, text, v);
        }
    }
}
