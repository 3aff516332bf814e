/*
 * View click listener that sends each click to one of three static NotificationFragment handlers,
 * chosen by the id fixed at construction, together with the clicked view.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class NotificationClickListener implements View.OnClickListener {
    public final int id;
    public final NotificationFragment fragment;

    public NotificationClickListener(NotificationFragment notificationFragment, int i) {
        this.id = i;
        this.fragment = notificationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.id;
        NotificationFragment notificationFragment = this.fragment;
        // Id 0 selects the first handler and 1 the second; every other value, negatives included,
        // falls to the third.
        switch (i) {
            case 0:
                NotificationFragment.onFirstButtonClick(notificationFragment, view);
                return;
            case 1:
                NotificationFragment.onSecondButtonClick(notificationFragment, view);
                return;
            default:
                NotificationFragment.onThirdButtonClick(notificationFragment, view);
                return;
        }
    }
}
