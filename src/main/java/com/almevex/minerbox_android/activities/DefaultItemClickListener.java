/*
 * Shared by three DefaultActivity subclasses. It casts the stored activity to
 * ChooseGraphItemsActivity for type 0, to ChooseItemsActivity for type 1 and to ListActivity
 * otherwise, then forwards the adapter view, clicked view, position and id unchanged.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;
import android.widget.AdapterView;

public final class DefaultItemClickListener implements AdapterView.OnItemClickListener {
    // selects which handler is invoked
    public final int type;
    public final DefaultActivity activity;

    public DefaultItemClickListener(DefaultActivity defaultActivity, int i) {
        this.type = i;
        this.activity = defaultActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The cast must match the activity passed to the constructor, or a ClassCastException is
        // thrown on the first item click.
        switch (this.type) {
            case 0:
                ChooseGraphItemsActivity.onGraphItemClick((ChooseGraphItemsActivity) this.activity, adapterView, view, i, j);
                return;
            case 1:
                ChooseItemsActivity.onChooseItemClick((ChooseItemsActivity) this.activity, adapterView, view, i, j);
                return;
            default:
                ListActivity.onListItemCheck((ListActivity) this.activity, adapterView, view, i, j);
                return;
        }
    }
}
