/*
 * Handles the two buttons of the version-check dialog, forwarding the dialog and the button index
 * to static handlers on AccountsActivity.VersionCheck.
 */
package com.almevex.minerbox_android.activities;

import android.content.DialogInterface;

public final class VersionCheckDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AccountsActivity.VersionCheck versionCheck;

    public VersionCheckDialogListener(AccountsActivity.VersionCheck versionCheck, int mode) {
        this.mode = mode;
        this.versionCheck = versionCheck;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 runs the update handler; any other value runs the "later" handler.
        switch (mode) {
            case 0 -> AccountsActivity.VersionCheck.invokeUpdateClick(versionCheck, dialog, which);
            default -> AccountsActivity.VersionCheck.invokeLaterClick(versionCheck, dialog, which);
        }
    }
}
