package com.almevex.minerbox_android.fragments;

import android.view.View;

/**
 * Handles the two button clicks of RequestNewPoolFragment. Id 0 goes to the first handler (cancel)
 * and every other id to the second (send).
 */
public final class RequestNewPoolClickListener implements View.OnClickListener {
    public final int id;
    public final RequestNewPoolFragment fragment;

    public RequestNewPoolClickListener(RequestNewPoolFragment requestNewPoolFragment, int i) {
        this.id = i;
        this.fragment = requestNewPoolFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.id;
        RequestNewPoolFragment requestNewPoolFragment = this.fragment;
        switch (i) {
            case 0:
                RequestNewPoolFragment.onToolbarFirstClick(requestNewPoolFragment, view);
                return;
            default:
                RequestNewPoolFragment.onToolbarSecondClick(requestNewPoolFragment, view);
                return;
        }
    }
}
