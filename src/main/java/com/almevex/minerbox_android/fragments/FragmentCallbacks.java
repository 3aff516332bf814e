/*
 * Implements three callback interfaces in one class around an Object target. doSomething
 * dispatches on kind, while the chart axis formatter and the QR scanner factory ignore kind and
 * cast the target to one fixed type each. An instance therefore works only for the interfaces
 * whose cast matches its target.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.almevex.minerbox_android.interfaces.ISomething;
import com.almevex.minerbox_android.interfaces.OnClickQRCodeListener;

import java.util.ArrayList;

public final class FragmentCallbacks implements ISomething, IAxisValueFormatter, OnClickQRCodeListener {

    public final int kind;
    public final Object target;

    public FragmentCallbacks(Object target, int kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void doSomething() {

        // Kind 0 expects a CoinPriceAlertFragment target; every other kind expects a
        // NotificationFragment.
        switch (kind) {
            case 0:
                ((CoinPriceAlertFragment) target).showEmptyString();
            return;
            default:
                NotificationFragment.onNotificationsChanged((NotificationFragment) target);
        }
    }

    // The formatter and QR callbacks do not depend on kind.
    @Override
    public final String getFormattedValue(float f, AxisBase axis) {

        // The target here must be an ArrayList rather than a fragment. The raw cast checks no
        // element type, so wrong contents surface only inside formatAxisLabel.
        return AnalyticsFragment.formatAxisLabel((ArrayList)target, f, axis);
    }

    @Override
    public final View.OnClickListener onClickQrCodeScanner(String anotherTag) {

        // Builds and returns the click listener that WalletInfoFragment makes for anotherTag; this
        // method does nothing beyond the cast and the delegation.
        return WalletInfoFragment.createQrCodeScannerListener((WalletInfoFragment) target, anotherTag);
    }
}
