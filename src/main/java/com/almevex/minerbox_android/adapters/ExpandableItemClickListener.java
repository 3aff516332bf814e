/*
 * Click listener shared by two expandable-list adapters for deleting a child row. It stores the
 * adapter and the item as base types and casts them back according to the mode. Mode 0 treats them
 * as an alerts adapter and an Alert and calls the delete handler. Any other mode treats them as a
 * coin-price adapter and a CoinAlert and shows the child delete dialog.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.almevex.minerbox_android.models.Alert;
import com.almevex.minerbox_android.models.CoinAlert;

public final class ExpandableItemClickListener implements View.OnClickListener {

    public final BaseExpandableListAdapter adapter;
    /**
     * Typed as Serializable so one field can hold either item type, but the caller must pair it
     * with the matching adapter and mode, or the cast in onClick throws ClassCastException.
     */
    public final java.io.Serializable item;
    public final int groupPosition;
    public final int childPosition;

    public final int mode;

    public ExpandableItemClickListener(BaseExpandableListAdapter adapter, java.io.Serializable item, int groupPosition, int childPosition, int mode) {
        this.adapter = adapter;
        this.item = item;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0:
                AlertsExpandableListAdapter.onDeleteChildClick((AlertsExpandableListAdapter) adapter, (Alert) item, groupPosition, childPosition, v);
                break;
            default:
                CoinPriceExpandableListAdapter.showChildDeleteDialog((CoinPriceExpandableListAdapter) adapter, (CoinAlert) item, groupPosition, childPosition, v);
                break;
        }
    }
}
