/*
 * Shows one of three pool histories (payouts, recent credits or rewards, chosen by the listType
 * argument) as a table, with filters for date range, type, status and currency. onCreateView
 * restores the saved filter state for that list from shared preferences, keyed by miner id, pool
 * id and sub item. onResume starts a request, and its success callback runs a fixed pipeline:
 * parse into arrayList, build the filter option sets, pick the visible header columns, pack each
 * row's display values into val1..val5, then filter into poolPayoutsList, which the adapter shows.
 * Each filter change is written back to preferences and re-runs updatePoolPayouts, which also
 * refreshes the total balance label. The options menu shares the screen as a PNG or the table as
 * an HSSF spreadsheet.
 */
package com.almevex.minerbox_android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.adapters.PoolPayoutsAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.interfaces.RecyclerViewClickListener;
import com.almevex.minerbox_android.models.PoolPayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles three kinds of events: taps on its own views (onClick(View)), swipe-to-refresh
 * (onRefresh) and row taps passed back from the adapter (onClick(View, int)).
 */
public class ListWithDateFilterFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewClickListener {

    /**
     * The filtered rows being shown. It is final, so updatePoolPayouts and createValuesList clear
     * and refill this same instance instead of replacing it. It is also the list given to
     * PoolPayoutsAdapter in createValuesList.
     */
    private final ArrayList<PoolPayout> poolPayoutsList = new ArrayList<>();
    private LinearLayout balanceLL;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private Context mContext;
    private View view;
    private PoolPayoutsAdapter poolPayoutsAdapter;
    private ImageView from_date_clear, to_date_clear, typeFilterIv, amountFilterIv, statusFilterIv, dateRangeIv;
    private RelativeLayout typeFilterLayout, amountFilterLayout, statusFilterLayout;
    private LinearLayout dateRangeLayout, tableLayout;
    private TextView tv_date_from, tv_date_to, balance_value_tv;
    private Button _1_Day, _1_Week, _1_Month;
    /**
     * The three isSetOne* flags mirror the highlighted preset button and are saved per list.
     * isFilterOn is set in initValues when any preset was restored, and initViews uses it to open
     * the date range panel.
     */
    private boolean isSetOneDay, isSetOneWeek, isSetOneMonth, isShowDateRangeLayout, isFilterOn;
    /**
     * fromDateAndTime and toDateAndTime hold the label text of the range bounds, with an empty
     * string meaning no bound. miner_id is part of every preference key.
     */
    private String toDateAndTime, fromDateAndTime, listType, miner_id;
    /**
     * poolId and sub are parsed with Integer.parseInt in onCreateView, so a saved value that is
     * not a number throws NumberFormatException there.
     */
    private int poolId;
    private int sub;
    /**
     * Set on each successful response. onRefresh compares it with the clock so that a swipe
     * triggers at most one network request per minute.
     */
    private long last_updated;

    /**
     * Rows of the details dialog, each a map with "key" and "value" entries for SimpleAdapter.
     * Cleared at the start of every showDetailsDialog call.
     */
    private final ArrayList<HashMap<String, String>> detailsList = new ArrayList<>();

    /**
     * Filter options as single-entry maps. LinkedHashSet drops maps with equal content and keeps
     * first-seen order, so dialogs list options in response order, with "All" last when it is
     * added.
     */
    private final Set<Map<String, String>> types = new LinkedHashSet<>();
    private final Set<Map<String, String>> currenciesSet = new LinkedHashSet<>();
    private final Set<Map<String, String>> statusSet = new LinkedHashSet<>();

    /**
     * Sentinel value for the type, status and currency filters meaning no filtering. It is also
     * shown to the user as a choice in each dialog.
     */
    private static final String ALL = "All";
    private static final String CURRENCY = "currency";
    private static final String COIN_ID = "coinId";
    /**
     * Set from the arguments in onCreateView, then replaced in createArrayList by the first item's
     * cur and cId. The Global values are the fallback when either of those is null.
     */
    private String currency = "", coinId;
    /**
     * True while the "from" bound is being picked and false for "to". datePicker, setTime and the
     * limit logic all branch on it, and setDateAndTime leaves it true.
     */
    private boolean which_button;
    /**
     * The month fields are zero-based, as Calendar and DatePicker use them. newYear, newMonth and
     * newDay hold the date most recently picked or computed, and the setters compare them with the
     * other bound.
     */
    private int newYear, newMonth, newDay, fromYear, fromMonth, fromDay, fromHour, toYear, toMonth, toDay, toHour, mHour, mMinute;
    /**
     * Preference key prefixes. Each is followed by miner_id, "_", poolId, "_", sub, and for some
     * type and status keys also "_" plus coinId. For example, PAYOUT_CUR with miner "m1", pool 3
     * and sub 0 gives "payout_curm1_3_0".
     */
    private final String REWARDS_TYPE = "rewards_type";
    private final String REWARDS_CUR = "rewards_cur";

    private final String REWARDS_FROM_DATE_AND_TIME = "rewards_from_date_and_time";
    private final String REWARDS_TO_DATE_AND_TIME = "rewards_to_date_and_time";
    private final String REWARDS_FROM_MILLISECONDS = "rewards_from_milliseconds";
    private final String REWARDS_TO_MILLISECONDS = "rewards_to_milliseconds";
    private final String REWARDS_ONE_DAY = "rewards_one_day";
    private final String REWARDS_ONE_WEEK = "rewards_one_week";
    private final String REWARDS_ONE_MONTH = "rewards_one_month";
    private final String RECENT_CREDIT_TYPE = "recent_credit_type";
    private final String RECENT_CREDIT_CUR = "recent_credit_cur";
    private final String RECENT_CREDIT_STATUS = "recent_credit_status";
    private final String RECENT_CREDITS_FROM_DATE_AND_TIME = "recent_credit_from_date_and_time";
    private final String RECENT_CREDITS_TO_DATE_AND_TIME = "recent_credit_to_date_and_time";
    private final String RECENT_CREDITS_FROM_MILLISECONDS = "recent_credit_from_milliseconds";
    private final String RECENT_CREDITS_TO_MILLISECONDS = "recent_credit_to_milliseconds";
    private final String RECENT_CREDITS_ONE_DAY = "recent_credit_one_day";
    private final String RECENT_CREDITS_ONE_WEEK = "recent_credit_one_week";
    private final String RECENT_CREDITS_ONE_MONTH = "recent_credit_one_month";
    private final String PAYOUT_TYPE = "payout_type";
    private final String PAYOUT_CUR = "payout_cur";
    private final String FROM_DATE_AND_TIME = "from_date_and_time";
    private final String TO_DATE_AND_TIME = "to_date_and_time";
    private final String FROM_MILLISECONDS = "from_milliseconds";
    private final String TO_MILLISECONDS = "to_milliseconds";
    private final String ONE_DAY = "one_day";
    private final String ONE_WEEK = "one_week";
    private final String ONE_MONTH = "one_month";
    private static final String TAG = "curr_test";

