/*
 * Handles three button clicks on the feature-request screen, routing each by mode to a static
 * handler on RequestNewFeatureActivity.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class RequestFeatureClickListener implements View.OnClickListener {

    public final int mode;
    public final RequestNewFeatureActivity activity;

    public RequestFeatureClickListener(RequestNewFeatureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 sends, 1 goes back, and any other value opens the attachment picker handler.
        switch (mode) {
            case 0 -> RequestNewFeatureActivity.onSendClick(activity, v);
            case 1 -> RequestNewFeatureActivity.onBackClick(activity, v);
            default -> RequestNewFeatureActivity.onAttachClick(activity, v);
        }
    }
}
