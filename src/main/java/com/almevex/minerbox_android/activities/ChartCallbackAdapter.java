/*
 * One object serves three callback interfaces for several activities. Chart axis labels go to
 * CoinDetailsActivity, QR scanner click listeners come from EditAccountActivity, and tab setup
 * goes to one of three activities chosen by type. Each callback casts the stored BaseActivity to
 * the activity it needs, so an instance only works for the callbacks that match the activity it
 * was built with.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.almevex.minerbox_android.interfaces.OnClickQRCodeListener;

public final class ChartCallbackAdapter implements IAxisValueFormatter, TabLayoutMediator.TabConfigurationStrategy, OnClickQRCodeListener {
    // selects which tab handler is invoked
    public final int type;
    public final BaseActivity activity;

    public ChartCallbackAdapter(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override
    public final String getFormattedValue(float f, AxisBase axisBase) {
        // Ignores type; the value and axis are passed straight through and the handler's string is
        // returned as the label.
        return CoinDetailsActivity.formatChartAxisValue((CoinDetailsActivity) this.activity, f, axisBase);
    }

    @Override
    public final View.OnClickListener onClickQrCodeScanner(String str) {
        // Ignores type and returns the listener that EditAccountActivity builds for the given
        // string.
        return EditAccountActivity.createQrCodeScannerListener((EditAccountActivity) this.activity, str);
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // Only types 1 and 3 are matched; 0, 2 and every other value fall through to the
        // notifications tab setup.
        switch (this.type) {
            case 1:
                CoinPriceActivity.configureCoinPriceTab((CoinPriceActivity) this.activity, tab, i);
                return;
            case 3:
                NewsActivity.configureNewsTab((NewsActivity) this.activity, tab, i);
                return;
            default:
                NotificationsActivity.configureNotificationsTab((NotificationsActivity) this.activity, tab, i);
                return;
        }
    }
}
