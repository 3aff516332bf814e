/*
 * Sends a switch's checked-state change to a static handler of one of two fragment types, chosen
 * by kind. The fragment is held as the common Fragment type and cast back when the switch changes.
 */
package com.almevex.minerbox_android.fragments;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

public final class CompoundCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Fragment fragment;

    public CompoundCheckListener(int kind, Fragment fragment) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag) {

        switch (kind) {

            case 0:
            EstimatedEarningsFragment.onSwitchChanged((EstimatedEarningsFragment)fragment, compoundButton, flag);
            return;

            // Every kind except 0 casts to SumRewordsFragment, so an EstimatedEarningsFragment
            // paired with a nonzero kind throws ClassCastException on the first toggle.
            default:
            SumRewordsFragment.onSwitchChanged((SumRewordsFragment)fragment, compoundButton, flag);
        }
    }
}
