/*
 * Forwards touch events to the static touch handler of one of three fragments. It returns the
 * handler's result, which Android reads as whether the event was consumed.
 */
package com.almevex.minerbox_android.fragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentTouchListener implements View.OnTouchListener {

    public final int kind;
    public final Fragment fragment;

    public FragmentTouchListener(int kind, Fragment fragment) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        // Kinds 0 and 1 pick explicit fragments; any other kind treats the fragment as a
        // NotificationFragment.
        switch (kind) {
            case 0:
                return ChooseWalletDataTypeFragment.onViewTouch((ChooseWalletDataTypeFragment) fragment, view, motionEvent);
            case 1:
                return CoinPriceAllFragment.onListTouch((CoinPriceAllFragment) fragment, view, motionEvent);
            default:
                return NotificationFragment.onListTouch((NotificationFragment) fragment, view, motionEvent);
        }
    }
}
