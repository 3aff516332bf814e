package com.almevex.minerbox_android.activities;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almevex.minerbox_android.FingerprintHandler;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

/**
 * PIN screen. With no PIN stored ("unset", as SecurityActivity leaves it when the lock is switched
 * on) the user sets one, typed twice. Otherwise the stored PIN, or a fingerprint when that lock is
 * on, must be given before SplashActivity is opened again with the "pass" extra. Back from the
 * check leaves the app; back while setting switches the lock off, since no PIN was set.
 */
public class PinActivity extends AppCompatActivity {
    /**
     * Only exactly 4 characters are accepted; any other length shakes the field without checking.
     */
    private static final int PIN_LENGTH = 4;

    private EditText pinEt;
    private TextView pinTitle;
    private boolean isSetting;
    // The first entry while setting, waiting for its confirmation.
    private String firstPin;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.setLocale(this, Global.getLanguage(this));
        setContentView(R.layout.activity_pin);

        pinTitle = findViewById(R.id.pin_title);
        pinEt = findViewById(R.id.pin_et);
        Button okButton = findViewById(R.id.pin_ok);
        okButton.setOnClickListener(this::onOkClick);

        // "unset" marks a lock that is switched on with no PIN yet, so the screen asks the user to
        // set one.
        isSetting = Global.getPin(this).equals("unset");
        pinTitle.setText(isSetting ? R.string.set_pin : R.string.enter_pin);

        // Fingerprint is offered only when checking a PIN, never while setting one.
        if (!isSetting && Global.getLockFingerprint(this)) {
            startFingerprint();
        }
    }

    private void startFingerprint() {
        // FingerprintManager exists from API 23; older devices use the PIN only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            // The fingerprint hint appears only with working hardware and at least one enrolled
            // finger.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints()) {
                TextView fingerprintTv = findViewById(R.id.fingerprint_tv);
                fingerprintTv.setVisibility(View.VISIBLE);
                new FingerprintHandler(this, fingerprintTv).startAuth(fingerprintManager, null);
            }
        }
    }

    private void onOkClick(View v) {
        String pin = pinEt.getText().toString();
        if (pin.length() != PIN_LENGTH) {
            Global.shakeEditText(pinEt);
            return;
        }
        if (isSetting) {
            setPin(pin);
        } else {
            checkPin(pin);
        }
    }

    private void setPin(String pin) {
        // The field is cleared after every entry, both the first and the confirmation.
        pinEt.setText("");
        if (firstPin == null) {
            firstPin = pin;
            pinTitle.setText(R.string.confirm_pin);
        } else if (firstPin.equals(pin)) {
            Global.setPin(this, pin);
            leave();
        } else {
            // A mismatch throws away the first entry, so setting starts over with two new entries.
            firstPin = null;
            pinTitle.setText(R.string.set_pin);
            pinEt.setError(getString(R.string.pins_do_not_match));
            Global.shakeEditText(pinEt);
        }
    }

    private void checkPin(String pin) {
        if (pin.equals(Global.getPin(this))) {
            openSplash();
        } else {
            pinEt.setText("");
            pinEt.setError(getString(R.string.wrong_pin));
            Global.shakeEditText(pinEt);
        }
    }

    // Back to the splash screen, which goes on past the lock because of the "pass" extra.
    private void openSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("pass", true);
        startActivity(intent);
        // Finishing keeps back on the splash screen from returning to the PIN.
        finish();
    }

    // The end of setting: SplashActivity sends here with a "from" extra; SecurityActivity does not.
    private void leave() {
        if (getIntent().hasExtra("from")) {
            openSplash();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isSetting) {
            // No PIN was set, so both locks are switched off; the app is never left locked with no
            // PIN.
            Global.setLock(this, false);
            Global.setLockFingerprint(this, false);
            leave();
        } else {
            // Back from the check closes the whole task without passing the lock.
            finishAffinity();
        }
    }
}
