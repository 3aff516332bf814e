/*
 * Refreshes three kinds of home-screen widget (account list, single account and coin) by posting
 * each widget's stored id list to a widget info endpoint and turning the JSON reply into
 * WidgetInfo rows. onStartCommand picks the widget kind from the "type" extra and works on either
 * one widget id taken from the intent or, when started with "from" set to "alarm", every placed
 * instance of that provider. getStats checks the stored token and subscription before a get*Info
 * method sends the request, and the request callback hands the response to the matching update*
 * method. Each update* method rebuilds a shared row list, splits it per widget, saves each list
 * through Global.setWidgetList, rebinds the list adapter and calls stopSelf with that start's
 * startId. On Android O and later the service is put in the foreground under the "widget_update"
 * channel.
 */
package com.almevex.minerbox_android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.AccountBalanceInfoCoin;
import com.almevex.minerbox_android.models.WidgetInfo;
import com.almevex.minerbox_android.widget.CoinWidget;
import com.almevex.minerbox_android.widget.SingleAccountWidget;
import com.almevex.minerbox_android.widget.Widget;
import com.almevex.minerbox_android.widget.WidgetConfigureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {

    /**
     * Widget ids from an explicit single-widget start, one per widget kind; each is used only
     * while the matching array below is still null.
     */
    private int id;
    private int coinWidgetId;
    private int singleAccountWidgetId;

    /**
     * Filled only on alarm starts with every placed instance of a provider; once set they stay
     * non-null for the life of this service instance, so later starts of that kind work on the
     * whole array rather than the single id.
     */
    private int[] ids = null;
    private int[] singleAccountWidgetIds = null;
    private int[] coinWidgetIds = null;

    /**
     * Account rows for every account widget in one refresh, each tagged with its widget id so
     * filterList can split them; cleared at the start of updateWidget.
     */
    private final ArrayList<WidgetInfo> widgetInfos = new ArrayList<>();
    /**
     * Rows for single-account widgets, built and split the same way as widgetInfos but cleared by
     * updateSingleAccountWidget.
     */
    private final ArrayList<WidgetInfo> singleAccountWidgetInfo = new ArrayList<>();

    /**
     * Coin rows are not tagged with a widget id: one row per coin in the response is shared by all
     * coin widgets, and filterCoinList picks rows by coin id.
     */
    private final ArrayList<WidgetInfo> coinWidgetInfos = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();

        // Without a network the channel is not made here, but onStartCommand still creates it on
        // every start.
        if (!Global.isNetworkAvailable(this)) return;

        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O, so below O the service stays an
        // ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE keeps notifications on this channel out of the shade, so the
            // required foreground notification stays hidden.
            NotificationChannel channel = new NotificationChannel("widget_update", "My Background Service", NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "widget_update")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Updating")
                    .build();

            // Below API 33 the untyped startForeground is called; from 33 on the data-sync
            // foreground type is passed along.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // Notification id 1 is reused on every start, so repeated calls replace one
                // notification instead of stacking new ones.
                startForeground(1, notification);
            } else {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Called on each start so the foreground notification is in place before any request is
        // sent.
        createNotificationChannel();

        if (intent != null) {
            String type = intent.getStringExtra("type");
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            if (type != null) {
                // A nonzero int under EXTRA_APPWIDGET_IDS marks a request for one widget; for
                // example type "coin" with 42 stores coinWidgetId = 42 and calls getStats("coin",
                // true, startId). A missing value reads as 0 and falls through to the alarm
                // branch.
                if (intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0) != 0) {
                    if (type.equals("account")) {
                        id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);
                    }
                    if (type.equals("coin")) {
                        coinWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);
                    }
                    if (type.equals("single_account")) {
                        singleAccountWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);
                    }
                    // skip is true for single-widget starts and false for alarm starts; it is
                    // passed unchanged to ApiRequest.requestWithAuth.
                    getStats(type, true, startId);
                } else {
                    // Only starts whose "from" extra equals "alarm" refresh all instances of a
                    // provider; other starts without a widget id do nothing here.
                    if (intent.getExtras().containsKey("from")) {
                        if (Objects.equals(intent.getStringExtra("from"), "alarm")) {
                            if (type.equals("account")) {
                                ComponentName componentName = new ComponentName(getApplicationContext(), Widget.class);
                                // getAppWidgetIds returns every placed instance of the provider;
                                // when none are placed there is nothing to refresh, so this start
                                // is stopped at once.
                                ids = appWidgetManager.getAppWidgetIds(componentName);
                                if (ids.length != 0) {
                                    getStats("account", false, startId);
                                } else {
                                    stopSelf(startId);
                                }
                            }
                            if (type.equals("single_account")) {
                                ComponentName componentName = new ComponentName(getApplicationContext(), SingleAccountWidget.class);
                                singleAccountWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                                if (singleAccountWidgetIds.length != 0) {
                                    getStats("single_account", false, startId);
                                } else {
                                    stopSelf(startId);
                                }
                            }
                            if (type.equals("coin")) {
                                ComponentName componentName = new ComponentName(getApplicationContext(), CoinWidget.class);
                                coinWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                                if (coinWidgetIds.length != 0) {
                                    getStats("coin", false, startId);
                                } else {
                                    stopSelf(startId);
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An empty stored token stops this start without a request. Coin data is fetched for any
     * signed-in user, while account and single-account data are fetched only when either of two
     * subscription flags is set; otherwise no request is made.
     */
    private void getStats(String type, boolean skip, int startId) {
        String userToken = Global.getUserAuthPreferences(this);
        if (userToken.equals("")) {
            stopSelf(startId);
            return;
        }

        String userId = Global.getUserIdPreferences(this);
        switch (type) {
            case "account":
                if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
                    getAccountInfo(userId, userToken, skip, startId);
                }
                break;
            case "coin":
                getCoinInfo(userId, userToken, skip, startId);
                break;
            case "single_account":
                if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
                    getSingleAccountInfo(userId, userToken, skip, startId);
                }
                break;
        }
    }

    /**
     * Gathers the stored account ids under "ids" plus widget id for every widget, or for the
     * single id. addAll keeps repeats: widgets 5 and 9 holding ["a","b"] and ["b"] give
     * ["a","b","b"].
     */
    private void getAccountInfo(String userId, String userToken, boolean skip, int startId) {
        ArrayList<String> itemsId = new ArrayList<>();
        if (ids != null) {
            for (int widgetId : ids) {
                itemsId.addAll(WidgetConfigureActivity.loadIds(this, "ids" + widgetId));
            }
        } else {
            itemsId = WidgetConfigureActivity.loadIds(this, "ids" + id);
        }

        // "[]" is not a JSON object, so createWidgetInfo catches the parse error and adds no rows;
        // every widget then gets an empty list and the start is stopped.
        if (itemsId.isEmpty()) {
            updateWidget("[]", startId);
            return;
        }

        // The request body is {"ids":[...],"type":"0"}; "0" asks for account data and getCoinInfo
        // sends "1" for coin data.
        Map<String, ArrayList<String>> stringArrayListMap = new HashMap<>();
        stringArrayListMap.put("ids", itemsId);
        JSONObject jsonObject = new JSONObject(stringArrayListMap);
        try {
            jsonObject.put("type", "0");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d("Tag", "getAccountInfo " + stringArrayListMap);

        // On success the raw response goes to updateWidget under this start's id; on failure a
        // non-null message is shown as a localized toast and this start is stopped.
        new ApiRequest().requestWithAuth(this, 1, "https://203.0.113.10:3000/api/v2/widget/" + userId + "/info", jsonObject, userToken,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String format) {
                        updateWidget(response, startId);
                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        if (errorMessage != null)
                            Toast.makeText(UpdateService.this, Global.localization(UpdateService.this, errorMessage), Toast.LENGTH_SHORT).show();
                        stopSelf(startId);
                    }
                }, skip);
    }

    /**
     * Same flow as getAccountInfo, but ids come from "coin_ids" keys, the body carries type "1",
     * and the reply goes to updateCoinWidget.
     */
    private void getCoinInfo(String userId, String userToken, boolean skip, int startId) {
        ArrayList<String> itemsId = new ArrayList<>();
        if (coinWidgetIds != null) {
            for (int widgetId : coinWidgetIds) {
                itemsId.addAll(WidgetConfigureActivity.loadIds(this, "coin_ids" + widgetId));
            }
        } else {
            itemsId = WidgetConfigureActivity.loadIds(this, "coin_ids" + coinWidgetId);
        }

        // With no stored coin ids, "[]" fails to parse in updateCoinWidget, so no coin rows exist
        // and each coin widget is given an empty list.
        if (itemsId.isEmpty()) {
            updateCoinWidget("[]", startId);
            return;
        }

        Map<String, ArrayList<String>> stringArrayListMap = new HashMap<>();
        stringArrayListMap.put("ids", itemsId);
        JSONObject jsonObject = new JSONObject(stringArrayListMap);
        try {
            jsonObject.put("type", "1");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d("Tag", "getCoinInfo " + jsonObject);

        new ApiRequest().requestWithAuth(this, 1, "https://203.0.113.10:3000/api/v2/widget/" + userId + "/info", jsonObject, userToken,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String format) {
                        updateCoinWidget(response, startId);
                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        if (errorMessage != null)
                            Toast.makeText(UpdateService.this, Global.localization(UpdateService.this, errorMessage), Toast.LENGTH_SHORT).show();
                        stopSelf(startId);
                    }
                }, skip);
    }

    /**
     * Same flow as getAccountInfo with "single_account_ids" keys and type "0"; the reply goes to
     * updateSingleAccountWidget.
     */
    private void getSingleAccountInfo(String userId, String userToken, boolean skip, int startId) {
        ArrayList<String> itemsId = new ArrayList<>();
        if (singleAccountWidgetIds != null) {
            for (int widgetId : singleAccountWidgetIds) {
                itemsId.addAll(WidgetConfigureActivity.loadIds(this, "single_account_ids" + widgetId));
            }
        } else {
            itemsId = WidgetConfigureActivity.loadIds(this, "single_account_ids" + singleAccountWidgetId);
        }

        if (itemsId.isEmpty()) {
            updateSingleAccountWidget("[]", startId);
            return;
        }

        Map<String, ArrayList<String>> stringArrayListMap = new HashMap<>();
        stringArrayListMap.put("ids", itemsId);
        JSONObject jsonObject = new JSONObject(stringArrayListMap);
        try {
            jsonObject.put("type", "0");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d("Tag", "getSingleAccountInfo " + stringArrayListMap);

        new ApiRequest().requestWithAuth(this, 1, "https://203.0.113.10:3000/api/v2/widget/" + userId + "/info", jsonObject, userToken,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String format) {
                        updateSingleAccountWidget(response, startId);
                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        if (errorMessage != null)
                            Toast.makeText(UpdateService.this, Global.localization(UpdateService.this, errorMessage), Toast.LENGTH_SHORT).show();
                        stopSelf(startId);
                    }
                }, skip);
    }

    /**
     * Works in two passes: rows for every widget are built from the one response first, and only
     * then is each widget's list filtered, saved and rebound, because filterList reads the
     * complete widgetInfos.
     */
    private void updateWidget(String stats, final int startId) {
        widgetInfos.clear();

        if (ids != null) {
            for (int widgetId : ids) {
                createWidgetInfo(stats, widgetId);
            }
        } else {
            createWidgetInfo(stats, id);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        if (ids != null) {
            for (int widgetId : ids) {
                ArrayList<WidgetInfo> list = filterList(widgetId, "ids", widgetInfos);
                Global.setWidgetList(this, widgetId, list);
                // updateWidgetListView also runs the provider's own static updateAppWidget before
                // the list views are returned.
                RemoteViews views = updateWidgetListView(this, appWidgetManager, widgetId, "account");
                // Tells the list's adapter to reload, so it reads the list just saved by
                // Global.setWidgetList.
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } else {
            ArrayList<WidgetInfo> list = filterList(id, "ids", widgetInfos);
            Global.setWidgetList(this, id, list);
            RemoteViews views = updateWidgetListView(this, appWidgetManager, id, "account");
            appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.widget_list);
            appWidgetManager.updateAppWidget(id, views);
        }

        Log.d("Tag", "stopSelf " + startId + " " + stats);
        stopSelf(startId);
    }

    /**
     * For each result, finds the account whose id equals the result's "poolId" and takes its pool
     * short name, hash unit and icon. pool, hsUnit and icon are declared outside the loop, so a
     * result with no matching account keeps the values from the previous result.
     */
    private void createWidgetInfo(String stats, int widgetId) {
        List<Account> accList = Global.mergeAccountsList(this, "widget", widgetId);
        try {
            JSONObject jsonObject = new JSONObject(stats);
            JSONArray results = jsonObject.optJSONArray("results");
            if (results != null) {
                String hsUnit = null;
                String pool = "";
                String icon = "";
                for (int i = 0; i < results.length(); i++) {
                    JSONObject jsonObjectCurrent = results.getJSONObject(i);
                    // Reset for each result, so a result with no matching account or no chosen
                    // coin gets no balance.
                    String currency = "";
                    String coinId = "";
                    for (Account acc : accList) {
                        if (!acc.get_Id().equals(jsonObjectCurrent.optString("poolId")))
                            continue;
                        pool = acc.getPoolType().getPoolShortName();
                        hsUnit = acc.getPoolType().getHsUnit();
                        icon = acc.getPoolType().getIcon();

                        // The shown currency is the "param" and "coinId" of the first child object
                        // marked isSelected; without child objects it is the first parameter of
                        // the first stored coin that has any.
                        List<Object> obj = acc.getChildObjectList();
                        if (obj != null) {
                            for (int j = 0; j < obj.size(); j++) {
                                JSONObject child = Global.objectToJSONObject(obj.get(j));
                                if (child != null) {
                                    if (child.optBoolean("isSelected")) {
                                        currency = child.getString("param");
                                        coinId = child.optString("coinId");
                                        break;
                                    }
                                }
                            }
                        } else {
                            List<AccountBalanceInfoCoin> coins = Global.getAccountCoinsList(this, acc.get_Id());
                            if (coins != null) {
                                for (AccountBalanceInfoCoin coin : coins) {
                                    List<String> param = coin.getParams();
                                    if (param != null && !param.isEmpty()) {
                                        currency = param.get(0);
                                        coinId = coin.getCoinId();
                                        break;
                                    }
                                }
                            }
                        }
                        // Only the first account with a matching id is used.
                        break;
                    }

                    WidgetInfo widgetInfo = new WidgetInfo();
                    widgetInfo.setLabel(jsonObjectCurrent.optString("poolAccountLabel"));
                    widgetInfo.setHashrate(DetailsActivity.formatHashrate(jsonObjectCurrent.optDouble("currentHashrate"), hsUnit));

                    JSONArray arrayCoins = jsonObjectCurrent.optJSONArray("coins");
                    if (arrayCoins != null) {
                        for (int j = 0; j < arrayCoins.length(); j++) {
                            JSONObject jsonObjectCoin = arrayCoins.getJSONObject(j);
                            // A balance is set only when both a param and a coin id were found and
                            // a coin in the result's "coins" array carries that coin id.
                            if (!currency.isEmpty() && coinId != null && !coinId.isEmpty()) {
                                if (jsonObjectCoin.optString("coinId").equals(coinId)) {
                                    String stringBalance;
                                    // "credit" is formatted by formatCredit with no symbol. Any
                                    // other param must name a string resource: for example
                                    // "unpaid" with currency "ETH" yields the formatted amount,
                                    // then "ETH /", the text of the resource named unpaid, and
                                    // "/".
                                    if (currency.equals("credit")) {
                                        stringBalance = DetailsActivity.formatCredit(jsonObjectCoin.optDouble(currency));
                                    } else {
                                        String text = getString(getResources().getIdentifier(currency, "string", getPackageName()));
                                        String bal = DetailsActivity.formatDouble(jsonObjectCoin.optDouble(currency));
                                        String sym = jsonObjectCoin.optString("currency");
                                        stringBalance = bal + sym + " /" + text + "/";
                                    }
                                    widgetInfo.setBalance(stringBalance);
                                    break;
                                }
                            }
                        }
                    }

                    widgetInfo.setWorkers(jsonObjectCurrent.optString("workersCount"));
                    widgetInfo.setPoolId(jsonObjectCurrent.optString("poolId"));
                    widgetInfo.setPool(pool);
                    widgetInfo.setIcon(icon);
                    widgetInfo.setWidgetId(widgetId);
                    // Each row is tagged with the widget id it was built for, because rows for all
                    // widgets share one list.
                    widgetInfos.add(widgetInfo);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Output order follows the widget's stored id list, not the response order: stored ["b","a"]
     * with rows for a and b gives [row b, row a]. For each stored id only the first row with this
     * widget id and that pool id is taken, and ids with no row are dropped.
     */
    private ArrayList<WidgetInfo> filterList(int widgetId, String prefix, ArrayList<WidgetInfo> widgetInfos) {
        ArrayList<String> listIds = WidgetConfigureActivity.loadIds(this, prefix + widgetId);
        ArrayList<WidgetInfo> list = new ArrayList<>();
        for (String currentId : listIds) {
            for (WidgetInfo info : widgetInfos) {
                if (info.getWidgetId() != widgetId) continue;
                if (info.getPoolId().equals(currentId)) {
                    list.add(info);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Same two-pass order as updateWidget: all rows are built first, then each widget's list is
     * filtered, saved and rebound, and the start is stopped.
     */
    private void updateSingleAccountWidget(String stats, final int startId) {
        singleAccountWidgetInfo.clear();

        if (singleAccountWidgetIds != null) {
            for (int widgetId : singleAccountWidgetIds) {
                createSingleAccountWidgetInfo(stats, widgetId);
            }
        } else {
            createSingleAccountWidgetInfo(stats, singleAccountWidgetId);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        if (singleAccountWidgetIds != null) {
            for (int widgetId : singleAccountWidgetIds) {
                ArrayList<WidgetInfo> list = filterList(widgetId, "single_account_ids", singleAccountWidgetInfo);
                Global.setWidgetList(this, widgetId, list);
                RemoteViews views = updateWidgetListView(this, appWidgetManager, widgetId, "single_account");
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } else {
            ArrayList<WidgetInfo> list = filterList(singleAccountWidgetId, "single_account_ids", singleAccountWidgetInfo);
            Global.setWidgetList(this, singleAccountWidgetId, list);
            RemoteViews views = updateWidgetListView(this, appWidgetManager, singleAccountWidgetId, "single_account");
            appWidgetManager.notifyAppWidgetViewDataChanged(singleAccountWidgetId, R.id.widget_list);
            appWidgetManager.updateAppWidget(singleAccountWidgetId, views);
        }

        Log.d("Tag", "stopSelf " + startId + " " + stats);
        stopSelf(startId);
    }

    /**
     * Unlike createWidgetInfo, each result keeps a list of balances rather than one: every
     * selected child param adds an entry, and pool, hash unit and icon start fresh for each
     * result.
     */
    private void createSingleAccountWidgetInfo(String stats, int widgetId) {
        List<Account> accList = Global.mergeAccountsList(this, "single_account_widget", widgetId);
        try {
            JSONObject jsonObject = new JSONObject(stats);
            JSONArray results = jsonObject.optJSONArray("results");
            if (results != null) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject jsonObjectCurrent = results.getJSONObject(i);
                    ArrayList<LinkedHashMap<String, String>> paramsList = new ArrayList<>();
                    WidgetInfo widgetInfo = new WidgetInfo();
                    widgetInfo.setLabel(jsonObjectCurrent.optString("poolAccountLabel"));

                    String pool = "";
                    String hsUnit = null;
                    String icon = "";
                    for (Account acc : accList) {
                        if (!acc.get_Id().equals(jsonObjectCurrent.optString("poolId"))) continue;

                        pool = acc.getPoolType().getPoolShortName();
                        hsUnit = acc.getPoolType().getHsUnit();
                        icon = acc.getPoolType().getIcon();

                        List<Object> obj = acc.getChildObjectList();
                        if (obj != null) {
                            for (int j = 0; j < obj.size(); j++) {
                                JSONObject child = Global.objectToJSONObject(obj.get(j));
                                if (child != null) {
                                    if (child.optBoolean("isSelected")) {
                                        LinkedHashMap<String, String> map = getLinkedHashMap(child.getString("param"), child.optString("coinId"), jsonObjectCurrent);
                                        if (map != null) {
                                            paramsList.add(map);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without child objects, each stored coin contributes up to its first
                            // six parameters: a coin with eight params gives at most six entries,
                            // and params with no matching coin in the result add nothing.
                            List<AccountBalanceInfoCoin> coins = Global.getAccountCoinsList(this, acc.get_Id());
                            if (coins != null) {
                                for (AccountBalanceInfoCoin coin : coins) {
                                    List<String> param = coin.getParams();
                                    if (param != null) {
                                        for (int j = 0; j < param.size(); j++) {
                                            if (j < 6) {
                                                String coinId = coin.getCoinId();
                                                LinkedHashMap<String, String> map = getLinkedHashMap(param.get(j), coinId, jsonObjectCurrent);
                                                if (map != null) {
                                                    paramsList.add(map);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    widgetInfo.setHashrate(DetailsActivity.formatHashrate(jsonObjectCurrent.optDouble("currentHashrate"), hsUnit));
                    widgetInfo.setBalances(paramsList);
                    widgetInfo.setWorkers(jsonObjectCurrent.optString("workersCount"));
                    widgetInfo.setPoolId(jsonObjectCurrent.optString("poolId"));
                    widgetInfo.setPool(pool);
                    widgetInfo.setIcon(icon);
                    widgetInfo.setWidgetId(widgetId);
                    singleAccountWidgetInfo.add(widgetInfo);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a one-entry map from the label string resource named by param to the formatted
     * balance of the first coin whose "coinId" matches. It returns null when "coins" is missing,
     * param or coinId is empty, or no coin matches. Unlike the account list, no label suffix is
     * added to the value, because the label is already the key.
     */
    private LinkedHashMap<String, String> getLinkedHashMap(String param, String coinId, JSONObject jsonObjectCurrent) throws JSONException {
        JSONArray arrayCoins = jsonObjectCurrent.optJSONArray("coins");
        if (arrayCoins != null) {
            for (int j = 0; j < arrayCoins.length(); j++) {
                JSONObject jsonObjectCoin = arrayCoins.getJSONObject(j);
                if (!param.isEmpty() && coinId != null && !coinId.isEmpty()) {
                    if (jsonObjectCoin.optString("coinId").equals(coinId)) {
                        String text = getString(getResources().getIdentifier(param, "string", getPackageName()));
                        String stringBalance;
                        if (param.equals("credit")) {
                            stringBalance = DetailsActivity.formatCredit(jsonObjectCoin.optDouble(param));
                        } else {
                            String bal = DetailsActivity.formatDouble(jsonObjectCoin.optDouble(param));
                            String sym = jsonObjectCoin.optString("currency");
                            stringBalance = bal + sym;
                        }

                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put(text, stringBalance);
                        return map;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds one row per coin in the response rather than per widget, with the USD market price
     * converted into the user's chosen currency through the "rates" object.
     */
    private void updateCoinWidget(String stats, final int startId) {
        coinWidgetInfos.clear();

        try {
            JSONObject jsonObject = new JSONObject(stats);
            JSONObject rates = jsonObject.optJSONObject("rates");
            JSONArray results = jsonObject.optJSONArray("results");
            if (results != null) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject jsonObjectCurrent = results.getJSONObject(i);
                    WidgetInfo widgetInfo = new WidgetInfo();
                    widgetInfo.setCoinId(jsonObjectCurrent.optString("coinId"));
                    widgetInfo.setLabel(jsonObjectCurrent.optString("symbol"));
                    widgetInfo.setCoinName(jsonObjectCurrent.optString("name"));
                    widgetInfo.setIcon(jsonObjectCurrent.optString("icon"));

                    // The user's currency is loaded again for each coin row; its symbol prefixes
                    // the converted price and its code picks the rate.
                    String sym = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getSymbol();
                    String cur = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur();
                    // optDouble gives NaN when the currency code is missing from "rates", so a
                    // missing rates object and a missing code both fall back to the same path.
                    double rate = Double.NaN;
                    if (rates != null) {
                        rate = rates.optDouble(cur);
                    }
                    // Fall back to USD when no usable rate is available
                    if (String.valueOf(rate).equals("NaN") || rate == 0) {
                        sym = "$ ";
                        rate = 1;
                    }
                    // Example: marketPriceUSD 2.0 with rate 0.9 and symbol "€ " shows "€ "
                    // followed by the formatted 1.8; on fallback, rate 1 shows the USD amount
                    // after "$ ".
                    widgetInfo.setMarketPriceUSD(sym + DetailsActivity.formatDouble(jsonObjectCurrent.optDouble("marketPriceUSD") * rate));
                    // The BTC price is shown as received, with no rate applied.
                    widgetInfo.setMarketPriceBTC("฿ " + DetailsActivity.formatDouble(jsonObjectCurrent.optDouble("marketPriceBTC")));
                    widgetInfo.setChange1h(jsonObjectCurrent.optDouble("change1h"));
                    widgetInfo.setChange7d(jsonObjectCurrent.optDouble("change7d"));
                    widgetInfo.setChange24h(jsonObjectCurrent.optDouble("change24h"));
                    coinWidgetInfos.add(widgetInfo);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (coinWidgetInfos.size() == 0) stopSelf(startId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Each coin widget's list holds only the coins stored under its own "coin_ids" key, taken
        // from the shared coin rows.
        if (coinWidgetIds != null) {
            for (int widgetId : coinWidgetIds) {
                Global.setWidgetList(this, widgetId, filterCoinList(widgetId));
                RemoteViews views = updateWidgetListView(this, appWidgetManager, widgetId, "coin");
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } else {
            Global.setWidgetList(this, coinWidgetId, filterCoinList(coinWidgetId));
            RemoteViews views = updateWidgetListView(this, appWidgetManager, coinWidgetId, "coin");
            appWidgetManager.notifyAppWidgetViewDataChanged(coinWidgetId, R.id.widget_list);
            appWidgetManager.updateAppWidget(coinWidgetId, views);
        }

        stopSelf(startId);
    }

    /**
     * Coin rows carry no widget id, so only the coin id is matched. Order follows the stored list,
     * and a coin id stored twice adds the same row twice.
     */
    private ArrayList<WidgetInfo> filterCoinList(int widgetId) {
        ArrayList<String> listIds = WidgetConfigureActivity.loadIds(this, "coin_ids" + widgetId);
        ArrayList<WidgetInfo> list = new ArrayList<>();
        for (String currentCoinId : listIds) {
            for (WidgetInfo coinInfo : coinWidgetInfos) {
                if (coinInfo.getCoinId().equals(currentCoinId)) {
                    list.add(coinInfo);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Builds a fresh widget layout whose list is fed by WidgetService with this widget's id and
     * type. Setting the intent's own URI as its data makes each widget's adapter intent differ,
     * since intent equality ignores extras. The matching provider's static update also runs before
     * the views are returned for the caller to apply.
     */
    private RemoteViews updateWidgetListView(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String widgetType) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        Intent svcIntent = new Intent(context, WidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        svcIntent.putExtra("widgetType", widgetType);
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_list, svcIntent);

        switch (widgetType) {
            case "account":
                Widget.updateAppWidget(context, appWidgetManager, appWidgetId);
                break;
            case "single_account":
                SingleAccountWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
                break;
            case "coin":
                CoinWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
                break;
        }
        return remoteViews;
    }

    /**
     * Binding is not supported; the service is used only through start intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
