/*
 * Runs setup when an AlertDialog appears, sending both the dialog kept at construction and the one
 * Android passes in to one of four static handlers.
 */
package com.almevex.minerbox_android.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class AlertDialogShowListener implements DialogInterface.OnShowListener {

    public final int mode;
    /**
     * Needed because "this.dialog" separates the stored AlertDialog from the DialogInterface
     * parameter of the same name in onShow.
     */
    public final AlertDialog dialog;

    public AlertDialogShowListener(AlertDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (mode) {
            case 0 -> AccountsActivity.VersionCheck.invokeShowDialogOnShow(this.dialog, dialog);
            case 1 -> MoreActivity.setDialogButtonsNoCaps(this.dialog, dialog);
            case 2 -> ProfileActivity.onLogoutDialogShown(this.dialog, dialog);
            // Mode 3 and any other value fall through to the settings-screen dialog setup.
            default -> WTMSettingsActivity.configureDialogButton(this.dialog, dialog);
        }
    }
}
