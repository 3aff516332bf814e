/*
 * Feeds an expandable list where each group is a coin name from listDataHeader and each child is
 * one of that coin's CoinAlert entries, found in listDataChild by the header string. Group rows
 * show rank, icon, symbol, current price and an enabled/total alert count, all read from the
 * group's first alert. Child rows show comparison, target value, repeat and enabled state. Swipe
 * layouts of both row kinds join mShownLayouts when they start opening, and every other recorded
 * layout is then closed. Deletes pass through a confirmation dialog and then an authenticated API
 * request, and only on success is local data changed and the list refreshed, with
 * iSomething.doSomething() called once no group remains.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddCoinAlertActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.ISomething;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * coin alerts list adapter
 *  per coin group, alerts list per coin as children
 *  provides functions that delete coin alerts through the api
 */

public class CoinPriceExpandableListAdapter extends BaseExpandableListAdapter implements SwipeItemMangerInterface {

    private final Context context;
    /**
     * Group keys in display order; getChild and getChildrenCount look each one up in listDataChild
     * without a null check, so every header must be a key there.
     */
    private final List<String> listDataHeader; // coin names list
    private final HashMap<String, ArrayList<CoinAlert>> listDataChild; // alerts list per coin
    /**
     * Refilled from string resources on each child bind; index 0 holds greater-than and index 1
     * less-than, matched to CoinAlert.getComparison().
     */
    private final String[] comparisionTypes = new String[2];  // translated comparison types
    /**
     * Every swipe layout that has started opening; closeAllExcept walks this set.
     */
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>(); // opened layouts to swipe
    /**
     * Invoked after a successful delete leaves listDataHeader empty.
     */
    private final ISomething iSomething;

    /**
     * Keeps the given list and map by reference, so the delete callbacks below change the caller's
     * collections directly.
     */
    public CoinPriceExpandableListAdapter(Context context, List<String> listDataHeader,
                                          HashMap<String, ArrayList<CoinAlert>> listChildData,
                                          ISomething iSomething) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.iSomething = iSomething;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group index to its coin name, then the name to that coin's alert list, then
        // indexes that list.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which shift after a delete; hasStableIds returns false to
        // match.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final CoinAlert childText = (CoinAlert) getChild(groupPosition, childPosition);

