/*
 * Forwards the switch and its new checked value to a static MoreActivity handler chosen by type: 0
 * for dark mode, 1 for notifications and any other value for sound.
 */
package com.almevex.minerbox_android.activities;

import android.widget.CompoundButton;

public final class MoreCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // selects which handler is invoked
    public final int type;
    public final MoreActivity activity;

    public MoreCheckedChangeListener(MoreActivity moreActivity, int i) {
        this.type = i;
        this.activity = moreActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The value z is the state after the change and is passed on unaltered.
        switch (this.type) {
            case 0:
                MoreActivity.onDarkModeChanged(this.activity, compoundButton, z);
                return;
            case 1:
                MoreActivity.onNotificationsChanged(this.activity, compoundButton, z);
                return;
            default:
                MoreActivity.onSoundChanged(this.activity, compoundButton, z);
                return;
        }
    }
}
