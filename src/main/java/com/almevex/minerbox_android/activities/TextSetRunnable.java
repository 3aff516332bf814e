/*
 * Hands a stored TextView and string to an offer text helper when run: the
 * ManageSubscriptionActivity helper for type 0 and the popup helper for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.widget.TextView;

public final class TextSetRunnable implements Runnable {
    // selects which handler is invoked
    public final int type;
    public final TextView textView;
    public final String text;

    /**
     * Type is the last constructor argument, after the view and the text.
     */
    public TextSetRunnable(TextView textView, String str, int i) {
        this.type = i;
        this.textView = textView;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ManageSubscriptionActivity.showOfferText(this.textView, this.text);
                return;
            default:
                ManageSubscriptionPopupActivity.showPopupOfferText(this.textView, this.text);
                return;
        }
    }
}
