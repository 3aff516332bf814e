/*
 * Routes touches either to the search field handler (kind 0) or, for any other kind, to the root
 * view handler of SearchFragment. It returns the handler's result as the consumed flag Android
 * expects from onTouch.
 */
package com.almevex.minerbox_android.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class SearchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final SearchFragment fragment;

    public SearchTouchListener(SearchFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        switch (kind) {
            case 0:
                return SearchFragment.onSearchFieldTouch(fragment, view, motionEvent);
            default:
                return SearchFragment.onRootViewTouch(fragment, view, motionEvent);
        }
    }
}
