/*
 * Runnable that forwards to one of two static AnalyticsFragment methods, chosen by the id fixed at
 * construction, so one class can serve as two different posted tasks.
 */
package com.almevex.minerbox_android.fragments;

public final class AnalyticsRunnable implements Runnable {
    public final int id;
    public final AnalyticsFragment fragment;

    public AnalyticsRunnable(AnalyticsFragment analyticsFragment, int i) {
        this.id = i;
        this.fragment = analyticsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.id;
        AnalyticsFragment analyticsFragment = this.fragment;
        // Id 0 calls showGoDownButton; every other id, not only 1, calls callShowBasicData.
        switch (i) {
            case 0:
                AnalyticsFragment.showGoDownButton(analyticsFragment);
                return;
            default:
                AnalyticsFragment.callShowBasicData(analyticsFragment);
                return;
        }
    }
}
