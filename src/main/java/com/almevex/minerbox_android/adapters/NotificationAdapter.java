/*
 * Binds stored notifications, each a string map with keys such as "notificationType", "title" and
 * "content", into swipeable rows, and lets the user search, filter, delete and open them. The
 * adapter keeps the full list and a currently shown list; binding, filtering and deleting all read
 * or replace the shown list. Binding rewrites each map's "content", and for pool alerts its
 * comma-holding "title", so search and the stored history see the text the user saw. Deletes
 * remove the map from both lists and save the full list as history under the user id plus the key.
 * Tapping a row opens a coin or pool account screen chosen by the row's type.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.NotificationRequest;
import com.almevex.minerbox_android.firebase.MyFirebaseMessagingService;
import com.almevex.minerbox_android.interfaces.ISomething;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.CoinPrice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NotificationAdapter extends RecyclerSwipeAdapter<NotificationAdapter.ViewHolder> implements Filterable
{
    /**
     * The full, unfiltered list; deletes remove from it and it is what gets saved as history.
     */
    private final ArrayList<Map<String, String>> notificationList;
    private final String key;
    private final Context context;
    /**
     * The list currently shown. The constructor makes it the same object as the full list, and
     * each filter either points it back at the full list or replaces it with a new list.
     */
    private ArrayList<Map<String, String>> notificationFilteredList;
    /**
     * Scratch holder for the last notification type read by binding or filtering; it is
     * overwritten on each use.
     */
    private String type;
    /**
     * Static, so every adapter instance shares one type filter; each constructor resets it to
     * "all".
     */
    private static String filterType="all";
    /**
     * Saved on attach so published filter results can clear its recycled view pool.
     */
    private RecyclerView mRecyclerView;
    /**
     * Called after every filtered list is published.
     */
    private final ISomething iSomething;

    public NotificationAdapter(Context ctx, ArrayList<Map<String, String>> notificationFilteredList,
                               String key, ISomething iSomething)
    {
        this.notificationFilteredList = notificationFilteredList;
        this.notificationList = notificationFilteredList;
        this.context = ctx;
        this.key=key;
        this.iSomething = iSomething;
        filterType = "all";
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View mainView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_notification_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(mainView);

        // The view type equals the position, because getItemViewType returns it, so the item
        // manager tracks each swipe layout by its row position.
        mItemManger.bindView(viewHolder.swipeLayout, viewType);
        // Opening one row closes all the others, so at most one row shows its delete action at a
        // time.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                mItemManger.closeAllExcept(layout);
            }
        });

        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position)
    {
        String title, label, content, time;
        // The map is the shared object held in both lists, so the puts below change the stored
        // notification itself.
        Map<String, String> msg = notificationFilteredList.get(position);
        Log.e("TAGTAGNot", "msg "+position+" - "+msg);
        try{
            title = msg.get("title");
            label = msg.get("name");
            content = msg.get("content");

            time = msg.get("time");
            String alertValue = msg.get("alertValue");
            String currentValue = msg.get("currentValue");
            String currency = msg.get("currency");
            // A non-empty currency becomes the prefix, e.g. "BTC" gives "BTC "; a null or empty
            // currency gives "$ ".
            String currencySymbol = currency != null && !currency.isEmpty() ? currency + " " : "$ ";

            String comparison = msg.get("comparison");
            // A missing comparison counts as "0", so the arrow index below defaults to 0.
            comparison = (comparison == null) ? "0" : comparison;

            type = msg.get("notificationType");
            // Rows without a type return before any view is set.
            if(type == null) return;

            int titleImageId = 0;
            switch (type) {
                case "coin_alert":
                    // The comparison is used as an index into Constants.arrow; a non-numeric value
                    // throws NumberFormatException, which the catch below swallows, leaving the
                    // rest of this row unbound.
                    titleImageId = Constants.arrow[Integer.parseInt(comparison)];
                    holder.typeImage.setImageResource(R.drawable.ic_coin);
                    String cntCoin = MyFirebaseMessagingService.getCoinAlertContent(
                            context, comparison, alertValue, currentValue, currencySymbol);
                    // Storing the built text back lets the search in performFiltering match what
                    // the row shows.
                    msg.put("content", cntCoin);
                    holder.contentText.setText(cntCoin);
                    break;
                case "hashrate_alert":
                    // Titles holding a comma are rebuilt into a pool alert title and stored back
                    // in the map.
                    if(title != null && title.contains(",")){
                        title = MyFirebaseMessagingService.getPoolAlertTitle(context, title);
                        msg.put("title", title);
                    }
                    titleImageId = Constants.arrow[Integer.parseInt(comparison)];
                    holder.typeImage.setImageResource(R.drawable.ic_hashrate_sp);
                    // A missing "isAuto" key is passed on as an empty string.
                    String isAuto = msg.containsKey("isAuto") ? msg.get("isAuto") : "";
                    String hashCnt = MyFirebaseMessagingService.getHashrateAlertContent
                                    (context, comparison, alertValue, currentValue, isAuto);
                    msg.put("content", hashCnt);
                    holder.contentText.setText(hashCnt);
                    holder.titleCard.setVisibility(View.VISIBLE);
                    holder.labelText.setVisibility(View.VISIBLE);
                    break;
                case "repHash_alert":
                    if(title != null && title.contains(",")){
                        title = MyFirebaseMessagingService.getPoolAlertTitle(context, title);
                        msg.put("title", title);
                    }
                    titleImageId = Constants.arrow[Integer.parseInt(comparison)];
                    holder.typeImage.setImageResource(R.drawable.ic_hashrate_sp);
                    String isAuto3 = msg.containsKey("isAuto") ? msg.get("isAuto") : "";
                    String reportedHashCnt = MyFirebaseMessagingService.getReportedHashrateAlertContent
                            (context, comparison, alertValue, currentValue, isAuto3);
                    msg.put("content", reportedHashCnt);
                    holder.contentText.setText(reportedHashCnt);
                    holder.titleCard.setVisibility(View.VISIBLE);
                    holder.labelText.setVisibility(View.VISIBLE);
                    break;
                case "worker_alert":
                    if(title != null && title.contains(",")){
                        title = MyFirebaseMessagingService.getPoolAlertTitle(context, title);
                        msg.put("title", title);
                    }
                    titleImageId = Constants.arrow[Integer.parseInt(comparison)];
                    holder.typeImage.setImageResource(R.drawable.ic_workers_sp);
                    String isAuto1 = msg.containsKey("isAuto") ? msg.get("isAuto") : "";
                    // Without an isAuto value the stored content is kept
                    String workerCnt = content;
                    if (isAuto1 != null)
                        workerCnt = MyFirebaseMessagingService.getWorkerAlertContent
                                (context, comparison, alertValue, currentValue, isAuto1);
                    msg.put("content", workerCnt);
                    holder.contentText.setText(workerCnt);
                    holder.titleCard.setVisibility(View.VISIBLE);
                    holder.labelText.setVisibility(View.VISIBLE);
                    break;
                case "info_alert":
                    holder.titleCard.setVisibility(View.GONE);
                    holder.labelText.setVisibility(View.GONE);
                    holder.titleText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    holder.typeImage.setImageResource(R.drawable.ic_info);
                    // On Android N and later the HTML goes through the legacy mode; older releases
                    // use the single-argument Html.fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        holder.contentText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                    else holder.contentText.setText(Html.fromHtml(content));
                    // Makes links in the HTML content respond to taps.
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    // The notification with id "-10" cannot be swiped, so it has no delete action.
                    if (msg.get("notificationId")!=null && msg.get("notificationId").equals("-10"))
                        holder.swipeLayout.setSwipeEnabled(false);
                    break;
                case "payout_alert":
                    if(title.contains(",")){
                        title = MyFirebaseMessagingService.getPoolAlertTitle(context, title);
                        msg.put("title", title);
                    }
                    String payout = context.getString(R.string.payout_detected);
                    // A payout without a value shows no content, as it was stored on receipt.
                    String payoutContent = msg.get("value") == null ? "" : String.format(payout,
                            DetailsActivity.formatDouble(Double.parseDouble
                                    (Objects.requireNonNull(msg.get("value")))), msg.get("currency"));
                    msg.put("content", payoutContent);

                    holder.typeImage.setImageResource(R.drawable.ic_payout_alert);
                    holder.contentText.setText(payoutContent);
                    holder.titleCard.setVisibility(View.GONE);
                    break;
            }

            if (time != null)
            {
                // The time is parsed and formatted with the same "dd/MM/yyyy HH:mm" pattern; text
                // that does not parse throws ParseException, and the title, label and arrow steps
                // after it are then skipped.
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(time);
                String newDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
                holder.timeText.setText(newDate);
            }

            if (title != null)
                holder.titleText.setText(title);
            else holder.titleText.setText("");

            if (label != null)
                holder.labelText.setText(label);
            else holder.labelText.setText("");

            // Only the four value alerts set an arrow; info and payout alerts leave it as it was.
            if(titleImageId != 0)
                holder.titleImage.setImageResource(titleImageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        if(notificationFilteredList == null)
            return 0;
        return notificationFilteredList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView does not reuse a holder made for
        // one position at another.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs off the main thread; the matches are handed to publishResults on the main
                // thread.
                FilterResults filterResults = new FilterResults();
                ArrayList<Map<String, String>> tempList = new ArrayList<>();
                final String searchStr = charSequence.toString();
                // An empty query restores the full list, ignoring the type filter.
                if(searchStr.isEmpty()) {
                    notificationFilteredList = notificationList;
                    filterResults.values = notificationFilteredList;
                    filterResults.count = notificationFilteredList.size();
                    return filterResults;
                }

                for(Map<String, String> msg : notificationList)
                {
                    String title, label, content;
                    title = msg.get("title");
                    label = msg.get("name");
                    content = msg.get("content");

                    // With a type filter set, a row must have that exact type and then match the
                    // query; rows without a type are skipped.
                    if(!filterType.equals("all")){
                        type = msg.get("notificationType");
                        if(type == null || !type.equals(filterType)) continue;
                        // The match is a case-insensitive substring test on title, name or
                        // content, e.g. query "Pool" matches a title "my pool alert".
                        if ((title != null && title.toLowerCase().contains(searchStr.toLowerCase())) ||
                                (label != null && label.toLowerCase().contains(searchStr.toLowerCase())) ||
                                (content != null && content.toLowerCase().contains(searchStr.toLowerCase())))
                        {
                            tempList.add(msg);
                        }
                    }else {
                        if ((title != null && title.toLowerCase().contains(searchStr.toLowerCase())) ||
                                (label != null && label.toLowerCase().contains(searchStr.toLowerCase())) ||
                                    (content != null && content.toLowerCase().contains(searchStr.toLowerCase())))
                        {
                            tempList.add(msg);
                        }
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                if (filterResults != null)
                {
                    notificationFilteredList = (ArrayList<Map<String, String>>) filterResults.values;
                    iSomething.doSomething();
                    // Drops pooled holders so the new list's rows are created afresh.
                    mRecyclerView.getRecycledViewPool().clear();
                    notifyDataSetChanged();
                }
            }
        };
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String type, String value) {
            // Stores the type in the shared static filter so the text search in getFilter also
            // applies it.
            filterType = type;
            notificationFilteredList = notificationList;

            // A non-empty query goes through the asynchronous filter, which applies both type and
            // text; the else branch filters by type only and updates the view at once.
            if(!value.isEmpty())
            {
                getFilter().filter(value);
            }
            else {

                ArrayList<Map<String, String>> tempList = new ArrayList<>();
                // Type "all" keeps the full list as the shown list.
                if(!type.equals("all")){
                    for (Map<String, String> msg : notificationFilteredList)
                    {
                        this.type = msg.get("notificationType");
                        if(this.type == null) continue;
                        if (this.type.equals(filterType))
                            tempList.add(msg);
                    }
                    notificationFilteredList = tempList;
                }

                iSomething.doSomething();
                notifyDataSetChanged();
            }
    }

    /**
     * Returns the shown list itself, so callers see later filter changes and deletes.
     */
    public List<Map<String, String>> getList() {
        return notificationFilteredList;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void deleteNotification(int position){

        // Closes any open row before the list changes under it.
        mItemManger.closeAllItems();
        // Standard or premium subscribers delete on the server first and remove locally only after
        // the request succeeds; others remove locally at once.
        if(Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium"))
        {
            // The map is read now, before the request, so the callback removes that exact map.
            Map<String, String> msg = notificationFilteredList.get(position);
            new NotificationRequest().deleteNotification(context,Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context), msg.get("notificationId"), new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String response, String message) {
                    // The item captured before the request is removed, so changes to the list
                    // while the request was running do not affect which item goes.
                    notificationList.remove(msg);
                    // When the shown list is the full list, the first remove already took the item
                    // out.
                    if (notificationFilteredList != notificationList)
                        notificationFilteredList.remove(msg);
                    // The stored history takes the full list, so items outside an active filter
                    // are kept.
                    Global.setMsgHistory(context, Global.getUserIdPreferences(context)+key, notificationList);
                    notifyDataSetChanged();
                    Toast.makeText(context, R.string.deleted, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskFailed(String message) {

                }
            });
        }
        else
        {
            Map<String, String> msg = notificationFilteredList.get(position);
            notificationList.remove(msg);
            if (notificationFilteredList != notificationList)
                notificationFilteredList.remove(msg);
            Global.setMsgHistory(context, Global.getUserIdPreferences(context)+key, notificationList);
            notifyDataSetChanged();
            Toast.makeText(context, R.string.deleted, Toast.LENGTH_SHORT).show();
        }
    }

    // View Holder Class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final ImageView typeImage, titleImage;
        public final TextView titleText, labelText, contentText, timeText;
        public final CardView titleCard;
        public final SwipeLayout swipeLayout;
        public ViewHolder(View view)
        {
            super(view);
            titleText = view.findViewById(R.id.title);
            labelText = view.findViewById(R.id.label);
            titleImage = view.findViewById(R.id.title_image);
            titleCard = view.findViewById(R.id.title_view);
            typeImage = view.findViewById(R.id.type_image);
            contentText = view.findViewById(R.id.content);
            timeText = view.findViewById(R.id.time);

            // The delete action behind the swipe removes the row at the holder's current adapter
            // position.
            LinearLayout delete_layout = view.findViewById(R.id.delete_layout);
            delete_layout.setOnClickListener(v -> deleteNotification(getAdapterPosition()));

            LinearLayout item_layout = view.findViewById(R.id.item_layout);
            item_layout.setOnClickListener(this);

            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
        }

        void onDeleteClick(View v) { deleteNotification(getAdapterPosition()); }

        /**
         * Fetches the coin by id, parses the JSON response into a CoinPrice with Gson and opens
         * CoinDetailsActivity with it as the "item" extra.
         */
        private void getCoinById(String id){

                    new ApiRequestImpl().getCoinById(context, id, new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(String response, String message) {
                            CoinPrice coinPrice = new Gson().fromJson(response, CoinPrice.class);
                            Intent intent = new Intent(context, CoinDetailsActivity.class);
                            intent.putExtra("item", coinPrice);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onTaskFailed(String message) {

                        }
                    });
        }

        private void onClickCoinAlert()
        {
            String id = notificationFilteredList.get(getAdapterPosition()).get("coinId");
            // A null or empty coin id opens the general coin price screen instead.
            if (id!=null && !id.isEmpty()) {
                getCoinById(id);
            } else {
                Intent intent = new Intent(context, CoinPriceActivity.class);
                context.startActivity(intent);
            }
        }

        private void onClickPoolAlert()
        {
            // A row without a "poolId" does nothing when tapped, as does a pool id matching no
            // saved account.
            String poolId = notificationFilteredList.get(getAdapterPosition()).get("poolId");
            if (poolId != null) {
                List<Account> allAccounts = Global.getAccountList(context, "");
                for (Account account : allAccounts)
                {
                    if (account.get_Id().equals(poolId)) {
                        // A disabled pool type, an inactive account or a workers count of -1 sends
                        // the user to the accounts list, clearing the task stack.
                        if(!account.getPoolType().isEnabled()
                                || !account.isActive()
                                || account.getWorkersCount() == -1)
                        {
                            Intent intent = new Intent(context, AccountsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            break;
                        }

                        // The matched account becomes the current account through these shared
                        // preferences, which DetailsActivity then opens on.
                        Global.setSharedPrefString(context, "current_user_label", account.getPoolAccountLabel());
                        Global.setSharedPrefString(context, "current_user_id", account.getPoolAccountId());
                        Global.setSharedPrefString(context, "current_user_pool_webUrl", account.getPoolType().getWebUrl());
                        Global.setSharedPrefString(context, "current_user_pool", String.valueOf(account.getPoolType().getPoolId()));
                        Global.setSharedPrefString(context, "current_user_sub", String.valueOf(account.getPoolType().getSubItem()));
                        Global.setSharedPrefString(context, "_id", String.valueOf(account.get_Id()));

                        // Resets the cached hashrate and worker count to "0" for the newly
                        // selected account.
                        Global.setSharedPreferences(context, "currentHashrate", "0");
                        Global.setSharedPreferences(context, "workers", "0");
                        Intent intent = new Intent(context, DetailsActivity.class);
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        }

        /* Handles on item click */
        @Override
        public void onClick(View view)
        {
            // The click follows the clicked row's own notification type.
            int pos = getAdapterPosition();
            // A holder no longer bound to a position ignores the tap.
            if (pos == RecyclerView.NO_POSITION) return;
            String type = notificationFilteredList.get(pos).get("notificationType");
            if(type == null) return;

            int n = -1;
            switch (type){
                case "coin_alert":
                    n = 0;
                    break;
                case "hashrate_alert":
                    n = 1;
                    break;
                case "worker_alert":
                    n = 2;
                    break;
                case "payout_alert":
                    n = 3;
                    break;
                case "repHash_alert":
                    n = 4;
                    break;
                case "info_alert":
                    n = 5;
                    break;

            }
            // Coin alerts open the coin; hashrate, worker, payout and reported-hashrate alerts
            // open the pool account; info alerts and unknown types do nothing.
            switch (n)
            {
                case 0:
                    onClickCoinAlert();
                    break;
                case 3:
                case 4:
                case 1:
                case 2:
                    onClickPoolAlert();
                    break;
            }
        }
    }
}
