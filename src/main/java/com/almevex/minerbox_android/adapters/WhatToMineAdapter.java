/*
 * Shows a searchable list of mining coins in a RecyclerView, with one optional advertisement row.
 * list holds every coin and listFiltered holds what is shown; getFilter builds a new listFiltered,
 * and its publishResults swaps it in and re-inserts the ad slot. The context, the advertisement
 * and the ad callback are static, so every adapter instance and the static ADViewHolder share
 * them. context is set only in onCreateViewHolder, so a holder must be created before any binding
 * or click handler reads it. The ad layout is used only when the ad slot is inserted, an
 * advertisement is set and the position is the slot.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinInfoActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.WhatToMineActivity;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.CoinMine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged")
public class WhatToMineAdapter extends RecyclerView.Adapter<WhatToMineAdapter.BaseViewHolder> implements Filterable {
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_AD = 2;
    /**
     * The constructor does not copy the list, so list and listFiltered start as the same object.
     * Until a filter publishes, inserting the ad slot into listFiltered also changes list.
     */
    private final List<CoinMine> list;
    private List<CoinMine> listFiltered;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Advertisement advertisement;
    private static AdvertisementLoaded adLoaded;
    /**
     * Tells whether a placeholder row has been inserted; adPosition is only meaningful while this
     * is true.
     */
    private boolean isADVisible = false;
    private int adPosition;

    public WhatToMineAdapter(List<CoinMine> list, AdvertisementLoaded adLoaded) {
        this.list = list;
        this.listFiltered = list;
        // The callback is static, so each new adapter replaces the callback used by every ad row.
        WhatToMineAdapter.adLoaded = adLoaded;
    }

    /**
     * Inserts the ad placeholder at index 6, or at the end of a shorter list. With 10 coins the
     * slot goes at 6 and the old row 6 becomes row 7. With 4 coins it goes at 4. An empty or null
     * list, or a slot already shown, adds nothing.
     */
    public void addAD() {
        if (listFiltered == null || isADVisible) return;
        if (listFiltered.isEmpty()) return;
        adPosition = 6;
        if (adPosition > listFiltered.size()) {
            adPosition = listFiltered.size();
        }
        isADVisible = true;
        // an empty CoinMine marks the ad slot in the list
        listFiltered.add(adPosition, new CoinMine());
        notifyItemInserted(adPosition);
    }

    @Override
    public int getItemCount() {
        if (listFiltered == null) return 0;
        return listFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All three conditions must hold. Otherwise the placeholder is drawn by ViewHolder, whose
        // onBind blanks rows that have no coin id.
        if (isADVisible) {
            if (advertisement != null) {
                if (position == adPosition) {
                    return VIEW_TYPE_AD;
                }
            }
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * The flag is cleared before the removal check, so even when nothing is removed, a later addAD
     * can insert again. The row at adPosition is removed only if its coin name is null, which is
     * how the placeholder is told apart from a real coin that has moved into that index.
     */
    public void removeAD() {
        if (listFiltered == null || !isADVisible) return;
        isADVisible = false;
        if (adPosition < listFiltered.size()) {
            CoinMine ad = listFiltered.get(adPosition);
            if (ad != null) {
                if (ad.getCoinName() == null) {
                    listFiltered.remove(adPosition);
                    notifyItemRemoved(adPosition);
                }
            }
        }
    }

    /**
     * Replaces the contents of list in place; listFiltered changes too only while both fields hold
     * the same object. The ad flag is left as it is.
     */
    public void updateList(List<CoinMine> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Both subclasses override onBind and do their work there, not in bindContent.
        holder.onBind(position);
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Refreshes the shared static context from the parent each time a holder is created; the
        // static ad code and openCoinInfo read it.
        context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_AD:
                return new ADViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false));
            case VIEW_TYPE_NORMAL:
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wtm_redesign, parent, false));
        }
    }

    /**
     * Keeps the position passed at the last bind, and getCurrentPosition returns that value.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called from onBind; both subclasses leave it empty.
         */
        public abstract void bindContent();

        public void onBind(int position) {
            mCurrentPosition = position;
            bindContent();
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }
    }

    /**
     * Not static, so onBind can read the adapter's listFiltered directly.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.icon_view)
        @SuppressLint("NonConstantResourceId")
        ImageView iconView;
        @BindView(R.id.coin_name)
        @SuppressLint("NonConstantResourceId")
        TextView coinName;
        @BindView(R.id.coin_symbol)
        @SuppressLint("NonConstantResourceId")
        TextView coinSymbol;
        @BindView(R.id.revenue)
        @SuppressLint("NonConstantResourceId")
        TextView revenueTv;
        @BindView(R.id.profit)
        @SuppressLint("NonConstantResourceId")
        TextView profitTv;
        @BindView(R.id.coin_algorithm)
        @SuppressLint("NonConstantResourceId")
        TextView algorithmTv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public final void bindContent() {

        }

        /**
         * Starts CoinInfoActivity from the shared static context with the coin as the "item"
         * extra; the clicked view is not used.
         */
        static void openCoinInfo(@NonNull CoinMine item, View v) {
            Intent intent = new Intent(context, CoinInfoActivity.class);
            intent.putExtra("item", item);
            context.startActivity(intent);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final CoinMine item = listFiltered.get(position);
            // A row with no coin id is the ad placeholder or an incomplete entry and is shown
            // blank.
            if (item.getCoinId() == null) {
                coinName.setText(null);
                coinSymbol.setText(null);
                algorithmTv.setText(null);
                revenueTv.setText(null);
                profitTv.setText(null);
                // Cancels any icon load still pending for this recycled view, so an earlier coin's
                // icon cannot land on the blank row.
                Glide.with(context.getApplicationContext()).clear(iconView);
                iconView.setImageDrawable(null);
                itemView.setOnClickListener(null);
                return;
            }

            coinName.setText(item.getCoinName());
            coinSymbol.setText(item.getSymbol());
            algorithmTv.setText(item.getAlgorithm());

            // The cast requires that the list be hosted by WhatToMineActivity. In "revenue" mode
            // the revenue text is red when below zero and green otherwise, and profit is plain.
            // "profit" mode does the reverse. For "coin" and "algo" both are plain. Any other
            // value leaves the colours from the row's previous binding.
            switch (((WhatToMineActivity) context).type) {
                case "revenue":
                    profitTv.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                    if (item.getRevenue() < 0) {
                        revenueTv.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        revenueTv.setTextColor(ContextCompat.getColor(context, R.color.green));
                    }
                    break;
                case "profit":
                    revenueTv.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                    if (item.getProfit() < 0) {
                        profitTv.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        profitTv.setTextColor(ContextCompat.getColor(context, R.color.green));
                    }
                    break;
                case "coin":
                case "algo":
                    profitTv.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                    revenueTv.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
            }

            // A rate that is NaN or 0 becomes 1.0, so amounts show unconverted instead of as NaN
            // or 0. For example, a profit of 2.5 with rate 0 shows 2.5, and with rate 3 it shows
            // 7.5.
            double rate = item.getRate();
            if (String.valueOf(rate).equals("NaN") || rate == 0) {
                rate = 1.0;
            }
            // Text is the user's currency symbol, a space, then the formatted converted amount.
            profitTv.setText(Global.loadCurrency(context, Global.getUserIdPreferences(context)).getSymbol() + " " + DetailsActivity.formatDouble(item.getProfit()*rate));
            revenueTv.setText(Global.loadCurrency(context, Global.getUserIdPreferences(context)).getSymbol() + " " + DetailsActivity.formatDouble(item.getRevenue()*rate));
            int defIcon;
            // The empty-coin drawable that matches night mode is used as Glide's placeholder while
            // the icon loads.
            if(Global.getNightMode(context)) {
                defIcon = R.drawable.ic_coin_empty_white;
            }else{
                defIcon = R.drawable.ic_coin_empty_gray;
            }
            String itemIcon = item.getCoinIcon();
            // Icon values without "http" are treated as file names on the app's image server; a
            // null icon skips loading.
            if(itemIcon != null && !itemIcon.contains("http")){
                itemIcon = "http://203.0.113.10:3000/images/coins/" + item.getCoinIcon();
            }
            if (itemIcon != null) {
                Glide.with(context.getApplicationContext())
                        .load(itemIcon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .transform(new CenterCrop(), new RoundedCorners((24)))
                        .placeholder(defIcon)
                        .into(iconView);
            }

            itemView.setOnClickListener(v -> openCoinInfo(item, v));
        }
    }

    /**
     * Static, so everything it shows and does comes from the adapter's static advertisement,
     * context and callback.
     */
    public static class ADViewHolder extends BaseViewHolder {
        @BindView(R.id.thumbnail)
        @SuppressLint("NonConstantResourceId")
        ImageView thumbnail;
        @BindView(R.id.ad_title)
        @SuppressLint("NonConstantResourceId")
        TextView adTitle;
        @BindView(R.id.description_short)
        @SuppressLint("NonConstantResourceId")
        TextView shortDescription;
        @BindView(R.id.cta_button)
        @SuppressLint("NonConstantResourceId")
        TextView ctaButton;
        @BindView(R.id.close_ad)
        @SuppressLint("NonConstantResourceId")
        ImageView closeAD;

        public ADViewHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public final void bindContent() {

        }

        public static void onCloseAdClick(View v) {
            hideAd(v);
        }

        /**
         * Opens the ad URL with a view intent, then records a "click" if the ad is tracked. If no
         * app can handle the URL, startActivity throws before the click is recorded, and a toast
         * is shown instead.
         */
        private static void openAdLink(View v){
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertisement.getUrl())));
                if(advertisement.isTrack()){
                    GlobalAd.updateAddsState(context, advertisement.getProvider_id(), "click", advertisement.getZone());
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        public static void onAdClick(@NonNull View v) {
            openAdLink(v);
        }

        /**
         * Users with neither the standard nor the premium subscription are sent to the
         * subscription screen, and the ad stays. For subscribers, the callback hides the ad and a
         * hide-until time in milliseconds is stored under the user id plus "adHideDur". For
         * example, a hide duration of 3600 stores the current time plus 3,600,000.
         */
        private static void hideAd(@NonNull View v) {
            if(!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium")){
                context.startActivity(new Intent(context, ManageSubscriptionActivity.class));
                return;
            }
            adLoaded.hideAD();
            if(advertisement != null){
                long cTime = System.currentTimeMillis();
                long setTime = cTime + 1000L * advertisement.getHideDuration();
                Global.setSharedPrefLong(context,Global.getUserIdPreferences(context)+"adHideDur", setTime);
            }
        }

        /**
         * Sends a request to the impression URL when one is set, with a 25000 timeout. If the ad
         * is tracked, it also records "imp".
         */
        private void requestImpression(){
            if (advertisement.getImpressionUrl() != null) {
                ApiRequestSecure apiTask = new ApiRequestSecure(context, 25000);
                apiTask.simpleRequest(context, 0, advertisement.getImpressionUrl(), null, null);
            }
            if(advertisement.isTrack()){
                updateAddsState("imp");
            }
        }

        /**
         * Posts data such as {"imp":"1","deviceType":"0"} for the ad's provider and zone. Both
         * success and failure are ignored.
         */
        private void updateAddsState(@NonNull String type){
            HashMap<String, String> params = new HashMap<>();
            params.put(type, "1");
            params.put("deviceType", "0");
            JSONObject data = new JSONObject(params);
            ApiRequestImpl api = new ApiRequestImpl();
            api.updateAddsState(context, advertisement.getProvider_id(), advertisement.getZone_id(), data, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String response, String type) {
                }

                @Override
                public void onTaskFailed(String message) {

                }
            });
        }

        @Override
        public void onBind(int position){
            super.onBind(position);
            // With no advertisement set, the row keeps whatever text and images it had.
            if(advertisement == null) return;
            adTitle.setText(advertisement.getTitle());
            // Tablets prefer the long description and fall back to the short one; phones do the
            // reverse. Both getters must return non-null strings, because isEmpty is called on
            // them.
            if(Global.isTablet(context)){
                if(!advertisement.getDescription().isEmpty()) {
                    shortDescription.setText(advertisement.getDescription());
                }else{
                    shortDescription.setText(advertisement.getDescriptionShort());
                }
            }else{
                if(!advertisement.getDescriptionShort().isEmpty()) {
                    shortDescription.setText(advertisement.getDescriptionShort());
                }else{
                    shortDescription.setText(advertisement.getDescription());
                }
            }
            ctaButton.setText(advertisement.getCtaButton());
            ctaButton.setOnClickListener(v -> onAdClick(v));

            // An empty thumbnail hides the image. A value starting with "http" is loaded as it is;
            // anything else is treated as a file name on the server's ad image path. Both loads
            // use the same day-of-month cache signature as coin icons.
            if(!advertisement.getThumbnail().isEmpty()){
                thumbnail.setVisibility(View.VISIBLE);
                if(advertisement.getThumbnail().startsWith("http")){
                    Glide.with(context.getApplicationContext())
                    .load(advertisement.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(thumbnail);
                }
                else {
                    Glide.with(context.getApplicationContext())
                    .load("http://203.0.113.10:3000/images/ads/" + advertisement.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(thumbnail);
                }
            }else{
                thumbnail.setVisibility(View.GONE);
            }
            closeAD.setOnClickListener(v -> onCloseAdClick(v));
            // Runs on every bind, so each time the ad row is bound again, another impression is
            // reported.
            GlobalAd.requestImpression(context, getCurrentAdvertisement());
        }
    }

    /**
     * Returns the live shown list, not a copy.
     */
    public static List getListFiltered(WhatToMineAdapter whatToMineAdapter) {
        return whatToMineAdapter.listFiltered;
    }

    public static void setListFiltered(WhatToMineAdapter whatToMineAdapter, List list) {
        whatToMineAdapter.listFiltered = list;
    }

    public static Context getContext() {
        return context;
    }

    public static List getList(WhatToMineAdapter whatToMineAdapter) {
        return whatToMineAdapter.list;
    }

    /**
     * Resets only the flag and removes no row. publishResults calls it after swapping in a new
     * list, so that addAD will insert the slot there.
     */
    public static void clearADVisible(WhatToMineAdapter whatToMineAdapter) {
        whatToMineAdapter.isADVisible=false;
    }

    /**
     * Returns the same static advertisement as getAdvertisement.
     */
    public static Advertisement getCurrentAdvertisement() {
        return advertisement;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread; listFiltered is assigned only in
        // publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constrains) {
                FilterResults results = new FilterResults();
                List<CoinMine> listQueried = new ArrayList<>();
                // An empty query publishes list itself, so listFiltered again shares the object
                // with list.
                String ch = constrains.toString();
                if (ch.isEmpty()) {
                    results.values = getList(WhatToMineAdapter.this);
                    results.count = getList(WhatToMineAdapter.this).size();
                } else {
                    for (CoinMine coin : (List<CoinMine>) getList(WhatToMineAdapter.this)) {
                        // Rows without a coin id, such as the ad placeholder, are skipped. A coin
                        // matches when its name, symbol or algorithm contains the query, ignoring
                        // case; for example "eth" matches the name "Ethereum" or the algorithm
                        // "Ethash".
                        if (coin.getCoinId() != null) {
                            if (coin.getCoinName().toLowerCase().contains(ch.toLowerCase()) || coin.getSymbol().toLowerCase().contains(ch.toLowerCase()) || coin.getAlgorithm().toLowerCase().contains(ch.toLowerCase())) {
                                listQueried.add(coin);
                            }
                        }
                    }
                    results.values = listQueried;
                    results.count = listQueried.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constrains, FilterResults results) {
                // The placeholder is removed from the old list before the swap so it is not
                // carried along. When ads are enabled, the flag is reset and a fresh slot goes
                // into the new list. The whole list is then redrawn because every row may have
                // changed.
                if (results != null) {
                    removeAD();
                    setListFiltered(WhatToMineAdapter.this, (List<CoinMine>) results.values);
                    if (WhatToMineActivity.isShowAd) {
                        clearADVisible(WhatToMineAdapter.this);
                        addAD();
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

    public static AdvertisementLoaded getAdLoaded() {
        return adLoaded;
    }

    public static Advertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Changes the ad for every adapter. Nothing is redrawn here; an ad row shows the new ad on its
     * next bind.
     */
    public static void setAdvertisement(Advertisement newAD){
        advertisement = newAD;
    }
}
