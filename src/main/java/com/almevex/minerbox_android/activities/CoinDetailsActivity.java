package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.ExplorersListAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.fragments.GraphSettingFragment;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinAlert;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.CoinPriceGraphModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on DefaultActivity that registers itself as the click listener for the period tabs
 * and the action icons, so every tap arrives in onClick and is dispatched by view id after
 * super.onClick has run.
 */
public class CoinDetailsActivity extends DefaultActivity {

    /**
     * History points of the shown coin for the current period, prices already multiplied by the
     * currency rate; createArrayList fills it and createChart empties it once drawn.
     */
    private final List<CoinPriceGraphModel> coinsLists = new ArrayList<>();
    /**
     * History points of the overlay coin favCoinId, filled and emptied in step with coinsLists;
     * while favCoinId is set, a chart is drawn only when both lists hold points.
     */
    private final List<CoinPriceGraphModel> favCoinsLists = new ArrayList<>();
    /**
     * Raw history responses keyed by coin id, an underscore and the period, for example
     * "bitcoin_1m"; a key present here makes initGraph redraw from memory instead of sending a
     * request, for as long as this activity lives.
     */
    final private HashMap<String, String> history = new HashMap<>();
    /**
     * Static id of a second coin drawn over the main one; this class only reads it, and when it is
     * non-null every graph load also fetches and waits for this coin.
     */
    public static String favCoinId;
    /**
     * favItem is the overlay coin's record, taken from the stored favorites in setFavoriteItem and
     * used for the overlay's legend; item is the coin on screen and must be set before refreshUI
     * or showItemInfo run.
     */
    private CoinPrice favItem = null, item;
    /**
     * Replaced in setCoinData by the intent's "coinId" extra or the passed item's id, and in the
     * analytics receiver by the broadcast coin id.
     */
    private String coinId = "bitcoin";
    private TextView oneDay, oneWeek, oneMonth, threeMonth, sixMonth;
    private TextView oneYear, all, priceTv, dateTv, priceLabelTv, marketCapTv, marketCapUsdTv, priceUsdTv, priceBtcTv, change1hTv, change24hTv;
    private TextView change7dTv, rankTv, upPriceTv, upTimeTv, downPriceTv, downTimeTv, selPriceTv, selTimeTv, lastUpdatedTv;
    private ImageView dateClear, dateRangeIv, converterIv, alertIv, favoriteIv;
    private LinearLayout priceLayout;
    /**
     * One of "24h", "1w", "1m", "3m", "6m", "1y" or "all"; it is the last path segment of the
     * history request, part of the history cache key, and picks the X-axis date pattern in
     * createChart.
     */
    private String period = "24h";
    private ProgressBar priceProgressBar;
    /**
     * Line colors read in init; index 0 colors the main coin and index 1 the overlay, so the array
     * resource needs at least two entries once an overlay is drawn.
     */
    private int[] colors;
    private LineChart lineChart;
    private LineDataSet dataSet;
    private ImageView progress_bar;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment fragment;
    /**
     * Lowest and highest Y seen across drawn datasets, widened in getChartHighlights and put back
     * to their start values on every period change and in onActivityResult.
     */
    private float chartMinY = Float.MAX_VALUE, chartMaxY = Float.MIN_VALUE;
    /**
     * Mirror of the "flag" graph setting; false while the graph settings panel is on screen, true
     * while it is closed, and openFragment and closeFragment save every change back to the
     * settings.
     */
    private boolean flag;
    private String dateStr = "";
    /**
     * Picked day in milliseconds as built in datePicker; getPriceWithDate sends it to the server
     * divided by 1000, in seconds.
     */
    private Long dateMilliseconds = 0L;
    /**
     * Highest Y of the last getChartHighlights pass, or null when no highest point was found; the
     * marker view compares against it to place its label above the peak.
     */
    private Float max = null;
    /**
     * Currency rate from the latest history response; NaN or 0 means the prices stay in USD and
     * the "$" symbol is used instead of the user's currency symbol.
     */
    private double rate = 0;
    /**
     * Currency symbol placed before axis labels and before the selected, lowest and highest price
     * texts; createChart sets it anew for each draw.
     */
    private String curSymbol = "";
    private TextView volumeTv, volumeLabelTv, maxSupplyTv, maxSupplyLabelTv, totalSupplyTv, totalSupplyLabelTv;
    private ImageView websiteIv, twitterIv, redditIv;
    private TextView explorersTv;
    private RecyclerView explorersRv;
    /**
     * Receiver for "fromAnalytics" broadcasts, replaced on each resume and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver analyticsReceiver;

    @Override
    public final void onCreate(Bundle bundle) {
        // The layout must be set before initUI looks up views; initUI also starts loading the
        // coin, and setActionBar returns at once when the coin is not yet known, in which case
        // getCoinDetails calls it after the data arrives.
        super.onCreate(bundle);
        setContentView(R.layout.activity_coin_details);
        Global.setLocale(this, Global.getLanguage(this));
        initUI();
        init();
        setActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coin_details_menu, menu);
        return true;
    }

    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    private void deleteFavorite() {

        favoriteIv.setClickable(false);

        String userId = Global.getUserIdPreferences(this);
        String userToken = Global.getUserAuthPreferences(this);
        String url = "https://203.0.113.10:3000/api/userSettings/" + userId + "/coinFavorite/delete";
        // The double-brace map is an anonymous HashMap subclass whose initializer adds one entry,
        // so the request body is just the coin id.
        JSONObject params = new JSONObject(new HashMap<String, String>() {{
            put("coinId", item.getCoinId());
        }});

        new ApiRequest().requestWithAuth(this, 1, url, params, userToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String order) {
                try {
                    JSONArray arr = new JSONArray(response);
                    // The static id list is cleared and refilled so it matches the server's answer
                    // exactly, including ids removed from another device or screen.
                    CoinPriceActivity.coinsFavoriteId.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        CoinPriceActivity.coinsFavoriteId.add(arr.getString(i));
                    }

                    // The list filtering, icon change and broadcast run on the main thread through
                    // runOnUiThread, after the id list has been replaced.
                    runOnUiThread(() -> runRemoveFromFavorites());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure gives the icon its click back and shows the server message through
            // Global.localization; a null message shows nothing.
            public void onTaskFailed(String retMsg) {
                favoriteIv.setClickable(true);
                if (retMsg != null) {
                    Toast.makeText(CoinDetailsActivity.this, Global.localization(CoinDetailsActivity.this, retMsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Saves the new favorite ids, then keeps in favoriteCoinPrices only the coins whose id is
     * still a favorite: ids [a, c] with prices for a, b and c leave prices for a and c. The kept
     * prices are gathered in a new list and copied back with clear and addAll, so the static list
     * object itself stays the same.
     */
    void runRemoveFromFavorites() {
        Global.setCoinsFavoriteId(CoinDetailsActivity.this, CoinPriceActivity.coinsFavoriteId);
        ArrayList<CoinPrice> finalList = new ArrayList<>();

        for (CoinPrice coinPrice : CoinPriceActivity.favoriteCoinPrices) {
            if (CoinPriceActivity.coinsFavoriteId.contains(coinPrice.getCoinId())) {
                finalList.add(coinPrice);
            }
        }

        CoinPriceActivity.favoriteCoinPrices.clear();
        CoinPriceActivity.favoriteCoinPrices.addAll(finalList);

        // The shown coin is marked as not favorite before the broadcast below serializes it, so
        // listeners read is_favorite false in both the coin JSON and the extra.
        item.setFavorite(false);

        favoriteIv.setClickable(true);
        favoriteIv.setImageDrawable(getDrawable(R.drawable.ic_non_favorite_rounded));


        Global.setCoinPricesList(CoinDetailsActivity.this, CoinPriceActivity.favoriteCoinPrices, "favorite");
        // Saves the shrunk favorite list under the "favorite" key and lets Global update the coin
        // widget ids from the new favorites.
        Global.updateCoinWidgetItemIds(CoinDetailsActivity.this);

        LocalBroadcastManager.getInstance(CoinDetailsActivity.this).sendBroadcast(new Intent("CoinIsFav")
                .putExtra("coin", new Gson().toJson(item, CoinPrice.class))
                .putExtra("is_favorite", false));
        Toast.makeText(CoinDetailsActivity.this, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the coin id, with "coin" set to "true", to the user's add-favorite endpoint; the
     * server answers with one coin object, which is parsed, marked favorite and added to both
     * static favorite lists before they are saved.
     */
    private void setItemInFavorites() {


        favoriteIv.setClickable(false);

        String userId = Global.getUserIdPreferences(this);
        String userToken = Global.getUserAuthPreferences(this);
        String url = "https://203.0.113.10:3000/api/userSettings/" + userId + "/coinFavorite/add";
        JSONObject params = new JSONObject(new HashMap<String, String>() {{
            put("coinId", item.getCoinId());
            put("coin", "true");
        }});

        new ApiRequest().requestWithAuth(CoinDetailsActivity.this, 1, url, params, userToken, new OnTaskCompleted() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTaskCompleted(String response, String order) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // The parsed server coin goes into the favorite lists, while the shown item is
                    // only flagged, so the screen keeps its own figures.
                    final CoinPrice coinPrice = new Gson().fromJson(obj.toString(), CoinPrice.class);
                    coinPrice.setFavorite(true);
                    CoinPriceActivity.coinsFavoriteId.add(coinPrice.getCoinId());
                    CoinPriceActivity.favoriteCoinPrices.add(coinPrice);


                    item.setFavorite(true);
                    Global.setCoinsFavoriteId(CoinDetailsActivity.this, CoinPriceActivity.coinsFavoriteId);
                    Global.setCoinPricesList(CoinDetailsActivity.this, CoinPriceActivity.favoriteCoinPrices, "favorite");
                    Toast.makeText(CoinDetailsActivity.this, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                    favoriteIv.setImageDrawable(getDrawable(R.drawable.ic_favorite_rounded));
                    favoriteIv.setClickable(true);
                    // Other screens learn of the change through the local "CoinIsFav" broadcast
                    // carrying the shown coin as JSON and is_favorite true.
                    LocalBroadcastManager.getInstance(CoinDetailsActivity.this).sendBroadcast(new Intent("CoinIsFav")
                            .putExtra("coin", new Gson().toJson(item, CoinPrice.class))
                            .putExtra("is_favorite", true));
                } catch (Exception e) {
                    // A response that cannot be parsed only logs the error and gives the icon its
                    // click back, leaving the favorite lists as they were.
                    e.printStackTrace();
                    favoriteIv.setClickable(true);
                }
            }

            public void onTaskFailed(String retMsg) {
                favoriteIv.setClickable(true);
                if (retMsg != null) {
                    Toast.makeText(CoinDetailsActivity.this, Global.localization(CoinDetailsActivity.this, retMsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes a screenshot of the root layout and offers it through the system share chooser. The
     * share and settings icons and the bottom navigation are hidden and the miner id layout is
     * shown only for the moment of the capture, so the picture differs from the screen; the
     * visibility changes must come before the screenshot call to show up in it.
     */
    private void share() {
        RelativeLayout main = findViewById(R.id.layout);
        findViewById(R.id.menu_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.miner_id_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_settings).setVisibility(View.INVISIBLE);
        findViewById(R.id.base_navigation).setVisibility(View.INVISIBLE);
        Bitmap bitmap = Global.takeScreenshotOfRootView(main);
        findViewById(R.id.menu_settings).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_share).setVisibility(View.VISIBLE);

        findViewById(R.id.base_navigation).setVisibility(View.VISIBLE);
        findViewById(R.id.miner_id_layout).setVisibility(View.INVISIBLE);


        // With no bitmap, nothing is written or shared.
        if (bitmap != null) {
            try {
                // The picture always goes to images/image.png in the cache directory, overwriting
                // the previous share; the quality value 100 has no effect on PNG output, which is
                // lossless.
                File file = new File(this.getCacheDir(), "images");
                file.mkdirs();
                FileOutputStream outputStream = new FileOutputStream(file + "/image.png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            File imagePath = new File(this.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            try {
                // FileProvider turns the cache file into a content URI under the given authority,
                // which must match a provider declared by the app; the read-permission flag lets
                // the chosen app open it.
                Uri contentUri = FileProvider.getUriForFile(this, "com.almevex.minerbox_android.provider", newFile);

                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Intent.setType clears the data URI set a few lines above, so the picture
                    // reaches the receiving app through the EXTRA_STREAM extra.
                    shareIntent.setType("image/png");
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Frees the bitmap's pixel memory once the file is written and the chooser started;
            // the bitmap must not be used after this.
            bitmap.recycle();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initUI() {

        LinearLayout periodLayout = findViewById(R.id.period_layout);
        periodLayout.setVisibility(View.VISIBLE);
        // The period bar gets the exit-to-bottom layout animation, which plays when its children
        // are first laid out.
        LayoutAnimationController c = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_animation_exit_to_bottom);
        periodLayout.setLayoutAnimation(c);

        oneDay = findViewById(R.id.oneDay);
        oneWeek = findViewById(R.id.oneWeek);
        oneMonth = findViewById(R.id.oneMonth);
        threeMonth = findViewById(R.id.threeMonth);
        sixMonth = findViewById(R.id.sixMonth);
        oneYear = findViewById(R.id.oneYear);
        all = findViewById(R.id.all);
        converterIv = findViewById(R.id.converter_iv);
        alertIv = findViewById(R.id.alert_iv);
        favoriteIv = findViewById(R.id.favorite_iv);
        priceLayout = findViewById(R.id.prices_ll);
        downPriceTv = findViewById(R.id.down_price_tv);
        downTimeTv = findViewById(R.id.down_time_tv);
        upPriceTv = findViewById(R.id.up_price_tv);
        upTimeTv = findViewById(R.id.up_time_tv);
        selPriceTv = findViewById(R.id.selected_price_tv);
        selTimeTv = findViewById(R.id.selected_time_tv);

        oneDay.setOnClickListener(this);
        oneWeek.setOnClickListener(this);
        oneMonth.setOnClickListener(this);
        threeMonth.setOnClickListener(this);
        sixMonth.setOnClickListener(this);
        oneYear.setOnClickListener(this);
        all.setOnClickListener(this);
        converterIv.setOnClickListener(this);
        alertIv.setOnClickListener(this);
        favoriteIv.setOnClickListener(this);

        // One month starts highlighted; checkPeriod later resets all tabs and highlights the saved
        // period.
        oneMonth.setTextColor(getResources().getColor(R.color.colorPrimary));

        lineChart = findViewById(R.id.graph);

        // Tapping a point writes its price and time into the selected-price row, turns the
        // highlight guide lines on (createChart turns them off), and closes the settings panel
        // when it is open.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                selPriceTv.setText(curSymbol.concat(" ").concat(DetailsActivity.formatDouble(entry.getY())));
                // The entry's X is the history record's "date" value cast to long and handed to
                // DetailsActivity.formatDate.
                selTimeTv.setText(DetailsActivity.formatDate((long) entry.getX()));
                dataSet.setDrawHighlightIndicators(true);
                closeFragment();
            }

            @Override
            public void onNothingSelected() {
            }
        });

        setCoinData();
    }

    /**
     * Reads the saved settings-panel state and the line colors; flag is checked by closeFragment
     * and openFragment and the colors by createChart.
     */
    private void init() {
        flag = Global.getGraphSettings(this, "flag");
        colors = getResources().getIntArray(R.array.colors);
    }

    /**
     * Fills the toolbar with the coin's name, symbol and icon, and does nothing while item is
     * null.
     */
    private void setActionBar() {
        if (item == null) {
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.title);
        title.setText(item.getName());
        TextView subTitle = findViewById(R.id.sub_title);
        subTitle.setText(item.getSymbol());
        ImageView imageView = findViewById(R.id.image_view);
        String icon = item.getIcon();
        // relative icon paths are served by the app's image host
        if (icon != null && !icon.contains("http")) {
            icon = "http://203.0.113.10:3000/images/coins/" + item.getIcon();
        }
        if (icon != null) {
            // The Glide signature is today's day of the month, so the disk-cached icon is reused
            // within a day and reloaded when the day number changes; the 5th of one month and the
            // 5th of the next share a cache key.
            Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
        subTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the first load from the intent extras: with both "coinId" and "item", the passed
     * coin is shown at once through refreshUI; with only "coinId", the coin is fetched; with only
     * "item", its id is used to fetch fresh data. At least one of the extras has to be present.
     */
    private void setCoinData() {

        Intent intent = getIntent();
        item = (CoinPrice) intent.getSerializableExtra("item");
        coinId = intent.getStringExtra("coinId");

        progress_bar = findViewById(R.id.chat_progress_bar);
        priceProgressBar = findViewById(R.id.price_progress);

        if (coinId != null) {
            if (item != null) {
                refreshUI();
            } else {
                getCoinDetails(coinId);
            }

        } else {
            coinId = item.getCoinId();
            getCoinDetails(coinId);
        }

    }

    /**
     * Fetches the coin by id, parses the response into item, keeps the favorite flag of the coin
     * already shown when there is one, takes the rate for the user's currency from the response,
     * and ends with refreshUI.
     */
    private void getCoinDetails(String coinId) {

        new ApiRequestImpl().getCoinById(this, coinId, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String order) {

                Gson gson = new Gson();
                Boolean isFavorite = false;

                // The response replaces item, so the favorite flag of the current coin is read
                // first and put back afterwards; on a first load (item null) the flag comes from
                // the response and the toolbar can now be filled.
                if (item != null) {
                    isFavorite = item.isFavorite();
                }

                if (item == null) {
                    item = gson.fromJson(response, CoinPrice.class);
                    isFavorite = item.isFavorite();
                    setActionBar();
                } else {
                    item = gson.fromJson(response, CoinPrice.class);
                }

                item.setFavorite(isFavorite);

                try {

                    String uId = Global.getUserIdPreferences(CoinDetailsActivity.this);
                    String cur = Global.loadCurrency(CoinDetailsActivity.this, uId).getCur();
                    // "rates" maps currency codes to rates; optDouble gives NaN when the user's
                    // currency is absent, and showItemInfo treats NaN or 0 as a fall back to USD.
                    JSONObject ratesJson = new JSONObject(response).optJSONObject("rates");
                    if (ratesJson != null) {
                        double rate = ratesJson.optDouble(cur);
                        item.setRate(rate);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                refreshUI();
            }

            // Failure shows the localized message, if any, and hides the chart's progress view.
            public void onTaskFailed(String retMsg) {
                if (retMsg != null) {
                    Toast.makeText(CoinDetailsActivity.this, Global.localization(CoinDetailsActivity.this, retMsg), Toast.LENGTH_SHORT).show();
                }
                progress_bar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Restores the period saved in Global, loads the graph for it, and fills the info block.
     */
    private void coinDetails() {

        period = Global.getCoinPeriod(CoinDetailsActivity.this);
        checkPeriod();

        int orientation = CoinDetailsActivity.this
                .getResources().getConfiguration().orientation;

        //coin info logic
        showItemInfo();
    }

    /**
     * Resets all tabs to the plain color and disables them through clicked, then highlights the
     * tab of the saved period and loads the graph for the coin and the overlay coin. A period
     * string outside these seven cases leaves every tab plain and disabled and loads no graph.
     */
    private void checkPeriod() {

        clicked();
        switch (period) {
            case "1y":
                oneYear.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);
                break;
            case "1m":
                oneMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);
                break;
            case "1w":
                oneWeek.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);
                break;
            case "3m":
                threeMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);

                break;
            case "6m":
                sixMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);

                break;
            case "24h":
                oneDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);

                break;
            case "all":
                all.setTextColor(getResources().getColor(R.color.colorPrimary));
                initGraph(coinId);
                if (favCoinId != null)
                    initGraph(favCoinId);

                break;
        }

    }

    /**
     * Shows the history of one coin for the current period. On a cache miss it shows the animated
     * progress view, sends the user's currency code with the request and parses the answer when it
     * comes; on a hit it parses the stored response straight away. Both paths enable the period
     * tabs again.
     */
    private void initGraph(final String coinId) {
        if (!history.containsKey(coinId + "_" + period)) {

            Global.animateProgressView(progress_bar);

            try {
                // URLEncoder makes the id fit in a path segment; a space, for example, becomes
                // "+", and the encoding is done only to build the URL, not for the cache key.
                String encodedCoin = URLEncoder.encode(coinId, "UTF-8");
                String userId = Global.getUserIdPreferences(this);
                String cur = Global.loadCurrency(this, userId).getCur();

                JSONObject params = new JSONObject();
                try {
                    params.put("cur", cur);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String stringURL = "http://203.0.113.10:3000/api/v2/coin/getHistory/" + encodedCoin + "/" + period;
                new ApiRequest().request(this, 1, stringURL, params, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String order) {
                        lineChart.invalidate();
                        setEnabled(true);
                        createArrayList(response, coinId);
                        // The key is built again at callback time, from the period at that moment,
                        // and a response already cached under it is never replaced.
                        if (!history.containsKey(coinId + "_" + period)) {
                            history.put(coinId + "_" + period, response);
                        }
                    }

                    // On failure the tabs are enabled again and the progress view gives way to the
                    // chart view, which keeps whatever it showed before.
                    public void onTaskFailed(String retMsg) {
                        if (retMsg != null) {
                            Toast.makeText(CoinDetailsActivity.this, Global.localization(CoinDetailsActivity.this, retMsg), Toast.LENGTH_SHORT).show();
                        }
                        setEnabled(true);
                        progress_bar.setVisibility(View.GONE);
                        lineChart.setVisibility(View.VISIBLE);

                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            lineChart.invalidate();
            setEnabled(true);
            createArrayList(history.get(coinId + "_" + period), coinId);
        }
    }

    /**
     * Removes the graph settings panel only while it is on screen (flag false and a fragment
     * exists), then saves flag as true; it runs on chart taps and in onPause, and does nothing
     * when the panel is closed.
     */
    private void closeFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom,
                R.anim.exit_to_bottom, R.anim.enter_from_bottom);

        if (!flag) {
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                flag = !flag;
                Global.setGraphSettings(this, "flag", flag);
                fragmentTransaction.commit();
            }
        }

    }

    /**
     * Shows or hides the graph settings panel: with flag true a new GraphSettingFragment replaces
     * the container's content and flag becomes false; a second call, with flag false, removes it
     * and flag becomes true. The new flag is saved before the commit.
     */
    private void openFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom,
                R.anim.exit_to_bottom, R.anim.enter_from_bottom);

        if (!flag && fragment != null) {
            fragmentTransaction.remove(fragment);
        } else {
            fragment = new GraphSettingFragment();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
        }
        flag = !flag;
        Global.setGraphSettings(this, "flag", flag);

        // No commit is made while the activity is changing configuration, and a commit refused
        // with IllegalStateException, as happens after the state is saved, is only logged; in both
        // cases the flag has already been flipped and saved.
        try {
            if (!isChangingConfigurations())
                fragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pads a day or month to two digits for the picked-date text: 7 gives "07", 12 gives "12".
     */
    private String addZero(int value) {
        String zero;
        if (value < 10) {
            zero = "0" + value;
        } else {
            zero = String.valueOf(value);
        }
        return zero;
    }

    /**
     * Parses one history response. It saves the rate for the user's currency in the rate field,
     * then turns each entry of "results" into a converted point in the list of the coin whose id
     * matches: coinsLists for coinId, favCoinsLists for favCoinId. An absent or empty "results"
     * clears the chart and shows its no-data state.
     */
    private void createArrayList(String response, String idCoin) {

        try {
            JSONObject main = new JSONObject(response);
            String uId = Global.getUserIdPreferences(CoinDetailsActivity.this);
            String cur = Global.loadCurrency(CoinDetailsActivity.this, uId).getCur();
            JSONObject ratesJson = main.optJSONObject("rates");
            double rate = 0;
            if (ratesJson != null) {
                rate = ratesJson.optDouble(cur);
            }

            // The rate field is written by every response, so with an overlay it holds the rate
            // from whichever response was parsed last.
            this.rate = rate;
            JSONArray array = main.optJSONArray("results");
            if (array != null && (array.length() > 0)) {

                // The shown coin is checked first, so when favCoinId equals coinId both responses
                // fill coinsLists.
                if (idCoin.equals(coinId)) {
                    coinsLists.clear();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            CoinPriceGraphModel coinPriceGraphModel = getHistoryObject(array.getJSONObject(i), rate);
                            coinsLists.add(coinPriceGraphModel);
                        }
                    } catch (JSONException event) {
                        event.printStackTrace();
                    }
                } else if (idCoin.equals(favCoinId)) {
                    favCoinsLists.clear();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            CoinPriceGraphModel coinPriceGraphModel = getHistoryObject(array.getJSONObject(i), rate);
                            favCoinsLists.add(coinPriceGraphModel);
                        }
                    } catch (JSONException event) {
                        event.printStackTrace();
                    }
                }

                // Without an overlay the chart is drawn as soon as the main list has points; with
                // one, only when both lists have points. Main data arriving first therefore waits,
                // and the overlay's arrival triggers the draw, after which createChart empties
                // both lists.
                if (favCoinId == null) {
                    if (!coinsLists.isEmpty()) {
                        showGraph();
                    }
                } else {
                    if (!coinsLists.isEmpty() && !favCoinsLists.isEmpty()) {
                        showGraph();
                    }
                }

            } else {
                lineChart.setNoDataTextColor(
                        getResources().getColor(R.color.textColorPrimaryDark));
                lineChart.invalidate();
                lineChart.clear();
                lineChart.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The View parameters of the three link openers only give them the shape of
     * View.OnClickListener, so showItemInfo can pass them as method references.
     */
    private void openWebsiteLink(View v) {
        openLink(item.getWebsiteUrl());
    }

    private void openTwitterLink(View v) {
        openLink(item.getTwitterUrl());
    }

    private void openRedditLink(View v) {
        openLink(item.getRedditUrl());
    }

    @SuppressLint("ShowToast")
    private void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void showExplorersList(RecyclerView explorersRv, List<String> explorerLinks) {
        ArrayList<HashMap<String, String>> explorersHashMap = new ArrayList<>();
        for (String link : explorerLinks) {
            HashMap<String, String> explorerHashMap = new HashMap<>();
            explorerHashMap.put("key", link.split("/")[2]);
            explorerHashMap.put("value", link);
            explorersHashMap.add(explorerHashMap);
        }

        ExplorersListAdapter explorersListAdapter = new ExplorersListAdapter(explorersHashMap);

        explorersRv.setLayoutManager(new LinearLayoutManager(this));
        explorersRv.setAdapter(explorersListAdapter);
    }

    /**
     * Opens the converter for this coin with a "state" extra of 1.
     */
    private void openConverter() {
        Intent intent = new Intent(this, CoinConverterActivity.class);
        intent.putExtra("state", 1);
        intent.putExtra("coinId", coinId);
        startActivity(intent);

    }

    /**
     * Opens the add-alert screen with a new alert filled from the shown coin: its USD price as the
     * value, comparison 0, repeat and enabled on, and the user's currency symbol.
     */
    private void addAlert() {
        CoinAlert coinAlert = new CoinAlert();

        coinAlert.setCoinId(item.getCoinId());
        coinAlert.setRank(item.getRank());
        coinAlert.setValue(item.getPriceUsd());
        coinAlert.setComparison(0);
        coinAlert.setName(item.getName());
        coinAlert.setSymbol(item.getSymbol());
        coinAlert.setIcon(item.getIcon());
        coinAlert.setRepeat(true);
        coinAlert.setEnabled(true);
        coinAlert.setAlertCurSymbol(
                Global.loadCurrency(this, Global.getUserIdPreferences(this)).getSymbol());

        Intent intent = new Intent(this, AddCoinAlertActivity.class);
        intent.putExtra("item", coinAlert);
        intent.putExtra("newAlert", true);
        startActivity(intent);
    }

    /**
     * Finds the info views and fills rank, market cap, prices, percent changes, last update,
     * volume, supplies and links. The whole block is skipped when any of the eight core views is
     * missing from the layout, and this method runs on every refreshUI.
     */
    private void showItemInfo() {

        rankTv = findViewById(R.id.rank_dialog);
        marketCapUsdTv = findViewById(R.id.market_cup_usd_dialog);
        marketCapTv = findViewById(R.id.market_cap_tv);
        priceLabelTv = findViewById(R.id.price_tv);
        priceUsdTv = findViewById(R.id.priceUSD_dialog);
        priceBtcTv = findViewById(R.id.priceBTC_dialog);

        change1hTv = findViewById(R.id.change_1hour_dialog);
        change24hTv = findViewById(R.id.change_24hour_dialog);
        change7dTv = findViewById(R.id.change_7day_dialog);
        lastUpdatedTv = findViewById(R.id.last_updated_dialog);
        volumeTv = findViewById(R.id.volume);
        volumeLabelTv = findViewById(R.id.volume_tv);
        maxSupplyTv = findViewById(R.id.max_supply);
        maxSupplyLabelTv = findViewById(R.id.max_supply_tv);
        totalSupplyTv = findViewById(R.id.total_supply);
        totalSupplyLabelTv = findViewById(R.id.total_supply_tv);
        websiteIv = findViewById(R.id.website_Iv);
        twitterIv = findViewById(R.id.twitter_Iv);
        redditIv = findViewById(R.id.reddit_Iv);
        explorersTv = findViewById(R.id.explorers_tv);
        explorersRv = findViewById(R.id.explorersRv);
        LinearLayout links = findViewById(R.id.links_ll);
        LinearLayout infoLayout = findViewById(R.id.info_layout);
        LinearLayout value = findViewById(R.id.value_layout);

        dateClear = findViewById(R.id.date_clear);
        dateTv = findViewById(R.id.tv_date);
        priceTv = findViewById(R.id.tv_price);
        dateRangeIv = findViewById(R.id.date_range);


        dateRangeIv.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        dateRangeIv.setOnClickListener(this);


        if (rankTv != null && marketCapUsdTv != null && priceUsdTv != null && priceBtcTv != null
                && change1hTv != null && change24hTv != null && change7dTv != null && lastUpdatedTv != null) {

            LayoutAnimationController c = AnimationUtils.loadLayoutAnimation(
                    this, R.anim.layout_animation_exit_to_bottom);
            infoLayout.setLayoutAnimation(c);
            value.setLayoutAnimation(c);
            links.setLayoutAnimation(c);

            rankTv.setText(String.valueOf(item.getRank()));

            String uId = Global.getUserIdPreferences(this);
            String curSymbol = Global.loadCurrency(this, uId).getSymbol();
            String cur = Global.loadCurrency(this, uId).getCur();

            priceLabelTv.setText(getString(R.string.price).concat(" ").concat(cur));
            marketCapTv.setText(getString(R.string.market_cap_).concat(" ").concat(cur));


            // Market cap, price and volume are USD values multiplied by the rate; with no usable
            // rate the factor is 1 and the symbol "$". A 100 USD price with a rate of 0.9 is shown
            // as 90 in the user's currency, before formatting.
            double rate = item.getRate();
            // Comparing the text form with "NaN" is the same test as Double.isNaN.
            if (String.valueOf(rate).equals("NaN") || rate == 0.0) {
                rate = 1;
                curSymbol = "$";
            }

            curSymbol = curSymbol.concat(" ");

            // A NaN market cap is shown as 0 instead of being formatted.
            if (String.valueOf(item.getMarketCapUsd()).equals("NaN")) {
                String number = String.valueOf(0);
                marketCapUsdTv.setText(curSymbol + number);
            } else {
                String number = String.valueOf(
                        DetailsActivity.formatDouble(item.getMarketCapUsd() * rate, "")
                );
                marketCapUsdTv.setText(curSymbol + number);
            }


            String priceUsd = String.valueOf(DetailsActivity.formatDouble(item.getPriceUsd() * rate, ""));
            priceUsdTv.setText(curSymbol.concat(priceUsd));

            // The BTC price is not converted and always carries the "฿" prefix.
            String priceBtc = String.valueOf(DetailsActivity.formatDouble(item.getPriceBtc()));
            priceBtcTv.setText("฿ ".concat(priceBtc));

            // Each percent change is printed with two decimals in the device locale, so the
            // separator may be a comma; negatives are red, and zero or above gets a "+" and green,
            // so 0 shows as "+0.00%".
            if (item.getPercentChange1h() < 0) {
                change1hTv.setText(String.format(Locale.getDefault(), "%.2f", item.getPercentChange1h()).concat("%"));
                change1hTv.setTextColor(getResources().getColor(R.color.red_light));

            } else {
                change1hTv.setText("+".concat(String.format(Locale.getDefault(), "%.2f", item.getPercentChange1h())).concat("%"));
                change1hTv.setTextColor(getResources().getColor(R.color.green));
            }

            if (item.getPercentChange24h() < 0) {
                change24hTv.setText(String.format(Locale.getDefault(), "%.2f", item.getPercentChange24h()).concat("%"));
                change24hTv.setTextColor(getResources().getColor(R.color.red_light));
            } else {
                change24hTv.setText("+".concat(String.format(Locale.getDefault(), "%.2f", item.getPercentChange24h())).concat("%"));
                change24hTv.setTextColor(getResources().getColor(R.color.green));
            }

            if (item.getPercentChange7d() < 0) {
                change7dTv.setText(String.format(Locale.getDefault(), "%.2f", item.getPercentChange7d()).concat("%"));
                change7dTv.setTextColor(getResources().getColor(R.color.red_light));
            } else {
                change7dTv.setText("+".concat(String.format(Locale.getDefault(), "%.2f", item.getPercentChange7d())).concat("%"));
                change7dTv.setTextColor(getResources().getColor(R.color.green));
            }
            // lastUpdated is in seconds and multiplied by 1000 for Calendar; 0 means unknown and
            // shows "-".
            if (item.getLastUpdated() == 0d) {
                lastUpdatedTv.setText("-");
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis((long) (item.getLastUpdated() * 1000));
                lastUpdatedTv.setText(formatter.format(calendar.getTime()));
            }

            // Volume is converted by the rate like the prices, while max and total supply are
            // counts of coins and are shown as they come.
            if (item.getVolumeUSD() != null) {
                volumeTv.setVisibility(View.VISIBLE);
                volumeLabelTv.setVisibility(View.VISIBLE);
                double volume24 = item.getVolumeUSD();
                volumeTv.setText(curSymbol.concat(DetailsActivity.formatBigNumber(volume24 * rate)));
                findViewById(R.id.volume_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.volume_divider1).setVisibility(View.VISIBLE);
            } else {
                volumeTv.setVisibility(View.GONE);
                volumeLabelTv.setVisibility(View.GONE);
                findViewById(R.id.volume_divider).setVisibility(View.GONE);
                findViewById(R.id.volume_divider1).setVisibility(View.GONE);
            }

            if (item.getMaxSupply() != null) {
                maxSupplyTv.setVisibility(View.VISIBLE);
                maxSupplyLabelTv.setVisibility(View.VISIBLE);
                maxSupplyTv.setText(DetailsActivity.formatBigNumber(item.getMaxSupply()));
                findViewById(R.id.max_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.max_divider1).setVisibility(View.VISIBLE);
            } else {
                maxSupplyTv.setVisibility(View.GONE);
                maxSupplyLabelTv.setVisibility(View.GONE);
                findViewById(R.id.max_divider).setVisibility(View.GONE);
                findViewById(R.id.max_divider1).setVisibility(View.GONE);
            }

            if (item.getTotalSupply() != null) {
                totalSupplyTv.setVisibility(View.VISIBLE);
                totalSupplyLabelTv.setVisibility(View.VISIBLE);
                totalSupplyTv.setText(DetailsActivity.formatBigNumber(item.getTotalSupply()));
                findViewById(R.id.total_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.total_divider1).setVisibility(View.VISIBLE);
            } else {
                totalSupplyTv.setVisibility(View.GONE);
                totalSupplyLabelTv.setVisibility(View.GONE);
                findViewById(R.id.total_divider).setVisibility(View.GONE);
                findViewById(R.id.total_divider1).setVisibility(View.GONE);
            }

            // The links block is shown when at least one of website, Twitter, Reddit or a
            // non-empty explorer list is present, and hidden otherwise.
            boolean isLinkNotEmpty = false;
            if (item.getWebsiteUrl() != null) {
                isLinkNotEmpty = true;
                websiteIv.setVisibility(View.VISIBLE);
                websiteIv.setOnClickListener(this::openWebsiteLink);
            } else {
                websiteIv.setVisibility(View.GONE);
            }

            if (item.getTwitterUrl() != null) {
                isLinkNotEmpty = true;
                twitterIv.setVisibility(View.VISIBLE);
                twitterIv.setOnClickListener(this::openTwitterLink);
            } else {
                twitterIv.setVisibility(View.GONE);
            }

            if (item.getRedditUrl() != null) {
                isLinkNotEmpty = true;
                redditIv.setVisibility(View.VISIBLE);
                redditIv.setOnClickListener(this::openRedditLink);
            } else {
                redditIv.setVisibility(View.GONE);
            }

            if (item.getExplorerLinks() != null && !item.getExplorerLinks().isEmpty()) {
                isLinkNotEmpty = true;
                explorersTv.setVisibility(View.VISIBLE);
                explorersRv.setVisibility(View.VISIBLE);
                showExplorersList(explorersRv, item.getExplorerLinks());
            } else {
                explorersTv.setVisibility(View.GONE);
                explorersRv.setVisibility(View.GONE);
            }

            if (isLinkNotEmpty) {
                links.setVisibility(View.VISIBLE);
            } else {
                links.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both Global flags are set before super.onBackPressed so they are in place before the
        // activity finishes.
        Global.isUpdatePage = Boolean.FALSE;
        Global.isBackPressed = Boolean.TRUE;
        super.onBackPressed();
    }

    /**
     * Enables or disables all seven period tabs; they are disabled while a graph loads and enabled
     * again when the response or failure arrives.
     */
    private void setEnabled(boolean b) {
        oneDay.setEnabled(b);
        oneMonth.setEnabled(b);
        oneWeek.setEnabled(b);
        threeMonth.setEnabled(b);
        sixMonth.setEnabled(b);
        oneYear.setEnabled(b);
        all.setEnabled(b);
    }

    /**
     * Puts every period tab back to the plain color and disables the tabs, ready for the caller to
     * highlight one.
     */
    private void clicked() {
        oneDay.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        oneMonth.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        oneWeek.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        threeMonth.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        sixMonth.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        oneYear.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        all.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        setEnabled(false);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.all:
                if (period.equals("all")) {
                    break;
                }
                clicked();
                Global.setCoinPeriod(CoinDetailsActivity.this, "all");
                period = "all";
                all.setTextColor(getResources().getColor(R.color.colorPrimary));
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }

                break;
            case R.id.oneDay:
                if (period.equals("24h")) {
                    break;
                }
                clicked();
                oneDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                Global.setCoinPeriod(CoinDetailsActivity.this, "24h");
                period = "24h";
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }
                break;
            case R.id.oneMonth:
                if (period.equals("1m")) {
                    break;
                }
                clicked();
                Global.setCoinPeriod(CoinDetailsActivity.this, "1m");
                period = "1m";
                oneMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }
                break;
            case R.id.oneWeek:
                if (period.equals("1w")) {
                    break;
                }
                clicked();
                oneWeek.setTextColor(getResources().getColor(R.color.colorPrimary));
                Global.setCoinPeriod(CoinDetailsActivity.this, "1w");
                period = "1w";
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }

                break;
            case R.id.oneYear:
                if (period.equals("1y")) {
                    break;
                }
                clicked();
                Global.setCoinPeriod(CoinDetailsActivity.this, "1y");
                period = "1y";
                oneYear.setTextColor(getResources().getColor(R.color.colorPrimary));
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }

                break;
            case R.id.threeMonth:
                if (period.equals("3m")) {
                    break;
                }
                clicked();
                Global.setCoinPeriod(CoinDetailsActivity.this, "3m");
                period = "3m";
                threeMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }
                break;
            case R.id.sixMonth:
                if (period.equals("6m")) {
                    break;
                }
                clicked();
                Global.setCoinPeriod(CoinDetailsActivity.this, "6m");
                period = "6m";
                sixMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                chartMaxY = Float.MIN_VALUE;
                chartMinY = Float.MAX_VALUE;
                initGraph(coinId);
                if (favCoinId != null) {
                    initGraph(favCoinId);
                }

                break;
            case R.id.date_clear:
                clearDateAndPrice();
                break;
            case R.id.date_range:
                datePicker();
                break;
            case R.id.converter_iv:
                openConverter();
                break;
            case R.id.alert_iv:
                addAlert();
                break;
            case R.id.favorite_iv:
                if (!item.isFavorite()) {
                    setItemInFavorites();
                } else {
                    deleteFavorite();
                }
                break;
        }
    }

