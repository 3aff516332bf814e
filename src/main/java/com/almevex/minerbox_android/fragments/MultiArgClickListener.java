/*
 * Bundles a target, a string and an extra object for three click handlers in two fragments, picked
 * by kind. Both constructors fill the same fields. The general one takes any kind and an extra
 * typed as KeyEvent.Callback, which AlertDialog and EditText both implement; the other fixes kind
 * at 1 and stores a String extra.
 */
package com.almevex.minerbox_android.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class MultiArgClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final String text;
    public final Object extra;

    public MultiArgClickListener(Object target, KeyEvent.Callback extra, String text, int kind) {

        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.text = text;
    }

    public MultiArgClickListener(ListWithDateFilterFragment fragmentTarget, String alertTypeName, String extra) {


        // Kind 1 is the only branch that casts extra to String, so this constructor matches that
        // branch.
        this.kind = 1;
        this.target = fragmentTarget;
        this.text = alertTypeName;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0:
            ListWithDateFilterFragment$5.onDialogConfirmClick((ListWithDateFilterFragment$5) target, (AlertDialog) this.extra, this.text, view);
            return;

            case 1:
            ListWithDateFilterFragment.onAlertItemClick((ListWithDateFilterFragment) target, text, (String) extra, view);
            return;

            // Any kind other than 0 or 1 expects a WalletInfoFragment target and an EditText
            // extra.
            default:
            WalletInfoFragment.onQrScanClick((WalletInfoFragment) target, (EditText) this.extra, this.text, view);
        }
    }


}
