package com.almevex.minerbox_android.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen QR scanner. The scanned text goes out as the local broadcast "SCAN_COMPLETE" with
 * one extra keyed by the "action" extra this screen was started with ("minerId" from
 * EditAccountActivity, otherwise the id of the field to fill), and the screen closes.
 */
public class ScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private String action;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.setLocale(this, Global.getLanguage(this));
        setContentView(R.layout.activity_scan);

        action = getIntent().getStringExtra("action");
        scannerView = findViewById(R.id.scanner_view);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The callers ask for the camera permission before starting this screen; without it there
        // is nothing to scan with.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        scannerView.setResultHandler(this);
        // The camera starts in onResume and stops in onPause, so it is held only while the screen
        // is visible.
        scannerView.startCamera();
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult != null ? rawResult.getText() : null;
        if (text == null || text.isEmpty()) {
            // Nothing readable: keep scanning.
            scannerView.resumeCameraPreview(this);
            return;
        }
        // Without an action there is no field to fill, so nothing is sent.
        if (action != null) {
            Intent intent = new Intent("SCAN_COMPLETE");
            // The receiver reads the text under its own key, which is the "action" value passed
            // in.
            intent.putExtra(action, text);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
