/*
 * Sends clicks on the settings screen's two buttons to static handlers on WTMSettingsActivity,
 * picked by mode.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class WtmSettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final WTMSettingsActivity activity;

    public WtmSettingsClickListener(WTMSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 clears; any other value runs the register handler.
        switch (mode) {
            case 0 -> WTMSettingsActivity.onClearClicked(activity, v);
            default -> WTMSettingsActivity.onRegisterClicked(activity, v);
        }
    }
}
