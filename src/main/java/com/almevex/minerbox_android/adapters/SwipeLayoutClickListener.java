/*
 * Click listener for the three-dot buttons in the alerts list that passes the row's SwipeLayout
 * and the clicked view to the alerts adapter's child or group handler.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

public final class SwipeLayoutClickListener implements View.OnClickListener {

    public final int mode;
    public final SwipeLayout swipeLayout;

    public SwipeLayoutClickListener(SwipeLayout swipeLayout, int mode) {
        this.mode = mode;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View v) {

        // 0 is the child row's button; any other value is the group row's.
        switch (mode) {
            case 0:
                AlertsExpandableListAdapter.onChildThreeDotClick(swipeLayout, v);
                break;
            default:
                AlertsExpandableListAdapter.onGroupThreeDotClick(swipeLayout, v);
                break;
        }
    }
}
