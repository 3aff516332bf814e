/*
 * Settings screen for the PIN and fingerprint locks, each shown as a switch whose state is stored
 * through Global. Both switch handlers first check Global.getLogin. When it is false and a lock is
 * turned on, both switches are cleared and the sign-up or login screen opens instead. Otherwise
 * the handlers store the change and keep the switches consistent: enabling fingerprint also
 * enables the PIN, and disabling the PIN clears fingerprint when fingerprint hardware was found.
 * The two static methods let other code drive the same handlers on a given instance.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

public class SecurityActivity extends DefaultActivity {
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch pin_lock, fingerprint_lock;
    /**
     * This is true only on API 23 and above when FingerprintManager reports hardware, and it is
     * set in onCreate.
     */
    private boolean fingerlock = false;

    private void onPinLockCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!Global.getLogin(SecurityActivity.this) && isChecked) {
            // Clearing the just-checked switch re-enters this handler with false. That call takes
            // the else branch, which stores the lock as off and the PIN as "unset" before the
            // sign-up or login screen opens.
            pin_lock.setChecked(false);
            fingerprint_lock.setChecked(false);
            startActivity(!Global.isRegistration(SecurityActivity.this) ?
                    new Intent(SecurityActivity.this, SignUpActivity.class) :
                    new Intent(SecurityActivity.this, LoginActivity.class));
        } else {
            Global.setLock(SecurityActivity.this, isChecked);
            // When fingerprint hardware is present, turning the PIN off also unchecks fingerprint,
            // and the fingerprint handler then stores that lock as off.
            if (fingerlock && !isChecked) {
                fingerprint_lock.setChecked(false);
            }
            if (isChecked) {
                startActivity(new Intent(SecurityActivity.this, PinActivity.class));
            } else {
                Global.setPin(SecurityActivity.this, "unset");
            }
        }
    }

    private void onFingerprintCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!Global.getLogin(SecurityActivity.this) && isChecked) {
            pin_lock.setChecked(false);
            fingerprint_lock.setChecked(false);
            startActivity(!Global.isRegistration(SecurityActivity.this) ?
                    new Intent(SecurityActivity.this, SignUpActivity.class) :
                    new Intent(SecurityActivity.this, LoginActivity.class));
        } else {
            Global.setLockFingerprint(SecurityActivity.this, isChecked);
            if (isChecked) {
                // If the PIN switch was off, this fires onPinLockCheckedChanged with true, which
                // stores the lock and opens PinActivity.
                pin_lock.setChecked(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        Global.setActionBarTitle(this, getString(R.string.security));

        findViewById(R.id.miner_id_layout).setVisibility(View.GONE);

        pin_lock = findViewById(R.id.pin_lock);
        fingerprint_lock = findViewById(R.id.fingerprint_lock);

        // Each switch gets its stored state before its listener is attached, so restoring saved
        // values does not run the handlers.
        pin_lock.setChecked(Global.getLock(this));
        pin_lock.setOnCheckedChangeListener(this::onPinLockCheckedChanged);

        fingerprint_lock.setChecked(Global.getLockFingerprint(this));
        fingerprint_lock.setOnCheckedChangeListener(this::onFingerprintCheckedChanged);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                fingerprint_lock.setVisibility(View.VISIBLE);
                fingerlock = true;
            }
        }

        LinearLayout linearLayout = findViewById(R.id.content_layout);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        linearLayout.setLayoutAnimation(controller);
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    public static void onPinLockChanged(SecurityActivity securityActivity, CompoundButton buttonView, boolean isChecked) {
        securityActivity.onPinLockCheckedChanged(buttonView, isChecked);
    }

    public static void onFingerprintLockChanged(SecurityActivity securityActivity, CompoundButton buttonView, boolean isChecked) {
        securityActivity.onFingerprintCheckedChanged(buttonView, isChecked);
    }
}
