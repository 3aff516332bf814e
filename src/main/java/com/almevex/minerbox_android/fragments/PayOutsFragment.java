/*
 * Shows a miner's payout history for the pool and sub-account stored in shared preferences. It
 * fetches it, lets the user narrow it, and shows details for one payout. getPayoutsData loads
 * JSON, and createArrayList turns it into the full list and builds the type and currency option
 * sets. updatePayouts then copies matching entries into the list the adapter displays. The date
 * range, preset buttons, type and currency choices live in fields and are saved under keys that
 * end in minerId_poolId_sub, so each account keeps its own filters across restarts. The date
 * picker and the time picker run in sequence, and a shared flag records which bound is being
 * edited.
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
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.almevex.minerbox_android.adapters.PayoutsAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.interfaces.RecyclerViewClickListener;
import com.almevex.minerbox_android.models.Payout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for view clicks, for swipe-to-refresh and for row clicks from the adapter,
 * so all three kinds of input pass through this one object.
 */
public class PayOutsFragment extends Fragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener, RecyclerViewClickListener {

    /**
     * Root view inflated in onCreateView; later lookups and the screenshot go through it.
     */
    private View view ;
    private Context mContext;
    private String miner_id;
    private int poolId,sub;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Full list parsed from the last response; it is replaced on each load and is never filtered.
     */
    private ArrayList<Payout> payouts = new ArrayList<>();
    /**
     * Filtered list handed to the adapter by reference. It is final and only ever cleared and
     * refilled, because replacing the object would leave the adapter showing a stale list.
     */
    private final ArrayList<Payout> newList = new ArrayList<>();
    /**
     * Key/value rows for the details dialog; they are rebuilt each time a payout is opened.
     */
    private final ArrayList<HashMap<String, String>> detailsList = new ArrayList<>();
    private PayoutsAdapter payoutsAdapter;
    private Button _1_Week,_1_Day,_1_Month;
    private TextView tv_date_from,tv_date_to,block,balance_value_tv;
    /**
     * Passed to the pickers as the 00:00 start time and to the converter as its state extra.
     */
    public static final int ZERO = 0;
    private ImageView from_date_clear,to_date_clear,dateRangeIv;
    private ImageView typeFilterIv,amountFilterIv;
    private int fromYear,fromMonth,fromDay,fromHour,fromMinute,toYear,toMonth,toDay,toHour,toMinute,newYear = ZERO,newMonth = ZERO
            ,newDay = ZERO,mHour,mMinute;
    private String fromDateAndTime, toDateAndTime;
    /**
     * which_button is true while the "from" bound is being edited and false for the "to" bound;
     * setTime and the picker lambdas read it to decide which side to write.
     */
    private boolean isSetOneWeek,isSetOneDay,isSetOneMonth,which_button;
    private String date_time="";
    /**
     * The two bounds hold seconds since the epoch: they are set from getTimeInMillis() / 1000 and
     * compared directly with paidOn. 0 means that side is open. last_updated holds wall-clock
     * milliseconds of the last successful fetch.
     */
    private long fromMilliseconds = 0,toMilliseconds = 0,last_updated=0;
    private LinearLayout dateRangeLayout,balanceLL,tableLayout;
    private RelativeLayout typeFilterLayout,amountFilterLayout;
    private RecyclerView recyclerView;
    /**
     * LinkedHashSet keeps first-seen order, and because HashMap equality compares entries, two
     * payouts with the same type or the same currency and cId collapse into one option.
     */
    private final Set<Map<String, String>> types = new LinkedHashSet<>();
    private final Set<Map<String, String>> currencies = new LinkedHashSet<>();
    /**
     * type and cur hold the chosen filter values, where "All" means no filter. cId is the coin id
     * of the chosen currency and is null when "All" is chosen.
     */
    private String currency = "", cId, type = "All", cur = "All";
    /**
     * Fixed order of fields shown in the details dialog. txFeePer must come before txFee, because
     * the percentage text is saved and then appended to the fee row.
     */
    private static final ArrayList<String> allowedKeys = new ArrayList<>(Arrays.asList(
            "paidOn", "id", "type", "block", "amount", "txFeePer", "txFee", "networkFee", "duration",
            "confirmations", "coinAddress", "txId", "mixin", "txHash"));
    /**
     * Set after the first successful load so onResume does not fetch again each time the fragment
     * returns.
     */
    private boolean done;

    private boolean isShowDateRangeLayout,isFilterOn;

    public static PayOutsFragment newInstance() {
        return new PayOutsFragment();
    }

