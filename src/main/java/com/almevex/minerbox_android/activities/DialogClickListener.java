/*
 * Handles dialog button presses without holding any activity, so every branch works only with the
 * dialog and the button index.
 */
package com.almevex.minerbox_android.activities;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            // Mode 0 only dismisses the dialog and calls no activity handler.
            case 0 -> dialog.dismiss();
            case 1 -> MoreActivity.onLogoutCancelled(dialog, which);
            case 2 -> ProfileActivity.onLogoutCancelled(dialog, which);
            // Mode 3 and any other value use the settings screen's OK handler.
            default -> WTMSettingsActivity.onDialogOkClicked(dialog, which);
        }
    }
}
