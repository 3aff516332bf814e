/*
 * Shows the user's favorite coins as a single-choice list: tapping a row toggles its check mark,
 * and the chosen position is stored through Global under the "coin" key. On each resume,
 * initFavoritesList rebuilds three parallel lists (names, icons, coin ids) from Global and refills
 * the shared CoinPriceActivity.favoriteCoinPrices list. If that yields no coins, getFavoriteCoinId
 * requests the favorites through ApiRequestImpl and rebuilds once the request completes. The list
 * appears only for a logged-in user with at least one favorite; otherwise a tappable empty label
 * opens AddFavoriteActivity. Selecting or clearing a row also sets or nulls
 * CoinDetailsActivity.favCoinId.
 */
package com.almevex.minerbox_android.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ChooseCoinActivity extends DefaultActivity {

    /**
     * names, icons and coinsFavoriteCoinId are filled in the same loop, so index i in each refers
     * to the same coin and to list position i.
     */
    private final List<String> names = new ArrayList<>();
    private final ArrayList<String> coinsFavoriteCoinId = new ArrayList<>();
    private final ArrayList<String> icons = new ArrayList<>();
    /**
     * Position of the checked row, or -1 when none; loaded from Global under "coin" in onCreate
     * and written back on every click.
     */
    private int checkedItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        Global.setActionBarTitle(this, getString(R.string.coin_price));
        checkedItem = Global.getCheckedItem(this, "coin");
        TextView favorites = findViewById(R.id.favorites);
        favorites.setVisibility(View.VISIBLE);
        favorites.setPaintFlags(favorites.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        favorites.setOnClickListener(v -> openAddFavoriteFromLabel(v));
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(1);
        initFavoritesList();
        // The request runs only when the locally built list is empty, so a resume with favorites
        // already in Global makes no API call.
        if (coinsFavoriteCoinId.isEmpty()) {
            getFavoriteCoinId();
        }
    }

    private void onEmptyStringClick(View view) {
        Intent intent = new Intent(this, AddFavoriteActivity.class);
        startActivity(intent);
    }

    /**
     * Static bridge that forwards to the private click handler with the same arguments.
     */
    public static void onCoinItemClick(ChooseCoinActivity chooseCoinActivity, ListView list, AdapterView parent, View v, int position, long id) {
        chooseCoinActivity.onCoinItemClick(list, parent, v, position, id);
    }

    private void onCoinItemClick(ListView list, AdapterView parent, View v, int position, long id) {
        // Hide the mark on the previously checked row first. getViewByPosition treats the adapter
        // position as a child index of the ListView; a null result (no child at that index) is
        // skipped.
        if (checkedItem != -1) {
            View view = getViewByPosition(checkedItem, list);
            if (view != null) view.findViewById(R.id.item_iv).setVisibility(View.GONE);
        }

        // Tapping the checked row again clears the selection, and tapping another row moves it.
        // E.g. with 2 checked, tapping 2 gives -1 and tapping 4 gives 4.
        if (checkedItem == position) {
            v.findViewById(R.id.item_iv).setVisibility(View.GONE);
            checkedItem = -1;
        } else {
            checkedItem = position;
            v.findViewById(R.id.item_iv).setVisibility(View.VISIBLE);
        }

        Global.setCheckedItem(this, "coin", checkedItem);

        if (checkedItem != -1) {
            // The coin id is read back through Global rather than from checkedItem; both hold the
            // same position right after the save above.
            CoinDetailsActivity.favCoinId = coinsFavoriteCoinId.get(Global.getCheckedItem(this, "coin"));
        } else {
            CoinDetailsActivity.favCoinId = null;
        }
    }

    /**
     * Each row map holds the name under both "key" and "value", but only "value" is bound to
     * item_tv.
     */
    private void createCoinsList() {

        List<Map<String, String>> data = new ArrayList<>();
        ListView list = findViewById(R.id.list);
        list.setVisibility(View.VISIBLE);

        for (String name : names) {
            String key = name;
            String value = name;

            HashMap<String, String> m = new HashMap<>();
            m.put("key", key);
            m.put("value", value);
            data.add(m);
        }

        String[] from = {"value"};
        int[] to = {R.id.item_tv};

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.item_choose_list, from, to) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);
                final ImageView v = view.findViewById(R.id.item_iv);
                final ImageView flag = view.findViewById(R.id.flag_iv);
                // Glide caches the icon on disk with the day of the month as its signature, so the
                // cache key changes each day and the image is fetched again on a new day.
                Glide.with(ChooseCoinActivity.this).load("http://203.0.113.10:3000/images/coins/" + icons.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(flag);
                // Both branches set visibility because a recycled convertView may still show the
                // mark from another row.
                if (checkedItem == position) v.setVisibility(View.VISIBLE);
                else v.setVisibility(View.GONE);

                return view;
            }
        };

        list.setAdapter(simpleAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                onCoinItemClick(list, arg0, view, position, id);
            }
        });
    }

    private View getViewByPosition(int pos, ListView listView) {
        return listView.getChildAt(pos);
    }

    private void getFavoriteCoinId() {
        // The spinner stays up until either callback runs. On success the response text is not
        // read here; initFavoritesList rebuilds everything from Global. On failure only the
        // spinner is hidden.
        showProgressBar();
        new ApiRequestImpl().getFavoriteCoinList(this, Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this), new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String parameters) {
                initFavoritesList();
                hideProgressBar();
            }

            @Override
            public void onTaskFailed(String errorMessage) {
                hideProgressBar();
            }
        }, true);
    }

    private void initFavoritesList() {
        // All lists are cleared before refilling so repeated resumes do not duplicate rows.
        // CoinPriceActivity.favoriteCoinPrices is cleared and refilled in place, so every holder
        // of that list sees the new contents.
        coinsFavoriteCoinId.clear();
        ArrayList<CoinPrice> coinPrices = CoinPriceActivity.favoriteCoinPrices;
        coinPrices.clear();
        names.clear();
        icons.clear();

        ArrayList<String> coinsFavoriteId = Global.getCoinsFavoriteId(this);
        coinPrices.addAll(Global.getCoinPricesList(this, "favorite"));
        CoinPriceActivity.coinsFavoriteId = coinsFavoriteId;

        for (CoinPrice coinPrice : coinPrices) {
            names.add(coinPrice.getName());
            icons.add(coinPrice.getIcon());
            coinsFavoriteCoinId.add(coinPrice.getCoinId());
        }
        TextView emptyText = findViewById(R.id.empty_string);
        emptyText.setOnClickListener(v -> onEmptyStringClick(v));
        // When logged out or without favorites, only the empty label is shown; a list built on an
        // earlier pass is left as it was.
        if (Global.getLogin(this) && !coinsFavoriteCoinId.isEmpty()) {
            createCoinsList();
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void openAddFavoriteFromLabel(View view) {
        Intent intent = new Intent(this, AddFavoriteActivity.class);
        startActivity(intent);
    }
}
