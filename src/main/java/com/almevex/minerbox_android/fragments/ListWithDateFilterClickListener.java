/*
 * Sends a click to the start-date handler of ListWithDateFilterFragment when kind is 0, and to the
 * end-date handler for any other kind.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class ListWithDateFilterClickListener implements View.OnClickListener {

    /**
     * Only 0 is distinguished, so kind 1 and any other value both pick the end date.
     */
    public final int kind;
    public final ListWithDateFilterFragment fragment;

    public ListWithDateFilterClickListener(ListWithDateFilterFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0:
            ListWithDateFilterFragment.onStartDateClick(fragment,view);
            return;

            default:
            ListWithDateFilterFragment.onEndDateClick(fragment, view);
        }
    }
}
