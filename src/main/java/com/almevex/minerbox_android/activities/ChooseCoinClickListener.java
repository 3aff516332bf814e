/*
 * Forwards the stored activity and the clicked view to one static ChooseCoinActivity handler: type
 * 0 runs the search handler and any other type runs the back handler.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class ChooseCoinClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final ChooseCoinActivity activity;

    public ChooseCoinClickListener(ChooseCoinActivity chooseCoinActivity, int i) {
        this.type = i;
        this.activity = chooseCoinActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0, negatives included, reaches the back handler.
        switch (this.type) {
            case 0:
                ChooseCoinActivity.onSearchClick(this.activity, view);
                return;
            default:
                ChooseCoinActivity.onChooseCoinBackClick(this.activity, view);
                return;
        }
    }
}
