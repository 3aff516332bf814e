/*
 * Dialog button listener that routes each click to a static handler of one of three fragments,
 * picked by the id fixed at construction, and passes the dialog and the pressed button's index
 * through unchanged.
 */
package com.almevex.minerbox_android.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Fragment fragment;

    public DialogClickListener(int i, Fragment fragment) {
        this.id = i;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.id;
        Fragment fragment = this.fragment;
        // The fragment is cast to the chosen handler's type, so the id must match the fragment
        // given: 0 needs an AlertsFragment, 1 a ListWithDateFilterFragment, and any other id a
        // NotificationFragment, or the cast throws ClassCastException.
        switch (i2) {
            case 0:
                AlertsFragment.onAddAlertDialogClick((AlertsFragment) fragment, dialogInterface, i);
                return;
            case 1:
                ListWithDateFilterFragment.onMoreDataDialogClick((ListWithDateFilterFragment) fragment, dialogInterface, i);
                return;
            default:
                NotificationFragment.onDialogButtonClick((NotificationFragment) fragment, dialogInterface, i);
                return;
        }
    }
}
