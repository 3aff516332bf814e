/*
 * Reacts to the lock switches on the security screen, passing the switch and its new state to one
 * of two static handlers on SecurityActivity.
 */
package com.almevex.minerbox_android.activities;

import android.widget.CompoundButton;

public final class SecurityCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SecurityActivity activity;

    public SecurityCheckListener(SecurityActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 0 is the PIN lock; any other value is treated as the fingerprint lock.
        switch (mode) {
            case 0 -> SecurityActivity.onPinLockChanged(activity, buttonView, isChecked);
            default -> SecurityActivity.onFingerprintLockChanged(activity, buttonView, isChecked);
        }
    }
}
