/*
 * Forwards check-state changes on the coin-alert screen to one of three static handlers on
 * AddCoinAlertActivity, selected by mode.
 */
package com.almevex.minerbox_android.activities;

import android.widget.CompoundButton;

public final class AddCoinAlertCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final AddCoinAlertActivity activity;

    public AddCoinAlertCheckListener(AddCoinAlertActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Modes 0 and 1 reach the first and second switch handlers; any other value reaches the
        // generic checked-change handler.
        switch (mode) {
            case 0 -> AddCoinAlertActivity.runFirstSwitchListener(activity, buttonView, isChecked);
            case 1 -> AddCoinAlertActivity.runSecondSwitchListener(activity, buttonView, isChecked);
            default -> AddCoinAlertActivity.runCheckedChange(activity, buttonView, isChecked);
        }
    }
}
