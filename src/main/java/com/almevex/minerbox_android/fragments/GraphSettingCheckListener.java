/*
 * Routes checked-state changes from two graph settings to GraphSettingFragment, passing the button
 * and its new state. Kind 0 goes to the price handler and every other kind goes to the difficulty
 * handler.
 */
package com.almevex.minerbox_android.fragments;

import android.widget.CompoundButton;

public final class GraphSettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final GraphSettingFragment fragment;

    public GraphSettingCheckListener(GraphSettingFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {

        switch (kind) {

            case 0:
            GraphSettingFragment.onShowPriceChanged(fragment, button, checked);
            return;

            default:
            GraphSettingFragment.onShowDifficultyChanged(fragment, button, checked);
        }
    }
}