    /**
     * The context is kept because most helpers and preference calls take it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the share item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores the saved per-account filter state before initViews, which reads fromDateAndTime
     * and toDateAndTime. Integer.parseInt requires the stored pool and sub values to be numeric
     * strings.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pay_outs, container, false);
        miner_id = Global.getSharedPrefString ( mContext , "current_user_id" );
        poolId = Integer.parseInt( Global.getSharedPrefString( mContext , "current_user_pool" ) );
        sub = Integer.parseInt( Global.getSharedPrefString( mContext , "current_user_sub" ) );
        fromDateAndTime = Global.getSharedPrefString( mContext , "from_date_and_time" + miner_id + "_" + poolId + "_" + sub );
        toDateAndTime = Global.getSharedPrefString( mContext , "to_date_and_time" + miner_id + "_" + poolId + "_" + sub );
        fromMilliseconds = Global.getSharedPrefLong( mContext , "from_milliseconds" + miner_id + "_" + poolId + "_" + sub );
        toMilliseconds = Global.getSharedPrefLong( mContext , "to_milliseconds" + miner_id + "_" + poolId + "_" + sub );
        isSetOneDay = Global.getSharedPrefBoolean( mContext , "one_day" + miner_id + "_" + poolId + "_" + sub );
        isSetOneWeek = Global.getSharedPrefBoolean( mContext , "one_week" + miner_id + "_" + poolId + "_" + sub );
        isSetOneMonth = Global.getSharedPrefBoolean( mContext , "one_month" + miner_id + "_" + poolId + "_" + sub );
        type = Global.getSharedPrefString( mContext , "payout_type" + miner_id + "_" + poolId + "_" + sub );
        cur = Global.getSharedPrefString( mContext , "payout_cur" + miner_id + "_" + poolId + "_" + sub );
        typeFilterIv=view.findViewById(R.id.type_filter_iv);
        amountFilterIv=view.findViewById(R.id.amount_filter_iv);

        // An empty stored string means no choice was saved, so the filter falls back to "All".
        if(type.isEmpty())
            type="All";

        if(cur.isEmpty())
            cur="All";

        // The badge icon marks a filter that is active; "All" shows the plain icon.
        if(cur.equals("All"))
            amountFilterIv.setImageResource(R.drawable.ic_filter_list);
        else
            amountFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);

        if(type.equals("All"))
            typeFilterIv.setImageResource(R.drawable.ic_filter_list);
        else
            typeFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);

        // Only a preset button counts as an active filter here, so the date range panel opens on
        // start only when a preset was saved.
        isFilterOn=isSetOneDay||isSetOneWeek||isSetOneMonth;
        initViews();
        return view;
    }


    @Override
    public void onRefresh() {

        // Refetches only if the last fetch was more than 60000 ms ago. Otherwise it resets the
        // shown list to the cached data and filters again, so a preset range is recomputed
        // relative to the current time.
        if ( System.currentTimeMillis () - last_updated > 60000 ) // 1 min
            getPayoutsData();
        else {
            newList.clear();
            newList.addAll(payouts);
            mSwipeRefreshLayout.setRefreshing(false);
            filterPayouts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post delays the load until the refresh layout is attached, so the spinner shows and
        // the request starts from a laid-out view.
        if ( getUserVisibleHint() && !done )//check if user made this fragment visible so we wouldn't have unnecessary calls
            mSwipeRefreshLayout.post( () -> {
                view.findViewById( R.id.progress_bar ).setVisibility( View.VISIBLE );
                getPayoutsData();
            });
    }

    /**
     * Parses the response into payouts and fills in durations. It then builds a new adapter on
     * newList, derives the filter options, and applies the saved filters. filterPayouts calls
     * updatePayouts, which refills newList and updates the total.
     */
    private void createArrayList(String result) {
        Type type = new TypeToken<List<Payout>>() {}.getType();
        payouts = new Gson().fromJson(result, type);
        newList.clear();
        newList.addAll(payouts);

        // The list is treated as newest first: each entry's duration is the gap back to the
        // following entry, so the last entry keeps no duration. For example, paidOn 7200 followed
        // by 3600 gives 3600 s, which is 3600000 ms before formatting. A missing or zero time on
        // either side gives an empty duration.
        for (int i = 0; i < payouts.size() - 1; i++) {
            Long last_paidOn = payouts.get(i).getPaidOn();
            Long first_paidOn = payouts.get(i + 1).getPaidOn();
            String duration = "";
            if (last_paidOn != null && first_paidOn != null && last_paidOn != 0 && first_paidOn != 0) {
                long milliseconds = (last_paidOn - first_paidOn) * 1000;
                duration = Global.formatMilliseconds(mContext, milliseconds);
            }
            payouts.get(i).setDuration(duration);
        }

        payoutsAdapter = new PayoutsAdapter(mContext, newList);
        payoutsAdapter.setClickListener(PayOutsFragment.this);
        recyclerView.setAdapter(payoutsAdapter);
        // The global currency is used as the label when payouts carry no currency of their own.
        currency = Global.getCurrency();
        createTypesList();
        filterPayouts();

        // updatePayouts has already updated the total; the extra call only runs when there is
        // data.
        if (!payouts.isEmpty()) {
            updateTotalBalance();
        }
    }

    /**
     * Collects distinct types and currency/cId pairs. Payouts with a null type, or with a null
     * currency or null cId, add no option. It then decides which columns and filter icons to show
     * from how many options were found.
     */
    private void createTypesList() {
        types.clear();
        currencies.clear();
        for (Payout payout : payouts) {
            HashMap<String, String> map = new HashMap<>();
            if (payout.getType() != null) {
                map.put("key", payout.getType());
                types.add(map);
            }
            HashMap<String, String> cMap = new HashMap<>();
            String cur = payout.getCur();
            String cId = payout.getcId();
            if (cur != null && cId != null) {
                cMap.put("key", cur);
                cMap.put("cId", cId);
                currencies.add(cMap);
            }
        }
        showOrHideTypeFilterLayout();
        showOrHideCurrencyFilterIv();
    }