        // Reuses a recycled row when given one; otherwise inflates the child layout without
        // attaching it, as the list does the attaching.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_expand_coin_child, parent, false);
        }

        SwipeLayout swipeLayout = convertView.findViewById(R.id.swipe_layout);
        // When this row starts opening it is recorded and every other recorded layout is closed,
        // so at most one recorded row stays open.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                CoinPriceExpandableListAdapter.this.mShownLayouts.add(layout);
                closeAllExcept(layout);
            }
        });

        // Listeners are set on every bind, so they capture the alert and positions of the row's
        // current data rather than those of an earlier bind of a recycled view.
        convertView.findViewById(R.id.edit_layout).setOnClickListener(v -> startEditActivity(childText, v));
        // Reads auth token and user id from preferences at click time and passes the alert's own
        // id with a real child position, which selects the single-alert delete path.
        convertView.findViewById(R.id.delete_layout).setOnClickListener(v -> showDeleteAlert(
                Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context),
                childText.getId(), groupPosition, childPosition));

        TextView txtListChild = convertView.findViewById(R.id.comparison_tv);
        TextView txtValue = convertView.findViewById(R.id.value_tv);
        ImageView repeatIc = convertView.findViewById(R.id.repeat_ic);
        ImageView alertIc = convertView.findViewById(R.id.alert_ic);

        // The alert's currency symbol is joined directly to the formatted target value, with no
        // separator.
        txtValue.setText(childText.getAlertCurSymbol().concat(DetailsActivity.formatDouble(childText.getValue())));
        comparisionTypes[0] = context.getResources().getString(R.string.greater_than);
        comparisionTypes[1] = context.getResources().getString(R.string.less_than);
        // getComparison() is used as the array index, so it must be 0 or 1.
        txtListChild.setText(comparisionTypes[childText.getComparison()]);

        if (childText.isRepeat()) {
            repeatIc.setImageResource(R.drawable.ic_repet);
        }

        if (childText.isEnabled()) {
            alertIc.setImageResource(R.drawable.ic_notifications);
        }else{
            alertIc.setImageResource(R.drawable.ic_notifications_off);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Same two-step lookup as getChild; returns the size of the coin's alert list.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        int placeholder;
        // Recycled header rows are reused; otherwise the header layout is inflated.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.item_expand_alert_coin_header, parent, false);
            }

        }

        // Placeholder shown while the coin icon loads follows the night-mode preference: white in
        // night mode, gray otherwise.
        if (Global.getNightMode(context)) {
            placeholder = R.drawable.ic_coin_empty_white;
        }else{
            placeholder = R.drawable.ic_coin_empty_gray;
        }

        // Same single-open rule as child rows: recording this layout closes every other recorded
        // one.
        SwipeLayout swipeLayout = convertView.findViewById(R.id.swipe_layout);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                CoinPriceExpandableListAdapter.this.mShownLayouts.add(layout);
                closeAllExcept(layout);
            }
        });


        TextView rankTv = convertView.findViewById(R.id.rank_ll);
        TextView nameTv = convertView.findViewById(R.id.name_tv);
        TextView symbolTv = convertView.findViewById(R.id.symbol_tv);
        ImageView coinIc = convertView.findViewById(R.id.coin_ico_iv);
        TextView valueTv = convertView.findViewById(R.id.current_value);
        TextView countTv = convertView.findViewById(R.id.counts_tv);
        nameTv.setText(headerTitle);

        // Coin-level details come from the first alert in the group, so all alerts in one group
        // are expected to carry the same coin data.
        List<CoinAlert> items = listDataChild.get(listDataHeader.get(groupPosition));
        if (items != null) {
            // Counts enabled alerts; with 3 alerts of which 2 are enabled, the count label reads
            // 2/3.
            int active = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isEnabled()) {
                    active++;
                }
            }

            symbolTv.setText(items.get(0).getSymbol());
            String coinIcUrl = items.get(0).getIcon();
            if (coinIcUrl != null) {
                // Icon values without "http" are treated as file names and prefixed with the
                // server's coin image path; values containing it are kept as full URLs.
                if (!coinIcUrl.contains("http")) {
                    coinIcUrl = "http://203.0.113.10:3000/images/coins/" + items.get(0).getIcon();
                }
            }

            // Glide caches both the original and the transformed image on disk and shows the
            // placeholder until the icon arrives; a null icon leaves the view as it is.
            if (coinIcUrl != null) {
                Glide.with(context)
                        .load(coinIcUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholder)
                        .into(coinIc);
            }

            rankTv.setText(String.valueOf(items.get(0).getRank()));

            // A space separates the currency symbol from the value here, unlike in child rows.
            String curSymbol = items.get(0).getCoinCurSymbol() + " ";

            // Current price is the USD price multiplied by the coin's rate: a priceUsd of 2.5 with
            // a rate of 4 gives 10.0 before formatting.
            Double curVal = items.get(0).getCoinRate() * items.get(0).getPriceUsd();
            String sval = DetailsActivity.formatDouble(curVal);
            valueTv.setText(curSymbol.concat(sval));
            countTv.setText(String.valueOf(active).concat("/").concat(String.valueOf(items.size())));

            // Group delete passes the coin id and childPosition -1, which showDeleteAlert routes
            // to deleteAlertGroup.
            View deleteGroupIc = convertView.findViewById(R.id.delete_layout);
            deleteGroupIc.setOnClickListener(v -> showDeleteAlert(
                    Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context),
                    items.get(0).getCoinId(), groupPosition, -1));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable so the list delivers clicks on them.
        return true;
    }

    /**
     * closes all shown swipe layouts except the given one
     *
     * @param exclude - layout to keep open
     */
    @Override
    public void closeAllExcept(SwipeLayout exclude) {

        // Compares by reference, so only the exact layout passed in is spared.
        for (SwipeLayout s : mShownLayouts) {
            if (s != exclude)
                s.close();
        }

    }


    /**
     * opens edit alert activity
     *
     * @param item - given alert item to edit
     * @param v    - clicked view
     */
    private void startEditActivity(CoinAlert item, View v) {

        // Opens AddCoinAlertActivity with newAlert set to false and the alert as the item extra,
        // which requires CoinAlert to be Serializable or Parcelable.
        Intent intent = new Intent(context, AddCoinAlertActivity.class);
        intent.putExtra("newAlert", false);
        intent.putExtra("item", item);
        context.startActivity(intent);

    }

    /**
     * Package-level entry that forwards to startEditActivity.
     */
    void openEditAlert(CoinAlert item, View v) { startEditActivity(item, v); }

    /**
     * Matches the dialog click listener signature and only dismisses the dialog.
     */
    static void dismissDialog(DialogInterface dialog, int which) { dialog.dismiss(); }

    /**
     * Same path as a child row's delete click: reads credentials through the adapter's context and
     * asks for confirmation before deleting the one alert.
     */
    static void showChildDeleteDialog(CoinPriceExpandableListAdapter adapter, CoinAlert item, int groupPosition, int childPosition, View v) {
        adapter.showDeleteAlert(Global.getUserAuthPreferences(adapter.context), Global.getUserIdPreferences(adapter.context), item.getId(), groupPosition, childPosition);
    }

    /**
     * Group variant: uses the first alert's coin id and -1 as the child position to select the
     * delete-all path.
     */
    static void showGroupDeleteDialog(CoinPriceExpandableListAdapter adapter, List<CoinAlert> items, int groupPosition, View v) {
        adapter.showDeleteAlert(Global.getUserAuthPreferences(adapter.context), Global.getUserIdPreferences(adapter.context), items.get(0).getCoinId(), groupPosition, -1);
    }


    /**
     * shows alert dialog if you want to delete alert
     *
     * @param userAuthPreferences - user auth token to make api requests
     * @param userIdPreferences   - user id used in the api url
     * @param id                  - alert id (or coin id when deleting a group) to send to api server
     * @param groupPosition       - alerts list group position
     * @param childPosition       - if you want to delete concrete alert - child position, if you want to delete all alerts per coin -1
     */
    private void showDeleteAlert(final String userAuthPreferences, final String userIdPreferences, final String id, final int groupPosition, final int childPosition) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(context.getString(R.string.are_you_sure_delete));

        // The -1 sentinel picks the endpoint: -1 deletes every alert of the coin, and any other
        // value deletes the one alert at that child position.
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), (arg0, arg1) -> {
            if (childPosition == -1){
                deleteAlertGroup(userAuthPreferences, userIdPreferences,id, groupPosition);
            }else {
                deleteAlert(userAuthPreferences, userIdPreferences, id, groupPosition, childPosition);
            }
        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The window background is set after create(), once the dialog has a window, and before
        // show().
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
        alertDialog.show();

    }

    /**
     * api request to server - delete concrete alert
     * @param userAuthPreferences - user auth to make api requests
     * @param id - alert id to delete
     * @param groupPosition - group position of alerts list - coin
     * @param childPosition - child position of alerts list - concrete alert
     */
    private void deleteAlert(final String userAuthPreferences, final String userIdPreferences, final String id, final int groupPosition, final int childPosition) {
        // Endpoint path carries the user id and the alert id.
        String url = "https://203.0.113.10:3000/api/coinAlert/" + userIdPreferences + "/" +id + "/delete";
        // The alert and its coin are taken now, as the list may change before the answer comes.
        final String header = listDataHeader.get(groupPosition);
        final CoinAlert alert = listDataChild.get(header).get(childPosition);
        ApiRequest apiRequest = new ApiRequest();
        // request method 3: DELETE
        apiRequest.requestWithAuth(this.context, 3, url, null, userAuthPreferences, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                // On success the server message is localized and shown, then the captured alert is
                // removed with List.remove(Object), which matches by equals rather than by index.
                Toast.makeText(context, Global.localization(context, message), Toast.LENGTH_SHORT).show();
                listDataChild.get(header).remove(alert);
                // A coin with no alerts left loses its header, which drops the group from the
                // list.
                if (listDataChild.get(header).size() == 0) {
                    listDataHeader.remove(header);
                }
                // Refresh runs before the empty check, so the list redraws even when the caller is
                // then notified.
                notifyDataSetChanged();
                if (listDataHeader.isEmpty()) {
                    iSomething.doSomething();
                }
            }

            @Override
            public void onTaskFailed(String msg) {
                // Failures leave the data unchanged; a null message shows no toast.
                if(msg != null){
                    Toast.makeText(context, Global.localization(context, msg), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * api request to server - delete all alerts per given coin
     * @param userAuthPreferences - user auth to make api requests
     * @param id - coin id whose alerts are deleted
     * @param groupPosition - group position of alerts list - coin
     */
    private void deleteAlertGroup(final String userAuthPreferences, final String userIdPreferences, final String id, final int groupPosition) {
        // Group delete sends the coin id in a JSON body instead of in the path.
        String url = "https://203.0.113.10:3000/api/coinAlert/" + userIdPreferences + "/deleteAllByCoin";
        Map<String, String> params = new HashMap<>();
        params.put("coinId", id);
        // A map holding coinId "abc" becomes the body {"coinId":"abc"}.
        JSONObject jsonObject = new JSONObject(params);
        // Coin name is captured before the request so the matching group is removed even if
        // positions change meanwhile.
        final String header = listDataHeader.get(groupPosition);

        ApiRequest apiRequest = new ApiRequest();
        // request method 1: POST
        apiRequest.requestWithAuth(this.context, 1, url, jsonObject, userAuthPreferences, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                Toast.makeText(context, Global.localization(context, message), Toast.LENGTH_SHORT).show();
                // Removing the header alone drops the group, since group count and group lookups
                // go through listDataHeader.
                listDataHeader.remove(header);
                notifyDataSetChanged();
                if (listDataHeader.isEmpty()) {
                    iSomething.doSomething();
                }
            }

            @Override
            public void onTaskFailed(String msg) {
                // Failures leave the data unchanged; a null message shows no toast.
                if(msg != null){
                    Toast.makeText(context, Global.localization(context, msg), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Open state is tracked per layout through mShownLayouts and closeAllExcept, so the
     * position-based members below keep no state.
     */
    @Override
    public void openItem(int position) {

    }

    @Override
    public void closeItem(int position) {

    }

    @Override
    public void closeAllItems() {

    }

    @Override
    public List<Integer> getOpenItems() {
        return null;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return null;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {

    }

    @Override
    public boolean isOpen(int position) {
        return false;
    }

    @Override
    public Attributes.Mode getMode() {
        return null;
    }

    @Override
    public void setMode(Attributes.Mode mode) {

    }

}
