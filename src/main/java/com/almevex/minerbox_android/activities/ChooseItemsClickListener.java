/*
 * Forwards the stored activity and the clicked view to one static ChooseItemsActivity handler: the
 * save-items handler for type 0 or the back handler for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class ChooseItemsClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final ChooseItemsActivity activity;

    public ChooseItemsClickListener(ChooseItemsActivity chooseItemsActivity, int i) {
        this.type = i;
        this.activity = chooseItemsActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0, negatives included, takes the back path.
        switch (this.type) {
            case 0:
                ChooseItemsActivity.onSaveItemsClick(this.activity, view);
                return;
            default:
                ChooseItemsActivity.onChooseItemsBackClick(this.activity, view);
                return;
        }
    }
}
