/*
 * Dispatches a click to one of eight adapter handlers that each need two extra arguments besides
 * the view, selected by an integer code. The target, first and second objects are cast per code,
 * so the caller must supply the types that code expects. For example, code 3 takes a
 * CoinGroupsCallback target and two Strings.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Alert;
import com.almevex.minerbox_android.models.CoinsGroupParentDetails;
import com.almevex.minerbox_android.models.Pool;

import java.util.HashMap;

import org.json.JSONObject;

public final class MultiAdapterClickListener implements View.OnClickListener {
   public final Object first;
   public final Object second;
   public final Object target;
   public final int type;

    public MultiAdapterClickListener(final Object target, final Object first, final int type, final Object second) {
        this.type = type;
        this.target = target;
        this.first = first;
        this.second = second;
    }


    @Override
    public void onClick(final View view) {
        // Codes 0, 2 and 6 call static methods that take the target as their first argument; the
        // others call instance methods on it. Any code outside 0 to 6 reaches the
        // SimpleListAdapter handler, which takes the view holder first and the String second.
        switch (type) {
            case 0:
                AccountWidgetAdapter.onChildViewClick((AccountWidgetAdapter) target, ((JSONObject) first), ((AccountWidgetAdapter.ChildViewHolder) second), view); break;
            case 1:
                ((BalanceParamsAdapter) target).onParamClicked(((HashMap<String, Object>) first), ((BalanceParamsAdapter.ViewHolder) second), view); break;
            case 2:
                CoinGroupsAdapter.toggleParentExpansion((CoinGroupsAdapter) target, ((CoinGroupsAdapter.ParentViewHolder) first), ((CoinsGroupParentDetails) second), view);
                break;
            case 3:
                ((CoinGroupsCallback) target).openConverter((String) first, (String) second, view); break;
            case 4:
                ((PoolInfoGroupsAdapter) target)
                        .expandOrCollapse(
                                ((PoolInfoGroupsAdapter.ParentViewHolder) first),
                                ((CoinsGroupParentDetails) second), view);
                break;
            case 5:
                ((PoolsAdapter) target).onParentExpandClick(((PoolsAdapter.ParentViewHolder) first), ((Pool) second), view); break;
            case 6:
                AlertsExpandableListAdapter.onEditClick((AlertsExpandableListAdapter) target,
                        ((String) first), ((Alert) second), view); break;
            default:
                ((SimpleListAdapter) target).onItemClick(((SimpleListAdapter.ViewHolder) first), ((String) second), view);
        }
    }
}
