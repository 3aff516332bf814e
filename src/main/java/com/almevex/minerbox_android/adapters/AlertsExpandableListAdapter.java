/*
 * Feeds an expandable list of alert rules grouped under header titles, with each group's alerts
 * kept in a map keyed by that title. Group rows show the title, a current value read from shared
 * preferences and an enabled-over-total count. Child rows show the alert's value, a comparison
 * word, a repeat mark and an on/off bell. Both row kinds sit in swipe layouts opened by a
 * three-dot button, and opening one closes the other tracked layouts. Delete actions ask for
 * confirmation, then send authenticated delete requests and prune the shared header list and map,
 * reporting emptiness to the host through a callback.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddAlertActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Implements the swipe-manager interface so rows can call closeAllExcept; open rows are tracked by
 * layout in mShownLayouts rather than by position.
 */
public class AlertsExpandableListAdapter extends BaseExpandableListAdapter implements SwipeItemMangerInterface {

    private final Context context;
    private final List<String> listDataHeader; // header titles
    /**
     * Called after a whole group is deleted with whether any headers remain.
     */
    public final ShowEmptyString showEmptyString;
    // child data in format of header title, child title
    private final HashMap<String, ArrayList<Alert>> listDataChild;
    /**
     * Refilled with localized words on each child bind; an alert's comparison value indexes it, so
     * only 0 and 1 are valid.
     */
    private final String[] comparisionTypes = new String[2];
    /**
     * Each swipe layout that starts opening is added here, and closeAllExcept walks this set to
     * close the others.
     */
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    /**
     * Keeps the caller's list and map themselves, so deletions made here change the caller's data
     * too; the map must hold an entry for every header.
     */
    public AlertsExpandableListAdapter(Context context, List<String> listDataHeader,
                                       HashMap<String, ArrayList<Alert>> listChildData, ShowEmptyString showEmptyString) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.showEmptyString = showEmptyString;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the group's alerts by header title; a header with no map entry throws
        // NullPointerException instead of returning null.
        return Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition))).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are bare positions and hasStableIds is false, so ids shift when rows are removed.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition))).size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Alert item = (Alert) getChild(groupPosition, childPosition);
        final String group = (String) getGroup(groupPosition);
        // A recycled row is reused as it is, so every view below is rebound on each call with
        // listeners built for the current alert and positions.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_expand_coin_child, parent, false);

        }
        final SwipeLayout swipeLayout = convertView.findViewById(R.id.swipe_layout);
        final View editImageView = convertView.findViewById(R.id.edit_layout);
        final View deleteLayoutImageView = convertView.findViewById(R.id.delete_layout);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }
        });
        // Listeners are handed the adapter plus the group, item or positions they need, captured
        // now for this binding.
        editImageView.setOnClickListener(new MultiAdapterClickListener(this, group, 6, item));

        deleteLayoutImageView.setOnClickListener(new ExpandableItemClickListener(this, item, groupPosition, childPosition, 0));
        final ImageView threeDot = convertView.findViewById(R.id.three_dot);
        final TextView valueTv = convertView.findViewById(R.id.comparison_tv);
        final TextView currentValueTV = convertView.findViewById(R.id.value_tv);
        final ImageView repetIcon = convertView.findViewById(R.id.repeat_ic);
        final ImageView alertIcon = convertView.findViewById(R.id.alert_ic);

        threeDot.setOnClickListener(new SwipeLayoutClickListener(swipeLayout,0));
        // Opening this row records it, closes other open rows and hides the three-dot button;
        // either closing callback shows the button again.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                mShownLayouts.add(layout);
                closeAllExcept(layout);
                threeDot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                super.onStartClose(layout);
                threeDot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                threeDot.setVisibility(View.VISIBLE);
            }
        });

        String defaultUnit = Global.getHsUnit(this.context);


        // Only the two hashrate groups use the stored unit; any other group formats the value as a
        // plain number with no unit.
        if (group.equals(context.getString(R.string.hashrate)) || group.equals(context.getString(R.string.reported_hashrate))){
            currentValueTV.setText(DetailsActivity.formatHashrate(item.getValue(),defaultUnit));
        }else {
            currentValueTV.setText(DetailsActivity.formatDouble(item.getValue(),""));
        }


        comparisionTypes[0] = context.getResources().getString(R.string.greater_than);
        comparisionTypes[1] = context.getResources().getString(R.string.less_than);
        // Throws ArrayIndexOutOfBoundsException if an alert's comparison is outside 0 to 1.
        valueTv.setText(comparisionTypes[item.getComparison()]);
        if (item.isRepeat()){
            repetIcon.setImageResource(R.drawable.ic_repet);
        }
        if(item.isEnabled()){
            alertIcon.setImageResource(R.drawable.ic_notifications);
        }else {
            alertIcon.setImageResource(R.drawable.ic_notifications_off);
        }

        return convertView;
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.item_expand_alert_header, parent, false);
            }
        }
        final SwipeLayout swipeLayout = convertView.findViewById(R.id.swipe_layout);
        final ImageView threeDot = convertView.findViewById(R.id.three_dot);
        final TextView nameTextView = convertView.findViewById(R.id.name_tv);
        final TextView currentValueTextView = convertView.findViewById(R.id.current_value);
        final TextView countsTv = convertView.findViewById(R.id.counts_tv);
        nameTextView.setText(headerTitle);
        String defaultUnit = Global.getHsUnit(this.context);
        threeDot.setOnClickListener(new SwipeLayoutClickListener(swipeLayout,1));
        // A group row turns red while open and back to transparent when closing starts, when it
        // closes, or on an update while swiping is disabled.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                mShownLayouts.add(layout);
                closeAllExcept(layout);
                layout.setBackgroundResource(R.color.system_red);
                threeDot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                super.onStartClose(layout);
                threeDot.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                threeDot.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                super.onUpdate(layout, leftOffset, topOffset);
                if(! layout.isSwipeEnabled()) {
                    layout.setBackgroundResource(R.color.transparent);
                }
            }
        });
        convertView.findViewById(R.id.delete_layout).setOnClickListener(deleteGroupOfAlerts(groupPosition));
        // A non-empty stored currentHashrate or reportedHashrate string is parsed as a double and
        // formatted with the unit; any other group, or an empty stored value, shows the stored
        // workers text, so a stored "4" gives "4 " followed by the worker word.
        if (headerTitle.equals(context.getString(R.string.hashrate))
                && !Global.getSharedPreferences(this.context,"currentHashrate").isEmpty()) {
            currentValueTextView.setText(DetailsActivity.formatHashrate(Double.parseDouble(Global.getSharedPreferences(this.context, "currentHashrate")), defaultUnit));
        } else if (headerTitle.equals(context.getString(R.string.reported_hashrate))
                && !Global.getSharedPrefString(this.context,"reportedHashrate").isEmpty()) {
            currentValueTextView.setText(DetailsActivity.formatHashrate(Double.parseDouble(Global.getSharedPrefString(this.context, "reportedHashrate")), defaultUnit));
        } else {
            currentValueTextView.setText(Global.getSharedPreferences(this.context,"workers").concat(" "+context.getString(R.string.worker)));
        }
        // Counts enabled alerts against the total, so three alerts with two enabled show 2/3; with
        // no map entry the count text is left as it was.
        int counts = 0;
        final List<Alert> alertList = listDataChild.get(listDataHeader.get(groupPosition));
        if(alertList != null) {
            for (int i = 0; i < alertList.size(); i++) {
                if (alertList.get(i).isEnabled())
                    counts ++ ;
            }
            countsTv.setText(counts + "/" + alertList.size());
        }


        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report selectable so the list passes clicks on them through.
        return true;
    }

    /**
     * Implemented by the caller to toggle its empty-list display.
     */
    public interface ShowEmptyString {
        void showEmptyString(Boolean isEmpty);
    }

    /**
     * Binds the group position now so the group's delete button acts on the row it was bound to.
     */
    private View.OnClickListener deleteGroupOfAlerts(int groupPosition) {
        return new ViewHolderClickListener2(this, groupPosition, 2);
    }

    /**
     * The three-dot button only opens the layout; closing comes from the swipe gesture or from
     * closeAllExcept.
     */
    public static void onGroupThreeDotClick(SwipeLayout swipeLayout, View v) {
        swipeLayout.open();
    }

    public static void onChildThreeDotClick(SwipeLayout swipeLayout, View v) {
        swipeLayout.open();
    }

    /**
     * Passes the header title in the alertId slot with child position -1, which showDeleteAlert
     * reads as a whole-group delete.
     */
    public static void onDeleteGroupClick(AlertsExpandableListAdapter target, int groupPosition, View v) {
        String header = target.listDataHeader.get(groupPosition);
        target.showDeleteAlert(Global.getUserAuthPreferences(target.context), Global.getUserIdPreferences(target.context),
                Global.getSharedPrefString(target.context, "current_user_pool"), header, groupPosition, -1);
    }

    /**
     * A title matching none of the three groups leaves the type extra unset; putting the Alert
     * itself as an extra needs Alert to be Serializable or Parcelable.
     */
    public static void onEditClick(AlertsExpandableListAdapter target, String group, Alert item, View v) {
        Intent intent = new Intent(target.context, AddAlertActivity.class);
        if (group.equals(target.context.getString(R.string.hashrate))) {
            intent.putExtra("type", "hashrate");
        } else if (group.equals(target.context.getString(R.string.workers))) {
            intent.putExtra("type", "worker");
        } else if (group.equals(target.context.getString(R.string.reported_hashrate))) {
            intent.putExtra("type", "reportedHashrate");
        }
        intent.putExtra("newAlert", false);
        intent.putExtra("item", item);
        target.context.startActivity(intent);
    }

    /**
     * Sends the alert's own id with its positions; a child position other than -1 takes the
     * single-alert path.
     */
    public static void onDeleteChildClick(AlertsExpandableListAdapter target, Alert item, int groupPosition,
                                          int childPosition, View v) {
        target.showDeleteAlert(Global.getUserAuthPreferences(target.context), Global.getUserIdPreferences(target.context),
                Global.getSharedPrefString(target.context, "current_user_pool"), item.get_id(), groupPosition, childPosition);
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDeleteAlert(String token, String userAddress, String poolId, String alertId,
                                 int groupPosition,int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.are_you_sure_delete));
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
            // a child position of -1 means the whole group is deleted
            if (childPosition == -1) {
                // Requests go out before the list is cleared because deleteAlertsGroup reads the
                // alerts from that list; in the other order it would find none to send.
                deleteAlertsGroup(token, userAddress,poolId,alertId);

                // Here alertId holds the header title, so the group's list is emptied and its
                // header dropped right away, without waiting for server replies.
                Objects.requireNonNull(this.listDataChild.get(alertId)).clear();
                this.listDataHeader.remove(groupPosition);
                showEmptyString.showEmptyString(this.listDataHeader.isEmpty());
                notifyDataSetChanged();

            }else {
                // A single alert leaves the lists only in the request's success callback.
                deleteAlert(token, userAddress,poolId,alertId,groupPosition,childPosition);
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogClickListener(5));
        Dialog dialog = builder.create();
        // The window exists only after create, so the background is set between create and show.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
        dialog.show();
    }

    private void deleteAlert(String token, String userAddress, String poolId, String alertId,
                             int groupPosition,int childrenPosition) {
        ApiRequest apiRequest = new ApiRequest();

        final String url = "https://203.0.113.10:3000/api/poolAlert/" + poolId + "/"
                           + userAddress +"/" + alertId + "/delete";

        int method = 3;
        // The alert and its group are taken now, as the list may change before the answer comes.
        final String header = listDataHeader.get(groupPosition);
        final Alert alert = Objects.requireNonNull(listDataChild.get(header)).get(childrenPosition);

        OnTaskCompleted onTaskCompleted = new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // Removes by object rather than position, so rows removed in between don't change
                // which alert goes; when the group empties its header goes too, so deleting the
                // only hashrate alert drops the hashrate group.
                Objects.requireNonNull(listDataChild.get(header)).remove(alert);
                if (Objects.requireNonNull(listDataChild.get(header)).size() == 0){
                    listDataHeader.remove(header);
                }
                notifyDataSetChanged();

            }

            @Override
            public void onTaskFailed(String message) {
                // On failure nothing is removed; a non-null message is localized and shown.
                if (message != null) {
                    Toast.makeText(context, Global.localization(context, message), Toast.LENGTH_SHORT).show();
                }
            }

        };

        apiRequest.requestWithAuth(context, method, url, null, token, onTaskCompleted);

    }



    /**
     * Sends one delete request per alert in the group, each with that alert's id in the URL; the
     * callbacks do nothing, so the local list is pruned by the caller and not by the replies.
     */
    private void deleteAlertsGroup(String token, String userAddress, String poolId, String alertId) {

        ArrayList<Alert> listAlert = this.listDataChild.get(alertId);
        for (int i = 0; i < Objects.requireNonNull(listAlert).size(); i++) {
            Alert item = listAlert.get(i);

            ApiRequest apiRequest = new ApiRequest();

            final String url = "https://203.0.113.10:3000/api/poolAlert/" + poolId + "/"
                    + userAddress +"/" + item.get_id() + "/delete";

            int method = 3;

            OnTaskCompleted onTaskCompleted = new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String result, String message) {

                }

                @Override
                public void onTaskFailed(String message) {

                }
            };

            apiRequest.requestWithAuth(context, method, url, null, token, onTaskCompleted);

        }



    }


    @Override
    public Attributes.Mode getMode() {
        // Position-based and mode methods return null, false or nothing here; only closeAllExcept
        // acts, over the layouts in mShownLayouts.
        return null;
    }

    @Override
    public void setMode(Attributes.Mode mode) {

    }

    @Override
    public void openItem(int position) {

    }

    @Override
    public void closeItem(int position) {

    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        // Closes every tracked layout but the given one and clears the red background a group row
        // gets while open.
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout) {
                s.close();
                s.setBackgroundResource(R.color.transparent);
            }
        }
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
}
