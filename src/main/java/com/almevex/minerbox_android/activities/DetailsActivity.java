/*
 * Shows one pool account's details as a row of swipeable tabs under a header with ID, account
 * info, last update time and next payout time, most of it read from shared preferences. onCreate
 * reads the current pool and sub-item ids from preferences, builds the fragment list and matching
 * tab headers, and registers for a local DETAILS_LOADED broadcast that unlocks the optional tabs.
 * onPageSelected switches the header fields for each tab. The last-update line polls preferences
 * on the main thread until a value appears, and onPause stops that polling. onDestroy clears the
 * stored detail strings; the class also holds static formatters for hashrates, numbers, periods,
 * temperatures and dates.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.DetailsViewPagerAdapter;
import com.almevex.minerbox_android.adapters.PoolAccountExtraFieldsAdapter;
import com.almevex.minerbox_android.fragments.AlertsFragment;
import com.almevex.minerbox_android.fragments.DetailsFragment;
import com.almevex.minerbox_android.fragments.EstimatedEarningsFragment;
import com.almevex.minerbox_android.fragments.ListWithDateFilterFragment;
import com.almevex.minerbox_android.fragments.PoolInfoFragment;
import com.almevex.minerbox_android.fragments.SumRewordsFragment;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.ExtraField;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DetailsActivity extends DefaultActivity implements ViewPager.OnPageChangeListener,
        DetailsFragment.ShowLastUpdateField, PoolInfoFragment.ShowLastUpdateField {

    /**
     * Static, so it is shared by every instance: onPageSelected sets it true only on the Alerts
     * page, and onDestroy resets it to false.
     */
    public static boolean isAlertSelected = false;
    private TabLayout tabLayout;
    private DetailsViewPagerAdapter detailsViewPagerAdapter;
    /**
     * Created on the thread that constructs the activity, so the polling Runnable runs on that
     * thread's looper and can touch views.
     */
    private final Handler lastSeenHandler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks(lastSeenPoll) can cancel any pending poll
     * before a new one is posted.
     */
    private final Runnable lastSeenPoll = this::showLastUpdateField;
    /**
     * Registered in onCreate for the local "DETAILS_LOADED" action and unregistered in onDestroy.
     */
    private final BroadcastReceiver onEvent = new BroadcastReceiver() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Child 0 of the TabLayout is the strip that holds one view per tab, in the same order
            // as the pages.
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            // Optional tabs had touch listeners returning true in createTabs, which swallows
            // touches and blocks them. Once details have loaded, these return-false listeners let
            // touches pass through again, so those tabs become selectable.
            for (int i = 1; i < tabStrip.getChildCount(); i++)
                tabStrip.getChildAt(i).setOnTouchListener(DetailsActivity::onTouchPassThroughFirst);
        }
    };

    /* Clear the pool details prefs */
    private void clearPrefs() {
        // Empties the strings that showLastUpdateField, showNextPayoutTime and showInfo read, so a
        // later details screen starts empty and polls again instead of showing these values.
        Global.setSharedPrefString(this, "detailsJSON", "");
        Global.setSharedPrefString(this, "current_user_paymentMethod", "");
        Global.setSharedPrefString(this, "current_pool_details_email", "");
        Global.setSharedPrefString(this, "current_pool_details_account", "");
        Global.setSharedPrefString(this, "current_pool_details_lastSeen", "");
        Global.setSharedPrefString(this, "current_pool_details_nextPayoutTime", "");
        Global.setSharedPrefString(this, "current_pool_details_nextPayoutTime_Dur", "");
    }

    static boolean onTouchPassThroughFirst(View view, MotionEvent event) {
        return false;
    }

    static boolean onTouchPassThroughSecond(View view, MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Both preferences must hold integer strings, or parseInt throws and the activity fails to
        // start.
        final int poolId = Integer.parseInt(Global.getSharedPrefString(this, "current_user_pool"));
        final int subId = Integer.parseInt(Global.getSharedPrefString(this, "current_user_sub"));
        final Pool pool = Global.getPoolWithId(this, poolId);
        // An unknown pool stops here, so no tabs are built and no receiver is registered, but
        // onResume still fills the header.
        if (pool == null) return;
        // Null when no sub-item matches; createTabs and getTitle then use the pool's own settings
        // and name.
        final SubItem subItem = Global.getSubItemById(pool.getSubItems(), subId);
        if (getSupportActionBar() != null) {
            Global.setActionBarTitle(this, Global.getSharedPrefString(this, "current_user_label"));
            Global.setActionBarSubTitle(this, getTitle(pool, subItem));
        }
        createTabs(pool, subItem);
        String state = getIntent().getStringExtra("state");
        // Alerts and Pool info are always the last two tabs, so count minus 2 opens Alerts when
        // launched from a notification.
        if (state != null && state.equals("notification")) Objects.requireNonNull(tabLayout.getTabAt(tabLayout.getTabCount() - 2)).select();
        IntentFilter filter = new IntentFilter("DETAILS_LOADED");
        LocalBroadcastManager.getInstance(this).registerReceiver(onEvent, filter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        initIdLayout();
        tintNavItem(0);
    }

    @Override
    public void onPause() {
        lastSeenHandler.removeCallbacks(lastSeenPoll);
        super.onPause();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createTabs(final Pool pool, final SubItem subItem) {
        // Fragments are added in this order: Details, optional Payouts, optional Estimations,
        // optional Rewards, Alerts, Pool info. The header code below must follow the same order
        // and conditions, because tab i belongs to fragment i.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        DetailsFragment detailsFragment = DetailsFragment.newInstance();
        detailsFragment.lastUpdateField = this;
        fragmentList.add(detailsFragment);
        if (pool.getExtPayouts())
            fragmentList.add(ListWithDateFilterFragment.newInstance(
                    "payoutsList",
                    Global.getCurrency(),
                    Global.getCoinId()
            ));
        // Sub-item flags replace the pool's flags only when both sub-item flags are non-null.
        // Otherwise both tabs fall back to the pool's flags.
        if (subItem != null && (subItem.getExtEstimations() != null && subItem.getExtRewards() != null)) {
            if (subItem.getExtEstimations()) fragmentList.add(EstimatedEarningsFragment.newInstance());
            if (subItem.getExtRewards()) fragmentList.add(SumRewordsFragment.newInstance());
        } else {
            if (pool.getExtEstimations()) fragmentList.add(EstimatedEarningsFragment.newInstance());
            if (pool.getExtRewards()) fragmentList.add(SumRewordsFragment.newInstance());
        }
        fragmentList.add(AlertsFragment.newInstance());
        fragmentList.add(PoolInfoFragment.newInstance());
        ViewPager viewPager = findViewById(R.id.details_viewpager);
        tabLayout = findViewById(R.id.details_tab);
        detailsViewPagerAdapter = new DetailsViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(detailsViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // idx is the running tab position, advanced once per optional tab. For example, with
        // payouts on and sub-item estimations true and rewards false, the tabs are Details 0,
        // Payouts 1, Estimations 2, Alerts 3, Pool info 4.
        int idx = 0;
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(idx);
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setIcon(R.drawable.ic_details_white);
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setText(getString(R.string.details));
        if (pool.getExtPayouts()) {
            Objects.requireNonNull(tabLayout.getTabAt(++idx)).setIcon(R.drawable.ic_payouts_white);
            Objects.requireNonNull(tabLayout.getTabAt(idx)).setText(getString(R.string.payouts));
            // Returning true consumes every touch, so the Payouts tab can't be tapped until the
            // DETAILS_LOADED receiver replaces this listener.
            tabStrip.getChildAt(idx).setOnTouchListener(DetailsActivity::onTabsTouch);
        }
        if (subItem != null && (subItem.getExtEstimations() != null && subItem.getExtRewards() != null)) {
            if (subItem.getExtEstimations()) {
                createEstimationsTab(tabStrip, ++idx);
            }
            if (subItem.getExtRewards()) {
                createRewardsTab(tabStrip, ++idx);
            }
        } else {
            if (pool.getExtEstimations()) {
                createEstimationsTab(tabStrip, ++idx);
            }
            if (pool.getExtRewards()) {
                createRewardsTab(tabStrip, ++idx);
            }
        }
        Objects.requireNonNull(tabLayout.getTabAt(++idx)).setIcon(R.drawable.ic_alert_tab);
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setText(getString(R.string.alerts));
        Objects.requireNonNull(tabLayout.getTabAt(++idx)).setIcon(R.drawable.ic_pool_stats);
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setText(getString(R.string.pool_info));
        viewPager.addOnPageChangeListener(this);
        // With up to six tabs, a limit of 5 keeps every page alive so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(5);

        // Moves each tab's text and icon into an inflated custom view, so the tab_layout layout
        // decides how they look.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // A missing tab ends the method early, which also skips selecting the first tab below.
            if (tab == null) return;

            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.tab_layout, tabLayout, false);

            TextView tabTextView = v.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            ImageView tabImageView = v.findViewById(R.id.tab_icon);
            tabImageView.setImageDrawable(tab.getIcon());
            tab.setCustomView(v);
            // The first tab has no tab before it, so its divider is hidden but keeps its space.
            if (i == 0) v.findViewById(R.id.tab_divider).setVisibility(View.INVISIBLE);
        }
        Objects.requireNonNull(tabLayout.getTabAt(0)).select();
    }

    /**
     * Gives "PoolName" or "PoolName / SubName", used as the action bar subtitle.
     */
    public static String getTitle(Pool pool, SubItem subItem) {
        return subItem == null ?
                pool.getPoolName() :
                pool.getPoolName() + " / " + subItem.getName();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // The adapter maps page positions to the same fragment list createTabs built.
        final Fragment fragment = detailsViewPagerAdapter.getFragment(i);
        if (fragment == null)
            return;
        if (fragment instanceof AlertsFragment) {
            isAlertSelected = true;
            // Alerts hide both the last-update row and the next-payout line; every other page
            // shows the last update.
            hideLastUpdateField();
            hideNextPayoutTime();
        } else if (fragment instanceof PoolInfoFragment) {
            showLastUpdateField();
            hideNextPayoutTime();
            isAlertSelected = false;
        } else {
            showLastUpdateField();
            // Only the payouts list page shows the next payout time.
            if (fragment instanceof ListWithDateFilterFragment)
                showNextPayoutTime();
            else
                hideNextPayoutTime();
            isAlertSelected = false;
        }
        // Calls the fragment's onResume directly so the page refreshes each time it is selected.
        fragment.onResume();
    }

    private void hideLastUpdateField() {
        ((RelativeLayout) findViewById(R.id.update_time_rl)).setVisibility(View.GONE);
    }

    @Override
    public void showLastUpdateField() {
        final TextView upDateTimeTextView = findViewById(R.id.update_time_tv);
        // Until the details fragment stores lastSeen, this polls every 300 ms. Only one poll is
        // pending at a time, and it stops while the activity is paused.
        lastSeenHandler.removeCallbacks(lastSeenPoll);
        if (Global.getSharedPrefString(this, "current_pool_details_lastSeen").isEmpty()) {
            lastSeenHandler.postDelayed(lastSeenPoll, 300);
        } else {
            // The value read from preferences is shown as stored, with no formatting.
            upDateTimeTextView.setText(Global.getSharedPrefString(this, "current_pool_details_lastSeen"));
            findViewById(R.id.update_time_rl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLastUpdateField(String lastSeen) {
        // A null value hides the row and leaves any pending poll in place.
        if (lastSeen == null) {
            findViewById(R.id.update_time_rl).setVisibility(View.GONE);
            return;
        }
        final TextView upDateTimeTextView = findViewById(R.id.update_time_tv);
        lastSeenHandler.removeCallbacks(lastSeenPoll);
        // This version reads the pool-info key, but a retry posts lastSeenPoll, which runs the
        // no-argument version and reads the details key.
        if (Global.getSharedPrefString(this, "current_pool_info_lastSeen").isEmpty()) {
            lastSeenHandler.postDelayed(lastSeenPoll, 300);
        } else {
            upDateTimeTextView.setText(Global.getSharedPrefString(this, "current_pool_info_lastSeen"));
            findViewById(R.id.update_time_rl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUpdateProgressBar(Boolean isUpdating) {
        // Global.animateProgressView shows the bar while updating; when done it becomes INVISIBLE,
        // so the layout keeps its space.
        if (isUpdating)
            Global.animateProgressView(findViewById(R.id.load_progress_bar));
        else
            findViewById(R.id.load_progress_bar).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNotLoadedError(Boolean isError) {
        if (isError) {
            findViewById(R.id.loaded_error_iv).setVisibility(View.VISIBLE);
            // Each error report replaces the click listener; the dialog title is read from
            // preferences when the icon is tapped, not when the error is set.
            findViewById(R.id.loaded_error_iv).setOnClickListener(view -> {
                AlertDialog.Builder dialog = new AlertDialog.Builder(DetailsActivity.this);
                dialog.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                if (Global.getSharedPrefBoolean(DetailsActivity.this, "isInvalidCredentials"))
                    dialog.setTitle(getString(R.string.pool_address_invalid));
                else
                    dialog.setTitle(getString(R.string.out_of_date));
                Dialog d = dialog.create();
                // getWindow is non-null on a dialog that create has built, so the background can
                // be set before show.
                d.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
                d.show();
            });
        } else findViewById(R.id.loaded_error_iv).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * The input is divided by 3600 to give hours, so it is read as seconds. For example, 90000
     * gives 25 hours, which is 1.04 days, more than one, so CEILING on a pattern without decimals
     * gives "2" plus the day string. 7200 gives "2" plus the hour string.
     */
    public static String formatPeriod(Context context, double hash) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat formatter = new DecimalFormat("#,###,###", symbols);
        formatter.setRoundingMode(RoundingMode.CEILING);
        if (context == null) {
            // With no context there is no unit string, so hours are always used, followed by a
            // single space.
            return formatter.format(hash / 3600).concat(" ");
        } else {
            double days = hash / 3600 / 24;
            if (days > 1)
                return formatter.format(days).concat(" " + context.getString(R.string.day));
            else
                return formatter.format(hash / 3600).concat(" " + context.getString(R.string.hour));
        }
    }

    public static String formatDouble(double value) {
        // Appends a single space as the label.
        return formatDouble(value, " ");
    }

    public static String formatDoubleToDecimal(double value) {
        return formatDouble(value, " ");
    }

    public static String formatDouble(double value, String label) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat formatter;

        // Non-zero values strictly between -1 and 1 keep six decimals, and all others keep three.
        // CEILING rounds toward positive infinity, so 0.1234561 gives "0.123457" and -1.2345 gives
        // "-1.234".
        if ((value > 0 && value < 1) || (value > -1 && value < 0))
            formatter = new DecimalFormat("#,###,###.######", symbols);
        else
            formatter = new DecimalFormat("#,###,###.###", symbols);

        formatter.setRoundingMode(RoundingMode.CEILING);
        // A null label gives just the number, without a trailing space.
        return label != null ? formatter.format(value).concat(label) : formatter.format(value);
    }

    /**
     * Always three decimals, whatever digits is, and no label is appended.
     */
    public static String formatDouble(double value, int digits) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat formatter = new DecimalFormat("#,###,###.###", symbols);
        formatter.setRoundingMode(RoundingMode.CEILING);
        return formatter.format(value);
    }

    public static String formatHashrate(double hash, String label) {
        if (label == null)
            label = "H/s";
        // Index i is the number of times the value was divided by 1000; the unit is the label with
        // an SI prefix in front.
        String[] curUnits = new String[]{label, "K".concat(label), "M".concat(label), "G".concat(label), "T".concat(label), "P".concat(label), "E".concat(label), "Z".concat(label), "Y".concat(label)};
        int i = 0;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat format;
        // The decimal count depends on the value before scaling, so only inputs below 1 get six
        // decimals.
        if (hash < 1)
            format = new DecimalFormat("#,###,###.######", symbols);
        else
            format = new DecimalFormat("#,###,###.###", symbols);
        format.setRoundingMode(RoundingMode.CEILING);
        // For example, 1,234,567 with "H/s" is divided twice to 1.234567, and CEILING with three
        // decimals gives "1.235 MH/s".
        while (hash / 1000 >= 1) {
            hash = hash / 1000;
            i++;
        }
        // Keeps the index within the nine units, so values beyond the Y range still use the "Y"
        // prefix.
        if (i > (curUnits.length - 1)) {
            i = curUnits.length - 1;
        }
        return format.format(hash).concat(" ").concat(curUnits[i]);
    }

    public static String formatCredit(double hash) {
        String[] curUnits = new String[]{"", "K", "M", "G", "T", "P", "E", "Z", "Y"};
        int i = 0;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat format = new DecimalFormat("#.###", symbols);
        format.setRoundingMode(RoundingMode.CEILING);
        // The test is strictly greater than, so exactly 1000 stays "1000 " while 1500 becomes "1.5
        // K". The pattern has no grouping, and a space is always added, even before the empty
        // unit.
        while (hash / 1000 > 1) {
            hash = hash / 1000;
            i++;
        }
        if (i > (curUnits.length - 1)) {
            i = curUnits.length - 1;
        }
        return format.format(hash).concat(" ").concat(curUnits[i]);
    }

    public static String formatNumbers(double hash) {
        String[] curUnits = new String[]{"", "K", "M", "G", "T", "P", "E", "Z", "Y"};
        int i = 0;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat format = new DecimalFormat("#,###,###.###", symbols);
        format.setRoundingMode(RoundingMode.CEILING);
        // For example, 1500 gives "1.5K" and 999 gives "999"; the unit follows the number with no
        // space.
        while (hash / 1000 >= 1) {
            hash = hash / 1000;
            i++;
        }
        if (i > (curUnits.length - 1)) {
            i = curUnits.length - 1;
        }
        return format.format(hash).concat(curUnits[i]);
    }

    /**
     * Uses one decimal and K, M or B; from 10^9 on the number stays in B. For example, 2,340,000
     * shows as "2.4M", because CEILING rounds 2.34 up, and 1,320,000,000,000 as "1,320B".
     */
    public static String formatBigNumber(double num) {
        final String[] values = new String[]{"", "K", "M", "B"};
        Locale locale = Locale.getDefault();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        DecimalFormat formatter = new DecimalFormat("#,###,###.#", symbols);
        formatter.setRoundingMode(RoundingMode.CEILING);
        int i = 0;
        while (num / 1000 >= 1 && i < values.length - 1) {
            num = num / 1000;
            i++;
        }
        return formatter.format(num).concat(values[i]);
    }

    public static String formatTemperature(Context context, double num) {
        // The unit choice is stored per user under the user id followed by "_temperature". The
        // value 1 converts to Fahrenheit, so 25 gives "77 ℉"; any other value stays in Celsius.
        switch (Global.getIntegerPreferences(context, Global.getUserIdPreferences(context) + "_temperature")) {
            case 1:
                return formatDouble((num * 9 / 5 + 32), " ℉");
            case 0:
            default:
                return formatDouble(num, " ℃");
        }
    }

    private void hideNextPayoutTime() {
        ((TextView) findViewById(R.id.nextPayoutTime)).setVisibility(View.GONE);
    }

    private void showNextPayoutTime() {
        TextView nextPayoutTime = findViewById(R.id.nextPayoutTime);
        // The stored next payout time comes first, then the stored duration. The line is hidden
        // only when both are empty.
        if (Global.getSharedPrefString(this, "current_pool_details_nextPayoutTime").isEmpty()) {
            nextPayoutTime.setVisibility(View.GONE);
            if (Global.getSharedPrefString(this, "current_pool_details_nextPayoutTime_Dur").isEmpty())
                nextPayoutTime.setVisibility(View.GONE);
            else {
                nextPayoutTime.setVisibility(View.VISIBLE);
                nextPayoutTime.setText(Global.getSharedPrefString(this, "current_pool_details_nextPayoutTime_Dur"));
            }
        } else {
            nextPayoutTime.setVisibility(View.VISIBLE);
            nextPayoutTime.setText(Global.getSharedPrefString(this, "current_pool_details_nextPayoutTime"));
        }
    }

    @Override
    public final void onDestroy() {
        // Catching IllegalArgumentException lets teardown continue to clearPrefs and the flag
        // reset if unregistering throws.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        clearPrefs();
        isAlertSelected = false;
        super.onDestroy();
    }

    /**
     * Runs on every resume, so the header is rebuilt from the current preferences. It ends by
     * starting the last-update poll that onPause cancels.
     */
    private void initIdLayout() {
        showPoolAccountId();
        showExtraFields();
        showInfo(
                "current_user_paymentMethod",
                R.id.paymentMethod_tv,
                R.string.paymentMethod
        );
        showInfo(
                "current_pool_details_account",
                R.id.subAccount,
                R.string.account
        );
        showInfo(
                "current_pool_details_email",
                R.id.email,
                R.string.email
        );
        showLastUpdateField();
    }

    /**
     * Shows "Label:  value" from the string resource and the stored value, or hides the view when
     * the stored value is null or empty.
     */
    private void showInfo(String prefCurrentUserEmail, int id, int email) {
        String item = Global.getSharedPrefString(this, prefCurrentUserEmail);
        final TextView emailTone = findViewById(id);
        if (item != null && !item.isEmpty()) {
            emailTone.setText(getString(email).concat(":  ").concat(item));
            emailTone.setVisibility(View.VISIBLE);
        } else
            emailTone.setVisibility(View.GONE);
    }

    private void showPoolAccountId() {
        // The ID view shows the string from Global.getNewMinerId, but copy and QR use the raw
        // stored id. Both listeners are attached even when the id is empty.
        final String id = Global.getSharedPrefString(this, "current_user_id");
        // Needs the same integer pool preference as onCreate, or parseInt throws.
        final int poolId = Integer.parseInt(Global.getSharedPrefString(this, "current_user_pool"));
        if (id != null && !id.isEmpty()) {
            final TextView detail_user_id = findViewById(R.id.id);
            final String newId = Global.getNewMinerId(this, id, poolId);
            detail_user_id.setText(String.format("ID:  %s", newId));
        }
        ImageView btnCopy = findViewById(R.id.copy_iv);
        ImageView btnQRCode = findViewById(R.id.qr_code_iv);
        btnCopy.setOnClickListener(onClickCopyIvListener(id, poolId));
        btnQRCode.setOnClickListener(onClickQRCodeListener(id));
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener onClickCopyIvListener(final String id, final int poolId) {
        return view -> {
            final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure from the clipboard or the confirmation dialog is logged to Crashlytics
            // with the pool id, and no dialog is shown.
            try {
                final ClipData clip = ClipData.newPlainText("Source Text", id);
                clipboardManager.setPrimaryClip(clip);
                Global.showDoneDialog(DetailsActivity.this);
            } catch (Exception e) {
                if (e.getMessage() != null)
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                FirebaseCrashlytics.getInstance().log("poolId = " + poolId);
            }
        };
    }

    /**
     * Builds the QR listener for the given activity and runs it at once on the given view.
     */
    public static void onQRCodeClick(DetailsActivity detailsActivity, String id, View view) {
        detailsActivity.onClickQRCodeListener(id).onClick(view);
    }

    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener onClickQRCodeListener(final String id) {
        // Global.generateQR receives the raw id, not the reformatted one shown in the ID view.
        return view -> Global.generateQR(this, id);
    }

    private void showExtraFields() {
        // The account is looked up by the "_id" preference; with no account, or no extra fields
        // for its pool type, the list keeps its layout visibility.
        final Account userAccount = Global.getAccountById(this, Global.getSharedPrefString(this, "_id"));
        if (userAccount == null) return;
        final List<ExtraField> extraFields = userAccount.getPoolType().getExtras();
        if (extraFields == null || extraFields.isEmpty())
            return;
        final RecyclerView extraFieldsRecyclerView = findViewById(R.id.extra_fields_rv);
        extraFieldsRecyclerView.setVisibility(View.VISIBLE);
        extraFieldsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        extraFieldsRecyclerView.setAdapter(new PoolAccountExtraFieldsAdapter(extraFields));
    }

    /**
     * Returning true consumes the touch, which keeps the Payouts tab unselectable by tap until
     * details load.
     */
    static boolean onTabsTouch(View view, MotionEvent event) {
        return true;
    }

    static boolean onEstimationsTabTouch(View view, MotionEvent event) {
        return true;
    }

    static boolean onRewardsTabTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Converts a value given in unit into the base unit by finding the unit's prefix index and
     * multiplying by 1000 to that power. For example, "MH/s" with 2.5 gives 2,500,000. The unit
     * must match one of the nine names exactly, including case.
     */
    public static double hashrateCalc(String unit, double hashrate, String defaultUnit) {
        String[] curUnits = new String[9];
        // A null default unit gives the hash-per-second names; any other string gets the same K
        // through Y prefixes.
        if (defaultUnit == null) {
            curUnits[0] = "H/s";
            curUnits[1] = "KH/s";
            curUnits[2] = "MH/s";
            curUnits[3] = "GH/s";
            curUnits[4] = "TH/s";
            curUnits[5] = "PH/s";
            curUnits[6] = "EH/s";
            curUnits[7] = "ZH/s";
            curUnits[8] = "YH/s";
        } else {
            curUnits[0] = defaultUnit;
            curUnits[1] = "K".concat(defaultUnit);
            curUnits[2] = "M".concat(defaultUnit);
            curUnits[3] = "G".concat(defaultUnit);
            curUnits[4] = "T".concat(defaultUnit);
            curUnits[5] = "P".concat(defaultUnit);
            curUnits[6] = "E".concat(defaultUnit);
            curUnits[7] = "Z".concat(defaultUnit);
            curUnits[8] = "Y".concat(defaultUnit);
        }
        int i = 0;
        while (!unit.equals(curUnits[i]))
            i++;
        return hashrate * Math.pow(1000, i);
    }

    public static String formatDateWithoutHoursAndMinutes(long lastNotify) {
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // The input is in milliseconds and is shown as a day/month/year date in the device time
        // zone.
        calendar.setTimeInMillis(lastNotify);
        return sdf.format(calendar.getTime());
    }

    public static String formatDate(long date) {
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Unlike the method above, the input is in seconds and is multiplied by 1000 here; long
        // arithmetic keeps large timestamps exact.
        calendar.setTimeInMillis(date * 1000L);
        return sdf.format(calendar.getTime());
    }

    public static double parseDouble(String charSequence) {
        try {
            NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
            // Parses from the start of the string with the device locale's separators and ignores
            // trailing text; if nothing can be parsed, 0.0 is returned.
            Number number = formatter.parse(charSequence);
            if (number != null)
                return number.doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    public static String doubleToString(Double value) {
        // Uses the locale's default number format, which keeps at most three decimals and groups
        // thousands, so 1234.5678 gives "1,234.568" in a US locale.
        return NumberFormat.getInstance(Locale.getDefault()).format(value);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createEstimationsTab(LinearLayout tabStrip, int idx) {
        // Uses the same blocking touch handling as the other optional tabs, so Estimations can't
        // be tapped until the receiver unlocks it.
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setIcon(R.drawable.ic_est_earn_white);
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setText(getString(R.string.estimations));
        tabStrip.getChildAt(idx).setOnTouchListener(DetailsActivity::onEstimationsTabTouch);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createRewardsTab(LinearLayout tabStrip, int idx) {
        // Uses the same icon as the Estimations tab, with the rewards title.
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setIcon(R.drawable.ic_est_earn_white);
        Objects.requireNonNull(tabLayout.getTabAt(idx)).setText(getString(R.string.rewards));
        tabStrip.getChildAt(idx).setOnTouchListener(DetailsActivity::onRewardsTabTouch);
    }
}
