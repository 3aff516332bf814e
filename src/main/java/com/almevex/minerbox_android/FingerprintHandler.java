/*
 * Receives fingerprint authentication callbacks for a screen and shows the outcome in the given
 * TextView. startAuth starts a scan with a new CancellationSignal and registers this object as the
 * callback, but only if USE_FINGERPRINT is granted. A failed match shows a red message and
 * vibrates the device. A success shows a green message, opens SplashActivity with a "pass" extra
 * set to true, and finishes the calling activity.
 */
package com.almevex.minerbox_android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.almevex.minerbox_android.activities.SplashActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final TextView mTextView;
    private final Context mContext;

    public FingerprintHandler(Context context, TextView textView) {
        this.mContext = context;
        this.mTextView = textView;
    }

    @Override
    public void onAuthenticationFailed() {
        // The device may have no vibrator, or the service may be null, so both are checked before
        // the 300 ms pulse.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mTextView.setText(mTextView.getResources().getString(R.string.fingerprint_not_recognized));
        mTextView.setTextColor(mTextView.getResources().getColor(R.color.red, null));
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mTextView.setTextColor(mTextView.getResources().getColor(R.color.green, null));
        mTextView.setText(mTextView.getResources().getString(R.string.fingerprint_success));
        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.putExtra("pass", true);
        // mContext must be an AppCompatActivity, because it is cast in order to finish the current
        // screen once SplashActivity has been launched.
        mContext.startActivity(intent);
        ((AppCompatActivity) mContext).finish(); /*close current activity*/
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        CancellationSignal cancellationSignal = new CancellationSignal();

        // If the permission is missing, no scan starts and none of the callbacks above will fire.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }
}