    /**
     * Hides the clear button, empties the picked date and price, and tints the calendar icon
     * again; it does nothing unless the date views were found in showItemInfo.
     */
    private void clearDateAndPrice() {
        if (dateClear != null && dateTv != null && priceTv != null && dateRangeIv != null) {
            dateClear.setVisibility(View.GONE);
            dateTv.setText("");
            priceTv.setText("");
            dateRangeIv.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Shows the picked date and its price, hides the price progress bar and removes the calendar
     * icon's tint; the clear button gets its click listener here, when it first becomes visible.
     */
    private void setDateAndPrice(String date, String price) {
        if (dateClear != null && dateTv != null && priceTv != null && dateRangeIv != null && priceProgressBar != null) {
            dateClear.setVisibility(View.VISIBLE);
            dateClear.setOnClickListener(this);
            dateTv.setText(date);
            priceTv.setText(price);
            priceProgressBar.setVisibility(View.GONE);
            dateRangeIv.clearColorFilter();
        }
    }

    /**
     * Opens a date picker set to today with today as the last selectable day. The picked day
     * becomes a dd/MM/yyyy text and a time in milliseconds, and getPriceWithDate then looks up
     * that day's price.
     */
    private void datePicker() {
        // Get Current Date
        final Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.DialogTheme,
                (datePicker, year, monthOfYear, dayOfMonth) -> {

                    // monthOfYear counts from 0, so 1 is added: day 5 with month index 2 becomes
                    // "05/03/" followed by the year.
                    dateStr = addZero(dayOfMonth) + "/" + addZero(monthOfYear + 1) + "/" + year;

                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Calendar.HOUR is the 12-hour field, so the AM/PM half of the current time
                    // stays: opened at 15:40 the time becomes 12:00:00, at 09:10 it becomes
                    // 00:00:00, and the milliseconds are those of the moment the picker opened.
                    cal.set(Calendar.HOUR, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    dateMilliseconds = cal.getTimeInMillis();

                    Log.d("MINER_BOX", "date and Time " + dateStr + " " + dateMilliseconds);

                    if (priceProgressBar != null) {
                        priceProgressBar.setVisibility(View.VISIBLE);
                    }
                    getPriceWithDate(dateMilliseconds);
                }, mYear, mMonth, mDay);

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // The dialog is shown only while the picker's earliest date is before its latest.
        if (datePickerDialog.getDatePicker().getMinDate() < datePickerDialog.getDatePicker().getMaxDate()) {
            datePickerDialog.show();
        }
    }

    /**
     * Asks the server for the coin's price on the given day, sent in seconds together with the
     * user's currency code, converts the USD answer with the response's rate and shows it next to
     * the picked date.
     */
    private void getPriceWithDate(long dateMilliseconds) {
        String encodedCoin;
        try {
            encodedCoin = URLEncoder.encode(coinId, "UTF-8");

            String userId = Global.getUserIdPreferences(this);
            String cur = Global.loadCurrency(this, userId).getCur();
            JSONObject params = new JSONObject();
            params.put("date", dateMilliseconds / 1000);
            params.put("cur", cur);

            Log.d("MINER_BOX", "encodedCoin  " + encodedCoin);
            String url = "http://203.0.113.10:3000/api/coin/" + encodedCoin + "/getDatePrice";

            new ApiRequest().request(this, 1, url, params, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String response, String order) {
                    Log.d("MINER_BOX", "getPrice " + params + " output : " + response);
                    try {
                        String userId = Global.getUserIdPreferences(CoinDetailsActivity.this);
                        String cur = Global.loadCurrency(CoinDetailsActivity.this, userId).getCur();
                        String symbol = Global.getCurrencySymbolByCurName(CoinDetailsActivity.this, cur);

                        JSONObject obj = new JSONObject(response);
                        JSONObject ratesJson = obj.optJSONObject("rates");

                        // Without "rates" nothing is shown and the price progress bar stays
                        // visible; a missing rate or price gives NaN, which is formatted as it is.
                        if (ratesJson != null) {
                            double rate = ratesJson.optDouble(cur);
                            double price = obj.optDouble("price") * rate;
                            String priceStr = DetailsActivity.formatDouble(price);
                            priceStr = symbol + " " + priceStr;
                            setDateAndPrice(dateStr, priceStr);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTaskFailed(String retMsg) {
                    if (retMsg != null) {
                        // This failure path shows the raw server message, without
                        // Global.localization.
                        Toast.makeText(CoinDetailsActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("MINER_BOX", "onTaskFailed " + params + " retMsg : " + retMsg);

                    if (priceProgressBar != null) {
                        priceProgressBar.setVisibility(View.GONE);
                    }
                }
            });

        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the chart from coinsLists and, when favItem is known and the overlay has points,
     * favCoinsLists. Axis labels follow the saved "X" and "Y" settings, the line fill follows
     * "mountain", and the lowest and highest points are highlighted. Both point lists are emptied
     * at the end, so a later redraw needs new responses or the history cache.
     */
    private void createChart() {
        if (coinsLists.size() == 0) {
            lineChart.setNoDataTextColor(
                    getResources().getColor(R.color.textColorPrimaryDark));
            lineChart.invalidate();
            lineChart.clear();
            return;
        }

        lineChart.getXAxis()
                .setDrawLabels(Global.getAxis(CoinDetailsActivity.this, "X"));
        lineChart.getAxisLeft()
                .setDrawLabels(Global.getAxis(CoinDetailsActivity.this, "Y"));

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setAvoidFirstLastClipping(true);
        lineChart.getXAxis().setTextSize(8f);

        // setLabelCount with true forces exactly 7 X labels on tablets and 5 on phones, evenly
        // spaced between the first and last time.
        if (Global.isTablet(CoinDetailsActivity.this)) {
            lineChart.getXAxis().setLabelCount(7, true);
        } else {
            lineChart.getXAxis().setLabelCount(5, true);
        }

        // The 24-hour period shows clock times and every other period shows days.
        if (period.equals("24h")) {
            lineChart.getXAxis().setValueFormatter(getValueFormat("HH:mm"));
        } else {
            lineChart.getXAxis().setValueFormatter(getValueFormat("dd/MM/yy"));
        }
        lineChart.getXAxis().setTextColor(
                getResources().getColor(R.color.textColorPrimaryDark));
        lineChart.getAxisLeft().setTextColor(
                getResources().getColor(R.color.textColorPrimaryDark));
        // The symbol is read again for each draw; it falls back to "$ " when the last response
        // gave no usable rate, matching the USD prices in the points.
        curSymbol = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getSymbol();

        if (String.valueOf(rate).equals("NaN") || rate == 0.0) {
            curSymbol = "$ ";
        }
        lineChart.getAxisLeft().setValueFormatter(this::formatAxisLabel);
        lineChart.getLegend().setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        lineChart.getAxisLeft().setLabelCount(7);
        lineChart.getAxisRight().setDrawLabels(false);

        lineChart.getDescription().setEnabled(false);
        ArrayList<Entry> coin = new ArrayList<>();
        if (!coinsLists.isEmpty()) {
            for (CoinPriceGraphModel item : coinsLists) {
                // Prices are doubles in the model and become floats through their text form, which
                // Entry needs; X is the history "date" value.
                coin.add(new Entry(item.getTime(), Float.parseFloat(String.valueOf(item.getUsd()))));
            }
        }

        ArrayList<Entry> favCoin = new ArrayList<>();
        if (!favCoinsLists.isEmpty()) {
            for (CoinPriceGraphModel item : favCoinsLists) {
                favCoin.add(new Entry(item.getTime(), Float.parseFloat(String.valueOf(item.getUsd()))));
            }
        }

        List<ILineDataSet> dataSets = new ArrayList<>();

        // The legend shows the name and symbol, for example "Bitcoin (BTC) ".
        dataSet = new LineDataSet(coin, item.getName() + " (" + item.getSymbol() + ") ");
        dataSet.setValueTextSize(0f);
        dataSet.setFillAlpha(110);
        Drawable drawableBlue = ContextCompat.getDrawable(CoinDetailsActivity.this, R.drawable.chart_fill);
        dataSet.setFillDrawable(drawableBlue);
        dataSet.setDrawCircles(false);
        // Guide lines stay hidden until the user taps a point, when the selection listener turns
        // them on for the main line.
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setDrawFilled(Global.getGraphSettings(CoinDetailsActivity.this, "mountain"));
        dataSet.setLineWidth(1);
        dataSet.setDrawCircleHole(true);
        dataSet.setColor(colors[0]);
        dataSets.add(dataSet);

        if (!favCoin.isEmpty() && favItem != null) {

            LineDataSet favDataSet = new LineDataSet(favCoin, favItem.getName() + " (" + favItem.getSymbol() + ") ");
            favDataSet.setValueTextSize(0f);
            favDataSet.setFillAlpha(110);
            Drawable drawableGreen = ContextCompat.getDrawable(CoinDetailsActivity.this, R.drawable.chart_fill_green);
            favDataSet.setFillDrawable(drawableGreen);
            favDataSet.setDrawCircles(false);
            favDataSet.setDrawFilled(Global.getGraphSettings(CoinDetailsActivity.this, "mountain"));
            favDataSet.setLineWidth(1);
            favDataSet.setDrawCircleHole(true);
            favDataSet.setColor(colors[1]);

            dataSets.add(favDataSet);
        }

        // With two lines the left axis is forced to exactly 7 evenly spaced labels so both price
        // ranges share one scale.
        if (dataSets.size() > 1) {
            lineChart.getAxisLeft().setLabelCount(7, true);
            lineChart.invalidate();
        }

        LineData data = new LineData(dataSets);
        lineChart.setData(data);

        ArrayList<Highlight> highlights = getChartHighlights(data);

        // MPAndroidChart draws values and entry icons only when there are fewer entries than this
        // count, so this large value keeps the low and high arrow icons visible on long histories;
        // the value text itself is size 0.
        lineChart.setMaxVisibleValueCount(10000000);

        lineChart.highlightValues(highlights.toArray(new Highlight[0]));
        lineChart.invalidate();
        lineChart.animateX(1400);
        coinsLists.clear();
        favCoinsLists.clear();
    }

    /**
     * Hides the progress view and shows the chart before drawing it.
     */
    private void showGraph() {
        progress_bar.setVisibility(View.GONE);
        lineChart.setVisibility(View.VISIBLE);

        createChart();

    }

    /**
     * Finds the points to highlight and updates the overall extremes. A single line gets its first
     * lowest and first highest point marked with arrow icons and written into the price row; with
     * two lines that row is hidden and only flat lines are marked. Later points equal to an
     * extreme are skipped because min and max are already set.
     */
    private ArrayList<Highlight> getChartHighlights(LineData data) {
        max = null;
        Float min = null;
        ArrayList<Highlight> highlights = new ArrayList<>();
        if (data.getDataSetCount() == 1) priceLayout.setVisibility(View.VISIBLE);
        else priceLayout.setVisibility(View.GONE);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            int startX = (int) data.getDataSetByIndex(i).getXMin();
            int endX = (int) data.getDataSetByIndex(i).getXMax();
            float minVal = data.getDataSetByIndex(i).getYMin();
            float maxVal = data.getDataSetByIndex(i).getYMax();

            if (chartMinY > minVal)
                chartMinY = minVal;
            if (chartMaxY < maxVal)
                chartMaxY = maxVal;

            int size = data.getDataSetByIndex(i).getEntryCount();
            for (int j = 0; j < size; j++) {
                float yVal = ((ILineDataSet) data.getDataSetByIndex(i)).getEntryForIndex(j).getY();
                float xVal = ((ILineDataSet) data.getDataSetByIndex(i)).getEntryForIndex(j).getX();

                // A flat line gets one highlight at the middle of its time range: startX 100 and
                // endX 300 put it at 200. min and max are shared by all datasets, so only the
                // first flat line is marked.
                if (minVal == maxVal) {
                    if ((max == null) && (min == null)) {
                        highlights.add(new Highlight((endX - startX) / 2f + startX, yVal, i));
                        min = minVal;
                        max = maxVal;
                    }

                } else {
                    // The float comparison holds because minVal and maxVal come from these same
                    // entries; the lowest point gets the up arrow and fills the "down" texts, and
                    // the highest point gets the down arrow and fills the "up" texts.
                    if (yVal == minVal) {
                        if (!((min != null) || data.getDataSetCount() != 1)) {
                            highlights.add(new Highlight(xVal, yVal, i));
                            ((ILineDataSet) data.getDataSetByIndex(i)).getEntryForXValue(xVal, Float.NaN)
                                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_up));
                            downPriceTv.setText(curSymbol.concat(" ").concat(DetailsActivity.formatDouble(yVal)));
                            downTimeTv.setText(DetailsActivity.formatDate((long) xVal));
                        }

                        min = minVal;
                    } else if (yVal == maxVal) {
                        if (!((max != null) || data.getDataSetCount() != 1)) {
                            highlights.add(new Highlight(xVal, yVal, i));
                            ((ILineDataSet) data.getDataSetByIndex(i)).getEntryForXValue(xVal, Float.NaN)
                                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down));
                            upTimeTv.setText(DetailsActivity.formatDate((long) xVal));
                            upPriceTv.setText(curSymbol.concat(" ").concat(DetailsActivity.formatDouble(yVal)));
                        }
                        max = maxVal;
                    }
                }
            }
        }

        return highlights;
    }

    /**
     * Builds one history point: time from "date" (0 when absent), the BTC value unchanged, and the
     * USD price multiplied by the rate. A NaN price becomes 0 and a NaN or zero rate becomes 1, so
     * 200 USD at rate 0.5 gives 100, and with no rate it stays 200.
     */
    private CoinPriceGraphModel getHistoryObject(JSONObject obj, double rate) {
        CoinPriceGraphModel model = new CoinPriceGraphModel();

        long dateLong = obj.optLong("date");
        double dateDouble = obj.optDouble("btc");
        double priceDouble = obj.optDouble("usd");
        priceDouble = (String.valueOf(priceDouble).equals("NaN")) ? 0 : priceDouble;
        if (String.valueOf(rate).equals("NaN") || rate == 0.0d) rate = 1.0;
        priceDouble = priceDouble * rate;

        model.setTime(dateLong);
        model.setBtc(dateDouble);
        model.setUsd(priceDouble);

        return model;
    }

    /**
     * Returns an X-axis formatter that reads each axis value as seconds, multiplies it by 1000 and
     * formats it with the given pattern in the device's default locale and time zone; each
     * formatter has its own SimpleDateFormat.
     */
    private IAxisValueFormatter getValueFormat(String format) {
        return new IAxisValueFormatter() {

            @SuppressLint("SimpleDateFormat")
            private final SimpleDateFormat mFormat = new SimpleDateFormat(format);

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Date date = new Date((long) (value * 1000));
                return mFormat.format(date);
            }
        };
    }

    /**
     * Static entry points that take the activity as an argument and forward to its private
     * methods; onFavoriteClick toggles the same way as the favorite case in onClick.
     */
    public static String formatChartAxisValue(CoinDetailsActivity coinDetailsActivity, float value, AxisBase axis) {
        return coinDetailsActivity.formatAxisLabel(value, axis);
    }

    public static void onFavoriteClick(CoinDetailsActivity coinDetailsActivity, View view) {
        if (!coinDetailsActivity.item.isFavorite()) {
            coinDetailsActivity.setItemInFavorites();
        } else {
            coinDetailsActivity.deleteFavorite();
        }
    }

    public static void onCoinDetailsBackClick(CoinDetailsActivity coinDetailsActivity, View view) {
        coinDetailsActivity.onBackPressed();
    }

    public static void onShareCoinClick(CoinDetailsActivity coinDetailsActivity, View view) {
        coinDetailsActivity.share();
    }

    /**
     * The symbol is joined with no added space, so a symbol without a trailing space touches the
     * number, while the "$ " fallback keeps one.
     */
    private String formatAxisLabel(float value, AxisBase axis) {
        return curSymbol.concat(DetailsActivity.formatNumbers(value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        } else if (item.getItemId() == R.id.menu_settings) {
            openFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        closeFragment();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The receiver of the last resume is replaced. It stays on while the analytics screen
        // covers this one, as its broadcast arrives then, and ends with the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(analyticsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String receivedCoinId = intent.getStringExtra("coinId");
                // A broadcast for another coin clears item so getCoinDetails treats the data as a
                // first load and refreshes the toolbar as well as the screen.
                if (!receivedCoinId.equals(coinId)) {
                    coinId = intent.getStringExtra("coinId");
                    item = null;
                    getCoinDetails(coinId);
                }
            }
        }, new IntentFilter("fromAnalytics"));
        tintNavItem(1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chartMinY = Float.MAX_VALUE;
        chartMaxY = Float.MIN_VALUE;
        refreshUI();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void refreshUI() {
        if (item.isFavorite() || Global.getCoinsFavoriteId(this)
                .contains(String.valueOf(item.getCoinId()))) {
            item.setFavorite(true);
            favoriteIv.setImageDrawable(getDrawable(R.drawable.ic_favorite_rounded));

        }

        if (favCoinId != null) {
            setFavoriteItem();
        }

        coinDetails();
    }

    /**
     * Reloads the static favorite prices from the stored "favorite" list and takes the first coin
     * whose id matches favCoinId; with no match favItem stays as it was, and a null favItem keeps
     * the overlay off the chart.
     */
    private void setFavoriteItem() {
        CoinPriceActivity.favoriteCoinPrices.clear();
        CoinPriceActivity.favoriteCoinPrices.addAll(Global.getCoinPricesList(this, "favorite"));
        for (int i = 0; i < CoinPriceActivity.favoriteCoinPrices.size(); i++) {
            if (CoinPriceActivity.favoriteCoinPrices.get(i).getCoinId().equals(favCoinId)) {
                favItem = CoinPriceActivity.favoriteCoinPrices.get(i);
                break;
            }
        }
    }

    /**
     * Marker view for a highlighted point showing its converted price and date; refreshContent
     * must run before each draw, as MPAndroidChart does, because it sets the offset that
     * getOffsetForDrawingAtPoint and getOffset return.
     */
    public class LineChartMarkerView extends MarkerView {
        private final TextView tvContent, tvDate;
        private MPPointF mOffset;

        public LineChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            // find your layout components
            tvContent = findViewById(R.id.tvContent);
            tvDate = findViewById(R.id.tvDate);
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            float width = getWidth();
            float height = getHeight();

            // Shifts the marker so it stays inside the chart: at posX 10 with an offset of -50 the
            // left edge would be at -40, so the offset becomes -10; with a chart 500 wide, posX
            // 480, width 100 and offset -50 the right edge would be at 530, so the offset becomes
            // 500 - 480 - 100 = -80.
            if (posX + mOffset.x < 0) {
                mOffset.x = -posX;
            } else if (lineChart != null && posX + width + mOffset.x > lineChart.getWidth()) {
                mOffset.x = lineChart.getWidth() - posX - width;
            }

            if (posY + mOffset.y < 0) {
                mOffset.y = -posY;
            } else if (lineChart != null && posY + height + mOffset.y > lineChart.getHeight()) {
                mOffset.y = lineChart.getHeight() - posY - height;
            }

            return mOffset;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The highlight's X is in seconds and is multiplied by 1000 for Date.
            long dateSec = (long) highlight.getX();
            float price = highlight.getY();
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            String dateStr = format.format(new Date(dateSec * 1000));
            String uId = Global.getUserIdPreferences(CoinDetailsActivity.this);
            String curSymbol = Global.loadCurrency(CoinDetailsActivity.this, uId).getSymbol();

            // The symbol falls back to "$ " under the same rate test as createChart, so the label
            // matches the axis.
            if (String.valueOf(rate).equals("NaN") || rate == 0.0) {
                curSymbol = "$ ";
            }
            tvContent.setText(curSymbol.concat(DetailsActivity.formatDouble(price, "")));
            tvDate.setText(dateStr);
            // The marker is centered on the point; at the highest price it sits above the point,
            // 1.2 of its height up, and everywhere else just below it, 0.2 of its height down.
            if (max != null && max == highlight.getY())
                mOffset = new MPPointF(-(getWidth() / 2), -getHeight() * 1.2f);
            else
                mOffset = new MPPointF(-(getWidth() / 2), getHeight() * 0.2f);
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            return mOffset;
        }

    }
}
