/*
 * Configures a home-screen widget for the widget id and "type" extra (coin, account or
 * single_account) that it was started with. The user picks items in ChooseItemsActivity and a
 * refresh interval in ChooseIntervalActivity. Choices come back through onActivityResult and are
 * held in fields until Done saves them to SharedPreferences and broadcasts an update to the
 * matching widget provider, so nothing is saved without Done. The static helpers store per-widget
 * check flags and id lists under keys built from user id, a kind tag and widget id, in
 * widget_prefs or coin_widget_prefs depending on the key text.
 */
package com.almevex.minerbox_android.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.ChooseIntervalActivity;
import com.almevex.minerbox_android.activities.ChooseItemsActivity;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.CoinPrice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WidgetConfigureActivity extends AppCompatActivity {
    /**
     * Starts at 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without extras
     * also ends in finish() in onCreate.
     */
    private int mAppWidgetId = 0;
    /**
     * Records which item picker last returned RESULT_OK with data: 1 for accounts, 3 for coins, 0
     * if neither. Done uses it to choose which widget data to save.
     */
    private int requestCode = 0;
    /**
     * Selection flags where index i matches item i of the list shown in the picker; loaded before
     * the picker opens and replaced by its result.
     */
    private boolean[] checkedItems;
    /**
     * Set only after the interval picker returns data; its presence is what makes Done call
     * updateInterval.
     */
    private Intent receivedData;
    private TextView selectItemsTv;
    /**
     * Static, so it is shared by every instance of this activity; setAccounts saves it under a
     * per-widget key.
     */
    public static List<Account> accountList = new ArrayList<>();
    /**
     * Set to account or single_account when an account selection returns, and read by setAccounts
     * to choose the storage key.
     */
    private String type = "";
    private String widgetType;
    /**
     * Ids of the checked accounts, built in onActivityResult and saved by storeIds on Done; null
     * until an account selection returns.
     */
    private ArrayList<String> idListForAccount;
    /**
     * Ids of the checked favorite coins, built the same way for coin widgets.
     */
    private ArrayList<String> idListForFavorite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without stored auth there is nothing to configure, so the activity closes before any
        // layout is set.
        if (Global.getUserAuthPreferences(this).equals("")){
            finish();
            return;
        }
        if (Global.getNightMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Setting RESULT_CANCELED first means every early finish or back press tells the widget
        // host that configuration did not complete.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = extras.getString("type");
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // The type extra selects the whole flow below, so without it the activity closes.
        if(widgetType == null){
            finish();
            return;
        }
        setContentView(R.layout.widget_configure);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        selectItemsTv = findViewById(R.id.select_items);
        // The item label only becomes clickable inside the request's success callback, so the
        // picker cannot open before the data has loaded.
        if (widgetType.equals("coin")){
            String title = getString(R.string.choose_coins);
            selectItemsTv.setText(title);
            getFavoriteCoinList(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this));
        }else if(widgetType.equals("account") || widgetType.equals("single_account")){
            // Account widgets require one of the two subscriptions; otherwise the activity closes
            // with the canceled result set above.
            if (!Global.getSubscription(this, "minerbox_standard") && !Global.getSubscription(this, "minerbox_premium")) {
                finish();
                return;
            }
            selectItemsTv.setText(getString(R.string.choose_accounts));
            getBalanceInfo(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this));
        }


        // The interval row works for every widget type and needs no network data.
        View selectIntervalLayout = findViewById(R.id.select_interval);
        selectIntervalLayout.setOnClickListener(v -> chooseInterval());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Done saves in order: the account list, the interval if one was picked, then the
        // selection of the picker that last returned OK. RESULT_OK with the widget id is set last
        // so the host keeps the widget.
        if (id == R.id.done) {
            setAccounts();
            if (receivedData != null)
                updateInterval();

            // With requestCode still 0 no item selection is saved, only the interval if one was
            // chosen.
            if(requestCode == 1){
                updateAccountWidget();
            }else if(requestCode == 3){
                updateCoinWidget();
            }

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only on success is the label made to open the account picker; the response is not read, and
     * on failure the label stays without a click action.
     */
    private void getBalanceInfo(String userAuth, String userId) {
        new ApiRequestImpl().getBalanceInfo(WidgetConfigureActivity.this, userAuth, userId, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String date) {
                selectItemsTv.setOnClickListener(v -> chooseAccountsForWidget(mAppWidgetId));
            }

            @Override
            public void onTaskFailed(String message) {

            }
        });
    }

    /**
     * On success the label opens the coin picker; on failure a localized message is shown when one
     * is given.
     */
    private void getFavoriteCoinList(String userAuth, String userId) {
        new ApiRequestImpl().getFavoriteCoinList(this, userAuth, userId,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String tag, String result) {
                        if (selectItemsTv != null)
                            selectItemsTv.setOnClickListener(v -> chooseCoinsForWidget(mAppWidgetId));
                    }

                    @Override
                    public void onTaskFailed(String message) {
                        if (message != null) {
                            Toast.makeText(WidgetConfigureActivity.this, Global.localization(WidgetConfigureActivity.this, message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, false);
    }

    /**
     * Loads saved flags under user id + single_account or accounts + widget id, sized to
     * Global.accountListSize. Keys never saved default to checked, so a new account widget starts
     * with every account ticked.
     */
    private void chooseAccountsForWidget(int mAppWidgetId) {
        String id = Global.getUserIdPreferences(this);
        if (widgetType.equals("single_account")) {
            checkedItems = loadArray(this, id + "single_account" + mAppWidgetId, Global.accountListSize);
        } else if (widgetType.equals("account")) {
            checkedItems = loadArray(this, id + "accounts" + mAppWidgetId, Global.accountListSize);
        }

        String title = getString(R.string.choose_accounts);
        Intent intent = new Intent(this, ChooseItemsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", widgetType.equals("single_account") ? "single_account" : "account");
        intent.putExtra("widgetId", mAppWidgetId);
        intent.putExtra("checkedItems", checkedItems);
        // Request code 1 routes the result to the account branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void chooseCoinsForWidget(int mAppWidgetId) {
        List<CoinPrice> coinPrices = Global.getCoinPricesList(this, "favorite");
        ArrayList<String> checkedCoins = new ArrayList<>();
        ArrayList<String> coinsNames = new ArrayList<>();
        ArrayList<String> icons = new ArrayList<>();
        for (CoinPrice coinPrice : coinPrices){
            // Each display name is the symbol and the name on separate lines, followed by a
            // trailing newline.
            coinsNames.add(coinPrice.getSymbol() + "\n" + coinPrice.getName() + "\n");
            checkedCoins.add(coinPrice.getCoinId());
            String icon = coinPrice.getIcon();
            // Icon names without http are prefixed with a fixed image base URL; a null icon is
            // added as null.
            if (icon != null && !icon.contains("http")) {
                icon = "http://203.0.113.10:3000/images/coins/" + coinPrice.getIcon();
            }
            icons.add(icon);
        }
        // Flags are sized to the favorite list. For a new widget the first five default to
        // checked, so seven favorites give five true and two false.
        checkedItems = loadArray(this, Global.getUserIdPreferences(this) + "coin" + mAppWidgetId, coinsNames.size());
        // Saving the coin ids in display order lets onActivityResult map the returned flags back
        // to ids by index.
        Global.setCoinsFavoriteId(this, checkedCoins);
        String title = getString(R.string.choose_coins);
        Intent intent = new Intent(this, ChooseItemsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "coin");
        intent.putExtra("names", coinsNames.toArray(new String[0]));
        intent.putExtra("icons", icons.toArray(new String[0]));
        intent.putExtra("widgetId", mAppWidgetId);
        intent.putExtra("checkedItems", checkedItems);
        // Request code 3 routes the result to the coin branch of onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * Preselects the saved position, from coin_widget_prefs for coin widgets and widget_prefs
     * otherwise, defaulting to 0. It is one value per preferences file, shared by all widgets of
     * that kind.
     */
    private void chooseInterval() {
        int checkedItem = getSharedPreferences("widget_prefs", MODE_PRIVATE).getInt("checked_item", 0);
        if (widgetType.equals("coin")) {
            checkedItem = getSharedPreferences("coin_widget_prefs", MODE_PRIVATE).getInt("checked_item", 0);
        }
        Intent intent = new Intent(this, ChooseIntervalActivity.class);
        intent.putExtra("checkedItem", checkedItem);
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored, so a picker closed without data keeps the earlier
        // choices.
        if (data == null) return;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    this.requestCode = 1;
                    checkedItems = data.getBooleanArrayExtra("checkedItems");
                    if (checkedItems == null) return;
                    idListForAccount = new ArrayList<>();
                    List<Account> accounts = Global.getAccountList(this, "");
                    // Flags become ids only when their count equals the current account list size;
                    // otherwise the id list stays empty. For example, flags [true,false,true] over
                    // accounts A,B,C give the ids of A and C.
                    if (checkedItems != null && checkedItems.length == accounts.size()) {
                        for (int i = 0; i < accounts.size(); i++) {
                            if (checkedItems[i]) {
                                idListForAccount.add(accounts.get(i).get_Id());
                            }
                        }
                    }
                    if (widgetType.equals("account")) {
                        type = "account";
                    } else if (widgetType.equals("single_account")) {
                        type = "single_account";
                    }
                }
                break;
            case 2:
                // The interval result is kept whatever its resultCode; updateInterval reads it on
                // Done.
                receivedData = data;
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    this.requestCode = 3;
                    checkedItems = data.getBooleanArrayExtra("checkedItems");
                    ArrayList<String> names = new ArrayList<>();
                    idListForFavorite = new ArrayList<>();
                    List<String> coinIds = Global.getCoinsFavoriteId(this);
                    // The ids come from the list saved in chooseCoinsForWidget, so flag i refers
                    // to the coin that was shown at position i.
                    if (checkedItems != null && checkedItems.length == coinIds.size()) {
                        for (int i = 0; i < coinIds.size(); i++) {
                            if (checkedItems[i]) {
                                idListForFavorite.add(coinIds.get(i));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The static accountList is saved only after an account pick, under widget + id or
     * single_account_widget + id according to type.
     */
    private void setAccounts(){
        if(requestCode == 1){
            if (type.equals("account")) {
                Global.setAccountList(this, accountList, "widget" + mAppWidgetId);
            } else if (type.equals("single_account")) {
                Global.setAccountList(this, accountList, "single_account_widget" + mAppWidgetId);
            }
        }
    }

    /**
     * Writes a size entry plus one boolean per index: key K with [true,false] gives K_size=2,
     * K_0=true and K_1=false. Keys containing coin go to coin_widget_prefs, which loadArray also
     * uses; apply() writes to disk asynchronously.
     */
    public static void storeArray(Context context, String key, boolean[] array) {
        SharedPreferences pref = context.getSharedPreferences("widget_prefs", MODE_PRIVATE);
        if (key.contains("coin")) {
            pref = context.getSharedPreferences("coin_widget_prefs", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key + "_size", array.length);

        for (int i = 0; i < array.length; i++) {
            editor.putBoolean(key + "_" + i, array[i]);
        }
        editor.apply();
    }

    /**
     * Stores the list as one Gson JSON string. Callers here pass keys already prefixed with the
     * user id, while loadIds adds that prefix itself.
     */
    public static void storeIds(Context context, String key, ArrayList<String> array) {
        SharedPreferences pref = context.getSharedPreferences("widget_prefs", MODE_PRIVATE);
        if (key.contains("coin_ids")) {
            pref = context.getSharedPreferences("coin_widget_prefs", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(array));
        editor.apply();
    }

    /**
     * Reads flags by index from the same file that storeArray chooses. The stored _size entry is
     * not read; the caller's size sets the length, and unsaved indexes get defaults.
     */
    public static boolean[] loadArray(Context context, String key, int size) {
        SharedPreferences prefs = context.getSharedPreferences("widget_prefs", MODE_PRIVATE);
        if (key.contains("coin")) {
            prefs = context.getSharedPreferences("coin_widget_prefs", MODE_PRIVATE);
        }
        boolean[] array = new boolean[size];
        if (key.contains("coin")) {
            // Only the first five coins are checked by default
            if (size >= 5) {
                for (int i = 0; i < size; i++) {
                    if (i < 5) {
                        array[i] = prefs.getBoolean(key + "_" + i, true);
                    } else {
                        array[i] = prefs.getBoolean(key + "_" + i, false);
                    }
                }
            } else {
                // With fewer than five coins, every coin defaults to checked.
                for (int i = 0; i < size; i++) {
                    array[i] = prefs.getBoolean(key + "_" + i, true);
                }
            }
        } else {
            // Account keys default every entry to checked.
            for (int i = 0; i < size; i++) {
                array[i] = prefs.getBoolean(key + "_" + i, true);
            }
        }
        return array;
    }

    /**
     * Returns the saved id list for a widget, falling back to defaults when nothing is stored.
     */
    public static ArrayList<String> loadIds(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("widget_prefs", MODE_PRIVATE);
        if (key.contains("coin_ids")) {
            prefs = context.getSharedPreferences("coin_widget_prefs", MODE_PRIVATE);
        }
        Gson gson = new Gson();
        String id = Global.getUserIdPreferences(context);
        String json = prefs.getString(id + key, null);
        if (json == null || json.equals("")) {
            // Move a value stored without the user id prefix to the prefixed key
            json = prefs.getString(key, null);
            if (json != null) {
                Global.removePreferences(prefs, key);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(id + key, json);
                editor.apply();
            }
        }
        // With nothing stored, coin keys get the first five favorite ids, single-account keys get
        // the first id of the user's all_ids list or an empty list, and other keys get the whole
        // all_ids list.
        if (json == null) {
            if (key.contains("coin_ids")) {
                return loadFavIds(context);
            } else if (key.contains("single_account_ids")) {
                ArrayList<String> ids = Global.getAllIds(context, id + "all_ids");
                ArrayList<String> tempIds = new ArrayList<>();
                if (!ids.isEmpty()) {
                    tempIds.add(ids.get(0));
                    return tempIds;
                } else {
                    return new ArrayList<>();
                }
            } else {
                return Global.getAllIds(context, id + "all_ids");
            }
        }
        // TypeToken keeps the generic ArrayList<String> type so Gson builds a list of strings.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Takes favorite coin ids in list order and stops at five. Eight favorites give the first five
     * ids and three give all three, which matches loadArray's default of five checked coins.
     */
    private static ArrayList<String> loadFavIds(Context context) {
        List<CoinPrice> prices = Global.getCoinPricesList(context, "favorite");
        ArrayList<String> coinIds = new ArrayList<>();
        for (CoinPrice coinPrice : prices) {
            coinIds.add(coinPrice.getCoinId());
            if (coinIds.size() == 5)
                break;
        }
        return coinIds;
    }

    /**
     * Removes the entries type + widget id and type + ids + widget id. Coin types use
     * coin_widget_prefs; any other type uses a file named type + widget_prefs.
     */
    public static void clearWidgetPrefs(Context context, int mAppWidgetId, String type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(type + "widget_prefs", MODE_PRIVATE).edit();
        if (type.contains("coin")) {
            editor = context.getSharedPreferences("coin_widget_prefs", MODE_PRIVATE).edit();
        }
        editor.remove(type + mAppWidgetId);
        editor.remove(type + "ids" + mAppWidgetId);
        editor.apply();
    }

    /**
     * Index into durations maps the position to the stored interval: 0→5, 1→10, 2→15, 3→20, so
     * position 2 stores 15.
     */
    private void updateInterval() {
        String[] durations = {"5", "10", "15", "20"};
        // Done calls this only when receivedData is set, so the picker's value always replaces
        // this saved position.
        int position = getSharedPreferences("widget_prefs", MODE_PRIVATE).getInt("checked_item", 5);
        if(receivedData != null)
            position = receivedData.getIntExtra("checkedItem", 0);

        // Both the position and the interval are saved in one preferences file per widget kind,
        // then an explicit UPDATE_INTERVAL broadcast tells that kind's provider, with the widget
        // id attached.
        if (widgetType.equals("account") || widgetType.equals("single_account")) {
            getSharedPreferences("widget_prefs", MODE_PRIVATE).edit().putInt("checked_item", position).apply();
            getSharedPreferences("widget_prefs", MODE_PRIVATE).edit().putInt("interval", Integer.parseInt(durations[position])).apply();
            Intent updateIntent = new Intent(this, Widget.class);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetId);
            updateIntent.setAction("com.almevex.minerbox_android.UPDATE_INTERVAL");
            sendBroadcast(updateIntent);
        } else if (widgetType.equals("coin")) {
            getSharedPreferences("coin_widget_prefs", MODE_PRIVATE).edit().putInt("checked_item", position).apply();
            getSharedPreferences("coin_widget_prefs", MODE_PRIVATE).edit().putInt("interval", Integer.parseInt(durations[position])).apply();
            Intent updateIntent = new Intent(this, CoinWidget.class);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetId);
            updateIntent.setAction("com.almevex.minerbox_android.UPDATE_INTERVAL");
            sendBroadcast(updateIntent);
        }
    }

    /**
     * Merges the stored account list for this widget and saves the flags and ids under
     * user-id-prefixed keys. It sets each account's expand state from its flag, saves the list
     * back and broadcasts UPDATE_ACTION to Widget or SingleAccountWidget.
     */
    private void updateAccountWidget(){
        String id = Global.getUserIdPreferences(this);
        Intent updateIntent = null;
        if (widgetType.equals("account")) {
            List<Account> saved = Global.mergeAccountsList(this, "widget", mAppWidgetId);
            storeArray(this, id + "accounts" + mAppWidgetId, checkedItems);
            storeIds(this, id + "ids" + mAppWidgetId, idListForAccount);
            updateIntent = new Intent(this, Widget.class);
            // Flag i sets the expand state of account i, so the flags and the merged list must
            // follow the same order.
            for (int i = 0; i < checkedItems.length; i++) {
                saved.get(i).setExpand(checkedItems[i]);
            }
            Global.setAccountList(this, saved, "widget" + mAppWidgetId);
        } else if (widgetType.equals("single_account")) {
            List<Account> saved = Global.mergeAccountsList(this, "single_account_widget", mAppWidgetId);
            storeArray(this, id + "single_account" + mAppWidgetId, checkedItems);
            storeIds(this, id + "single_account_ids" + mAppWidgetId, idListForAccount);
            updateIntent = new Intent(this, SingleAccountWidget.class);
            // This variant loops over the merged list's size rather than the flag count.
            for (int i = 0; i < saved.size(); i++) {
                saved.get(i).setExpand(checkedItems[i]);
            }
            Global.setAccountList(this, saved, "single_account_widget" + mAppWidgetId);
        }
        if (updateIntent != null) {
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetId);
            updateIntent.setAction("com.almevex.minerbox_android.UPDATE_ACTION");
            sendBroadcast(updateIntent);
        }
    }

    /**
     * Both keys contain coin, so flags and ids both land in coin_widget_prefs before CoinWidget is
     * told to refresh this widget.
     */
    private void updateCoinWidget(){
        String id = Global.getUserIdPreferences(this);
        storeArray(this, id + "coin" + mAppWidgetId, checkedItems);
        storeIds(this, id + "coin_ids" + mAppWidgetId, idListForFavorite);
        Intent updateIntent = new Intent(this, CoinWidget.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetId);
        updateIntent.setAction("com.almevex.minerbox_android.UPDATE_ACTION");
        sendBroadcast(updateIntent);
    }
}