    /**
     * Opens a date picker for whichever bound which_button selects. The picker starts on the
     * oldest payout date for "from" and the newest payout date for "to", falling back to the saved
     * bound or to now when the first payout has no time. With no payouts the starting values stay
     * 0.
     */
    private void datePicker() {

        final Calendar c = Calendar.getInstance();

        // These locals shadow the fields of the same name; the lambda writes the fields through
        // this so the time picker can read the chosen day.
        int newYear = 0;
        int newMonth = 0;
        int newDay = 0;

        if (payouts.size() != 0) {

            if (which_button) {
                if ((payouts.get(0).getPaidOn() == null) || payouts.get(0).getPaidOn() == 0) {
                    if (fromMilliseconds != 0) {
                        c.setTimeInMillis(fromMilliseconds * 1000L);
                    } else {
                        c.setTimeInMillis(payouts.get(payouts.size() - 1).getPaidOn() * 1000L);
                    }
                } else {
                    c.setTimeInMillis(payouts.get(payouts.size() - 1).getPaidOn() * 1000L);
                }
                newYear = c.get(Calendar.YEAR);
                newMonth = c.get(Calendar.MONTH);
                newDay = c.get(Calendar.DAY_OF_MONTH);
            } else {
                if ((payouts.get(0).getPaidOn() == null) || payouts.get(0).getPaidOn() == 0) {
                    if (toMilliseconds != 0) {
                        c.setTimeInMillis(toMilliseconds * 1000L);
                    } else {
                        c.setTimeInMillis(System.currentTimeMillis());
                    }
                } else {
                    c.setTimeInMillis(payouts.get(0).getPaidOn() * 1000L);
                }
                newYear = c.get(Calendar.YEAR);
                newMonth = c.get(Calendar.MONTH);
                newDay = c.get(Calendar.DAY_OF_MONTH);
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.DialogTheme,
                (view, year, month, dayOfMonth) -> {
                    // The date label is built as dd/MM/yyyy; month is 0-based, hence the + 1.
                    date_time = (addZero(dayOfMonth) + "/" + addZero(month + 1) + "/" + year);
                    this.newYear = year;
                    this.newMonth = month;
                    this.newDay = dayOfMonth;

                    if (which_button) {
                        fromYear = year;
                        fromMonth = month;
                        fromDay = dayOfMonth;
                    } else {
                        toYear = year;
                        toMonth = month;
                        toDay = dayOfMonth;
                    }
                    // A new "from" time starts at 00:00 and a new "to" time at 23:59, so a whole
                    // day is covered unless the user changes it.
                    if (which_button)
                        timePicker(ZERO, ZERO);
                    else
                        timePicker(23, 59);
                }, newYear, newMonth, newDay);

        // The "from" picker may not go past the current "to" bound, or past now when no "to" bound
        // is set. toMilliseconds is in seconds, hence the * 1000L.
        if (which_button) {
            if (toMilliseconds == 0) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(toMilliseconds * 1000L);
                long milliseconds = calendar.getTimeInMillis();
                datePickerDialog.getDatePicker().setMaxDate(milliseconds);
            }
        } else {
            // The "to" picker may not go before the chosen "from" day, as long as that day is in
            // the past. It is always capped at now. calendar.set keeps the current time of day, so
            // the minimum is that day at the present clock time.
            if (fromMilliseconds != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(fromYear, fromMonth, fromDay);
                long milliseconds = calendar.getTimeInMillis();

                long currentTime = System.currentTimeMillis();
                if (currentTime > milliseconds) {
                    datePickerDialog.getDatePicker().setMinDate(milliseconds);
                }
            }
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // When the allowed range is empty the picker is not shown at all.
        if (datePickerDialog.getDatePicker().getMinDate() < datePickerDialog.getDatePicker().getMaxDate()) {
            datePickerDialog.show();
        }
    }

    /**
     * Clears both bounds, refilters the list and resets one preset button. The caller flips that
     * preset flag and saves it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void clearDate(Button button) {
        initValues();
        updatePayouts();
        button.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));
    }

    /**
     * Handles every tappable view of the fragment. Each preset button toggles: a second tap clears
     * the range, and a first tap sets the range relative to now and highlights only that button.
     */
    @Override
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_layout:
                // The sum covers only the currently filtered list. coinId is sent only after a
                // currency has been picked in the dialog.
                double balance = doubleBalance(newList);
                v.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripple_effect));
                Intent intent = new Intent(mContext, CoinConverterActivity.class);
                intent.putExtra("state", ZERO);
                intent.putExtra("quantity", balance);
                if (!payouts.isEmpty() && cId != null) {
                    intent.putExtra("coinId", cId);
                }
                startActivity(intent);
                break;

            case R.id.date_range:
                if (isShowDateRangeLayout) {
                    hideDateRangeLayout();
                } else {
                    showDateRangeLayout();
                }
                break;

            case R.id.from_date_tv:
                which_button=true;
                datePicker();
                break;

            case R.id.to_date_tv:
                which_button=false;
                datePicker();
                break;

            // Clearing one bound also cancels any preset, because a preset always sets both
            // bounds.
            case R.id.from_date_clear:
                setInitialBg(_1_Day, _1_Month, _1_Week);
                initFromDate();
                updatePayouts();
                break;

            case R.id.to_date_clear:
                setInitialBg(_1_Day, _1_Month, _1_Week);
                initToDate();
                updatePayouts();
                break;

            case R.id._1_day:
                if (isSetOneDay) {
                    clearDate(_1_Day);
                    isSetOneDay = false;
                } else {
                    setDateAndTime(TimeUnit.DAYS.toMillis(1));
                    initPresetButtonsBg(_1_Day, _1_Week, _1_Month);
                    isSetOneDay = true;
                }
                Global.setSharedPrefBoolean(mContext, "one_day" + miner_id + "_" + poolId + "_" + sub, isSetOneDay);
                break;

            case R.id._1_month:
                if (isSetOneMonth) {
                    clearDate(_1_Month);
                    isSetOneMonth = false;
                } else {
                    // One month is taken as 2629800000 ms, which is 30.4375 days.
                    setDateAndTime(2629800000L);
                    initPresetButtonsBg(_1_Month, _1_Week, _1_Day);
                    isSetOneMonth = true;
                }
                Global.setSharedPrefBoolean(mContext, "one_month" + miner_id + "_" + poolId + "_" + sub, isSetOneMonth);
                break;

            case R.id._1_week:
                if (isSetOneWeek) {
                    clearDate(_1_Week);
                    isSetOneWeek = false;
                } else {
                    setDateAndTime(TimeUnit.DAYS.toMillis(7));
                    initPresetButtonsBg(_1_Week, _1_Day, _1_Month);
                    isSetOneWeek = true;
                }
                Global.setSharedPrefBoolean(mContext, "one_week" + miner_id + "_" + poolId + "_" + sub, isSetOneWeek);
                break;

            case R.id.type_layout:
                showTypeDialog();
                break;

            case R.id.amount_layout:
                showCurDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three buttons and preset flags, then highlights b. Callers set the chosen flag
     * back to true after this.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initPresetButtonsBg(Button b, Button b1, Button b2) {
        setInitialBg(b, b1, b2);
        b.setBackground(mContext.getResources().getDrawable(R.drawable.button_background));
    }


    /**
     * Collapses the panel with a fade and slide, then moves the table up by the panel height to
     * fill the gap. It returns early when the panel has no height yet, as happens before the first
     * layout pass, but it still records the panel as hidden.
     */
    private void hideDateRangeLayout() {
        isShowDateRangeLayout=false;
        if(dateRangeLayout.getHeight()==0)
            return;
        dateRangeIv.setColorFilter(ContextCompat.getColor(mContext,R.color.textColorPrimary), PorterDuff.Mode.MULTIPLY);
        dateRangeLayout.animate().translationYBy(0).translationY(-dateRangeLayout.getHeight()/2f).alpha(0).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateRangeLayout.setVisibility(View.INVISIBLE);
                    }
                }).start();
        // The table is moved by the full panel height while the panel itself slides only half, so
        // the two animations do not line up exactly, as written.
        tableLayout.animate().translationY(-dateRangeLayout.getHeight()).setDuration(300);

    }

    /**
     * Reverses the hide animation: it makes the panel visible first so the fade-in can be seen,
     * and it brings the table back to its original offset.
     */
    private void showDateRangeLayout() {
        isShowDateRangeLayout=true;
        dateRangeLayout.setVisibility(View.VISIBLE);
        dateRangeIv.setColorFilter(ContextCompat.getColor(mContext,R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        dateRangeLayout.animate().translationYBy(-dateRangeLayout.getHeight()/2f).translationY(0).alpha(1.0f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateRangeLayout.setVisibility(View.VISIBLE);
                    }
                }).start();
        tableLayout.animate().translationY(0).setDuration(300);
    }

    /**
     * Sends the picked time to the bound that which_button selects.
     */
    private void setTime(Calendar mCalendar, int hour, int minute) {
        if (which_button)
            setFromDateAndTime(mCalendar, hour, minute);
        else
            setToDateAndTime(mCalendar, hour, minute);
    }

    /**
     * Used whenever a manual bound is set or cleared, so any manual change cancels the presets
     * both in memory and in saved preferences.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setInitialBg(Button b, Button b1, Button b2) {
        b.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));
        b1.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));
        b2.setBackground(mContext.getResources().getDrawable(R.drawable.tv_background));
        isSetOneDay = false;
        isSetOneWeek = false;
        isSetOneMonth = false;

        Global.setSharedPrefBoolean(mContext, "one_day" + miner_id + "_" + poolId + "_" + sub, false);
        Global.setSharedPrefBoolean(mContext, "one_week" + miner_id + "_" + poolId + "_" + sub, false);
        Global.setSharedPrefBoolean(mContext, "one_month" + miner_id + "_" + poolId + "_" + sub, false);
    }

    /**
     * Opens a 24-hour time picker with the given hour and minute preset. On confirm it combines
     * the time with the day stored in newYear, newMonth and newDay. Because this resets the
     * presets before saving the bound, a hand-picked range never keeps a preset highlighted.
     */
    private void timePicker(int hour, int minute) {
        final Calendar c = Calendar.getInstance();
        mHour = hour;
        mMinute = minute;
        TimePickerDialog mTimePicker = new TimePickerDialog(mContext, R.style.DialogTheme, (view, hourOfDay, aMinute) -> {
            mHour = hourOfDay;
            mMinute = aMinute;
            c.set(newYear, newMonth, newDay, mHour, mMinute, 0);
            setInitialBg(_1_Day, _1_Month, _1_Week);
            setTime(c, hourOfDay, aMinute);
        }, mHour, mMinute, true);
        mTimePicker.show();
    }

    /**
     * Sets the range to end now and start `days` milliseconds earlier. For one week that is
     * TimeUnit.DAYS.toMillis(7) = 604800000 ms. Each of the two setters calls updatePayouts, so
     * the list is filtered twice. The "from" label reads 00:00, but the stored bound keeps the
     * exact time of day.
     */
    private void setDateAndTime(long days) {
        final Calendar c = Calendar.getInstance();
        newYear = c.get(Calendar.YEAR);
        newMonth = c.get(Calendar.MONTH);
        newDay = c.get(Calendar.DAY_OF_MONTH);
        date_time = (addZero(newDay) + "/" + addZero(newMonth + 1) + "/" + newYear);
        toYear = newYear;
        toMonth = newMonth;
        toDay = newDay;
        setToDateAndTime(c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // Stepping back an extra second is used only to read the calendar date. The calendar is
        // then set to exactly now minus `days` before it is saved as the bound.
        long fromTime = System.currentTimeMillis() - 1000 - days;
        c.setTimeInMillis(fromTime);
        newYear = c.get(Calendar.YEAR);
        newMonth = c.get(Calendar.MONTH);
        newDay = c.get(Calendar.DAY_OF_MONTH);
        date_time = (addZero(newDay) + "/" + addZero(newMonth + 1) + "/" + newYear);
        fromYear = newYear;
        fromMonth = newMonth;
        fromDay = newDay;
        c.setTimeInMillis(fromTime + 1000);
        // If the time check in setFromDateAndTime reopens the time picker, this flag makes that
        // picker's result go to the "from" side.
        which_button = true;
        setFromDateAndTime(c, ZERO, ZERO);

    }

    /**
     * Applies and saves a "from" bound. If a "to" bound exists on the same day with an earlier
     * hour, the bound is not applied and the time picker reopens at the "to" hour. The label text
     * and clear icon are still saved and shown in either case.
     */
    private void setFromDateAndTime(Calendar mCalendar, int hour, int minute) {
        fromDateAndTime = date_time + " " + addZero(hour) + ":" + addZero(minute);

        if (toMilliseconds != 0) {
            if (newYear == toYear && newMonth == toMonth && newDay == toDay && hour > toHour) {
                timePicker(toHour, ZERO);
            } else {
                fromMilliseconds = mCalendar.getTimeInMillis() / 1000;
                tv_date_from.setText(fromDateAndTime);
                fromHour = hour;
                fromMinute = minute;
                updatePayouts();
            }
        } else {
            fromMilliseconds = mCalendar.getTimeInMillis() / 1000;
            tv_date_from.setText(fromDateAndTime);
            fromHour = hour;
            fromMinute = minute;
            updatePayouts();
        }

        from_date_clear.setVisibility(View.VISIBLE);
        Global.setSharedPrefString(mContext, "from_date_and_time" + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
        Global.setSharedPrefLong(mContext, "from_milliseconds" + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);
    }

    /**
     * Mirror of setFromDateAndTime: a "to" hour earlier than the "from" hour on the same day
     * reopens the picker at the "from" hour instead of applying the bound.
     */
    private void setToDateAndTime(Calendar mCalendar, int hour, int minute) {
        toDateAndTime = date_time + " " + addZero(hour) + ":" + addZero(minute);
     if (fromMilliseconds != 0) {
            if (newYear == fromYear && newMonth == fromMonth && newDay == fromDay && hour < fromHour) {
                timePicker(fromHour, ZERO);
            } else {
                toMilliseconds = mCalendar.getTimeInMillis() / 1000;
                tv_date_to.setText(toDateAndTime);
                toHour = hour;
                toMinute = minute;
                updatePayouts();
            }
        } else {
            toMilliseconds = mCalendar.getTimeInMillis() / 1000;
            tv_date_to.setText(toDateAndTime);
            toHour = hour;
            toMinute = minute;
            updatePayouts();
        }
        to_date_clear.setVisibility(View.VISIBLE);
        Global.setSharedPrefLong(mContext, "to_milliseconds" + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
        Global.setSharedPrefString(mContext, "to_date_and_time" + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
    }

    /**
     * Reapplies a saved preset relative to the current time, so a one-day range always ends now.
     * When no preset is set, it only filters again with the stored bounds.
     */
    private void filterPayouts() {
        if (isSetOneDay) {
            setDateAndTime(TimeUnit.DAYS.toMillis(1));
            initPresetButtonsBg(_1_Day, _1_Week, _1_Month);
            isSetOneDay = true;
            Global.setSharedPrefBoolean(mContext, "one_day" + miner_id + "_" + poolId + "_" + sub, true);
        } else if (isSetOneWeek) {
            setDateAndTime(TimeUnit.DAYS.toMillis(7));
            initPresetButtonsBg(_1_Week, _1_Day, _1_Month);
            isSetOneWeek = true;
            Global.setSharedPrefBoolean(mContext, "one_week" + miner_id + "_" + poolId + "_" + sub, true);
        } else if (isSetOneMonth) {
            setDateAndTime(2629800000L);
            initPresetButtonsBg(_1_Month, _1_Week, _1_Day);
            isSetOneMonth = true;
            Global.setSharedPrefBoolean(mContext, "one_month" + miner_id + "_" + poolId + "_" + sub, true);
        } else {
            updatePayouts();
        }
    }

    /**
     * Rebuilds newList from payouts. Date bounds are inclusive and in seconds. When either bound
     * is set, payouts with a null or zero paidOn are dropped. A null type or null currency always
     * passes its filter, and "All" disables that filter. For example, from=100 and to=0 keeps
     * paidOn 100 and later.
     */
    private void updatePayouts() {
        newList.clear();
        if (fromMilliseconds != 0 || toMilliseconds != 0) {
            if (fromMilliseconds != 0) {
                for (Payout payout : payouts) {
                    if (toMilliseconds != 0) {
                        if (payout.getPaidOn() != null && payout.getPaidOn() != 0) {
                            if (payout.getPaidOn() >= fromMilliseconds && payout.getPaidOn() <= toMilliseconds) {
                                if (payout.getType() == null || payout.getType().equals(type) || type.equals("All")) {
                                    String cur = payout.getCur();
                                    if (cur == null || cur.equals(this.cur) || this.cur.equals("All")) {
                                        newList.add(payout);
                                    }
                                }
                            }
                        }
                    } else {
                        if (payout.getPaidOn() != null && payout.getPaidOn() != 0) {
                            if (payout.getPaidOn() >= fromMilliseconds) {
                                if (payout.getType() == null || payout.getType().equals(type) || type.equals("All")) {
                                    String cur = payout.getCur();
                                    if (cur == null || cur.equals(this.cur) || this.cur.equals("All")) {
                                        newList.add(payout);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                for (Payout payout : payouts) {
                    if (!(toMilliseconds == 0)) {
                        if (payout.getPaidOn() != null && payout.getPaidOn() != 0) {
                            if (payout.getPaidOn() <= toMilliseconds) {
                                if (payout.getType() == null || payout.getType().equals(type) || type.equals("All")) {
                                    String cur = payout.getCur();
                                    if (cur == null || cur.equals(this.cur) || this.cur.equals("All")) {
                                        newList.add(payout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Payout payout : payouts) {
                if (payout.getType() == null || payout.getType().equals(type) || type.equals("All")) {
                    String cur = payout.getCur();

                    if (cur == null || cur.equals(this.cur) || this.cur.equals("All")) {
                        newList.add(payout);
                    }
                }
            }
        }

        // The adapter is null until the first response has been parsed.
        if (payoutsAdapter != null)
            payoutsAdapter.notifyDataSetChanged();

        updateTotalBalance();
    }

    /**
     * Clears the "from" bound in memory, on screen and in preferences, where an empty string or 0
     * means unset.
     */
    private void initFromDate() {
        tv_date_from.setText("");
        from_date_clear.setVisibility(View.GONE);
        fromYear = 0;
        fromMonth = 0;
        fromDay = 0;
        fromHour = 0;
        fromMinute = 0;
        fromDateAndTime = "";
        fromMilliseconds = 0;
        Global.setSharedPrefString(mContext, "from_date_and_time" + miner_id + "_" + poolId + "_" + sub, fromDateAndTime);
        Global.setSharedPrefLong(mContext, "from_milliseconds" + miner_id + "_" + poolId + "_" + sub, fromMilliseconds);

    }

    /**
     * Same as initFromDate for the "to" bound.
     */
    private void initToDate() {
        tv_date_to.setText("");
        to_date_clear.setVisibility(View.GONE);
        toYear = 0;
        toMonth = 0;
        toDay = 0;
        toHour = 0;
        toMinute = 0;
        toDateAndTime = "";
        toMilliseconds = 0;
        Global.setSharedPrefString(mContext, "to_date_and_time" + miner_id + "_" + poolId + "_" + sub, toDateAndTime);
        Global.setSharedPrefLong(mContext, "to_milliseconds" + miner_id + "_" + poolId + "_" + sub, toMilliseconds);
    }

    /**
     * Pads single digits to two characters for date and time labels: 7 becomes "07" and 12 stays
     * "12".
     */
    private String addZero(int digit) {
        return digit < 10 ? "0" + digit : String.valueOf(digit);
    }

    private void initValues() {
        initFromDate();
        initToDate();
    }

    /**
     * Looks up views and wires listeners, then restores the saved bound labels and the panel
     * state. The amount filter's listener is set later in showOrHideCurrencyFilterIv, only when
     * several currencies exist.
     */
    private void initViews() {
        balanceLL = view.findViewById(R.id.balance_layout);
        balanceLL.setOnClickListener(this);

        dateRangeLayout = view.findViewById(R.id.date_range_layout);
        typeFilterLayout = view.findViewById(R.id.type_layout);
        amountFilterLayout = view.findViewById(R.id.amount_layout);

        tableLayout = view.findViewById(R.id.table_layout);

        dateRangeIv = view.findViewById( R.id.date_range );
        balance_value_tv = view.findViewById(R.id.balance_value_tv);
        from_date_clear = view.findViewById(R.id.from_date_clear);
        to_date_clear = view.findViewById(R.id.to_date_clear);
        tv_date_from = view.findViewById(R.id.from_date_tv);
        tv_date_to = view.findViewById(R.id.to_date_tv);
        block = view.findViewById(R.id.block);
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
        typeFilterLayout.setOnClickListener(this);

        // The layout animation plays the row entrance animation when the adapter is set.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.recyclerview_animation);
        recyclerView = view.findViewById(R.id.rv_payouts);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(recyclerLayoutManager);

        mSwipeRefreshLayout=view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Colors of the ProgressBar that appear into the [SwipeRefreshLayout]
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);




        // An empty saved label means that bound was not set, so its clear icon stays hidden.
        if (!fromDateAndTime.isEmpty()) {
            from_date_clear.setVisibility(View.VISIBLE);
            tv_date_from.setText(fromDateAndTime);
        } else {
            from_date_clear.setVisibility(View.GONE);
        }
        if (!toDateAndTime.isEmpty()) {
            to_date_clear.setVisibility(View.VISIBLE);
            tv_date_to.setText(toDateAndTime);
        } else {
            to_date_clear.setVisibility(View.GONE);
        }
        if(isFilterOn)
            showDateRangeLayout();
        else
            hideDateRangeLayout();
    }

    /**
     * Raw sum of the amounts in the list, passed as the converter quantity.
     */
    private double doubleBalance(ArrayList<Payout> list) {
        double balance = 0;
        for (Payout payout : list) {
            balance = balance + payout.getAmount();
        }
        return balance;
    }

    /**
     * Same sum as doubleBalance, formatted for display.
     */
    private String balance(ArrayList<Payout> list) {
        double balance = 0;
        for (Payout payout : list) {
            balance = balance + payout.getAmount();
        }
        return DetailsActivity.formatDouble(balance);
    }

    /**
     * Shows the filtered total with a currency suffix only when the unit is unambiguous. With
     * several currencies a specific one must be picked, and "All" hides the total. With one
     * currency, "All" falls back to the global currency. With none, the global currency is used if
     * it is non-empty.
     */
    private void updateTotalBalance() {
        if (currencies.size() > 1) {
            if (!cur.equals("All")) {
                String s = balance(newList).concat(cur);
                balance_value_tv.setText(s);
                balanceLL.setVisibility(View.VISIBLE);
            } else {
                balanceLL.setVisibility(View.GONE);
            }

        } else if (currencies.size() == 1) {
            String currency = cur;
            if (cur.equals("All")) {
                currency = this.currency;
            }
            String s = balance(newList).concat(currency);
            balance_value_tv.setText(s);
            balanceLL.setVisibility(View.VISIBLE);
        } else if (!currency.isEmpty()) {
            String s = balance(newList).concat(currency);
            balance_value_tv.setText(s);
            balanceLL.setVisibility(View.VISIBLE);
        } else {
            balanceLL.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true when any payout has a single block, or both a start and an end block.
     */
    private boolean isHasBlock() {
        for (Payout payout : payouts) {
            if ((payout.getBlock() != null) || (payout.getStartBlock() != null && payout.getEndBlock() != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses between a type column and a block column and marks every payout to match. With
     * several types, an "All" option is added last and the column becomes a tappable filter. With
     * one type, the type filter is turned off and its saved value reset. With no types, only the
     * block column can appear.
     */
    private void showOrHideTypeFilterLayout() {
        if (types.size() > 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("key", "All");
            types.add(map);
            typeFilterLayout.setVisibility(View.VISIBLE);
            typeFilterIv.setVisibility( View.VISIBLE );
            typeFilterLayout.setOnClickListener(this);
            block.setVisibility(View.GONE);
            for (Payout payout : payouts) {
                payout.setHasType(true);
                payout.setHasBlock(false);
            }
        } else if (types.size() == 1) {
            if (isHasBlock()) {
                block.setVisibility(View.VISIBLE);
                typeFilterLayout.setVisibility(View.GONE);
                for (Payout payout : payouts) {
                    payout.setHasType(false);
                    payout.setHasBlock(true);
                }
            } else {
                block.setVisibility(View.GONE);
                typeFilterLayout.setVisibility(View.VISIBLE);
                for (Payout payout : payouts) {
                    payout.setHasType(true);
                    payout.setHasBlock(false);
                }
                typeFilterLayout.setOnClickListener(null);
                typeFilterIv.setVisibility( View.GONE );
                Global.setSharedPrefString(mContext, "payout_type" + miner_id + "_" + poolId + "_" + sub, "");
                type = "All";
            }
        } else {
            typeFilterLayout.setVisibility(View.GONE);
            if (isHasBlock()) {
                block.setVisibility(View.VISIBLE);
                for (Payout payout : payouts) {
                    payout.setHasType(false);
                    payout.setHasBlock(true);
                }
            } else {
                block.setVisibility(View.GONE);
                for (Payout payout : payouts) {
                    payout.setHasType(false);
                    payout.setHasBlock(false);
                }
            }
        }
    }

    /**
     * Sets the amount header and each payout's amount text. With several currencies, an "All"
     * option with a null cId is added and the filter is enabled. Rows then show their own currency
     * unless one is picked, in which case the header shows it. Otherwise the filter is disabled
     * and its saved value cleared.
     */
    private void showOrHideCurrencyFilterIv() {

        TextView amountTv = view.findViewById(R.id.amount);
        if (currencies.size() > 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("key", "All");
            // The null cId makes an "All" selection clear cId, so the converter receives no coin
            // id.
            map.put("cId", null);
            currencies.add(map);
            if (!cur.equals("All")) {
                amountTv.setText(String.format(mContext.getString(R.string.amount_currency), cur));
                for (Payout payout : payouts) {
                    payout.setAmountStr(DetailsActivity.formatDouble(payout.getAmount(), ""));
                }
            } else {
                amountTv.setText(mContext.getString(R.string.amount));
                for (Payout payout : payouts) {
                    payout.setAmountStr(DetailsActivity.formatDouble(payout.getAmount(), " " + payout.getCur()));
                }
            }
            amountFilterIv.setVisibility(View.VISIBLE);
            amountFilterLayout.setOnClickListener(this);

        } else {
            amountFilterLayout.setOnClickListener(null);
            amountFilterIv.setVisibility(View.GONE);
            Global.setSharedPrefString(mContext, "payout_cur" + miner_id + "_" + poolId + "_" + sub, "");

            if (currencies.size() == 1) {
                String currency2 = cur;
                if (cur.equals("All")) {
                    currency2 = currency;
                }
                amountTv.setText(String.format(mContext.getString(R.string.amount_currency), currency2));
                for (Payout payout : payouts) {
                    payout.setAmountStr(DetailsActivity.formatDouble(payout.getAmount()));
                }
            } else {
                amountTv.setText(String.format(mContext.getString(R.string.amount_currency), currency));
                for (Payout payout : payouts) {
                    payout.setAmountStr(DetailsActivity.formatDouble(payout.getAmount(), ""));
                }
            }
        }
    }

    /**
     * Lists the type options in set order and checks the current one, defaulting to the first. A
     * choice is saved per account and the list is filtered again.
     */
    private void showTypeDialog() {
        String[] stringArray = new String[types.size()];
        int checkedItem = 0;
        ArrayList<Map<String, String>> typesList = new ArrayList<>(types);
        for (int i = 0; i < types.size(); i++) {
            stringArray[i] = typesList.get(i).get("key");
            if (stringArray[i].equals(type)) {
                checkedItem = i;
            }
        }
        new AlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setSingleChoiceItems(stringArray, checkedItem, (dialog, which) -> {
                    type = stringArray[which];
                    Global.setSharedPrefString(mContext, "payout_type" + miner_id + "_" + poolId + "_" + sub, type);
                    if(type.equals("All"))
                        typeFilterIv.setImageResource(R.drawable.ic_filter_list);
                    else
                        typeFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
                    updatePayouts();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Like showTypeDialog, but keeps a parallel array of coin ids so the chosen currency's cId is
     * recorded with it.
     */
    private void showCurDialog() {

        String[] stringArray = new String[currencies.size()];
        String[] cIdArray = new String[currencies.size()];
        int checkedItem = 0;
        ArrayList<Map<String, String>> typesList = new ArrayList<>(currencies);
        for (int i = 0; i < currencies.size(); i++) {
            stringArray[i] = typesList.get(i).get("key");
            cIdArray[i] = typesList.get(i).get("cId");
            if (stringArray[i].equals(cur)) {
                checkedItem = i;
            }
        }
        new AlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setSingleChoiceItems(stringArray, checkedItem, (dialog, which) -> {
                    cur = stringArray[which];
                    cId = cIdArray[which];
                    Global.setSharedPrefString(mContext, "payout_cur" + miner_id + "_" + poolId + "_" + sub, cur);
                    if(cur.equals("All"))
                        amountFilterIv.setImageResource(R.drawable.ic_filter_list);
                    else
                        amountFilterIv.setImageResource(R.drawable.ic_filter_list_with_badge);
                    updatePayouts();
                    // Runs after filtering so the header and each row's amount text follow the new
                    // choice.
                    showOrHideCurrencyFilterIv();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Row tap from the adapter; the position indexes the filtered list, not payouts.
     */
    @Override
    public void onClick(View view, int position) {
        coinDetailsDialog(position);
    }

    /**
     * Builds a key/value dialog for one payout by serialising it to JSON and reading only
     * allowedKeys, in order. Each label comes from a string resource whose name equals the key, so
     * every allowed key needs one. Keys absent from the JSON are skipped, except txFee, which
     * still gets a row when a percentage was seen.
     */
    private void coinDetailsDialog(int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        Objects.requireNonNull(inflater);
        @SuppressLint("InflateParams") View layout;
        layout = inflater.inflate(R.layout.dialog_payouts_details, null);
        Payout payout = newList.get(position);

        ListView listView = layout.findViewById(R.id.listView);
        // The payout's own currency is preferred over the global one for the amount and fee
        // suffixes.
        String currency = this.currency;
        String cId = payout.getcId();
        if(payout.getCur() != null)
            currency = payout.getCur();
        String pair = new Gson().toJson(payout);
        try {
            detailsList.clear();
            JSONObject object = new JSONObject(pair);
            Iterator<String> i = allowedKeys.iterator();
            String txFeePerStr = "";
            while (i.hasNext()) {
                String key = i.next();
                HashMap<String, String> m = new HashMap<>();

                if (!object.has(key)) {
                    if (key.equals("txFee") && !txFeePerStr.isEmpty()) {
                        m.put("key", mContext.getString(this.mContext.getResources().getIdentifier("txFee", "string", mContext.getPackageName())));
                        m.put("value", txFeePerStr);
                        detailsList.add(m);
                    }
                } else {
                    m.put("key", mContext.getString(this.mContext.getResources().getIdentifier(key, "string", mContext.getPackageName())));
                    String value;
                    if (key.equals("paidOn")) {
                        long date = object.optLong(key);
                        value = DetailsActivity.formatDate(date);
                    } else if (key.equals("amount")) {
                        double amount = object.optDouble(key);
                        value = DetailsActivity.formatDouble(amount, " " + currency);
                    } else if (key.equals("txFeePer")) {
                        txFeePerStr = " (" + DetailsActivity.formatDouble(object.optDouble(key), "%)");
                        continue;
                    } else if (key.equals("txFee")) {
                        double txFee = object.optDouble(key);
                        value = DetailsActivity.formatDouble(txFee, txFeePerStr + " " + currency);
                    } else if(key.equals("networkFee")){
                        double networkFee = object.optDouble("networkFee");
                        value = DetailsActivity.formatDouble(networkFee);
                    } else if (!(object.get(key)  instanceof String)) {
                        double d = object.optDouble(key);
                        value = DetailsActivity.formatDouble(d , "");

                    }
                    else {
                        value = object.optString(key);
                    }
                    m.put("value", value);
                    detailsList.add(m);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
            builder.setView(layout);
            AlertDialog alert = builder.create();
            alert.show();

            layout.findViewById(R.id.close).setOnClickListener(v -> alert.dismiss());

            String[] from = {"key", "value"};
            int[] to = {R.id.key_tv, R.id.value_tv};
            String finalCId = cId;
            SimpleAdapter simpleAdapter = new SimpleAdapter ( mContext , detailsList , R.layout.item_payouts_dialog , from , to ) {

                // Rows are matched by their displayed label text. Hash, address and id rows get
                // copy and QR buttons, and amount and fee rows get a converter button. The
                // converter takes the first space-separated token as the number.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView valueTV = view.findViewById(R.id.value_tv);
                    String value = valueTV.getText().toString();
                    TextView keyTV = view.findViewById(R.id.key_tv);
                    String key = keyTV.getText().toString();
                    LinearLayout copyLL = view.findViewById(R.id.copy_ll);
                    if (key.equals(mContext.getString(R.string.txHash)) || key.equals(mContext.getString(R.string.address)) || key.equals(mContext.getString(R.string.txId))) {
                        copyLL.setVisibility(View.VISIBLE);
                        ImageView imageView = view.findViewById(R.id.copy_iv);
                        imageView.setOnClickListener(Global.setCopyClickListener(mContext, value));
                        ImageView qrCodeIV = view.findViewById(R.id.qr_code_iv);
                        qrCodeIV.setOnClickListener(v -> {
                            // The details dialog is closed before the QR view opens.
                            alert.dismiss();
                            Global.generateQR(mContext, value);
                        });
                    } else {
                        copyLL.setVisibility(View.GONE);
                    }
                    ImageView converterIV = view.findViewById(R.id.converter_iv);
                    if(key.equals(mContext.getString(R.string.amount)) || key.equals(mContext.getString(R.string.txFee))){
                        String amount = value.split(" ")[0];
                        addConverterIcon(converterIV,amount, finalCId);
                    }
                    else
                        converterIV.setVisibility(View.GONE);
                    return view;
                }
            };
            listView.setAdapter ( simpleAdapter );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the converter button for a numeric text. The parsing happens only on tap, and a null
     * cId opens the converter without a coin id.
     */
    private void addConverterIcon(ImageView converterIV, String amount , String cId){
        if(amount.isEmpty())
            return;
        converterIV.setVisibility(View.VISIBLE);

        converterIV.setOnClickListener(v -> {
            double amountD = DetailsActivity.parseDouble(amount);
            Intent intent = new Intent(mContext, CoinConverterActivity.class);
            if(cId != null)
                intent.putExtra("coinId", cId);
            intent.putExtra("state", ZERO);
            intent.putExtra("quantity", amountD);
            mContext.startActivity(intent);
        });
    }

    /**
     * Requests this account's payouts with the stored auth token and the sub-account as a
     * parameter. Success records the time used by onRefresh, hides the spinners, shows the table
     * and parses the response. Failure leaves done false, so the next onResume tries again.
     */
    private void getPayoutsData() {
        String token = Global.getUserAuthPreferences(mContext);
        String idPref = Global.getUserIdPreferences(mContext);
        String poolID = String.valueOf(poolId);
        String minerID = Global.getSharedPrefString(mContext, "_id");
        HashMap<String,String> extraData = new HashMap<>();
        extraData.put("poolSubItem", String.valueOf(sub));
        JSONObject parameters = new JSONObject(extraData);

        new ApiRequest()
                .requestWithAuth(mContext,
                        1,
                        "https://203.0.113.1:3000/api/poolData/" + poolID + "/" +
                        idPref + "/" + minerID + "/payouts", parameters, token,
                        new OnTaskCompleted() {
                            @Override
                            public void onTaskCompleted(String response, String url) {
                                last_updated = System.currentTimeMillis ();
                                mSwipeRefreshLayout.setRefreshing ( false );
                                view.findViewById( R.id.progress_bar ).setVisibility( View.GONE );
                                tableLayout.setVisibility( View.VISIBLE );
                                    createArrayList(response);
                                // Set only after parsing, so onResume does not reload once data is
                                // shown.
                                done = true;
                            }

                            @Override
                            public void onTaskFailed(String errorMessage) {
                                mSwipeRefreshLayout.setRefreshing ( false );
                                view.findViewById( R.id.progress_bar ).setVisibility( View.GONE );
                                // A null message gives no toast; other messages are localised
                                // before they are shown.
                                if (errorMessage != null) {
                                    Toast.makeText( mContext , Global.localization( mContext , errorMessage )   , Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    /**
     * Screenshots the payouts layout and shares it as a PNG. The activity's miner id bar is shown,
     * and the share item and bottom navigation are hidden, only for the capture, then put back at
     * once. The file is always cache/images/image.png, so each share overwrites the last, and it
     * is exposed through the FileProvider authority with read permission granted to the receiving
     * app.
     */
    private void share() {
        RelativeLayout relativeLayout = view.findViewById(R.id.layout);
        View minerIdLayout = requireActivity().findViewById( R.id.miner_id_layout );
        minerIdLayout.setVisibility( View.VISIBLE );
        getActivity().findViewById(R.id.menu_share).setVisibility( View.INVISIBLE );
        View bottomNavigationView = getActivity().findViewById(R.id.base_navigation);
        bottomNavigationView.setVisibility(View.INVISIBLE);

        Bitmap bitmap = Global.takeScreenshotOfRootView( relativeLayout );
        getActivity().findViewById( R.id.miner_id_layout ).setVisibility( View.INVISIBLE );
        getActivity().findViewById( R.id.menu_share ).setVisibility( View.VISIBLE );
        getActivity().findViewById(R.id.base_navigation).setVisibility( View.VISIBLE );

        // The views are restored before this check, so a failed capture leaves the screen as it
        // was.
        if(bitmap == null)
            return;

        try {
            File file = new File(mContext.getCacheDir(), "images");
            // Creates the images folder on first use; the provider path has to point at this same
            // folder.
            file.mkdirs();
            FileOutputStream stream = null;
            stream = new FileOutputStream(file + "/" + "image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Uri
        File file = new File(mContext.getCacheDir(), "images");
        File newFile = new File(file, "image.png");

        try {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.almevex.minerbox_android.provider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, mContext.getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("image/png");
                startActivity( Intent.createChooser( shareIntent , "Choose an app" ) );

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The bitmap is no longer needed once it has been written to the file.
        bitmap.recycle();
    }

}
