/*
 * Shows one selection list whose content depends on the "state" extra read in onCreate: languages
 * from string resources, currencies fetched from the server, or the two temperature units. In
 * currency mode the fetched data is held twice: filteredCurrencies keeps every currency, while
 * currencies keeps only the rows now shown; temps and currenciesList hold the matching labels for
 * the SimpleAdapter. A search menu, registered only in currency mode, narrows currencies and
 * rebuilds currenciesList. A click saves the choice locally, after a server update when the user
 * is logged in, and checkedItem tracks the marked row in both currency and temperature modes.
 */
package com.almevex.minerbox_android.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.LanguageAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.Currency;
import com.almevex.minerbox_android.models.Language;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends DefaultActivity implements MenuProvider {
    private ListView listView;
    private SimpleAdapter simpleAdapter;
    /**
     * Backing rows for simpleAdapter. Each map stores the label under both "key" and "value", but
     * only "value" is bound to item_tv. setFilteredData rebuilds it in place.
     */
    private ArrayList<HashMap<String, String>> currenciesList;
    /**
     * Currencies shown right now, so list positions index into this list. Search replaces its
     * contents.
     */
    private final List<Currency> currencies = new ArrayList<>();
    /**
     * Every currency received from the server, in server order. Search filters from here, and in
     * currency mode checkedItem is an index into this list.
     */
    private final List<Currency> filteredCurrencies = new ArrayList<>();
    /**
     * One label per currency, built from the full list: the code plus " (symbol)" when the symbol
     * is non-empty, e.g. code "EUR" with symbol "€" gives "EUR (€)".
     */
    private String[] temps;
    /**
     * Currency mode: index of the chosen currency in filteredCurrencies. Temperature mode: the
     * chosen row, 0 for Celsius and 1 for Fahrenheit.
     */
    private int checkedItem = 0;

    /**
     * Shows progress, fetches the currency list, and on success parses each JSON element with
     * Gson, stores the full list in Global and builds the list view.
     */
    private void getCurrenciesList() {
        Global.showProgressAnim(ListActivity.this);
        new ApiRequest().requestWithAuth(ListActivity.this, 0, "http://203.0.113.5:3000/api/user/currencyMode/list", null, null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                Global.hideProgressAnim();
                try {
                    currencies.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Currency currency = gson.fromJson(jsonArray.get(i).toString(), Currency.class);
                        // Null symbols become "" so initCurrenciesList can call isEmpty on every
                        // symbol.
                        if (currency.getSymbol() == null) {
                            currency.setSymbol("");
                        }
                        currencies.add(currency);
                        filteredCurrencies.add(currency);
                        Log.d("MINER_BOX", "currency " + currency);
                    }
                    Global.setCurrencyList(ListActivity.this, currencies);
                    initCurrenciesList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String error) {
                Global.hideProgressAnim();
            }
        });
    }

    /**
     * Returns the row view for an adapter position. For example, if rows 5 to 8 are on screen and
     * pos is 7, child index 2 is returned. A position off screen gets a new detached view from the
     * adapter, so changing it has no visible effect until getView redraws that row from
     * checkedItem.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Builds temps and the adapter while currencies still holds the full list. At that point a
     * position in currencies equals a position in filteredCurrencies, so checkedItem can be set
     * from it. If the saved currency code matches nothing, checkedItem keeps its earlier value (0
     * at first).
     */
    private void initCurrenciesList() {
        String current = Global.loadCurrency(ListActivity.this, Global.getUserIdPreferences(ListActivity.this)).getCur();
        temps = new String[currencies.size()];
        for (int i = 0; i < currencies.size(); i++) {
            Currency item = currencies.get(i);
            if (current.equals(item.getCur())) {
                checkedItem = i;
            }
            temps[i] = item.getCur();
            if (!item.getSymbol().isEmpty()) {
                temps[i] = temps[i].concat(" (").concat(item.getSymbol()).concat(")");
            }
        }
        currenciesList = new ArrayList<>();
        listView = findViewById(R.id.language_list);
        LayoutAnimationController a = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        listView.setLayoutAnimation(a);

        String[] from = {"value"};
        int[] to = {R.id.item_tv};

        for (String temp : temps) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("key", temp);

            hm.put("value", temp);
            currenciesList.add(hm);
        }


        simpleAdapter =  new SimpleAdapter(this, currenciesList, R.layout.item_choose_list, from, to) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Positions past the end of currencies skip inflation and return convertView
                // unchanged.
                if (position < currencies.size()) {
                    convertView = super.getView(position, convertView, parent);
                    ImageView selected = convertView.findViewById(R.id.item_iv);
                    ImageView flag = convertView.findViewById(R.id.flag_iv);
                    // The flag image is fetched by appending the currency's flag file name to the
                    // server's flag path.
                    Glide.with(ListActivity.this).load("http://203.0.113.5:3000/images/flags/" + currencies.get(position).getFlag()).into(flag);
                    // Comparing full-list indexes keeps the check mark on the same currency when
                    // search moves its row.
                    if (checkedItem == filteredCurrencies.indexOf(currencies.get(position))) {
                        selected.setVisibility(View.VISIBLE);
                    } else {
                        selected.setVisibility(View.GONE);
                    }
                }

                return convertView;
            }


            @Override
            public int getCount() {
                return currencies.size();
            }

        };

        listView.setAdapter(simpleAdapter);
        // The click position is a visible position, which forwardCurrencyClick resolves against
        // currencies.
        listView.setOnItemClickListener(this::forwardCurrencyClick);
    }

    /**
     * Static entry points that forward to the private handlers of the given activity.
     */
    public static void onListItemCheck(ListActivity listActivity, AdapterView<?> adapterView, View view, int i, long l) {
        listActivity.forwardCurrencyClick(adapterView, view, i, l);
    }

    public static void onListItemClick(ListActivity listActivity, ListView listView, AdapterView<?> adapterView, View view, int i, long l) {
        listActivity.forwardTemperatureClick(listView, adapterView, view, i, l);
    }

    /**
     * The currency is read from currencies because i is a position in the filtered view. Logged-in
     * users update the server first, and the local change happens only after success. Otherwise
     * the change is applied at once.
     */
    private void forwardCurrencyClick(AdapterView<?> adapterView, View view, int i, long l) {
        Currency currency;
        currency = currencies.get(i);

        if (Global.getLogin(ListActivity.this)) {
            sendCurrencyToServer(view, listView, i, currency);

        } else {
            updateCurrency(currency, listView, i, view);
        }
    }

    /**
     * Hides the old mark through getViewByPosition, marks the clicked row and persists its index.
     * For example, user "42" choosing Fahrenheit stores 1 under "42_temperature".
     */
    private void forwardTemperatureClick(ListView listView, AdapterView<?> adapterView, View view, int i, long l) {
        getViewByPosition(checkedItem, listView).findViewById(R.id.item_iv).setVisibility(View.GONE);
        checkedItem = i;
        view.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
        Global.setIntegerPreferences(ListActivity.this, Global.getUserIdPreferences(ListActivity.this) + "_temperature", checkedItem);
    }



    /**
     * The menu provider is added only here, so the search menu and its listeners exist only in
     * currency mode.
     */
    private void selectCurrency() {
        Global.setActionBarTitle(this, getString(R.string.currency));
        getCurrenciesList();
        addMenuProvider(this);
    }

    private void selectLanguage() {
        Global.setActionBarTitle(this, getString(R.string.languages));


        // Language objects are filled from three parallel arrays by index, so the languages and
        // languages_eng arrays need at least as many entries as locales.
        ArrayList<Language> languageList = new ArrayList<>();
        String[] localesArray = getResources().getStringArray(R.array.locales);
        for (int i = 0; i < localesArray.length; i++) {
            Language language = new Language();
            language.setLanguage(getResources().getStringArray(R.array.languages)[i]);
            language.setLanguageEng(getResources().getStringArray(R.array.languages_eng)[i]);
            language.setLocale(localesArray[i]);
            languageList.add(language);
        }
        // Sorted by Language's natural ordering before the adapter receives it with the current
        // language.
        Collections.sort(languageList);
        LanguageAdapter languageAdapter = new LanguageAdapter(ListActivity.this, languageList, Global.getLanguage(ListActivity.this));
        ListView listView = findViewById(R.id.language_list);
        listView.setAdapter(languageAdapter);
        LayoutAnimationController a = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        listView.setLayoutAnimation(a);
    }

    private void selectTemperature() {
        Global.setActionBarTitle(this, getString(R.string.temperature));
        // Restores the saved unit index for this user so getView can mark it.
        checkedItem = Global.getIntegerPreferences(ListActivity.this, Global.getUserIdPreferences(ListActivity.this) + "_temperature");
        ListView listView;

        String[] temps_t = {"Celsius (\u2103)", "Fahrenheit (\u2109)"};
        List<HashMap<String, String>> temp = new ArrayList<>();
        listView = findViewById(R.id.language_list);
        LayoutAnimationController a = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        listView.setLayoutAnimation(a);

        String[] from = {"value"};
        int[] to = {R.id.item_tv};

        for (String s : temps_t) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("key", s);

            hm.put("value", s);
            temp.add(hm);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, temp, R.layout.item_choose_list, from, to) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                ImageView selected = convertView.findViewById(R.id.item_iv);
                // The two-row list is never filtered, so the position is compared directly with
                // checkedItem.
                if (checkedItem == position) {
                    selected.setVisibility(View.VISIBLE);
                } else {
                    selected.setVisibility(View.GONE);
                }
                return convertView;
            }
        };

        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> forwardTemperatureClick(listView, adapterView, view, i, l));
    }

    /**
     * Sends the chosen code in the body as {"currencyMode": code}, together with the stored auth,
     * to this user's update endpoint. On success it applies the choice locally and resets the
     * energy costs. On failure it only hides the progress, and the choice is not applied.
     */
    private void sendCurrencyToServer(final View view, final ListView listView, final int which, final Currency currency) {
        Global.showProgressAnim(ListActivity.this);
        final String userId = Global.getUserIdPreferences(ListActivity.this);
        String auth = Global.getUserAuthPreferences(ListActivity.this);

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("currencyMode", currency.getCur());
            new ApiRequest().requestWithAuth(ListActivity.this, 2, "https://203.0.113.5:3000/api/user/" + userId + "/currencyMode/update", jsonBody, auth, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String response, String message) {
                    Log.d("MINER_BOX", "sendCurrency to server task completed " + response);
                    Global.hideProgressAnim();
                    updateCurrency(currency, listView, which, view);
                    setDefaultsECost();
                }

                @Override
                public void onTaskFailed(String error) {
                    Global.hideProgressAnim();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes "0" under a per-account key made of the pool account id, the pool id and "e_cost".
     * For example, account 12 in pool 3 gives "123e_cost". The leading "" makes + join the ids as
     * text rather than add them.
     */
    private void setDefaultsECost() {
        List<Account> list = Global.getAccountList(ListActivity.this, "");
        for (Account acc : list) {
            Global.setSharedPrefString(ListActivity.this, "" + acc.getPoolAccountId() + acc.getPoolType().getPoolId() + "e_cost", "0");
        }
    }

    private void updateCurrency(Currency currency, ListView listView, int which, final View view) {
        // Without a row view the method returns before anything is changed or saved.
        if (view == null) {
            return;
        }
        // checkedItem is a full-list index, so it is turned back into a visible position. That
        // gives -1 when search has hidden the old choice, and then there is no mark to clear.
        int shown = currencies.indexOf(filteredCurrencies.get(checkedItem));
        View checked = shown >= 0 ? getViewByPosition(shown, listView) : null;
        if (checked != null) {
            checked.findViewById(R.id.item_iv).setVisibility(View.GONE);
        }
        // The new choice is stored as a full-list index so it stays correct when the filter
        // changes.
        checkedItem = filteredCurrencies.indexOf(currency);
        view.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
        Global.saveCurrency(ListActivity.this, currency);
        setDefaultsECost();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three modes share this layout and its language_list view. A missing or unknown state
        // leaves the list empty.
        setContentView(R.layout.activity_language);
        Intent intent = getIntent();
        if (intent != null) {
            String state = intent.getStringExtra("state");
            if (state != null) {
                switch (state) {
                    case "language":
                        selectLanguage();
                        break;
                    case "currency":
                        selectCurrency();
                        break;
                    case "temperature":
                        selectTemperature();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // The provider is registered only in currency mode, so the state extra is present here,
        // and only that mode gets the search menu.
        switch (Objects.requireNonNull(getIntent().getStringExtra("state"))) {
            case "currency":
                menuInflater.inflate(R.menu.menu_search, menu);
                break;
        }
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
        MenuProvider.super.onPrepareMenu(menu);

        final MenuItem searchItem = menu.findItem(R.id.search);
        // The menu action view is cast to the androidx SearchView declared in menu_search.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search plate is private in SearchView, so it is styled through reflection
                try {
                    Field searchField = searchView.getClass().getDeclaredField("mSearchPlate");
                    searchField.setAccessible(true);
                    View layout = (View) searchField.get(searchView);
                    layout.setBackground(ContextCompat.getDrawable(ListActivity.this, R.drawable.tabs_selected_background));
                    layout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ListActivity.this, R.color.wtmSettingsItems)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing removes the background on the view itself. Returning false lets
                // SearchView run its default close behaviour.
                searchView.setBackground(null);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is not handled; filtering happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query restores the full list from filteredCurrencies.
                if (s.isEmpty()) {
                    currencies.clear();
                    currencies.addAll(filteredCurrencies);
                    setFilteredData(currencies.size());
                    simpleAdapter.notifyDataSetChanged();
                } else {
                    currencies.clear();
                    for (Currency currency : filteredCurrencies) {
                        // Matching is a case-insensitive substring test on the code only, so "eu"
                        // keeps "EUR" but symbols are never searched.
                        if (currency.getCur().toLowerCase().contains(s.toLowerCase())) {
                            currencies.add(currency);
                        }
                    }
                    setFilteredData(currencies.size());
                    simpleAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Returns false, so menu selections are not consumed here.
        return false;
    }

    /**
     * Rebuilds the adapter rows to match the size of the new currencies list. An empty result
     * hides the list and shows the no_items view.
     */
    private void setFilteredData(int size) {
        currenciesList.clear();
        if (size == 0) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.no_items).setVisibility(View.VISIBLE);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_items).setVisibility(View.GONE);
        }

        // A full-size result uses every label in its original order.
        if (size == filteredCurrencies.size()) {
            for (String temp : temps) {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("key", temp);
                hm.put("value", temp);
                currenciesList.add(hm);
            }
        } else {
         // Otherwise it adds a label for each visible code that the label contains, in temps
         // order. For example, query "us" leaves [USD], and "USD ($)" contains "usd", giving one
         // row. Both lists keep full-list order, so row text stays aligned with the flag from
         // currencies.
         for (int i = 0; i < temps.length; i++) {
             for (int j = 0; j < currencies.size(); j++) {
                 if (temps[i].toLowerCase().contains(currencies.get(j).getCur().toLowerCase())) {
                     HashMap<String, String> hm = new HashMap<>();
                     hm.put("key", temps[i]);
                     hm.put("value", temps[i]);
                     currenciesList.add(hm);
                 }
             }
         }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reapplies the inherited navigation tint for item 4 on every resume, including when
        // returning from another screen.
        tintNavItem(4);
    }

    @Override
    public final void onMenuClosed(Menu menu) {
        // Only delegates to the default provider behaviour.
        MenuProvider.super.onMenuClosed(menu);
    }

}
