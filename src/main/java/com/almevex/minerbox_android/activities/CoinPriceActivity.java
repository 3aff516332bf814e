/*
 * Hosts a three-page coin price screen (All, Favorites, Alerts) in a ViewPager2 tied to a
 * TabLayout, with swiping turned off so pages change only through the tabs. Tab taps are gated by
 * the local "COIN_LIST_LOADED" broadcast: every page change sends isLoaded=false, which blocks all
 * three tabs until a broadcast with isLoaded=true frees them again. Moving between the first two
 * pages copies filter state inside CoinPriceViewModel and announces it with a "filteredData" or
 * "whichTab" broadcast. Coin lists and paging counters live in public static fields that are reset
 * on create and after back press. Favourites are fetched when the user is logged in and cleared
 * otherwise, and ads are handed to the AdvertisementLoaded callback given to getAdvertisement.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.CoinPriceViewPagerAdapter;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.fragments.CoinPriceAllFragment;
import com.almevex.minerbox_android.fragments.FilterFragment;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.PaginationListener;
import com.almevex.minerbox_android.models.AdProviderNewAdData;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.viewmodel.CoinPriceViewModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class CoinPriceActivity extends BaseActivity implements CoinPriceAllFragment.IFilter {

    /**
     * Ad callback stored by getAdvertisement and read by every ad path below; being static, it
     * outlives one activity instance, and each new registration replaces it.
     */
    private static AdvertisementLoaded advertisementLoaded;
    /**
     * Emptied in onDestroy, unlike the other static lists, which keep their contents across
     * instances.
     */
    public static final ArrayList<CoinPrice> coinsShortList = new ArrayList<>();
    public static final ArrayList<CoinPrice> favoriteCoinPrices = new ArrayList<>();
    /**
     * Favourite coin ids, refilled from preferences after a favourite fetch or emptied when no
     * user is logged in.
     */
    public static ArrayList<String> coinsFavoriteId = new ArrayList<>();
    private int currentPosition;
    public static ArrayList<CoinPrice> allCoinPrices = new ArrayList<>();
    /**
     * Paging state, reset to page 1 of 1 with zero items in initViews and again after a back
     * press, together with PaginationListener.PAGE_START.
     */
    public static int currentPage = 1;
    public static int totalPage = 1;
    public static int itemCount = 0;
    public static int allCoinPricesListSize = 0;

    private CoinPriceViewModel coinPriceViewModel;
    private TabLayout tabLayout;

    /**
     * Listens for "COIN_LIST_LOADED": isLoaded=false, which is also the result when the extra is
     * absent, makes each of the three tab views consume every touch so no tab can be switched;
     * isLoaded=true lets touches through. Registered in onResume and unregistered in onStop.
     */
    private final BroadcastReceiver onEvent = new BroadcastReceiver() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean yesIsLoaded = intent.getBooleanExtra("isLoaded", false);
            @SuppressLint("InflateParams")
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            tabStrip.getChildAt(0).setOnTouchListener((view, motionEvent) -> !yesIsLoaded);
            tabStrip.getChildAt(1).setOnTouchListener((view, motionEvent) -> !yesIsLoaded);
            tabStrip.getChildAt(2).setOnTouchListener((view, motionEvent) -> !yesIsLoaded);
        }
    };

    /**
     * One intent reused for every filter broadcast; its extras are never cleared, so a "whichTab"
     * send also carries the extras that earlier "filteredData" sends put on it.
     */
    public final Intent filterIntent = new Intent();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_coin_price);
        Global.isBackPressed = false;
        Global.setActionBarTitle(this, getString(R.string.coin_price));
        // The ViewModel is scoped to this activity and survives configuration changes, so filter
        // state and the page position persist across rotation.
        this.coinPriceViewModel = new ViewModelProvider(this).get(CoinPriceViewModel.class);
        initViews();
    }

    /**
     * Returning true consumes the event, so the tab view this listener sits on ignores taps;
     * initViews puts it on tabs 1 and 2, and the receiver later replaces it.
     */
    static boolean ignoreTabTouchOne(View v, MotionEvent event) {
        return true;
    }

    static boolean ignoreTabTouchTwo(View v, MotionEvent event) {
        return true;
    }

    @Override
    public final void onDestroy() {
        coinsShortList.clear();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each return to the foreground wipes stored coin preferences and the favourite id held by
        // CoinDetailsActivity.
        Global.clearCoinPreferences(this);
        CoinDetailsActivity.favCoinId = null;

        //set up the local broadcast...
        IntentFilter filter = new IntentFilter("COIN_LIST_LOADED");
        LocalBroadcastManager.getInstance(this).registerReceiver(onEvent, filter);
        Log.d("test_priceActivity", "onResume");
    }

    @Override
    public void onStop() {
        try {
            // An IllegalArgumentException from unregistering is printed instead of being thrown,
            // so stopping continues.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onStop();
        Global.isBackPressed = false;
        Log.d("test_priceActivity", "onStop");
    }

    /**
     * Called through CoinPriceAllFragment.IFilter; adds the filter screen into R.id.fragment under
     * the tag "FilterTag", and onBackPressed removes it before any other back handling.
     */
    @Override
    public void showDialog(String fromWhere)
    {
        FilterFragment filterFragment = FilterFragment.getInstance(fromWhere);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, filterFragment, "FilterTag").commit();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        initTab();
        // Logged in: favourites are requested from the API. Logged out: the in-memory favourites
        // and their stored copies are emptied so no previous user's data shows.
        if(Global.getLogin(CoinPriceActivity.this)) {
            getFavorites();
        } else {
            favoriteCoinPrices.clear();
            coinsFavoriteId.clear();
            Global.setCoinsFavoriteId(this, coinsFavoriteId);
            Global.setCoinPricesList(this, favoriteCoinPrices, "favorite");
        }
        totalPage = 1;
        itemCount = 0;

        PaginationListener.PAGE_START = 1;
        currentPage = 1;
        allCoinPrices.clear();
        // At start only the first tab takes taps; tabs 1 and 2 stay blocked until a
        // "COIN_LIST_LOADED" broadcast installs new listeners.
        @SuppressLint("InflateParams")
        ViewGroup tabs = (LinearLayout) tabLayout.getChildAt(0);
        tabs.getChildAt(1).setOnTouchListener(CoinPriceActivity::ignoreTabTouchOne);
        tabs.getChildAt(2).setOnTouchListener(CoinPriceActivity::ignoreTabTouchTwo);
        // Swaps each tab's default view for an inflated tab_layout: the title is copied from the
        // text the mediator set, the icon is hidden, and tab 0 hides its left divider so none is
        // drawn before the first tab. The size uses pixel units because getDimension already
        // returns pixels.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                @SuppressLint("InflateParams")
                RelativeLayout customView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
                TextView textView = customView.findViewById(R.id.tab_title);
                textView.setText(tab.getText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
                ImageView imageView = customView.findViewById(R.id.tab_icon);
                imageView.setVisibility(View.GONE);
                tab.setCustomView(customView);
                if (i == 0) {
                    View leftDevider = customView.findViewById(R.id.tab_divider);
                    leftDevider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTab() {
        ViewPager2 viewPager;
        viewPager = (ViewPager2) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.coins_tab);
        // The adapter supplies the three pages; once attached, the mediator calls setTabTitle for
        // each position to give each tab its text.
        viewPager.setAdapter(new CoinPriceViewPagerAdapter(getSupportFragmentManager(), getLifecycle()));
        new TabLayoutMediator(tabLayout, viewPager, this::setTabTitle).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                //ReSet up the local broadcast
                Intent intent = new Intent("COIN_LIST_LOADED");
                // Marks the list as not loaded, so the receiver blocks tab taps until the newly
                // shown page broadcasts isLoaded=true.
                intent.putExtra("isLoaded", false);
                LocalBroadcastManager.getInstance(CoinPriceActivity.this).sendBroadcast(intent);
                //copy data and filters ONLY if tab changes not when same tab filters changes
                if (position <= 1) {
                    // When the filters differ, the other slot's filter is copied into the selected
                    // page's slot and broadcast as "filteredData" with its string form. For
                    // example, selecting position 1 copies AllFilter into AllFilterNew and sends
                    // fromWhere "favorite"; selecting position 0 copies AllFilterNew into
                    // AllFilter and sends "all".
                    if (!coinPriceViewModel.isSameFilter())
                    {
                        filterIntent.setAction("filteredData");
                        filterIntent.putExtra("bool", true);
                        if(position == 0)
                        {
                            coinPriceViewModel.setAllFilter(coinPriceViewModel.getAllFilterNew());
                            filterIntent.putExtra("filteredArrayData", coinPriceViewModel.getAllFilter().toString());
                            filterIntent.putExtra("fromWhere", "all");
                        }
                        else if (position == 1)
                        {
                            coinPriceViewModel.setAllFilterNew(coinPriceViewModel.getAllFilter());
                            filterIntent.putExtra("filteredArrayData", coinPriceViewModel.getAllFilterNew().toString());
                            filterIntent.putExtra("fromWhere", "favorite");
                        }
                        LocalBroadcastManager.getInstance(CoinPriceActivity.this).sendBroadcast(filterIntent);
                    }
                    else
                    {
                        // Filters already match, so only the target tab is announced and no filter
                        // data is copied.
                        filterIntent.setAction("whichTab");
                        filterIntent.putExtra("fromWhere", (position == 0) ? "all" : "favorite");
                        LocalBroadcastManager.getInstance(CoinPriceActivity.this).sendBroadcast(filterIntent);
                    }
                }
                // Runs for every page, including Alerts: the position is stored in the ViewModel
                // and any open keyboard is hidden.
                coinPriceViewModel.setViewPagerPosition(position);
                Global.hideKeyboard(CoinPriceActivity.this);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // A limit of 3 keeps the fragments of all three pages alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Swiping is disabled, so pages change only through tab selection.
        viewPager.setUserInputEnabled(false);

        // Same tab view setup as in initViews; because initViews calls this method first and then
        // runs its own loop, those later views are the ones left on the tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                @SuppressLint("InflateParams")
                RelativeLayout customView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
                TextView textView = customView.findViewById(R.id.tab_title);
                textView.setText(tab.getText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
                ImageView imageView = customView.findViewById(R.id.tab_icon);
                imageView.setVisibility(View.GONE);
                tab.setCustomView(customView);
                if (i == 0) {
                    View leftDevider = customView.findViewById(R.id.tab_divider);
                    leftDevider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Static entry point that hands a tab and its position to the given activity's setTabTitle.
     */
    public static void configureCoinPriceTab(CoinPriceActivity coinPriceActivity, TabLayout.Tab tab, int position) {
        coinPriceActivity.setTabTitle(tab, position);
    }

    /**
     * Positions 0, 1 and 2 get All, Favorites and Alerts; any other position leaves the tab text
     * unchanged.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0:
                tab.setText(getResources().getString(R.string.all));
                break;
            case 1:
                tab.setText(getResources().getString(R.string.favorites));
                break;
            case 2:
                tab.setText(getResources().getString(R.string.alerts));
                break;
            default:
                break;
        }
    }

    /**
     * Hides the current ad and asks GlobalAd to refresh zone "CoinPrice_All_1". On success
     * GlobalAd delivers the ad to the stored callback; on failure nothing happens, so the ad stays
     * hidden.
     */
    private void updateAdvert() {
        advertisementLoaded.hideAD();
        GlobalAd.updateAdvert(this, "CoinPrice_All_1", new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String output, String retMsg) {
                AdvertisementLoaded returnData = advertisementLoaded;
                GlobalAd.getAd(CoinPriceActivity.this, "CoinPrice_All_1", returnData);
            }

            @Override
            public void onTaskFailed(String retMsg) {
            }
        });
    }

    /**
     * Builds an ad request for zone "CoinPrice_All_1" with deviceType 0. subscribed is 1 if either
     * the premium or the standard subscription is active, else 0.
     */
    private void getAd() {
        JSONObject jsonObject = new JSONObject();
        try {
            int subscribed = Global.getSubscription(this, "minerbox_premium") || Global.getSubscription(this, "minerbox_standard") ? 1 : 0;
            jsonObject.put("zone", "CoinPrice_All_1");
            jsonObject.put("subscribed", subscribed);
            jsonObject.put("deviceType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequestImpl().getAdData(this, jsonObject, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String output, String retMsg) {
                // A response naming a provider is handled only when that name is "coinzilla" (any
                // case), by fetching the ad from that provider; other names are dropped. A
                // response without a provider carries its own ad, which is mapped field by field
                // and shown directly.
                AdProviderNewAdData adData = new Gson().fromJson(output, AdProviderNewAdData.class);
                if (adData.getProviderName() != null) {
                    if (adData.getProviderName().equalsIgnoreCase("coinzilla")) {
                        final Advert ad = new Advert();
                        ad.setProviderId(adData.getProviderId());
                        ad.setProviderName(adData.getProviderName());
                        ad.set_native(adData.isNative());
                        ad.setTrack(adData.isTrack());
                        ad.setZoneName(adData.getZone());
                        getCoinzillaAD(ad, adData.getRedirectParam());
                    }
                } else {
                    final Advertisement advertisement = new Advertisement();
                    advertisement.setZone(adData.getZone());
                    advertisement.setTrack(adData.isTrack());
                    advertisement.setTitle(adData.getAd().getTitle());
                    advertisement.setDescription(adData.getAd().getDesc());
                    advertisement.setDescriptionShort(adData.getAd().getShortDesc());
                    advertisement.setThumbnail(adData.getAd().getIcon());
                    advertisement.setCtaButton(adData.getAd().getButtonName());
                    advertisement.setUrl(adData.getAd().getUrl());
                    advertisement.setProvider_id(adData.getProviderId());
                    advertisement.setShowToSubscribed(true);
                    advertisementLoaded.initAD(advertisement);
                }
            }

            @Override
            public void onTaskFailed(String retMsg) {

            }
        });
    }

    /**
     * Requests the ad from Constants.AD_ENDPOINT plus the redirect parameter and parses its "ad"
     * object. When addModel is present, its provider, zone and tracking values overwrite the
     * parsed ones before the callback gets the ad. A non-null retMsg is shown as a toast, and
     * parse errors are only printed.
     */
    private void getCoinzillaAD(final Advert addModel, String param){
        new ApiRequestSecure(this, 25000).simpleRequest(this, 0, Constants.AD_ENDPOINT + param, null,  new OnTaskCompleted() {

            @Override
            public void onTaskCompleted(String output, String retMsg) {
                try {
                    JSONObject js = new JSONObject(output);
                    try {
                        final Advertisement advertisement =  new Gson().fromJson(js.getJSONObject("ad").toString(), Advertisement.class);
                        if(addModel != null) {
                            advertisement.setProvider_id(addModel.getProviderId());
                            advertisement.setZone_id(addModel.getZoneId());
                            advertisement.setTrack(addModel.isTrack());
                            advertisement.setZone(addModel.getZoneName());
                        }
                        advertisementLoaded.initAD(advertisement);
                        if(retMsg != null) Toast.makeText(CoinPriceActivity.this, retMsg, Toast.LENGTH_SHORT).show();;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String retMsg) {
                if(retMsg != null) Toast.makeText(CoinPriceActivity.this, retMsg, Toast.LENGTH_SHORT).show();;
            }
        });
    }

    /**
     * Requests the user's favourites with the stored auth and user id. On success both favourite
     * lists are reloaded from preferences, not from output. On failure a non-null message is
     * localized and shown as a toast.
     */
    private void getFavorites() {
        Log.d("test_priceActivity", "initView:getFavorites");
        new ApiRequestImpl().getFavoriteCoinList(CoinPriceActivity.this
                , Global.getUserAuthPreferences(CoinPriceActivity.this)
                , Global.getUserIdPreferences(CoinPriceActivity.this)
                , new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String output, String retMsg) {
                Log.d("test_priceActivity", "initView:getFavorites::onTaskCompleted::output" + output + " retmsg" + retMsg);
                coinsFavoriteId.clear();
                coinsFavoriteId.addAll(Global.getCoinsFavoriteId(CoinPriceActivity.this));
                favoriteCoinPrices.clear();
                favoriteCoinPrices.addAll(Global.getCoinPricesList(CoinPriceActivity.this, "favorite"));
                Log.d("test_priceActivity", "initView:getFavorites::onTaskCompleted:: favoriteCoinPrices:" + favoriteCoinPrices.size() + " coinsFavoriteId:" + coinsFavoriteId.size());
            }
            @Override
            public void onTaskFailed(String retMsg) {
                Log.d("test_priceActivity", "initView:getFavorites::onTaskFailed: " + retMsg);
                if(retMsg != null) Toast.makeText(CoinPriceActivity.this, Global.localization(CoinPriceActivity.this,retMsg), Toast.LENGTH_SHORT).show();;
            }
        }, true);
        Log.d("test_priceActivity", "initView:getFavorites: favoriteCoinPrices:" + favoriteCoinPrices.size());
        Log.d("test_priceActivity", "initView:getFavorites: coinsFavoriteId:" + coinsFavoriteId.size());
    }

    /**
     * Stores the fragment's ad callback first, because updateAdvert immediately calls hideAD on
     * it.
     */
    public void getAdvertisement(AdvertisementLoaded returnData) {
        advertisementLoaded = returnData;
        updateAdvert();
    }

    //Handle Back-pressed and if fragment dialog exists then dismiss it
    @Override
    public void onBackPressed() {
        // An open FilterFragment is removed and consumes the back press. Only when none is open
        // does the activity go back and reset its paging counters.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilterFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                return;
            }
        }
        super.onBackPressed();
        totalPage = 1;
        itemCount = 0;
        PaginationListener.PAGE_START = 1;
        currentPage = 1;
    }

}
