/*
 * Forwards check-state changes from the switches and checkboxes on the add-alert screen to one of
 * four static handlers on AddAlertActivity, passing the button and its new state through
 * unchanged.
 */
package com.almevex.minerbox_android.activities;

import android.widget.CompoundButton;

public final class AddAlertCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final AddAlertActivity activity;

    public AddAlertCheckListener(AddAlertActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 0 handles the worker option, 1 the repeat switch, 2 the enabled switch; any other
        // value handles the hashrate option.
        switch (mode) {
            case 0 -> AddAlertActivity.onWorkerCheckedChanged(activity, buttonView, isChecked);
            case 1 -> AddAlertActivity.onRepeatSwitchChecked(activity, buttonView, isChecked);
            case 2 -> AddAlertActivity.onEnabledSwitchChecked(activity, buttonView, isChecked);
            default -> AddAlertActivity.onHashrateCheckedChanged(activity, buttonView, isChecked);
        }
    }
}
