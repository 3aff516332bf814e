/*
 * Hides a card in response to a click, passing the stored card and the clicked view to a static
 * handler on one of two activities.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

import androidx.cardview.widget.CardView;

public final class CardClickListener implements View.OnClickListener {

    public final int mode;
    public final CardView view;

    public CardClickListener(CardView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0 -> LoginActivity.hideErrorCard(view, v);
            // Any mode other than 0 uses the notifications screen's hide handler.
            default -> NotificationsActivity.hideCardView(view, v);
        }
    }
}
