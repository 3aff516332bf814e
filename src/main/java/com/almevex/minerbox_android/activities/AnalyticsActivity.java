/*
 * Shows pool and coin analytics in a two-tab ViewPager, fetched as two server lists: type "0" for
 * pool and type "1" for coin. A logged-in user is sent to a per-user endpoint with an auth token,
 * and anyone else to a plain endpoint. Each response is parsed by createList into public static
 * lists, and the selected indexes are also static and readable from other classes. Tab taps are
 * blocked until both lists hold data. The refresh menu item resets the indexes, refetches both
 * lists and rebuilds the pager and tabs.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.AnalyticsViewPagerAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import util.UrlBuilder;

public class AnalyticsActivity extends DefaultActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so the lists outlive this instance; onDestroy clears them.
     */
    public static final List<Analytics> poolAnalyticsList = new ArrayList<>();
    public static final List<Analytics> coinAnalyticsList = new ArrayList<>();
    private static TabLayout tabLayout;
    public static int selectedCoinItemIndex = 0;
    public static int selectedPoolItemIndex = 0;
    public boolean isPoolListInitialized = false;
    public boolean isCoinListInitialized = false;
    private AnalyticsViewPagerAdapter fragmentViewPagerAdapter;
    /**
     * Remembers the selected page so init can reselect it after a refresh.
     */
    private int fragmentPosition = 0;

    @SuppressLint("ClickableViewAccessibility")
    private void createList(final String type, String res) {
        hideProgressBar();
        if (type.equals("0")) poolAnalyticsList.clear();
        else coinAnalyticsList.clear();
        try {
            JSONArray jsonObject = new JSONArray(res);
            for (int i = 0; i < jsonObject.length(); i++) {
                Analytics list = new Gson()
                        .fromJson(jsonObject.getJSONObject(i).toString(), Analytics.class);
                list.setType(type);
                if (type.equals("0")) poolAnalyticsList.add(list);
                else coinAnalyticsList.add(list);
            }
            // A flag is set only for a non-empty list, so an empty response keeps the tabs locked.
            if (type.equals("0") && !poolAnalyticsList.isEmpty())
                isPoolListInitialized = true;
            else if (type.equals("1") && !coinAnalyticsList.isEmpty())
                isCoinListInitialized = true;
            // Re-checked after each response; tabs unlock once the second list has arrived with
            // data.
            enableTabLayoutNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void enableTabLayoutNavigation() {
        // Tabs accept touches only once both lists are loaded
        ViewGroup tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        if (isPoolListInitialized && isCoinListInitialized) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // A listener returning false lets the touch through to the tab. Returning true
                // consumes it, so a tap cannot switch tabs.
                tabStrip.getChildAt(i).setOnTouchListener((v, motionEvent) -> false);
            }
        } else {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener((v, motionEvent) -> true);
            }
        }
    }

    private void getAnalyticsList() {
        showProgressBar();
        if (Global.getLogin(this)) {
            // Both requests run at the same time and their callbacks may arrive in either order.
            getListByUserId("0");
            getListByUserId("1");
        } else {
            getList("0");
            getList("1");
        }

    }

    private void getList(final String type) {
        // The request body is a JSON object {"type": type}.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        JSONObject jsonObj = new JSONObject(map);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request(this, 1,
                "http://203.0.113.10:3000/api/analytics/list", jsonObj
                , new OnTaskCompleted() {
                    @Override
                    public void onTaskFailed(String errorMsg) {
                        // On failure the flags stay unchanged, so tabs that were locked stay
                        // locked; the toast appears only when a message is given.
                        hideProgressBar();
                        if (errorMsg != null)
                            Toast.makeText(AnalyticsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onTaskCompleted(String response, String auth) {
                        createList(type, response);
                    }
                });
    }

    private void getListByUserId(final String type) {
        String userId = Global.getUserIdPreferences(this);
        String userAuth = Global.getUserAuthPreferences(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        JSONObject jsonObj = new JSONObject(map);
        ApiRequest apiRequest = new ApiRequest();
        // The user id goes into the URL path, and the auth token is passed separately.
        apiRequest.requestWithAuth(this, 1,
                UrlBuilder.concat("https://203.0.113.10:3000/api/analytics/", userId, "/list"), jsonObj, userAuth
                , new OnTaskCompleted() {
                    @Override
                    public void onTaskFailed(String errorMsg) {
                        hideProgressBar();
                        if (errorMsg != null)
                            Toast.makeText(AnalyticsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onTaskCompleted(String response, String auth) {
                        createList(type, response);
                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Resetting the flags locks the tabs until fresh data arrives.
        isCoinListInitialized = false;
        isPoolListInitialized = false;
        ViewPager viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.analytics_tab);
        fragmentViewPagerAdapter = new AnalyticsViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getResources().getString(R.string.nav_bar_pool));
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getResources().getString(R.string.coin));
        viewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps both pages alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab gets a custom view with the same text, a fixed text size, its icon
                // hidden and its divider invisible.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
                TextView tabTextView = relativeLayout.findViewById(R.id.tab_title);
                tabTextView.setText(tab.getText());
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
                ImageView tabIcon = relativeLayout.findViewById(R.id.tab_icon);
                tabIcon.setVisibility(View.GONE);
                tab.setCustomView(relativeLayout);

                relativeLayout.findViewById(R.id.tab_divider).setVisibility(View.INVISIBLE);
            }

        }

        enableTabLayoutNavigation();
        // Reselects the saved page; requireNonNull throws if no tab exists at that position.
        Objects.requireNonNull(tabLayout.getTabAt(fragmentPosition)).select();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);
        hideMinerIdLayout();
        Global.setActionBarTitle(this, getString(R.string.analytics));
        // Static indexes survive across instances, so each new screen starts them at 0.
        selectedCoinItemIndex = 0;
        selectedPoolItemIndex = 0;
        init();
        getAnalyticsList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Clearing the static lists stops a later instance from seeing stale entries.
        poolAnalyticsList.clear();
        coinAnalyticsList.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        fragmentPosition = position;
        // The fragment's onResume is called directly so the newly selected page refreshes;
        // getFragment can return null, and then nothing happens.
        Fragment fragment = fragmentViewPagerAdapter.getFragment(position);
        if (fragment != null) {
            fragment.onResume();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Resets both selections, refetches both lists and rebuilds the pager and tabs, keeping the
     * current page through fragmentPosition.
     */
    public void onRefresh() {
        selectedCoinItemIndex = 0;
        selectedPoolItemIndex = 0;
        getAnalyticsList();
        init();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    /**
     * These return the same fixed values as the lambdas in enableTabLayoutNavigation: false lets a
     * touch through and true consumes it.
     */
    public static boolean ignoreTouch(View v, MotionEvent motionEvent) {
        return false;
    }

    public static boolean consumeTouch(View v, MotionEvent motionEvent) {
        return true;
    }
}
