/*
 * Shared by four list screens, this listener also carries a ListView that is passed to the handler
 * beside the AdapterView that raised the click. The type selects both the handler and the cast
 * applied to the stored DefaultActivity: coin, interval, share or generic list.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    // selects which handler is invoked
    public final int type;
    /**
     * Stored apart from the AdapterView argument; every handler receives both.
     */
    public final ListView listView;
    public final DefaultActivity activity;

    public ListItemClickListener(DefaultActivity defaultActivity, ListView listView, int i) {
        this.type = i;
        this.listView = listView;
        this.activity = defaultActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int type = this.type;
        DefaultActivity defaultActivity = this.activity;
        // Types 0 to 2 are matched and every other value goes to ListActivity; an activity that
        // does not match its cast throws ClassCastException.
        switch (type) {
            case 0:
                ChooseCoinActivity.onCoinItemClick((ChooseCoinActivity) defaultActivity, this.listView, adapterView, view, i, j);
                return;
            case 1:
                ChooseIntervalActivity.onIntervalItemClick((ChooseIntervalActivity) defaultActivity, this.listView, adapterView, view, i, j);
                return;
            case 2:
                ChooseSharesActivity.onShareItemClick((ChooseSharesActivity) defaultActivity, this.listView, adapterView, view, i, j);
                return;
            default:
                ListActivity.onListItemClick((ListActivity) defaultActivity, this.listView, adapterView, view, i, j);
                return;
        }
    }
}
