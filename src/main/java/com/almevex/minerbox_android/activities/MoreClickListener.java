/*
 * Type 0 forwards the click to the MoreActivity settings handler and any other type to the
 * share-app handler, each with the stored activity and the clicked view.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class MoreClickListener implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final MoreActivity activity;

    public MoreClickListener(MoreActivity moreActivity, int i) {
        this.type = i;
        this.activity = moreActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MoreActivity.onSettingsClick(this.activity, view);
                return;
            default:
                MoreActivity.onShareAppClick(this.activity, view);
                return;
        }
    }
}
