package com.almevex.minerbox_android.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * The answer depends only on the stored flag: every type returns its negation, so touches are
 * consumed when enabled is false and passed on when it is true.
 */
public final class CoinPriceTouchListener implements View.OnTouchListener {
    // selects which handler is invoked
    public final int type;
    public final boolean enabled;

    /**
     * The flag comes first and the type second in the arguments.
     */
    public CoinPriceTouchListener(boolean z, int i) {
        this.type = i;
        this.enabled = z;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int type = this.type;
        boolean enabled = this.enabled;
        switch (type) {
            case 0:
                return !enabled;
            case 1:
                return !enabled;
            default:
                return !enabled;
        }
    }
}
