/*
 * Forwards toolbar toggle changes to one of five static handlers on ToolbarActivity, one per
 * feature, chosen by mode.
 */
package com.almevex.minerbox_android.activities;

import android.widget.CompoundButton;

public final class ToolbarCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final ToolbarActivity activity;

    public ToolbarCheckListener(ToolbarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Modes 0 to 3 cover analytics, converter, balance and wallet; any other value, such as 4
        // or 9, goes to the news toggle.
        switch (mode) {
            case 0 -> ToolbarActivity.onAnalyticsChecked(activity, buttonView, isChecked);
            case 1 -> ToolbarActivity.onConverterChecked(activity, buttonView, isChecked);
            case 2 -> ToolbarActivity.onBalanceChecked(activity, buttonView, isChecked);
            case 3 -> ToolbarActivity.onWalletChecked(activity, buttonView, isChecked);
            default -> ToolbarActivity.onNewsChecked(activity, buttonView, isChecked);
        }
    }
}
