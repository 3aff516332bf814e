/*
 * Forwards the dialog and the pressed button index to a static handler, casting the stored
 * BaseActivity to MoreActivity for type 0 and to ProfileActivity for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.content.DialogInterface;

public final class BaseDialogClickListener implements DialogInterface.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final BaseActivity activity;

    public BaseDialogClickListener(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                // If the activity given to the constructor does not match, the cast throws
                // ClassCastException; the same holds for the ProfileActivity cast below.
                MoreActivity.onLogoutDialogClick((MoreActivity) this.activity, dialogInterface, i);
                return;
            default:
                ProfileActivity.onProfileDialogClick((ProfileActivity) this.activity, dialogInterface, i);
                return;
        }
    }
}
