/*
 * Builds the row views for a widget's collection list, one row per WidgetInfo that
 * Global.getWidgetList returns for the widget id. The type given at construction picks the row
 * builder: pool account rows, a single-account row with several named balances, or coin price
 * rows. Each row gets a fill-in intent with its position and item id, which the launcher merges
 * into the list's template PendingIntent. Icons are loaded synchronously through Glide. The
 * launcher calls getViewAt and onDataSetChanged on a binder thread, not the main thread, so
 * blocking there is allowed.
 */
package com.almevex.minerbox_android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.WidgetInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Replaced wholesale at construction and again in onDataSetChanged; getCount and getViewAt
     * read whichever list is current.
     */
    private ArrayList<WidgetInfo> widgetInfos = new ArrayList<>();
    private final Context context;
    private final String widgetType;
    private final int id;

    public ListProvider(Context context, int appWidgetId, String type) {
        this.context = context;
        this.widgetType = type;
        this.id = appWidgetId;

        // Loading here means getCount already has the right size before the first onDataSetChanged
        // call.
        populateListItem();
    }

    @Override
    public int getCount() {
        return widgetInfos.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, which goes with hasStableIds returning false.
        return position;
    }

    /**
     * Blocks until Glide returns a bitmap decoded to fit 512x512. It returns null for a null url
     * or any load failure. The cache signature is the day of the month, so a cached icon is reused
     * all day and fetched again once the day number changes.
     */
    private Bitmap getImageBitmap(String url) {
        Bitmap bm = null;
        try {
            if (url != null) {
               bm = Glide.with(context)
                       .asBitmap()
                       .load(url)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                       .submit(512, 512)
                       .get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Each map in the list holds one label-to-value pair. The second balance block is shown only
     * for more than three entries. View ids are looked up by name: entry 0 fills balance1_key,
     * balance1_value and balance1_layout, entry 1 fills balance2_*, and so on.
     */
    private void showBalances(RemoteViews rv, List<LinkedHashMap<String, String>> balances) {
        if (balances != null && !balances.isEmpty()) {
            rv.setViewVisibility(R.id.balance_ll, View.VISIBLE);
            if (balances.size() > 3) {
                rv.setViewVisibility(R.id.balance2_ll, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.balance2_ll, View.GONE);
            }
            for (int i = 0; i < balances.size(); i++) {
                Set<String> keys = balances.get(i).keySet();
                // Because the map is a LinkedHashMap, the first key is the first one inserted.
                String key = new ArrayList<>(keys).get(0);
                String val = balances.get(i).get(key);
                int v = context.getResources().getIdentifier( "balance" + (i + 1) + "_value", "id", context.getPackageName());
                int k = context.getResources().getIdentifier( "balance" + (i + 1) + "_key", "id", context.getPackageName());
                int layout = context.getResources().getIdentifier( "balance" + (i + 1) + "_layout", "id", context.getPackageName());

                rv.setTextViewText(k, key);
                rv.setTextViewText(v, val);
                rv.setViewVisibility(layout, View.VISIBLE);
            }
        } else {
            rv.setViewVisibility(R.id.balance_ll, View.GONE);
        }
    }

    /**
     * Icon values without "http" are treated as relative paths and prefixed with the fixed server
     * base. Full URLs pass through unchanged. A null icon gives a null bitmap.
     */
    private void showIcon(WidgetInfo widgetInfo, RemoteViews rv) {
        String url = widgetInfo.getIcon();
        Bitmap bitmap;
        String image;
        if (url != null && !url.contains("http")) {
            image = "http://203.0.113.10:3000/" + widgetInfo.getIcon();
        } else {
            image = url;
        }
        bitmap = getImageBitmap(image);

        // When loading fails, the image view keeps whatever the row layout defines.
        if (bitmap != null) {
            rv.setImageViewBitmap(R.id.icon_view, bitmap);
        }
    }

    /**
     * Account row. It returns null when there is no pool id, and getViewAt passes that null back
     * to the launcher.
     */
    private RemoteViews updateAccount(int position, WidgetInfo widgetInfo) {
        if (widgetInfo.getPoolId() == null) {
            return null;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_list);
        String coinSymbol = null;
        String poolName = widgetInfo.getPool();
        String label = widgetInfo.getLabel();

        // Splits a combined name; for example, "Pool / BTC" shows "Pool" as the pool and "BTC" as
        // the sub-item.
        if (poolName.contains(" / ")) {
            coinSymbol = poolName.split(" / ")[1];
            poolName = poolName.split(" / ")[0];
        }

        rv.setTextViewText(R.id.poolName, poolName);
        if (coinSymbol != null) {
            rv.setTextViewText(R.id.subItemName, coinSymbol);
        }

        rv.setTextViewText(R.id.label, label);
        rv.setTextViewText(R.id.hashrate, widgetInfo.getHashrate());
        rv.setTextViewText(R.id.workers, widgetInfo.getWorkers());

        // The balance block is hidden when there is no balance and shown otherwise.
        if (widgetInfo.getBalance() == null) {
            rv.setViewVisibility(R.id.balance_ll, View.GONE);
        } else {
            rv.setViewVisibility(R.id.balance_ll, View.VISIBLE);
            rv.setTextViewText(R.id.balance, widgetInfo.getBalance());
        }

        showIcon(widgetInfo, rv);

        Intent fillInIntent = new Intent();
        fillInIntent.putExtra(CoinWidget.EXTRA_ITEM, position);
        fillInIntent.putExtra("id", widgetInfo.getPoolId());
        rv.setOnClickFillInIntent(R.id.row, fillInIntent);

        return rv;
    }

    /**
     * Coin price row. It returns null without a coin id. Relative icon names are resolved under
     * the server's coin image folder.
     */
    private RemoteViews updateCoin(int position, WidgetInfo coinInfo) {
        if (coinInfo.getCoinId() == null) {
            return null;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_coin_widget_list);
        String coinSymbol = coinInfo.getLabel();
        String coinName = coinInfo.getCoinName();

        if (coinSymbol != null)
        rv.setTextViewText(R.id.coinSymbol, coinSymbol);
        if (coinName != null)
        rv.setTextViewText(R.id.coinName, coinName);

        rv.setTextViewText(R.id.price_usd, coinInfo.getMarketPriceUSD());
        rv.setTextViewText(R.id.price_btc, coinInfo.getMarketPriceBTC());
        String url = coinInfo.getIcon();
        Bitmap bitmap;
        String image;
        if (url != null && !url.contains("http")) {
            image = "http://203.0.113.10:3000/images/coins/" + coinInfo.getIcon();
        } else {
            image = url;
        }
        bitmap = getImageBitmap(image);
        if (bitmap != null) {
            rv.setImageViewBitmap(R.id.icon_view, bitmap);
        }

        // Negative values already carry their minus sign; zero and positive values get a "+"
        // added. For example, 1.5 shows as "+1.500%" in green and -0.25 as "-0.250%" in red. The
        // default locale decides the decimal separator.
        if (coinInfo.getChange1h() < 0) {
            rv.setTextViewText(R.id.change_1hour, String.format(Locale.getDefault(), "%.3f", coinInfo.getChange1h()).concat("%"));
            rv.setTextColor(R.id.change_1hour, context.getResources().getColor(R.color.red_light));
        } else {
            rv.setTextViewText(R.id.change_1hour, "+".concat(String.format(Locale.getDefault(), "%.3f", coinInfo.getChange1h()).concat("%")));
            rv.setTextColor(R.id.change_1hour, context.getResources().getColor(R.color.green));
        }

        if (coinInfo.getChange24h() < 0) {
            rv.setTextViewText(R.id.change_24hour, String.format(Locale.getDefault(), "%.3f", coinInfo.getChange24h()).concat("%"));
            rv.setTextColor(R.id.change_24hour, context.getResources().getColor(R.color.red_light));
        } else {
            rv.setTextViewText(R.id.change_24hour, "+".concat(String.format(Locale.getDefault(), "%.3f", coinInfo.getChange24h()).concat("%")));
            rv.setTextColor(R.id.change_24hour, context.getResources().getColor(R.color.green));
        }

        if (coinInfo.getChange7d() < 0) {
            rv.setTextViewText(R.id.change_7day, String.format(Locale.getDefault(), "%.3f", coinInfo.getChange7d()).concat("%"));
            rv.setTextColor(R.id.change_7day, context.getResources().getColor(R.color.red_light));
        } else {
            rv.setTextViewText(R.id.change_7day, "+".concat(String.format(Locale.getDefault(), "%.3f", coinInfo.getChange7d()).concat("%")));
            rv.setTextColor(R.id.change_7day, context.getResources().getColor(R.color.green));
        }

        Intent fillInIntent = new Intent();
        fillInIntent.putExtra(CoinWidget.EXTRA_ITEM, position);
        fillInIntent.putExtra("id", coinInfo.getCoinId());
        // Icon, name and symbol travel with the tap, alongside the coin id.
        fillInIntent.putExtra("coinIcon", coinInfo.getIcon());
        fillInIntent.putExtra("coinName", coinInfo.getCoinName());
        fillInIntent.putExtra("symbol", coinInfo.getLabel());
        rv.setOnClickFillInIntent(R.id.row, fillInIntent);

        return rv;
    }

    /**
     * Single-account row. Unlike updateAccount it skips null pool names and labels, and it shows a
     * list of balances in place of a single balance.
     */
    private RemoteViews updateSingleAccount(int position, WidgetInfo widgetInfo) {
        if (widgetInfo.getPoolId() == null) {
            return null;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_single_account_widget_list);
        String poolName = widgetInfo.getPool();
        String label = widgetInfo.getLabel();
        if (poolName != null) {
            rv.setTextViewText(R.id.poolName, poolName);
        }

        if (label != null) {
            rv.setTextViewText(R.id.label, label);
        }

        rv.setTextViewText(R.id.hashrate, widgetInfo.getHashrate());
        rv.setTextViewText(R.id.workers, widgetInfo.getWorkers());
        showBalances(rv, widgetInfo.getBalances());

        showIcon(widgetInfo, rv);

        Intent fillInIntent = new Intent();
        fillInIntent.putExtra(CoinWidget.EXTRA_ITEM, position);
        fillInIntent.putExtra("id", widgetInfo.getPoolId());
        rv.setOnClickFillInIntent(R.id.row, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Positions past the end return null, which can happen if the list shrinks after the
        // launcher has read getCount.
        if (widgetInfos.size() <= position) {
            return null;
        }

        WidgetInfo info;
        // The switch replaces this view for the three known types; any other type leaves this
        // empty item_widget_list row.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_list);

        info = widgetInfos.get(position);

        switch (widgetType) {
            case "account":
                rv = updateAccount(position, info);
                if (rv == null) return null;
                break;
            case "single_account":
                rv = updateSingleAccount(position, info);
                if (rv == null) return null;
                break;
            case "coin":
                rv = updateCoin(position, info);
                if (rv == null) return null;
                break;
        }

        // Only the first row shows the render time, formatted as day/month/year and 24-hour
        // hours:minutes.
        if (position == 0) {
            rv.setViewVisibility(R.id.time, View.VISIBLE);

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
            rv.setTextViewText(R.id.time, sdf.format(date));
        } else {
            rv.setViewVisibility(R.id.time, View.GONE);
        }

        return rv;
    }

    private void populateListItem(){
        widgetInfos = Global.getWidgetList(context, id);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the launcher use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One view type is enough because a factory's type is fixed, so all its rows use one
        // layout.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {
        // Reloads the list whenever the widget's collection data is marked changed, so the next
        // getCount and getViewAt calls see fresh items.
        widgetInfos = Global.getWidgetList(context, id);
    }

    @Override
    public void onDestroy() {
    }
}
