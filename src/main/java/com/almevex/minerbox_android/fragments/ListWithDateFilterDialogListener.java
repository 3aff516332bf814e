/*
 * Passes a dialog selection to ListWithDateFilterFragment, together with the items array and the
 * tapped index which. Kind 0 goes to the period handler, and other kinds go to the type handler.
 */
package com.almevex.minerbox_android.fragments;

import android.content.DialogInterface;

public final class ListWithDateFilterDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final ListWithDateFilterFragment fragment;
    /**
     * Kept as the same reference, not copied, so changes made to the array before the click are
     * seen by the handler.
     */
    public final String[] items;

    public ListWithDateFilterDialogListener(ListWithDateFilterFragment fragment, String[] items, int kind) {

        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        switch (kind) {

            case 0:
            ListWithDateFilterFragment.onPeriodSelected(this.fragment, items, dialogInterface, which);
            return;

            default:
            ListWithDateFilterFragment.onTypeSelected(this.fragment, items, dialogInterface, which);
        }
    }
}
