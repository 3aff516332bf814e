/*
 * Handles a click on a displayed amount, passing the stored amount to either the income screen or
 * the estimates adapter, depending on mode.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

import com.almevex.minerbox_android.adapters.EstimatedAdapter;

public final class ValueClickListener implements View.OnClickListener {

    public final int mode;
    /**
     * An IncomeActivity for mode 0 and an EstimatedAdapter otherwise; the cast happens only on
     * click.
     */
    public final Object target;
    /**
     * A primitive fixed when the listener is built, so the click reports that value even if the
     * on-screen figure changes later.
     */
    public final double amount;

    public ValueClickListener(Object target, double amount, int mode) {
        this.mode = mode;
        this.target = target;
        this.amount = amount;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0 -> IncomeActivity.invokeTotalBalanceClick((IncomeActivity) target, amount, v);
            default -> EstimatedAdapter.onValueClick((EstimatedAdapter) target, amount, v);
        }
    }
}