    /**
     * The full unfiltered rows from the last response. createValuesList replaces its contents with
     * copies that carry val1..val5, and updatePoolPayouts, datePicker and the spreadsheet export
     * read those copies.
     */
    private ArrayList<PoolPayout> arrayList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for resource lookups, preferences, dialogs and intents throughout, including inside
        // network and dialog callbacks.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment and the share item
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share, menu);
        // The shared menu resource has extra items that this screen hides, leaving menu_share as
        // the item handled in onOptionsItemSelected.
        menu.findItem(R.id.item_bookmark).setVisible(false);
        menu.findItem(R.id.resizy_button).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // Consumes the event. Other item ids fall through to the superclass.
            chooseShareType();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments come from newInstance. Currency and coin id are also copied to Global so
        // that createArrayList can fall back to them.
        if (getArguments() != null) {
            listType = getArguments().getString("listType");
            currency = getArguments().getString(CURRENCY);
            coinId = getArguments().getString(COIN_ID);
            Global.setCurrency(currency);
            Global.setCoinId(coinId);

        }
        Log.d(")))", "ListWithDateFilterFragment onCreateView: coinId: " + listType);

        // With no listType there is no list to load, so no view is created.
        if (listType == null) return null;
        view = inflater.inflate(R.layout.fragment_list_with_date_filter, container, false);

        // These three preference values select whose data is shown and are part of every filter
        // key read or written below.
        miner_id = Global.getSharedPrefString(mContext, "current_user_id");
        poolId = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_pool"));
        sub = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_sub"));
        // Each init method restores the saved type, date bounds and preset flags for its own list,
        // and payouts and rewards also restore the saved currency.
        switch (listType) {
            case "payoutsList":
                initPayoutsListValues();
                break;
            case "recentCreditsList":
                initRecentCreditsValues();
                break;
            case "rewardsList":
                initRewardsListValues();
                break;
        }
        // An unset type preference reads as an empty string, and cur can be null when the recent
        // credits path copies a null currency, so both are normalised to ALL.
        if (type.isEmpty()) type = ALL;
        if (cur == null || cur.isEmpty()) cur = ALL;

        // Must run after the init*Values call above, because it shows the restored date labels and
        // filter badges.
        initViews();
        return view;
    }

    /**
     * Binds the views, wires click listeners and reflects the restored filter state. The amount
     * and status headers get their listeners later in createFilterTypesList, and only when the
     * data offers more than one option.
     */
    private void initViews() {
        recyclerView = view.findViewById(R.id.rv_payouts);
        typeFilterIv = view.findViewById(R.id.type_filter_iv);
        amountFilterIv = view.findViewById(R.id.amount_filter_iv);
        statusFilterIv = view.findViewById(R.id.status_filter_iv);
        typeFilterLayout = view.findViewById(R.id.type_layout);
        statusFilterLayout = view.findViewById(R.id.status_layout);
        amountFilterLayout = view.findViewById(R.id.amount_layout);
        balanceLL = view.findViewById(R.id.balance_layout);
        dateRangeLayout = view.findViewById(R.id.date_range_layout);
        tableLayout = view.findViewById(R.id.table_layout);
        dateRangeIv = view.findViewById(R.id.date_range);
        balance_value_tv = view.findViewById(R.id.balance_value_tv);
        from_date_clear = view.findViewById(R.id.from_date_clear);
        to_date_clear = view.findViewById(R.id.to_date_clear);
        tv_date_from = view.findViewById(R.id.from_date_tv);
        tv_date_to = view.findViewById(R.id.to_date_tv);
        _1_Day = view.findViewById(R.id._1_day);
        _1_Week = view.findViewById(R.id._1_week);
        _1_Month = view.findViewById(R.id._1_month);

        tv_date_from.setOnClickListener(this);
        tv_date_to.setOnClickListener(this);
        from_date_clear.setOnClickListener(this);
        to_date_clear.setOnClickListener(this);
        dateRangeIv.setOnClickListener(this);
        _1_Day.setOnClickListener(this);
        _1_Week.setOnClickListener(this);
        _1_Month.setOnClickListener(this);
        balanceLL.setOnClickListener(this);
        typeFilterLayout.setOnClickListener(this);

        // A non-empty saved label means the bound was set, so its text and its clear button are
        // shown.
        if (!fromDateAndTime.isEmpty()) {
            from_date_clear.setVisibility(View.VISIBLE);
            tv_date_from.setText(fromDateAndTime);
        } else from_date_clear.setVisibility(View.GONE);
        if (!toDateAndTime.isEmpty()) {
            to_date_clear.setVisibility(View.VISIBLE);
            tv_date_to.setText(toDateAndTime);
        } else to_date_clear.setVisibility(View.GONE);
        // The range panel starts open when a preset was restored. hideDateRangeLayout returns
        // early here if the panel has not been measured yet.
        if (isFilterOn) showDateRangeLayout();
        else hideDateRangeLayout();

        // Each header shows the badged icon when its filter is not ALL, so the user sees which
        // columns currently restrict the list.
        if (status.equals(ALL)) {
            statusFilterIv.setImageResource(R.drawable.ic_filter_list);
        } else {
            statusFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
        }
        if (type.equals(ALL)) {
            typeFilterIv.setImageResource(R.drawable.ic_filter_list);
        } else {
            typeFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
        }
        if (cur.equals(ALL)) {
            amountFilterIv.setImageResource(R.drawable.ic_filter_list);
        } else {
            amountFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
        }
        // Entry animation, dividers and a vertical layout manager for the table rows. The adapter
        // itself is only attached in createValuesList once data arrives.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.recyclerview_animation);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        // The fragment is the refresh listener, so a swipe calls onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads once per fragment instance and only while visible. done becomes true only in the
        // success callback, so a failed load is retried on the next resume. Posting defers the
        // load until the refresh layout has been attached.
        if (getUserVisibleHint() && !done) {
            mSwipeRefreshLayout.post(this::loadWithProgress);
        }
    }

    /**
     * Marks that a successful load has completed, which stops onResume from reloading.
     */
    private boolean done;

    /**
     * Starts the progress animation, then the request whose callbacks hide it again.
     */
    private void loadWithProgress() {
        Global.animateProgressView(view.findViewById(R.id.chat_progress_bar));
        getPayoutsData();
    }

    /**
     * Requests this list from the server and, on success, runs the whole display pipeline. The
     * steps run in a fixed order. createFilterTypesList writes each item's amountStr, which
     * setAmount then reads inside createValuesList. setTvVisibility sets hasBlock, which setBlock
     * reads to pad rows. filterList comes last because it filters the converted arrayList.
     */
    private void getPayoutsData() {
        // Reset so that setTvVisibility decides from this response whether block cells need
        // padding.
        hasBlock = false;

        String auth_token = Global.getUserAuthPreferences(mContext);
        String user_id = Global.getUserIdPreferences(mContext);

        String pool_id = String.valueOf(poolId);
        // sub_id in the path comes from the "_id" preference, while the body below sends the
        // separate sub value as poolSubItem.
        String sub_id = Global.getSharedPrefString(mContext, "_id");

        String URL = "https://203.0.113.10:3000/api/poolData/" + pool_id + "/" + user_id + "/" + sub_id;

        // The server's list selector: payouts "0", recent credits "1", rewards "2". An unknown
        // listType keeps "0".
        String type = "0";

        switch (listType) {
            case "payoutsList":
                type = "0";
                break;
            case "recentCreditsList":
                type = "1";
                break;
            case "rewardsList":
                type = "2";
                break;
        }
        Map<String, String> jsonParams = new HashMap<>();

        jsonParams.put("poolSubItem", String.valueOf(sub));
        jsonParams.put("type", type);
        JSONObject jsonObject = new JSONObject(jsonParams);
        new ApiRequest().requestWithAuth(mContext, 1, URL + "/payouts", jsonObject, auth_token,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String error) {
                        // Recorded before anything else so that onRefresh's one-minute throttle
                        // counts from this response.
                        last_updated = System.currentTimeMillis();
                        mSwipeRefreshLayout.setRefreshing(false);
                        view.findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);

                        // The table header stays hidden until the first successful response.
                        tableLayout.setVisibility(View.VISIBLE);
                        createArrayList(response);
                        createFilterTypesList();
                        setTvVisibility();
                        createValuesList(arrayList);

                        // Re-applies a restored preset relative to the current time, or the saved
                        // bounds and filters, using this list's preference keys.
                        switch (listType) {
                            case "payoutsList":
                                filterList(ONE_DAY, ONE_WEEK, ONE_MONTH);
                                break;
                            case "recentCreditsList":
                                filterList(RECENT_CREDITS_ONE_DAY, RECENT_CREDITS_ONE_WEEK, RECENT_CREDITS_ONE_MONTH);
                                break;
                            case "rewardsList":
                                filterList(REWARDS_ONE_DAY, REWARDS_ONE_WEEK, REWARDS_ONE_MONTH);
                                break;
                        }
                        done = true;
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        // On failure the rows already held stay as they are, and only the
                        // empty-state text is updated from them.
                        mSwipeRefreshLayout.setRefreshing(false);
                        showOrHideEmptyString();

                        view.findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);

                        if (error != null) {
                            // The error text is passed through Global.localization before being
                            // shown.
                            Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Opens a dialog listing the fields of one shown row. pos indexes poolPayoutsList, the
     * filtered list, so it matches adapter positions. The row is serialised with Gson into a
     * JSONObject so that fields can be looked up by name in allowedKeys order.
     */
    private void showDetailsDialog(int pos) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater);
        @SuppressLint("InflateParams") View parent = inflater.inflate(R.layout.dialog_payouts_details, null);

        PoolPayout payout = poolPayoutsList.get(pos);

        final ListView listView;

        listView = parent.findViewById(R.id.listView);
        String cur1 = currency;
        String cId = payout.getcId();
        // Amounts are labelled with the row's own currency when it has one, otherwise with the
        // fragment's currency.
        if (payout.getCur() != null) cur1 = payout.getCur();
        Gson gson = new Gson();
        String str = gson.toJson(payout);
        try {
            AlertDialog.Builder builder;
            String txFeeStr = "";
            detailsList.clear();
            JSONObject jsonObject = new JSONObject(str);

            // The order of allowedKeys sets the row order. txFeePer comes before txFee in that
            // list, so its percent text is stored in txFeeStr before the txFee row is built.
            for (String key : allowedKeys) {
                HashMap<String, String> map = new HashMap<>();

                if (jsonObject.has(key)) {
                    // The renamed key selects a string resource and a branch below. The original
                    // JSON names are still used to read the values, because key no longer holds
                    // them.
                    if (key.equals("timestamp")) key = "time";
                    if (key.equals("shareDifficulty")) key = "difficulty";
                    if (key.equals("luckPer")) key = "luck";
                    if (key.equals("coinPrice")) key = "coin_price";
                    // Every key, after renaming, needs a string resource of the same name for the
                    // label lookup.
                    int string = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
                    map.put("key", mContext.getString(string));
                    String value = "";

                    // Time fields hold epoch values and are formatted by
                    // DetailsActivity.formatDate. "time" reads the original "timestamp" field.
                    if (key.equals("paidOn")) value = DetailsActivity.formatDate(jsonObject.optLong(key));
                    else if (key.equals("dateUnix")) value = DetailsActivity.formatDate(jsonObject.getLong("dateUnix"));
                    else if (key.equals("time")) value = DetailsActivity.formatDate(jsonObject.getLong("timestamp"));
                    else if (key.equals("amount")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble(key), " " + cur1);
                    } else if (key.equals("rewards")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble(key), " " + cur1);
                    } else if (key.equals("difficulty")) {
                        value = DetailsActivity.formatCredit(jsonObject.optDouble("shareDifficulty"));
                    } else if (key.equals("coin_price")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble("coinPrice")) + " " + "USD";
                    } else if (key.equals("luck")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble("luckPer"), " %");
                    } else if (key.equals("txFeePer")) {
                        // txFeePer makes no row of its own. Its bracketed percent is kept and
                        // later placed between the txFee amount and the currency.
                        txFeeStr = " (" + DetailsActivity.formatDouble(jsonObject.optDouble(key), " %)");
                        continue;
                    } else if (key.equals("txFee")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble(key), txFeeStr + " " + cur1);
                    } else if (key.equals("networkFee")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble("networkFee"));
                    } else if (key.equals("networkFeePer")) {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble("networkFeePer"), " %");
                    } else if (key.equals("cfms")) {
                        // cfms is stored as a string. createValuesList has already turned "-1"
                        // into an empty string, so such rows end up empty and are dropped by the
                        // check below.
                        value = jsonObject.optString(key).isEmpty() ? "" : DetailsActivity.formatDouble(Double.parseDouble(jsonObject.optString(key)), "");
                    } else if (jsonObject.get(key) instanceof String) {
                        value = jsonObject.optString(key);
                    } else if (jsonObject.get(key) instanceof Boolean) {
                        value = String.valueOf(jsonObject.optBoolean(key));
                    } else {
                        value = DetailsActivity.formatDouble(jsonObject.optDouble(key), "");
                    }
                    // Rows with no text are left out of the dialog.
                    if (value != null && !value.isEmpty()) {
                        map.put("value", value);
                        detailsList.add(map);
                    }
                } else if (key.equals("txFee") && !txFeeStr.isEmpty()) {
                    int string = mContext.getResources().getIdentifier("txFee", "string", mContext.getPackageName());
                    map.put("key", mContext.getString(string));
                    map.put("value", txFeeStr);
                    detailsList.add(map);
                }
            }

            builder = new AlertDialog.Builder(mContext);
            builder.setView(parent);
            final AlertDialog alertDialog = builder.create();

            // The dialog is shown before its list adapter is set, and the rows appear once
            // setAdapter runs below.
            alertDialog.show();
            parent.findViewById(R.id.close).setOnClickListener(view -> alertDialog.cancel());

            String[] from = {"key", "value"};
            int[] to = {R.id.key_tv, R.id.value_tv};
            // Copied into a final local so that the anonymous adapter below can use it.
            final String finalCId = cId;

            // Maps each row's "key" and "value" to the two TextViews of item_payout_details. The
            // getView override adds the converter icon to each row.
            ListAdapter adapter = new SimpleAdapter(mContext, detailsList, R.layout.item_payout_details, from, to) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ImageView converterIv = view.findViewById(R.id.converter_iv);
                    addConverterIcon(converterIv, detailsList.get(position).get("value"), finalCId);
                    return view;
                }
            };
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the converter icon and makes it open CoinConverterActivity with this quantity. An
     * empty quantity leaves the icon untouched.
     */
    private void addConverterIcon(ImageView converterIv, String quantity, String coinId) {
        if (quantity.isEmpty()) return;
        converterIv.setVisibility(View.VISIBLE);
        converterIv.setOnClickListener(v -> {
            startCoinConverter(quantity, coinId, v);
        });
    }

    /**
     * Static accessors that give code holding a fragment reference its context, pool id, sub item
     * and the converter wiring.
     */
    public static Context getHostContext(ListWithDateFilterFragment fragment) {
        return fragment.mContext;
    }

    public static int getPoolId(ListWithDateFilterFragment fragment) {
        return fragment.poolId;
    }

    public static int getSubItemId(ListWithDateFilterFragment fragment) {
        return fragment.sub;
    }

    public static void setupConverter(ListWithDateFilterFragment fragment, ImageView converterIv, String quantity, String coinId) {
        fragment.addConverterIcon(converterIv, quantity, coinId);
    }

    /**
     * Parses the displayed quantity with DetailsActivity.parseDouble and opens the converter with
     * state 0. The coin id extra is added only when it is known.
     */
    private void startCoinConverter(String quantity, String coinId, View v) {
        double d = DetailsActivity.parseDouble(quantity);
        Intent intent = new Intent(mContext, CoinConverterActivity.class);
        if (coinId != null) intent.putExtra(COIN_ID, coinId);
        Log.d(TAG, "addConverterIcon: cId" + coinId);
        intent.putExtra("state", 0);
        intent.putExtra("quantity", d);
        mContext.startActivity(intent);
    }

    /**
     * Text of each header column made visible by isShowColumnName, in the order the columns are
     * checked. createTable and setCellSize read it by index for spreadsheet headers and widths.
     */
    private final ArrayList<String> headers = new ArrayList<>();

    /**
     * Decides which header columns are visible. Each check hides a column when its field is null
     * or five columns are already counted. Payouts are checked one by one until one fills
     * MAX_COLUMN_COUNT. If none does, the last payout checked decides. Example: dateUnix, block,
     * type, status and amount present with no timestamp: date 1, time hidden, block 2, type 3,
     * status 4, duration hidden, amount 5, and every later column is hidden.
     */
    private void setTvVisibility() {
        if (arrayList == null || arrayList.isEmpty()) return;
        for (PoolPayout payout : arrayList) {
            // columns are counted per payout until one fills all visible columns
            int count;
            // The date column shows dateUnix if present. Otherwise it stays hidden and paid_on is
            // tried, and if paid_on shows, date_tv is hidden again. Either header counts as one
            // column.
            if (isShowColumnName(payout.getDateUnix() == null, R.id.date_tv)) count = 1;
            else if (isShowColumnName(payout.getPaidOn() == null, R.id.paid_on)) {
                view.findViewById(R.id.date_tv).setVisibility(View.GONE);
                count = 1;
            } else count = 0;

            if (isShowColumnName(payout.getTimestamp() == null || count >= MAX_COLUMN_COUNT, R.id.time))
                count++;

            // The block column covers four possible block fields. Setting hasBlock makes setBlock
            // pad rows without a block so that later cells stay under their headers.
            if (isShowColumnName((payout.getBlockNumber() == null && payout.getBlock() == null && payout.getStartBlock() == null && payout.getEndBlock() == null) || count >= MAX_COLUMN_COUNT, R.id.block)) {
                count++;
                hasBlock = true;
            }
            if (isShowColumnName(payout.getType() == null || count >= MAX_COLUMN_COUNT, R.id.type_layout))
                count++;
            if (isShowColumnName(payout.getStatus() == null || count >= MAX_COLUMN_COUNT, R.id.status_layout))
                count++;

            if (isShowColumnName(payout.getDuration() == null || count >= MAX_COLUMN_COUNT, R.id.duration_confirmations))
                count++;
            if (isShowColumnName(payout.getAmountStr() == null || count >= MAX_COLUMN_COUNT, R.id.amount_layout))
                count++;
            if (isShowColumnName(payout.getTxHash() == null || count >= MAX_COLUMN_COUNT, R.id.tx))
                count++;

            if (isShowColumnName(payout.getCfms() == null || count >= MAX_COLUMN_COUNT, R.id.cfms_tv))
                count++;
            if (isShowColumnName(payout.getSharePer() == null || count >= MAX_COLUMN_COUNT, R.id.share_tv))
                count++;

            if (isShowColumnName(payout.getHeight() == null || count >= MAX_COLUMN_COUNT, R.id.height_tv))
                count++;
            if (isShowColumnName(payout.getWorker() == null || count >= MAX_COLUMN_COUNT, R.id.worker_tv))
                count++;

            if (isShowColumnName(payout.getShareDifficulty() == null || count >= MAX_COLUMN_COUNT, R.id.share_difficulty))
                count++;
            if (isShowColumnName(payout.getLuck() == null || count >= MAX_COLUMN_COUNT, R.id.luck_per_tv))
                count++;

            // Once a payout fills all five columns the layout is settled and the remaining payouts
            // are not checked.
            if (count >= MAX_COLUMN_COUNT) return;
        }
    }

    /**
     * Hides the view when condition is true and returns false. Otherwise it shows the view,
     * appends its header text to headers and returns true. A RelativeLayout header contributes the
     * text of each TextView child, since the filter headers pair a label with an icon.
     */
    private boolean isShowColumnName(boolean condition, int layoutId) {
        if (condition) {
            view.findViewById(layoutId).setVisibility(View.GONE);
            return false;
        } else {
            view.findViewById(layoutId).setVisibility(View.VISIBLE);
            if (view.findViewById(layoutId) instanceof TextView) {
                TextView textView = view.findViewById(layoutId);
                headers.add(textView.getText().toString());
            } else if (view.findViewById(layoutId) instanceof RelativeLayout) {
                RelativeLayout relativeLayout = view.findViewById(layoutId);
                for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                    if (relativeLayout.getChildAt(i) instanceof TextView) {
                        TextView textView = (TextView) relativeLayout.getChildAt(i);
                        headers.add(textView.getText().toString());
                    }
                }
            }
            return true;
        }
    }

    /**
     * The widest row's value count, capped at MAX_COLUMN_COUNT. It is used as the header weight
     * sum, as the adapter's column count and to choose the spreadsheet layout.
     */
    private int sumWeight;

    /**
     * Builds each payout's ordered display values, in the same order as the header columns, and
     * stores the first five as val1..val5 on a converted copy. The copies replace the contents of
     * this.arrayList and poolPayoutsList, and a new adapter shows them. Callers pass
     * this.arrayList, which is only cleared after the loop.
     */
    private void createValuesList(ArrayList<PoolPayout> arrayList) {
        poolPayoutsList.clear();
        final LinearLayout column_layout = view.findViewById(R.id.column_layout);
        sumWeight = 0;
        for (PoolPayout p : arrayList) {
            List<String> valuesList = new LinkedList<>();
            // The date is always the first value, with a blank placeholder when no time field
            // exists, so the first column never shifts.
            setDate(p, valuesList);
            setBlock(p, valuesList);
            if (p.getType() != null) valuesList.add(p.getType());
            if (p.getStatus() != null) valuesList.add(p.getStatus());

            if (p.getDuration() != null) valuesList.add(p.getDuration());
            if (p.getBlocks() != null) valuesList.add(p.getBlocks());

            setAmount(p, valuesList);
            if (p.getTxHash() != null) valuesList.add(p.getTxHash());
            // A cfms of "-1" or empty is written back as empty, so the details dialog skips it
            // too.
            if (p.getCfms() != null) {
                if (p.getCfms().equals("-1") || p.getCfms().isEmpty()) {
                    p.setCfms("");
                    valuesList.add("");
                } else
                    valuesList.add(DetailsActivity.formatDouble(Double.parseDouble(p.getCfms())));
            }
            // Two decimals with a dot separator whatever the device locale, for example 3.14159
            // becomes "3.14".
            if (p.getSharePer() != null)
                valuesList.add(String.format(Locale.US, "%.2f", p.getSharePer()));

            if (p.getHeight() != null)
                valuesList.add(DetailsActivity.formatDouble(p.getHeight().doubleValue()));
            if (p.getPartPer() != null)
                valuesList.add(DetailsActivity.formatDouble(p.getPartPer().doubleValue()));

            if (p.getWorker() != null) valuesList.add(p.getWorker());

            if (p.getShareDifficulty() != null)
                valuesList.add(DetailsActivity.formatDouble(p.getShareDifficulty().doubleValue()));
            if (p.getLuck() != null)
                valuesList.add(DetailsActivity.formatDouble(p.getLuck().doubleValue()));

            // Tracks the longest row so far, capped at five. For example, rows of 3 and 7 values
            // give 5.
            if(sumWeight < valuesList.size()) {
                sumWeight = valuesList.size();
                if(sumWeight > MAX_COLUMN_COUNT) sumWeight = MAX_COLUMN_COUNT;
            }
            // Set on every pass. The value left after the loop is the maximum.
            column_layout.setWeightSum(sumWeight);
            // Returns a new object carrying valN fields, and that object, not p, is added.
            PoolPayout payout = getRecentCreditWithValues(p, valuesList);
            poolPayoutsList.add(payout);
        }

        // Later filtering, the date picker and the export read the converted copies through
        // arrayList.
        this.arrayList.clear();
        this.arrayList.addAll(poolPayoutsList);
        mSwipeRefreshLayout.setRefreshing(false);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.recyclerview_animation);
        // A new adapter is attached on each call so that it receives the current sumWeight.
        poolPayoutsAdapter = new PoolPayoutsAdapter(poolPayoutsList, sumWeight, this);
        recyclerView.setAdapter(poolPayoutsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutAnimation(controller);

    }

    /**
     * Rows carry at most five fields (val1..val5), and the table shows at most five columns.
     */
    private final int MAX_COLUMN_COUNT = 5;

    /**
     * Prefers amountStr, which the currency methods have already formatted for the chosen
     * currency. Otherwise it formats rewards without a suffix. Rows with neither add no amount
     * value.
     */
    private void setAmount(PoolPayout p, List<String> valuesList) {
        if (p.getAmountStr() != null) {
            valuesList.add(p.getAmountStr());
        } else if (p.getRewards() != null) {
            valuesList.add(DetailsActivity.formatDouble(p.getRewards(), ""));
        }
    }

    /**
     * Picks the first time field present: dateUnix, timestamp, then a non-zero paidOn. A paidOn
     * date is also stored on the row. A single space keeps the date column filled when none
     * applies.
     */
    private void setDate(PoolPayout p, List<String> valuesList) {
        if (p.getDateUnix() != null) {
            valuesList.add(DetailsActivity.formatDate(p.getDateUnix()));
        } else if (p.getTimestamp() != null) {
            valuesList.add(DetailsActivity.formatDate(p.getTimestamp()));
        } else if (p.getPaidOn() != null && p.getPaidOn() != 0) {
            String date = DetailsActivity.formatDate(p.getPaidOn());
            p.setDate(DetailsActivity.formatDate(p.getPaidOn()));

            valuesList.add(date);
        } else valuesList.add(" ");
    }

    /**
     * Set by setTvVisibility when a block column is visible. It makes setBlock add empty cells to
     * rows without a block.
     */
    private boolean hasBlock;

    /**
     * Uses blockNumber, else block, else builds a range from startBlock and endBlock and stores it
     * as block. For example, start 100 and end 105 give "100 - 105".
     */
    private void setBlock(PoolPayout p, List<String> valuesList) {
        if (p.getBlockNumber() != null) {
            valuesList.add(p.getBlockNumber());
        } else {
            if (p.getBlock() == null && p.getStartBlock() != null && p.getEndBlock() != null)
                p.setBlock(p.getStartBlock() + " - " + p.getEndBlock());
            if (p.getBlock() != null) {
                valuesList.add(p.getBlock());
            } else {
                if (hasBlock) {
                    valuesList.add("");
                }
            }
        }
    }

    /**
     * Copies up to five strings into the valN fields by round-tripping the row through Gson and a
     * JSONObject once per value. For example, ["A","B"] yields a new row with val1 "A" and val2
     * "B". An empty list returns pi itself. On a JSONException the row from the previous step is
     * kept.
     */
    private PoolPayout getRecentCreditWithValues(PoolPayout pi, List<String> stringList) {

        for (int i = 0; i < stringList.size(); i++) {
            if (i == MAX_COLUMN_COUNT) break;
            Gson gson = new Gson();
            String str = gson.toJson(pi);
            try {
                JSONObject jsonObject = new JSONObject(str);
                jsonObject.put("val" + (i + 1), stringList.get(i));
                pi = gson.fromJson(jsonObject.toString(), PoolPayout.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pi;

    }

    /**
     * Rebuilds the type, status and currency option sets from all loaded rows. A row adds a
     * currency option only when it has both cur and cId, so one currency name with two coin ids
     * gives two options. The show/hide methods then enable a filter only when it has more than one
     * option.
     */
    private void createFilterTypesList() {
        types.clear();
        statusSet.clear();
        currenciesSet.clear();
        for (PoolPayout p : arrayList) {
            Map<String, String> type = new HashMap<>();
            if (p.getType() != null) {
                type.put("key", p.getType());
                types.add(type);
            }
            Map<String, String> status = new HashMap<>();
            if (p.getStatus() != null) {
                status.put("key", p.getStatus());
                statusSet.add(status);
            }
            Map<String, String> currency = new HashMap<>();
            if (p.getCur() != null && p.getcId() != null) {
                currency.put("key", p.getCur());
                currency.put("cId", p.getcId());
                currenciesSet.add(currency);
            }
        }
        showOrHideTypeFilterIv();
        showOrHideStatusFilterIv();
        // Selects the preference key under which this list's currency choice is stored. Anything
        // other than payouts or recent credits uses the rewards key.
        String key = "";
        switch (listType) {
            case "payoutsList":
                key = PAYOUT_CUR;
                break;
            case "recentCreditsList":
                key = RECENT_CREDIT_CUR;
                break;
            case "rewardsList":
            default:
                key = REWARDS_CUR;
                break;
        }
        showOrHideCurrencyFilterIv(arrayList, key);
    }

    /**
     * With more than one currency it adds "All", enables the amount filter and sets the header and
     * amountStr for the current choice. Otherwise it disables the filter, clears the saved choice
     * under key and formats amounts for the single currency. showCurDialog calls it again after a
     * pick, and the set keeps "All" from being added twice.
     */
    private void showOrHideCurrencyFilterIv(List<PoolPayout> list, String key) {
        int resIdAmountCurrency = getResIdAmountCurrency();
        int resIdAmount = getResIdAmount();
        TextView amount_column = view.findViewById(R.id.amount_column);
        // Counted before "All" is added, so two real currencies are needed to enable the filter.
        boolean multy = currenciesSet.size() > 1;
        if (multy) {
            setupAllCurrencyOption();
            if (!ALL.equals(cur))
                setCurrencySpecificAmount(amount_column, resIdAmountCurrency, list);
            else
                setAllCurrencyAmount(amount_column, resIdAmount, list);

            amountFilterIv.setVisibility(View.VISIBLE);
            amountFilterLayout.setOnClickListener(this);
        } else {
            amountFilterLayout.setOnClickListener(null);
            amountFilterIv.setVisibility(View.GONE);
            // Stops a currency chosen when several existed from applying to data that now has one.
            Global.setSharedPrefString(mContext, key + miner_id + "_" + poolId + "_" + sub, "");
            setSingleCurrencyAmount(amount_column, resIdAmountCurrency, list);
        }
    }


    /**
     * Resource id of the amount header format taking a currency, "reward_currency" for rewards and
     * "amount_currency" otherwise. String.format fills in the currency.
     */
    private int getResIdAmountCurrency() {
        int resId = 0;
        switch (listType) {
            case "payoutsList":
                resId = mContext.getResources().getIdentifier("amount_currency", "string", mContext.getPackageName());
                break;
            case "recentCreditsList":
                resId = mContext.getResources().getIdentifier("amount_currency", "string", mContext.getPackageName());
                break;
            case "rewardsList":
                resId = mContext.getResources().getIdentifier("reward_currency", "string", mContext.getPackageName());
                break;
            default:
                resId = mContext.getResources().getIdentifier("amount_currency", "string", mContext.getPackageName());
                break;
        }
        return resId;
    }

    /**
     * Resource id of the plain amount header used when all currencies are shown, "reward" for
     * rewards and "amount" otherwise.
     */
    private int getResIdAmount() {
        int resId = 0;
        switch (listType) {
            case "payoutsList":
                resId = mContext.getResources().getIdentifier("amount", "string", mContext.getPackageName());
                break;
            case "recentCreditsList":
                resId = mContext.getResources().getIdentifier("amount", "string", mContext.getPackageName());
                break;
            case "rewardsList":
                resId = mContext.getResources().getIdentifier("reward", "string", mContext.getPackageName());
                break;
            default:
                resId = mContext.getResources().getIdentifier("amount", "string", mContext.getPackageName());
                break;
        }
        return resId;
    }

    /**
     * Adds the "All" option with a null cId, so picking it in showCurDialog also sets coinId to
     * null.
     */
    private void setupAllCurrencyOption() {
        Map<String, String> all = new HashMap<>();
        all.put("key", ALL);
        all.put("cId", null);
        currenciesSet.add(all);
    }

    /**
     * With all currencies shown, the header has no currency and each amount carries its own. For
     * example, 1.5 with cur "BTC" is formatted with the suffix " BTC".
     */
    private void setAllCurrencyAmount(TextView amount_column, int resIdAmount, List<PoolPayout> list) {
        amount_column.setText(mContext.getString(resIdAmount));

        for (PoolPayout p : list) {
            double amount = getAmountForObject(p);
            p.setAmountStr(DetailsActivity.formatDouble(amount, " " + p.getCur()));
        }
    }

    /**
     * With one currency selected, the header names it and the amounts carry no suffix. All rows
     * are formatted, and updatePoolPayouts hides rows in other currencies.
     */
    private void setCurrencySpecificAmount(TextView amount_column, int resIdAmount, List<PoolPayout> list) {
        amount_column.setText(String.format(mContext.getString(resIdAmount), cur));

        for (PoolPayout p : list) {
            double amount = getAmountForObject(p);
            p.setAmountStr(DetailsActivity.formatDouble(amount, ""));
        }
    }

    /**
     * With a single currency in the data and cur still ALL, the header uses the fragment's
     * currency.
     */
    private void setSingleCurrencyAmount(TextView amount_column, int resIdAmount, List<PoolPayout> list) {
        String cur = this.cur;
        if (ALL.equals(cur)) {
            cur = this.currency;
        }
        Log.d(TAG, "ListWithDateFilterFragment setSingleCurrencyAmount: currency:" + this.currency);
        Log.d(TAG, "ListWithDateFilterFragment setSingleCurrencyAmount: this.cur:" + this.cur);
        Log.d(TAG, "ListWithDateFilterFragment setSingleCurrencyAmount: Global.getCurrency()" + Global.getCurrency());
        amount_column.setText(String.format(mContext.getString(resIdAmount), cur));

        for (PoolPayout p : list) {
            double amount = getAmountForObject(p);
            p.setAmountStr(DetailsActivity.formatDouble(amount, ""));
        }
    }

    /**
     * Rewards rows read rewards, and every other list reads amount. doubleBalance and balance pick
     * their values the same way.
     */
    private double getAmountForObject(PoolPayout p) {
        double amount;
        switch (listType) {
            case "payoutsList":
                amount = p.getAmount();
                break;
            case "recentCreditsList":
                amount = p.getAmount();
                break;
            case "rewardsList":
                amount = p.getRewards();
                break;
            default:
                amount = p.getAmount();
                break;
        }
        return amount;
    }

    /**
     * More than one distinct type adds "All" and opens the type dialog on tap. Otherwise the
     * filter is disabled, the saved recent-credit type for this coin is cleared and type returns
     * to ALL, so no stale type hides rows.
     */
    private void showOrHideTypeFilterIv() {
        if (types.size() > 1) {
            Map<String, String> all = new HashMap<>();
            all.put("key", ALL);
            types.add(all);
            typeFilterIv.setVisibility(View.VISIBLE);
            typeFilterLayout.setOnClickListener(v -> showTypeDialog());
        } else {
            typeFilterLayout.setOnClickListener(null);
            typeFilterIv.setVisibility(View.GONE);
            Global.setSharedPrefString(mContext, RECENT_CREDIT_TYPE + miner_id + "_" + poolId + "_" + sub + "_" + coinId, "");
            type = ALL;
        }
    }

    /**
     * The status filter follows the same rule as the type filter, and its saved value is also
     * keyed by coin id.
     */
    private void showOrHideStatusFilterIv() {
        if (statusSet.size() > 1) {
            Map<String, String> all = new HashMap<>();
            all.put("key", ALL);
            statusSet.add(all);
            statusFilterIv.setVisibility(View.VISIBLE);
            statusFilterLayout.setOnClickListener(v -> showStatusDialog());
        } else {
            statusFilterLayout.setOnClickListener(null);
            statusFilterIv.setVisibility(View.GONE);
            Global.setSharedPrefString(mContext, RECENT_CREDIT_STATUS + miner_id + "_" + poolId + "_" + sub + "_" + coinId, "");
            status = ALL;
        }
    }

    /**
     * Shows the empty-state text whenever no row passes the filters.
     */
    private void showOrHideEmptyString() {
        TextView emptyStringTV = view.findViewById(R.id.empty_string);
        if (poolPayoutsList.isEmpty()) {
            emptyStringTV.setVisibility(View.VISIBLE);
        } else {
            emptyStringTV.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter. position indexes the filtered list, as showDetailsDialog expects.
     */
    @Override
    public void onClick(View view, int position) {
        showDetailsDialog(position);
    }

    /**
     * Within 60 seconds of the last successful load no request is sent. The full list is copied
     * back and the filters re-applied, so a swipe 30 seconds after loading only re-filters.
     */
    @Override
    public void onRefresh() {
        if (System.currentTimeMillis() - last_updated > 60000L) {
            getPayoutsData();
            Log.d(")))", "onRefresh: getPayoutsData");
        } else {
            poolPayoutsList.clear();
            poolPayoutsList.addAll(arrayList);
            mSwipeRefreshLayout.setRefreshing(false);
            switch (listType) {
                case "payoutsList":
                    filterList(ONE_DAY, ONE_WEEK, ONE_MONTH);
                    break;
                case "recentCreditsList":
                    filterList(RECENT_CREDITS_ONE_DAY, RECENT_CREDITS_ONE_WEEK, RECENT_CREDITS_ONE_MONTH);
                    break;
                case "rewardsList":
                    filterList(REWARDS_ONE_DAY, REWARDS_ONE_WEEK, REWARDS_ONE_MONTH);
                    break;
            }
        }
    }

    /**
     * Lists the status options in set order and preselects the current one. A pick sets status,
     * saves it only when coinId is known, updates the badge and re-filters.
     */
    private void showStatusDialog() {
        String[] statuses = new String[statusSet.size()];

        ArrayList<Map<String, String>> statusList = new ArrayList<>(statusSet);
        int checkedItem = 0;

        for (int i = 0; i < statusSet.size(); i++) {
            statuses[i] = statusList.get(i).get("key");
            // If the current status is not among the options, the first option is checked.
            if (statuses[i].equals(status)) checkedItem = i;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext).setCancelable(true)
                .setSingleChoiceItems(statuses, checkedItem, (dialogInterface, which) -> {
                    status = statuses[which];
                    if (coinId != null) {
                        Global.setSharedPrefString(mContext, RECENT_CREDIT_STATUS + miner_id + "_" + poolId + "_" + sub + "_" + coinId, status);
                    }
                    if (status.equals(ALL)) {
                        statusFilterIv.setImageResource(R.drawable.ic_filter_list);
                    } else {
                        statusFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
                    }
                    updatePoolPayouts();
                    dialogInterface.dismiss();
                });
        alertDialog.show();
    }

    /**
     * Current filter values. ALL disables the filter for that field.
     */
    private String type = ALL, cur = ALL, status = ALL;

    /**
     * Same flow as the status dialog. The type is saved under a per-list key, and for recent
     * credits only when coinId is known.
     */
    private void showTypeDialog() {
        String[] types = new String[this.types.size()];

        ArrayList<Map<String, String>> typesList = new ArrayList<>(this.types);
        int checkedItem = 0;

        for (int i = 0; i < this.types.size(); i++) {
            types[i] = typesList.get(i).get("key");
            if (types[i].equals(type)) checkedItem = i;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext()).setCancelable(true)
                .setSingleChoiceItems(types, checkedItem, (dialogInterface, which) -> {
                    type = types[which];
                    if (type.equals(ALL)) {
                        typeFilterIv.setImageResource(R.drawable.ic_filter_list);
                    } else {
                        typeFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
                    }
                    switch (listType) {
                        case "payoutsList":
                            Global.setSharedPrefString(mContext, PAYOUT_TYPE + miner_id + "_" + poolId + "_" + sub, type);
                            break;
                        case "recentCreditsList":
                            if (coinId != null) {
                                Global.setSharedPrefString(mContext, RECENT_CREDIT_TYPE + miner_id + "_" + poolId + "_" + sub + "_" + coinId, type);
                            }
                            break;
                        case "rewardsList":
                            Global.setSharedPrefString(mContext, REWARDS_TYPE + miner_id + "_" + poolId + "_" + sub, type);
                            break;
                    }
                    updatePoolPayouts();
                    dialogInterface.dismiss();
                });
        alertDialog.show();
    }

    /**
     * Options pair each currency name with its coin id, so a pick sets coinId as well (null for
     * "All"). It then saves the choice, recomputes the header and amountStr, rebuilds the row
     * values and re-filters.
     */
    private void showCurDialog() {
        String[] types = new String[currenciesSet.size()];
        String[] cIds = new String[currenciesSet.size()];
        ArrayList<Map<String, String>> typesList = new ArrayList<>(currenciesSet);
        int checkedItem = 0;

        for (int i = 0; i < currenciesSet.size(); i++) {
            types[i] = typesList.get(i).get("key");
            cIds[i] = typesList.get(i).get("cId");
            if (types[i].equals(cur)) checkedItem = i;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext()).setCancelable(true)
                .setSingleChoiceItems(types, checkedItem, (dialogInterface, which) -> {
                    cur = types[which];
                    coinId = cIds[which];
                    if (cur.equals(ALL)) {
                        amountFilterIv.setImageResource(R.drawable.ic_filter_list);
                    } else {
                        amountFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
                    }
                    String key = "";
                    switch (listType) {
                        case "payoutsList":
                            key = PAYOUT_CUR;
                            Global.setSharedPrefString(mContext, key + miner_id + "_" + poolId + "_" + sub, cur);
                            showOrHideCurrencyFilterIv(arrayList, key);
                            break;
                        case "recentCreditsList":
                            key = RECENT_CREDIT_CUR;
                            Global.setSharedPrefString(mContext, key + miner_id + "_" + poolId + "_" + sub, cur);
                            showOrHideCurrencyFilterIv(arrayList, key);
                            break;
                        case "rewardsList":
                            key = REWARDS_CUR;
                            Global.setSharedPrefString(mContext, key + miner_id + "_" + poolId + "_" + sub, cur);
                            showOrHideCurrencyFilterIv(arrayList, key);
                            break;
                    }
                    // Must follow showOrHideCurrencyFilterIv because setAmount reads the amountStr
                    // it just rewrote. It also attaches a fresh adapter before updatePoolPayouts
                    // filters.
                    createValuesList(arrayList);
                    updatePoolPayouts();
                    dialogInterface.dismiss();
                });
        alertDialog.show();
    }


    /**
     * The "dd/MM/yyyy" text of the last picked or computed date. The from/to setters append the
     * time to it.
     */
    private String date_time = "";
    /**
     * Range bounds in epoch seconds (milliseconds / 1000), compared directly with the rows' time
     * fields. 0 means unset.
     */
    private long fromMilliseconds, toMilliseconds;

    /**
     * Opens the date picker for the bound chosen by which_button. Row times are in seconds and are
     * multiplied by 1000 for Calendar. The "from" picker opens at the last row's time and "to" at
     * the first row's. "From" may not pass the "to" bound or now, and "to" may not pass now or
     * precede "from". The dialog opens only when the minimum date is before the maximum.
     */
    private void datePicker() {
        Long x = null;
        Long y = null;
        // With no rows loaded, these stay 0 and are passed to the dialog as the initial date.
        int mYear = 0;
        int mMonth = 0;
        int mDay = 0;

        final Calendar c = Calendar.getInstance();
        // Each list keeps its time in a different field: paidOn, dateUnix or timestamp.
        if (arrayList.size() != 0) {
            switch (listType) {
                case "payoutsList":
                    x = arrayList.get(0).getPaidOn();
                    y = arrayList.get(arrayList.size() - 1).getPaidOn();
                    break;
                case "recentCreditsList":
                    x = arrayList.get(0).getDateUnix();
                    y = arrayList.get(arrayList.size() - 1).getDateUnix();
                    break;
                case "rewardsList":
                    x = arrayList.get(0).getTimestamp();
                    y = arrayList.get(arrayList.size() - 1).getTimestamp();
                    break;
            }
            if (which_button) {//from
                if (y != null && y != 0) {
                    c.setTimeInMillis(y * 1000);
                } else {
                    if (fromMilliseconds != 0) {
                        c.setTimeInMillis(fromMilliseconds * 1000);
                    } else if (y != null) {
                        c.setTimeInMillis(y * 1000);
                    }
                }
            } else {//to
                if (x != null && x != 0) {
                    c.setTimeInMillis(x * 1000);
                } else {
                    if (toMilliseconds != 0) {
                        c.setTimeInMillis(toMilliseconds * 1000);
                    } else if (x != null) {
                        c.setTimeInMillis(x * 1000);
                    }
                }
            }
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {

                    // monthOfYear is zero-based, so day 5 in month index 2 gives "05/03/" followed
                    // by the year.
                    date_time = addZero(dayOfMonth) + "/" + addZero(monthOfYear + 1) + "/" + year;
                    newYear = year;
                    newMonth = monthOfYear;
                    newDay = dayOfMonth;

                    // The picked date is stored both as the newest pick and under the bound being
                    // edited, which the same-day checks compare.
                    if (which_button) {
                        fromYear = year;
                        fromMonth = monthOfYear;
                        fromDay = dayOfMonth;
                    } else {
                        toYear = year;
                        toMonth = monthOfYear;
                        toDay = dayOfMonth;
                    }

                    // The time picker starts at 00:00 for "from" and 23:59 for "to", so whole days
                    // are covered by default.
                    if (which_button) {
                        timePicker(0, 0);
                    } else {
                        timePicker(23, 59);
                    }

                }, mYear, mMonth, mDay);

        if (which_button) {
            if (toMilliseconds == 0) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            } else {
                Calendar toCalendar = Calendar.getInstance();
                toCalendar.setTimeInMillis(toMilliseconds * 1000);
                datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        } else {
            if (fromMilliseconds != 0) {
                Calendar fromCalendar = Calendar.getInstance();
                fromCalendar.setTimeInMillis(fromMilliseconds * 1000);
                if (System.currentTimeMillis() > fromCalendar.getTimeInMillis())
                    datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        if (datePickerDialog.getDatePicker().getMinDate() < datePickerDialog.getDatePicker().getMaxDate())
            datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker preset to the given hour and minute. On confirm it builds the
     * moment from the picked date, clears any preset highlight, since a manual bound replaces it,
     * and hands over to the bound's setter.
     */
    private void timePicker(int hour2, int minute2) {
        final Calendar c = Calendar.getInstance();

        mHour = hour2;
        mMinute = minute2;

        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, R.style.DialogTheme,
                (view, hourOfDay, minute) -> {

                    mHour = hourOfDay;
                    mMinute = minute;

                    // Seconds are zeroed. The milliseconds left from getInstance are dropped by
                    // the division by 1000 in the setters.
                    c.set(newYear, newMonth, newDay, hourOfDay, minute, 0);
                    setInitialBg(_1_Day, _1_Month, _1_Week);
                    setTime(c, hourOfDay, minute);
                }, mHour, mMinute, true);
        timePickerDialog.show();
    }

    private void setTime(Calendar c, int hour, int minute) {
        if (which_button) {
            setFromDateAndTime(c, hour, minute);
        } else {
            setToDateAndTime(c, hour, minute);
        }
    }

    /**
     * Applies a preset window ending now. "To" becomes the current date and time. "From" becomes
     * midnight at the start of the day the window began. For example, a one-day preset at 15:30
     * sets "from" to 00:00 of the previous day and "to" to 15:30 today. Each setter saves its
     * bound and re-filters.
     */
    private void setDateAndTime(long millisecond) {

        final Calendar c = Calendar.getInstance();
        newYear = c.get(Calendar.YEAR);
        newMonth = c.get(Calendar.MONTH);
        newDay = c.get(Calendar.DAY_OF_MONTH);

        date_time = addZero(newDay) + "/" + addZero(newMonth + 1) + "/" + newYear;
        toYear = newYear;
        toMonth = newMonth;
        toDay = newDay;
        // "To" is stored first, using the current hour and minute.
        setToDateAndTime(c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        long toDateInMilliseconds = System.currentTimeMillis();
        long fromDateInMilliseconds = (toDateInMilliseconds - 1000) - millisecond;

        c.setTimeInMillis(fromDateInMilliseconds);
        newYear = c.get(Calendar.YEAR);
        newMonth = c.get(Calendar.MONTH);
        newDay = c.get(Calendar.DAY_OF_MONTH);

        date_time = addZero(newDay) + "/" + addZero(newMonth + 1) + "/" + newYear;
        fromYear = newYear;
        fromMonth = newMonth;
        fromDay = newDay;
        // The extra second is added back so the calendar sits at now minus the window before it is
        // cut to midnight.
        c.setTimeInMillis(fromDateInMilliseconds + 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The "from" branch is forced, and which_button is left true for later picker calls.
        which_button = true;
        setFromDateAndTime(c, 0, 0);

    }

    /**
     * Accepts the "to" bound unless it falls on the same day as "from" with an earlier hour. In
     * that case the time picker reopens starting at the "from" hour. An accepted bound is stored
     * in seconds, labelled, remembered by hour and applied by re-filtering.
     */
    private void setToDateAndTime(Calendar c, int hour2, int minute2) {
        toDateAndTime = date_time + " " + addZero(hour2) + ":" + addZero(minute2);

        if (fromMilliseconds != 0) {
            // The newYear, newMonth and newDay fields hold the date just picked for "to", compared
            // here with the stored "from" date.
            if (((newYear == fromYear) && (newMonth == fromMonth)) && ((newDay == fromDay))) {
                if (hour2 < fromHour) {
                    timePicker(fromHour, 0);
                } else {
                    toMilliseconds = c.getTimeInMillis() / 1000;
                    tv_date_to.setText(toDateAndTime);
                    toHour = hour2;
                    updatePoolPayouts();
                }
            } else {
                toMilliseconds = c.getTimeInMillis() / 1000;
                tv_date_to.setText(toDateAndTime);
                toHour = hour2;
                updatePoolPayouts();
            }
        } else {
            toMilliseconds = c.getTimeInMillis() / 1000;
            tv_date_to.setText(toDateAndTime);
            toHour = hour2;
            updatePoolPayouts();
        }
        to_date_clear.setVisibility(View.VISIBLE);

        // Saves the bound under this list's keys so that initValues restores it on the next view
        // creation.
        switch (listType) {
            case "payoutsList":
                Global.setSharedPrefLong(mContext, TO_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
                Global.setSharedPrefString(mContext, TO_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
                break;
            case "recentCreditsList":
                Global.setSharedPrefLong(mContext, RECENT_CREDITS_TO_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
                Global.setSharedPrefString(mContext, RECENT_CREDITS_TO_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
                break;
            case "rewardsList":
                Global.setSharedPrefLong(mContext, REWARDS_TO_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
                Global.setSharedPrefString(mContext, REWARDS_TO_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
                break;
        }
    }

    /**
     * Accepts the "from" bound unless it falls on the same day as "to" with a later hour, which
     * reopens the time picker starting at the "to" hour. Otherwise it works like setToDateAndTime.
     */
    private void setFromDateAndTime(Calendar c, int hour2, int minute2) {
        fromDateAndTime = date_time + " " + addZero(hour2) + ":" + addZero(minute2);

        if (toMilliseconds != 0) {

            if (((newYear == toYear) && (newMonth == toMonth)) && ((newDay == toDay))) {
                if (hour2 > toHour) {
                    timePicker(toHour, 0);
                } else {
                    fromMilliseconds = c.getTimeInMillis() / 1000;
                    tv_date_from.setText(fromDateAndTime);
                    fromHour = hour2;
                    updatePoolPayouts();
                }
            } else {
                fromMilliseconds = c.getTimeInMillis() / 1000;
                tv_date_from.setText(fromDateAndTime);
                fromHour = hour2;
                updatePoolPayouts();
            }
        } else {
            fromMilliseconds = c.getTimeInMillis() / 1000;
            tv_date_from.setText(fromDateAndTime);
            fromHour = hour2;
            updatePoolPayouts();
        }
        // The clear button appears once a "from" value has been entered.
        from_date_clear.setVisibility(View.VISIBLE);

        switch (listType) {
            case "payoutsList":
                Global.setSharedPrefString(mContext, FROM_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
                Global.setSharedPrefLong(mContext, FROM_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
                break;
            case "recentCreditsList":
                Global.setSharedPrefString(mContext, RECENT_CREDITS_FROM_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
                Global.setSharedPrefLong(mContext, RECENT_CREDITS_FROM_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
                break;
            case "rewardsList":
                Global.setSharedPrefString(mContext, REWARDS_FROM_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
                Global.setSharedPrefLong(mContext, REWARDS_FROM_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
                break;
        }
    }

    /**
     * Sums the shown rows as a raw double for the converter screen, reading rewards for the
     * rewards list and amount otherwise.
     */
    private double doubleBalance(ArrayList<PoolPayout>list) {
        double balance = 0.0d;
        for (PoolPayout payout : list) {
            switch (listType) {
                case "payoutsList":
                    balance = balance + payout.getAmount();
                    break;
                case "recentCreditsList":
                    balance = balance + payout.getAmount();
                    break;
                case "rewardsList":
                    balance = balance + payout.getRewards();
                    break;
                default:
                    balance = balance + payout.getAmount();
                    break;
            }
        }
        return balance;
    }

    /**
     * Same sum as doubleBalance, formatted by DetailsActivity.formatDouble for the balance label.
     */
    private String balance(ArrayList<PoolPayout> list) {

        double balance = 0.0d;
        for (PoolPayout payout : list) {
            switch (listType) {
                case "payoutsList":
                    balance = balance + payout.getAmount();
                    break;
                case "recentCreditsList":
                    balance = balance + payout.getAmount();
                    break;
                case "rewardsList":
                    balance = balance + payout.getRewards();
                    break;
                default:
                    balance = balance + payout.getAmount();
                    break;
            }
        }
        return DetailsActivity.formatDouble(balance);
    }

    @Override
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._1_day:
                if (isSetOneDay) {
                    clearDate(_1_Day);
                    isSetOneDay = false;
                } else {
                    // 86400000 ms is 24 hours. initPresetButtonsBg resets all three flags, so the
                    // flag is set to true after it.
                    setDateAndTime(86400000L);
                    initPresetButtonsBg(_1_Day, _1_Week, _1_Month);
                    isSetOneDay = true;
                }

                switch (listType) {
                    case "payoutsList":
                        Global.setSharedPrefBoolean(mContext, ONE_DAY + miner_id + "_" + poolId + "_" + sub, isSetOneDay);
                        break;
                    case "recentCreditsList":
                        Global.setSharedPrefBoolean(mContext, RECENT_CREDITS_ONE_DAY + miner_id + "_" + poolId + "_" + sub, isSetOneDay);
                        break;
                    case "rewardsList":
                        Global.setSharedPrefBoolean(mContext, REWARDS_ONE_DAY + miner_id + "_" + poolId + "_" + sub, isSetOneDay);
                        break;
                }
                break;
            case R.id._1_week:
                if (isSetOneWeek) {
                    clearDate(_1_Week);
                    isSetOneWeek = false;
                } else {
                    // 604800000 ms is seven days.
                    setDateAndTime(604800000L);
                    initPresetButtonsBg(_1_Week, _1_Day, _1_Month);
                    isSetOneWeek = true;
                }
                switch (listType) {
                    case "payoutsList":
                        Global.setSharedPrefBoolean(mContext, ONE_WEEK + miner_id + "_" + poolId + "_" + sub, isSetOneWeek);
                        break;
                    case "recentCreditsList":
                        Global.setSharedPrefBoolean(mContext, RECENT_CREDITS_ONE_WEEK + miner_id + "_" + poolId + "_" + sub, isSetOneWeek);
                        break;
                    case "rewardsList":
                        Global.setSharedPrefBoolean(mContext, REWARDS_ONE_WEEK + miner_id + "_" + poolId + "_" + sub, isSetOneWeek);
                        break;
                }
                break;
            case R.id._1_month:
                if (isSetOneMonth) {
                    clearDate(_1_Month);
                    isSetOneMonth = false;
                } else {
                    // 2629800000 ms is 30.4375 days, a twelfth of 365.25 days.
                    setDateAndTime(2629800000L);
                    initPresetButtonsBg(_1_Month, _1_Week, _1_Day);
                    isSetOneMonth = true;
                }

                switch (listType) {
                    case "payoutsList":
                        Global.setSharedPrefBoolean(mContext, ONE_MONTH + miner_id + "_" + poolId + "_" + sub, isSetOneMonth);
                        break;
                    case "recentCreditsList":
                        Global.setSharedPrefBoolean(mContext, RECENT_CREDITS_ONE_MONTH + miner_id + "_" + poolId + "_" + sub, isSetOneMonth);
                        break;
                    case "rewardsList":
                        Global.setSharedPrefBoolean(mContext, REWARDS_ONE_MONTH + miner_id + "_" + poolId + "_" + sub, isSetOneMonth);
                        break;
                }
                break;
            // The type header also gets a lambda listener from showOrHideTypeFilterIv, which
            // replaces this one.
            case R.id.type_layout:

                showTypeDialog();
                break;

            // Reached only when the amount header has this listener, which
            // showOrHideCurrencyFilterIv sets when several currencies exist.
            case R.id.amount_layout:

                showCurDialog();
                break;

            case R.id.date_range:

                if (isShowDateRangeLayout) hideDateRangeLayout();
                else showDateRangeLayout();

                break;
            // which_button must be set before datePicker, which reads it for the initial date and
            // limits.
            case R.id.from_date_tv:
                which_button = true;
                datePicker();
                break;
            case R.id.to_date_tv:
                which_button = false;
                datePicker();
                break;
            // Clearing one bound also clears any preset highlight, since the range no longer
            // matches a preset.
            case R.id.from_date_clear:
                setInitialBg(_1_Day, _1_Month, _1_Week);
                initFromDate();
                updatePoolPayouts();
                break;
            case R.id.to_date_clear:
                setInitialBg(_1_Day, _1_Month, _1_Week);
                initToDate();
                updatePoolPayouts();
                break;
            // Opens the converter with the total of the rows currently shown. The coin id is
            // attached only after data has loaded and a coin id is known.
            case R.id.balance_layout:
                double balance = doubleBalance(poolPayoutsList);
                v.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripple_effect));

                Intent intent = new Intent(mContext, CoinConverterActivity.class);

                intent.putExtra("state", 0);

                intent.putExtra("quantity", balance);
                Log.d(TAG, "onClick: balance_layout: coinId:"+coinId);
                if (!arrayList.isEmpty()) {
                    if (coinId != null) {
                        intent.putExtra(COIN_ID, coinId);
                    }
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Re-applies a saved preset relative to the current time, so a saved one-week preset covers
     * the last week from now rather than the saved bounds. The preset paths re-filter through the
     * date setters. Without a preset the saved bounds and filters are applied directly.
     */
    private void filterList(String oneDayKey, String oneWeekKey, String oneMonthKey) {
        if (isSetOneDay) {
            setDateAndTime(86400000L);
            initPresetButtonsBg(_1_Day, _1_Week, _1_Month);
            isSetOneDay = true;
            Global.setSharedPrefBoolean(mContext, oneDayKey + miner_id + "_" + poolId + "_" + sub, true);
        } else if (isSetOneWeek) {
            setDateAndTime(604800000L);
            initPresetButtonsBg(_1_Week, _1_Day, _1_Month);
            isSetOneWeek = true;
            Global.setSharedPrefBoolean(mContext, oneWeekKey + miner_id + "_" + poolId + "_" + sub, true);
        } else if (isSetOneMonth) {
            setDateAndTime(2629800000L);
            initPresetButtonsBg(_1_Month, _1_Week, _1_Day);
            isSetOneMonth = true;
            Global.setSharedPrefBoolean(mContext, oneMonthKey + miner_id + "_" + poolId + "_" + sub, true);
        } else {
            updatePoolPayouts();
        }
    }

    /**
     * Clears all three buttons and flags through setInitialBg, then highlights the pressed button.
     * Callers set their own flag after this.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initPresetButtonsBg(Button pressedButton, Button clearedButton, Button clearedButton2) {
        setInitialBg(pressedButton, clearedButton, clearedButton2);

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.button_background);
        pressedButton.setBackground(drawable);
    }

    /**
     * Removes both bounds, re-filters and un-highlights the given button. The caller resets its
     * flag.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void clearDate(Button button) {

        initFromDate();
        initToDate();
        updatePoolPayouts();

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.tv_background);
        button.setBackground(drawable);
    }

    /**
     * Gives all three preset buttons the plain background and saves all three flags as false for
     * this list.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setInitialBg(Button button0, Button button1, Button button2) {
        button0.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));
        button1.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));
        button2.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));

        isSetOneDay = false;
        isSetOneWeek = false;
        isSetOneMonth = false;

        switch (listType) {
            case "payoutsList":
                Global.setSharedPrefBoolean(mContext, ONE_DAY + miner_id + "_" + poolId + "_" + sub, false);
                Global.setSharedPrefBoolean(mContext, ONE_WEEK + miner_id + "_" + poolId + "_" + sub, false);
                Global.setSharedPrefBoolean(mContext, ONE_MONTH + miner_id + "_" + poolId + "_" + sub, false);
                break;
            case "recentCreditsList":
                Global.setSharedPrefBoolean(mContext, RECENT_CREDITS_ONE_DAY + miner_id + "_" + poolId + "_" + sub, false);
                Global.setSharedPrefBoolean(mContext, RECENT_CREDITS_ONE_WEEK + miner_id + "_" + poolId + "_" + sub, false);
                Global.setSharedPrefBoolean(mContext, RECENT_CREDITS_ONE_MONTH + miner_id + "_" + poolId + "_" + sub, false);
                break;
            case "rewardsList":
                Global.setSharedPrefBoolean(mContext, REWARDS_ONE_DAY + miner_id + "_" + poolId + "_" + sub, false);
                Global.setSharedPrefBoolean(mContext, REWARDS_ONE_WEEK + miner_id + "_" + poolId + "_" + sub, false);
                Global.setSharedPrefBoolean(mContext, REWARDS_ONE_MONTH + miner_id + "_" + poolId + "_" + sub, false);
                break;
        }
    }

    /**
     * The flag is set before the early return so the toggle stays consistent even when the panel
     * is not yet measured, as happens when initViews runs. The panel slides up half its height and
     * fades. It ends INVISIBLE, so it still takes its space, and the table moves up by the full
     * height to cover it.
     */
    private void hideDateRangeLayout() {
        isShowDateRangeLayout = false;
        if (dateRangeLayout.getHeight() == 0) return;
        dateRangeIv.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorPrimary), PorterDuff.Mode.MULTIPLY);
        dateRangeLayout.animate()
                .translationYBy(0)
                .translationY(-(float) dateRangeLayout.getHeight() / 2)
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateRangeLayout.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
        tableLayout.animate()
                .translationY(-dateRangeLayout.getHeight())
                .setDuration(300);
    }

    /**
     * Reverses hideDateRangeLayout: the panel becomes visible and slides back to its place, and
     * the table returns to translation 0.
     */
    private void showDateRangeLayout() {
        isShowDateRangeLayout = true;
        dateRangeLayout.setVisibility(View.VISIBLE);
        dateRangeIv.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        dateRangeLayout.animate()
                .translationYBy(-(float) dateRangeLayout.getHeight() / 2)
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateRangeLayout.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        tableLayout.animate()
                .translationY(0)
                .setDuration(300);
    }

    /**
     * Clears the "from" bound in memory, on screen and in preferences. The callers re-filter
     * afterwards.
     */
    private void initFromDate() {
        tv_date_from.setText("");
        from_date_clear.setVisibility(View.GONE);
        fromYear = 0;
        fromMonth = 0;
        fromDay = 0;
        fromHour = 0;
        fromDateAndTime = "";
        fromMilliseconds = 0;
        switch (listType) {
            case "payoutsList":
                Global.setSharedPrefString(mContext, FROM_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
                Global.setSharedPrefLong(mContext, FROM_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
                break;
            case "recentCreditsList":
                Global.setSharedPrefString(mContext, RECENT_CREDITS_FROM_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
                Global.setSharedPrefLong(mContext, RECENT_CREDITS_FROM_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
                break;
            case "rewardsList":
                Global.setSharedPrefString(mContext, REWARDS_FROM_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
                Global.setSharedPrefLong(mContext, REWARDS_FROM_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
                break;
        }
    }

    /**
     * Clears the "to" bound the same way as initFromDate.
     */
    private void initToDate() {
        tv_date_to.setText("");
        to_date_clear.setVisibility(View.GONE);
        toYear = 0;
        toMonth = 0;
        toDay = 0;
        toHour = 0;
        toDateAndTime = "";
        toMilliseconds = 0;
        switch (listType) {
            case "payoutsList":
                Global.setSharedPrefString(mContext, TO_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
                Global.setSharedPrefLong(mContext, TO_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
                break;
            case "recentCreditsList":
                Global.setSharedPrefString(mContext, RECENT_CREDITS_TO_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
                Global.setSharedPrefLong(mContext, RECENT_CREDITS_TO_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
                break;
            case "rewardsList":
                Global.setSharedPrefString(mContext, REWARDS_TO_DATE_AND_TIME + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
                Global.setSharedPrefLong(mContext, REWARDS_TO_MILLISECONDS + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
                break;
        }
    }

    /**
     * Pads values under 10 to two digits, so 7 gives "07" and 12 stays "12". Used for day, month,
     * hour and minute.
     */
    private String addZero(int month) {
        return (month < 10) ? "0" + month : String.valueOf(month);
    }

    /**
     * Refills poolPayoutsList from arrayList. With any bound set, a row needs a non-zero time
     * within the bounds, inclusive: "from" 1000 and "to" 2000 keep a row at 2000 and drop one at
     * 2001. Rows without a time are kept only when no bound is set. For type, status and currency,
     * a null field passes, and otherwise it must equal the selection unless the selection is ALL.
     */
    private void updatePoolPayouts() {
        poolPayoutsList.clear();
        if (fromMilliseconds != 0 || toMilliseconds != 0) {
            if (fromMilliseconds != 0) {
                for (PoolPayout p : arrayList) {
                    // This local holds the row's time in seconds, not its type. The type filter is
                    // this.type.
                    Long type = null;
                    switch (listType) {
                        case "payoutsList":
                            type = p.getPaidOn();
                            break;
                        case "recentCreditsList":
                            type = p.getDateUnix();
                            break;
                        case "rewardsList":
                            type = p.getTimestamp();
                            break;
                    }
                    if (toMilliseconds != 0) {
                        if (type != null && type != 0
                                && (type >= fromMilliseconds) && (type <= toMilliseconds)
                                && (p.getType() == null || p.getType().equals(this.type) || this.type.equals(ALL))) {
                            String status = p.getStatus();
                            if (status != null && !status.equals(this.status) && !this.status.equals(ALL))
                                continue;
                            String cur = p.getCur();
                            if (cur != null && !cur.equals(this.cur) && !this.cur.equals(ALL)) continue;
                            poolPayoutsList.add(p);
                        }
                    } else if (type != null && type != 0 && (type >= fromMilliseconds)
                            && (p.getType() == null || p.getType().equals(this.type) || this.type.equals(ALL))) {
                        String status1 = p.getStatus();
                        if (status1 != null && !status1.equals(this.status) && !this.status.equals(ALL))
                            continue;
                        String cur1 = p.getCur();
                        if (cur1 != null && !cur1.equals(this.cur) && !this.cur.equals(ALL)) continue;
                        poolPayoutsList.add(p);
                    }
                }
            } else {
                for (PoolPayout p : arrayList) {
                    if (toMilliseconds != 0) {
                        Long type = null;
                        switch (listType) {
                            case "payoutsList":
                                type = p.getPaidOn();
                                break;
                            case "recentCreditsList":
                                type = p.getDateUnix();
                                break;
                            case "rewardsList":
                                type = p.getTimestamp();
                                break;
                        }
                        if (type != null && type != 0
                                && (type <= toMilliseconds)
                                && (p.getType() == null || p.getType().equals(this.type) || this.type.equals(ALL))) {
                            String status = p.getStatus();
                            if (status != null && !status.equals(this.status) && !this.status.equals(ALL))
                                continue;
                            String cur = p.getCur();
                            if (cur != null && !cur.equals(this.cur) && !this.cur.equals(ALL)) continue;
                            poolPayoutsList.add(p);
                        }
                    }
                }
            }
        } else {
            for (PoolPayout p : arrayList) {
                if (p.getType() == null || p.getType().equals(this.type) || this.type.equals(ALL)) {
                    String status = p.getStatus();
                    if (status != null && !status.equals(this.status) && !this.status.equals(ALL))
                        continue;
                    String cur = p.getCur();
                    if (cur != null && !cur.equals(this.cur) && !this.cur.equals(ALL)) continue;
                    poolPayoutsList.add(p);
                }
            }
        }

        // The adapter is null until the first load creates it.
        if (poolPayoutsAdapter != null) poolPayoutsAdapter.notifyDataSetChanged();
        showOrHideEmptyString();
        updateTotalBalance(poolPayoutsList);
    }

    /**
     * With several currencies, a total is shown only when one currency is selected. Under "All"
     * the label is hidden, because rows in different currencies would be added together. With one
     * currency the total uses it, and with none the fragment's currency is used if known. The
     * currency text is appended straight after the number.
     */
    private void updateTotalBalance(ArrayList<PoolPayout> poolPayoutsList) {
        Log.d(TAG, "ListWithDateFilterFragment updateTotalBalance: " + poolPayoutsList.size() + " " + cur);
        if (currenciesSet.size() > 1) {
            if (!cur.equals(ALL)) {
                balance_value_tv.setText(balance(poolPayoutsList).concat(cur));
                Log.d(TAG, "updateTotalBalance:1 " + cur);
                balanceLL.setVisibility(View.VISIBLE);
            } else {
                balanceLL.setVisibility(View.GONE);
            }
        } else if (currenciesSet.size() == 1) {
            String cur = this.cur;
            if (cur.equals(ALL)) {
                cur = currency;
            }
            balance_value_tv.setText(balance(poolPayoutsList).concat(cur));
            Log.d(TAG, "updateTotalBalance:2 " + cur);
            balanceLL.setVisibility(View.VISIBLE);
        } else {
            if (currency != null && !currency.isEmpty()) {
                balance_value_tv.setText(balance(poolPayoutsList).concat(currency));
                Log.d(TAG, "updateTotalBalance:3 " + currency);
                balanceLL.setVisibility(View.VISIBLE);
            } else {
                balanceLL.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Restores the shared filter state, then the saved currency, which may be empty until
     * onCreateView normalises it.
     */
    private void initPayoutsListValues() {
        initValues(PAYOUT_TYPE, FROM_DATE_AND_TIME, TO_DATE_AND_TIME, FROM_MILLISECONDS, TO_MILLISECONDS, ONE_DAY, ONE_WEEK, ONE_MONTH);
        cur = Global.getSharedPrefString(mContext, PAYOUT_CUR + miner_id + "_" + poolId + "_" + sub);
    }

    /**
     * Recent credits take the argument currency as cur. The saved status is restored only when
     * coinId is known, and it is stored per coin.
     */
    private void initRecentCreditsValues() {
        initValues(RECENT_CREDIT_TYPE, RECENT_CREDITS_FROM_DATE_AND_TIME, RECENT_CREDITS_TO_DATE_AND_TIME, RECENT_CREDITS_FROM_MILLISECONDS, RECENT_CREDITS_TO_MILLISECONDS, RECENT_CREDITS_ONE_DAY, RECENT_CREDITS_ONE_WEEK, RECENT_CREDITS_ONE_MONTH);
        if (coinId != null) {
            cur = currency;
            status = Global.getSharedPrefString(mContext, RECENT_CREDIT_STATUS + miner_id + "_" + poolId + "_" + sub + "_" + coinId);
            if (status.isEmpty()) status = ALL;
        }
    }

    /**
     * Restores the rewards filter state and saved currency, like the payouts list.
     */
    private void initRewardsListValues() {
        initValues(REWARDS_TYPE, REWARDS_FROM_DATE_AND_TIME, REWARDS_TO_DATE_AND_TIME, REWARDS_FROM_MILLISECONDS, REWARDS_TO_MILLISECONDS, REWARDS_ONE_DAY, REWARDS_ONE_WEEK, REWARDS_ONE_MONTH);
        cur = Global.getSharedPrefString(mContext, REWARDS_CUR + miner_id + "_" + poolId + "_" + sub);
    }

    /**
     * Reads the saved filter state under the given prefixes. The type key also ends with "_" and
     * coinId, while date and preset keys end at sub. The date labels and seconds are restored
     * separately, and isFilterOn is set when any preset was saved.
     */
    private void initValues(String type_key, String from_key, String to_key, String from_milliseconds_key, String to_milliseconds_keym, String one_day, String one_week, String one_month) {
        type = Global.getSharedPrefString(mContext, type_key + miner_id + "_" + poolId + "_" + sub + "_" + coinId);

        fromDateAndTime = Global.getSharedPrefString(mContext, from_key + miner_id + "_" + poolId + "_" + sub);
        toDateAndTime = Global.getSharedPrefString(mContext, to_key + miner_id + "_" + poolId + "_" + sub);

        fromMilliseconds = Global.getSharedPrefLong(mContext, from_milliseconds_key + miner_id + "_" + poolId + "_" + sub);
        toMilliseconds = Global.getSharedPrefLong(mContext, to_milliseconds_keym + miner_id + "_" + poolId + "_" + sub);

        isSetOneDay = Global.getSharedPrefBoolean(mContext, one_day + miner_id + "_" + poolId + "_" + sub);
        isSetOneWeek = Global.getSharedPrefBoolean(mContext, one_week + miner_id + "_" + poolId + "_" + sub);
        isSetOneMonth = Global.getSharedPrefBoolean(mContext, one_month + miner_id + "_" + poolId + "_" + sub);
        isFilterOn = isSetOneDay || isSetOneWeek || isSetOneMonth;
    }

    /**
     * Parses the response as a JSON array of PoolPayout rows. The TypeToken is needed because the
     * generic list type is erased at runtime. Currency and coin id come from the first row,
     * falling back to the Global values if either is null. Payouts also get a duration per row.
     */
    private void createArrayList(String response) {
        Type type = new TypeToken<ArrayList<PoolPayout>>() {
        }.getType();
        Log.v(TAG, "ListWithDateFilterFragment createArrayList:1 currency: " + this.currency + "  | coinId: " + this.coinId);
        arrayList = new Gson().fromJson(response, type);
        if (arrayList != null && !arrayList.isEmpty()) {
            this.currency = arrayList.get(0).getCur();
            this.coinId = arrayList.get(0).getcId();
            Log.v(TAG, "ListWithDateFilterFragment createArrayList:2" + " currency: " + this.currency + "  | coinId: " + this.coinId);
            if (currency == null || this.coinId == null) {
                this.currency = Global.getCurrency();
                this.coinId = Global.getCoinId();
                Log.v(TAG, "ListWithDateFilterFragment createArrayList:3 currency: " + this.currency + "  | coinId: " + this.coinId);
            }
            // Shows the raw rows until createValuesList replaces them with converted copies.
            poolPayoutsList.clear();
            poolPayoutsList.addAll(arrayList);

            switch (listType) {
                case "payoutsList":
                    // Each payout's duration is the gap to the next row's paidOn, in seconds times
                    // 1000. For example, 1700 and 1000 give formatMilliseconds of 700000. The last
                    // row, and any pair with a null or zero time, gets an empty duration.
                    for (int i = 0; i < arrayList.size() - 1; i++) {
                        Long paidOn = arrayList.get(i).getPaidOn();
                        Long nextPaidOn = arrayList.get(i + 1).getPaidOn();
                        String duration = "";
                        if ((paidOn != null) && (nextPaidOn != null) && (paidOn != 0) && (nextPaidOn != 0)) {
                            duration = Global.formatMilliseconds(mContext, (paidOn - nextPaidOn) * 1000L);
                        }
                        arrayList.get(i).setDuration(duration);
                    }
                    arrayList.get(arrayList.size() - 1).setDuration("");
                    break;
            }
        }
    }

    /**
     * Screenshots the list layout and shares it as a PNG. The miner id strip is shown and the
     * share item and bottom navigation hidden just for the capture, then restored. The image is
     * written to "images/image.png" in the cache directory, replacing any earlier one, and offered
     * through FileProvider with read permission.
     */
    private void share() {
        RelativeLayout linearLayout = view.findViewById(R.id.layout);
        requireActivity().findViewById(R.id.miner_id_layout).setVisibility(View.VISIBLE);
        Objects.requireNonNull(getActivity()).findViewById(R.id.menu_share).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.base_navigation).setVisibility(View.INVISIBLE);
        Bitmap bmp = Global.takeScreenshotOfRootView(linearLayout);
        getActivity().findViewById(R.id.miner_id_layout).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.menu_share).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.base_navigation).setVisibility(View.VISIBLE);

        if (bmp == null) return;
        FileOutputStream out = null;
        try {
            File imagesFolder = new File(mContext.getCacheDir(), "images");
            imagesFolder.mkdirs();
            out = new FileOutputStream(imagesFolder + "/image" + ".png");
            // PNG is lossless, so the quality argument has no effect for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();


        } catch (IOException e) {
            e.printStackTrace();
        }
        File imagePath = new File(mContext.getCacheDir(), "images");
        File newFile = new File(imagePath, "image" + ".png");
        try {
            Uri uriToImage = FileProvider.getUriForFile(mContext, "com.almevex.minerbox_android.provider", newFile);


            if (uriToImage != null) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uriToImage, mContext.getContentResolver().getType(uriToImage));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                String type = "image/png";
                shareIntent.setType(type);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bitmap's pixels are already in the file, so it is released after the share chooser
        // is started.
        bmp.recycle();
    }

    /**
     * Offers two choices: the first shares a PNG screenshot and the second exports the table
     * through shareTable.
     */
    private void chooseShareType(){
        AlertDialog.Builder shareDialog= new AlertDialog.Builder(mContext, R.style.AlertsDialog);
        String[] shareTypes=new String[]{"png","xlsx"};
        String[] array={shareTypes[0],shareTypes[1]};
        shareDialog.setSingleChoiceItems(new ArrayAdapter<String>(mContext,
                        android.R.layout.simple_list_item_1, array)
                , -1, (dialogInterface, which) -> {
                    if (which == 0) {
                        share();
                        dialogInterface.dismiss();
                    } else if (which == 1) {
                        shareTable();
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = shareDialog.create();
        dialog.show();
    }

    /**
     * Builds an HSSF workbook with one header row and one row per loaded row. The first header is
     * always the paidOn string. Headers 1..3 or 1..4 come from headers only when sumWeight is 4 or
     * 5. Each data row writes val1..val5 and leaves null values blank. It reads arrayList.get(0),
     * so at least one row must be loaded.
     */
    private HSSFWorkbook createTable(){
        //creating a workbook
        HSSFWorkbook workbook=new HSSFWorkbook();
        HSSFSheet sheet=workbook.createSheet();

        HSSFRow headerRow=sheet.createRow(0);
        headerRow.createCell(0);
        headerRow.getCell(0).setCellValue(getString(R.string.paidOn));
        headerRow.getCell(0).getCellStyle().setAlignment(HorizontalAlignment.CENTER);
        // Column widths are in 1/256 of a character, so a 16-character val1 gives 4096, sixteen
        // characters wide.
        sheet.setColumnWidth(0, arrayList.get(0).getVal1().length() * 256);
        if (sumWeight==4) {
            headerRow.createCell(1).setCellValue(headers.get(1));
            headerRow.createCell(2).setCellValue(headers.get(2));
            headerRow.createCell(3).setCellValue(headers.get(3));
            setCellSize(sheet);
        }else if (sumWeight==5){
            headerRow.createCell(1).setCellValue(headers.get(1));
            headerRow.createCell(2).setCellValue(headers.get(2));
            headerRow.createCell(3).setCellValue(headers.get(3));
            headerRow.createCell(4).setCellValue(headers.get(4));
            setCellSize(sheet);
        }

        for(int i=0;i<arrayList.size();i++){
            HSSFRow dataRow=sheet.createRow(i+1);

            // Five cells are always created, matching the val1..val5 fields, however many columns
            // the table shows.
            for (int col = 0; col < 5; col++) {
                HSSFCell cell = dataRow.createCell(col);
                switch(col){
                    case 0:
                        if (arrayList.get(i).getVal1()!=null) {
                           cell.setCellValue(arrayList.get(i).getVal1());
                        }
                        break;
                    case 1:
                        if (arrayList.get(i).getVal2()!=null) {
                            cell.setCellValue(arrayList.get(i).getVal2());
                        }
                        break;
                    case 2:
                        if (arrayList.get(i).getVal3()!=null) {
                            cell.setCellValue(arrayList.get(i).getVal3());
                        }
                        break;
                    case 3:
                        if (arrayList.get(i).getVal4()!=null) {
                            cell.setCellValue(arrayList.get(i).getVal4());
                        }
                        break;
                    case 4:
                        if (arrayList.get(i).getVal5()!=null) {
                            cell.setCellValue(arrayList.get(i).getVal5());
                        }
                        break;
                }


            }
        }
        return workbook;
    }

    /**
     * Sizes columns 1..3 (or 1..4) from the first row's value or its header, whichever is longer.
     * Header-based widths, and the value-based width of column 1, add five characters. For
     * example, val2 "12.5" under header "Amount" gives (6 + 5) * 256 = 2816.
     */
    private void setCellSize(HSSFSheet sheet) {
        if (sumWeight==4) {
            if (arrayList.get(0).getVal2().length() > headers.get(1).length()) {
                sheet.setColumnWidth(1, (arrayList.get(0).getVal2().length() + 5) * 256);
            } else sheet.setColumnWidth(1, (headers.get(1).length() + 5) * 256);
            if (arrayList.get(0).getVal3().length() > headers.get(2).length()) {
                sheet.setColumnWidth(2, arrayList.get(0).getVal3().length() * 256);
            } else sheet.setColumnWidth(2, (headers.get(2).length() + 5) * 256);
            if (arrayList.get(0).getVal4().length() > headers.get(3).length()) {
                sheet.setColumnWidth(3, arrayList.get(0).getVal4().length() * 256);
            } else sheet.setColumnWidth(3, (headers.get(3).length() + 5) * 256);
        }else if (sumWeight==5){
            if (arrayList.get(0).getVal2().length() > headers.get(1).length()) {
                sheet.setColumnWidth(1, (arrayList.get(0).getVal2().length() + 5) * 256);
            } else sheet.setColumnWidth(1, (headers.get(1).length() + 5) * 256);
            if (arrayList.get(0).getVal3().length() > headers.get(2).length()) {
                sheet.setColumnWidth(2, arrayList.get(0).getVal3().length() * 256);
            } else sheet.setColumnWidth(2, (headers.get(2).length() + 5) * 256);
            if (arrayList.get(0).getVal4().length() > headers.get(3).length()) {
                sheet.setColumnWidth(3, arrayList.get(0).getVal4().length() * 256);
            } else sheet.setColumnWidth(3, (headers.get(3).length() + 5) * 256);
            if (arrayList.get(0).getVal5().length() > headers.get(4).length()) {
                sheet.setColumnWidth(4, arrayList.get(0).getVal5().length() * 256);
            } else sheet.setColumnWidth(4, (headers.get(4).length() + 5) * 256);
        }
    }

    /**
     * Writes the workbook to "images/table1.xls" in the cache directory and shares it through
     * FileProvider with read permission and the Excel MIME type. Any exception, including one from
     * createTable, is caught and only printed.
     */
    private void shareTable(){

        try{
            HSSFWorkbook workbook=createTable();
            File imagesFolder = new File(mContext.getCacheDir(), "images");
            imagesFolder.mkdirs();
            FileOutputStream out = new FileOutputStream(imagesFolder + "/table" + 1 + ".xls");
            workbook.write(out);
        File imagePath = new File(mContext.getCacheDir(), "images");
        File newFile = new File(imagePath, "table" + 1 + ".xls");
        Uri uriToImage = FileProvider.getUriForFile(mContext, "com.almevex.minerbox_android.provider", newFile);


        if (uriToImage != null) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(uriToImage, mContext.getContentResolver().getType(uriToImage));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            String type = "application/vnd.ms-excel";
            shareIntent.setType(type);
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
        }
    } catch (Exception e) {
        e.printStackTrace();
    }



    }

    /**
     * Creates the fragment with the list type, currency and coin id that onCreateView reads. It
     * also stores the currency and coin id in Global before the fragment is created.
     */
    public static ListWithDateFilterFragment newInstance(String tab, String currency, String coinId) {
        Log.i(TAG, "ListWithDateFilterFragment newInstance: coinId:" + coinId);
        Global.setCoinId(coinId);
        Global.setCurrency(currency);
        Bundle args = new Bundle();
        args.putString("listType", tab);
        args.putString(CURRENCY, currency);
        args.putString(COIN_ID, coinId);
        ListWithDateFilterFragment fragment = new ListWithDateFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fields shown in the details dialog, in this order. Keys absent from a row's JSON add no row,
     * except that txFee may still show its percent.
     */
    private static final ArrayList<String> allowedKeys = new ArrayList<>(Arrays.asList("dateUnix", "paidOn", "blocks", "duration", "timestamp", "blockNumber", "height", "block", "id", "status", "type", "worker", "confirmations", "cfms", "amount", "rewards", "partPer", "txFee", "txFeePer", "networkFee", "networkFeePer", "coinPrice", "sharePer", "luckPer", "matured", "uncle", "orphan", "shareDifficulty", "mixin", "address", "coinAddress", "txHash", "txId"));
}
