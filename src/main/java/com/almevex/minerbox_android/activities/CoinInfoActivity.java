/*
 * Shows one mined coin that arrives as the serialized "item" extra: its name, its symbol, an icon
 * loaded with Glide, and a key/value list of its details. When the coin has a non-empty id, an
 * arrow is shown. Tapping the detail layout then fetches that coin's price data through
 * ApiRequestImpl and opens CoinDetailsActivity with the parsed result. Without the extra, the
 * activity finishes at once.
 */
package com.almevex.minerbox_android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinMine;
import com.almevex.minerbox_android.models.CoinPrice;
import java.util.Calendar;

public class CoinInfoActivity extends DefaultActivity {

    private CoinMine coin;

    private void init() {
        final ImageView iconView = findViewById(R.id.icon_view);
        final TextView nameView = findViewById(R.id.coin_name);
        final TextView coinSymbolView = findViewById(R.id.coin_symbol);
        nameView.setText(coin.getCoinName());
        coinSymbolView.setText(coin.getSymbol());

        // The placeholder icon is chosen to match night mode.
        int placeholder = Global.getNightMode(this) ? R.drawable.ic_coin_empty_white : R.drawable.ic_coin_empty_gray;
        String coinIcon = coin.getCoinIcon();
        // Relative icon names are resolved against the image server
        if (coinIcon != null && !coinIcon.contains("http"))
            coinIcon = "http://203.0.113.10:3000/images/coins/" + coin.getCoinIcon();
        // A null icon skips loading altogether, so the image view keeps its layout default and
        // gets no placeholder.
        if (coinIcon != null) {
            // The cache signature is the day of the month, so the key changes when the day
            // changes. For example, an icon cached under 14 is fetched again on the 15th, while
            // loads on the same day hit the disk cache.
            Glide.with(this)
                    .load(coinIcon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .placeholder(placeholder)
                    .into(iconView);
        }

        View layout = findViewById(R.id.coin_detail_layout);
        // The listener is attached whatever the coin id is; onDetailLayoutClick checks the id
        // before doing anything.
        layout.setOnClickListener(view -> onDetailLayoutClick(view));
    }

    private void initListView() {
        final ListView listView = findViewById(R.id.info_list_view);

        String[] from = {"key", "value"};
        int[] to = {R.id.key_tv, R.id.value_tv};

        // Each map from getDetails must hold "key" and "value" entries to fill both text views.
        SimpleAdapter arrayAdapter = new SimpleAdapter(this, coin.getDetails(), R.layout.item_list_with_key_value, from, to);
        listView.setAdapter(arrayAdapter);
    }

    private void getCoinById(String coinId) {
        new ApiRequestImpl().getCoinById(this, coinId, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String string, String str) {
                Gson gson = new Gson();
                // This local shadows the coin field. The parsed price object is what
                // CoinDetailsActivity receives as "item", and putExtra accepts it only because it
                // is Serializable or Parcelable.
                CoinPrice coin = gson.fromJson(string, CoinPrice.class);
                Intent intent = new Intent(CoinInfoActivity.this, CoinDetailsActivity.class);
                intent.putExtra("item", coin);
                startActivity(intent);
            }

            @Override
            public void onTaskFailed(String errorMessage) { }
        });
    }

    /**
     * Delegates to the same handler as the layout's click listener.
     */
    public static void invokeDetailClick(CoinInfoActivity coinInfoActivity, View view) {
        coinInfoActivity.onDetailLayoutClick(view);
    }

    private void onDetailLayoutClick(View view) {
        // Uses the same non-empty id check that shows the arrow in onCreate, so a tap only acts
        // when the arrow is visible.
        if (coin.getCoinId() != null && !coin.getCoinId().isEmpty())
            getCoinById(coin.getCoinId());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_info);
        Global.setActionBarTitle(this, getString(R.string.coin_details));
        hideMinerIdLayout();

        // A missing extra or one of a different serialized type ends in the finish() branch, or in
        // a cast failure for the latter.
        coin = (CoinMine) getIntent().getSerializableExtra("item");
        if (coin != null) {
            init();
            initListView();
            if (coin.getCoinId() != null && !coin.getCoinId().isEmpty())
                findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        } else
            finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(3);
    }
}
