/*
 * Supplies a RecyclerView with coin price rows, a trailing loading row and at most one
 * advertisement row. All of them live in one list of CoinPrice, where empty placeholder entries
 * stand for the rows that are not coins. getItemViewType picks each row's kind from flags and
 * positions, onBindViewHolder passes the position to the holder's onBind, and the coin ViewHolder
 * formats prices and wires the swipe actions and favorite toggles. Three list references are
 * shared: setCurrentList points all of them at one list, search narrows the full list into the
 * searched list, and filter narrows that into currentList. Favorite changes are sent to the server
 * and then mirrored in static lists held by CoinPriceActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddCoinAlertActivity;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.fragments.CoinPriceAllFragment;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.CoinAlert;
import com.almevex.minerbox_android.models.CoinPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of coins list in all Cryptocurrency tab
 */
public class CoinPriceAdapter extends RecyclerSwipeAdapter<CoinPriceAdapter.BaseViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * not listed there falls back to a normal coin row.
     */
    private final static int VIEW_TYPE_LOADING = 0;
    private final static int VIEW_TYPE_NORMAL = 1;
    private final static int VIEW_TYPE_AD = 2;

    /**
     * Both fields are static, so every instance of this adapter shares one advertisement and one
     * hide callback; setAdvertisement or a new constructor call replaces them for all instances,
     * and ADViewHolder reads them when bound.
     */
    private static Advertisement advertisement;
    private static AdvertisementLoaded adLoaded;
    /**
     * currentList is what the RecyclerView shows, coinsListAllData is the unfiltered source for
     * search, and coinsListDataSearched is the search result that filter starts from. After
     * setCurrentList all three refer to the same list object, so clearing or adding through one
     * changes the others until search or filter assigns a new list.
     */
    private List<CoinPrice> currentList;
    private List<CoinPrice> coinsListDataSearched;
    private List<CoinPrice> coinsListAllData;

    /**
     * Describe the placeholder inserted by addAD; adPosition is static, so it is shared by all
     * instances.
     */
    private boolean isADVisible = false;
    private static int adPosition;
    /**
     * When true, the last entry of currentList is a placeholder that getItemViewType reports as a
     * loading row.
     */
    private boolean isLoaderVisible = false;
    private final Context context;
    /**
     * The host must assign this callback before addItems, search, filter, clear or a favorite
     * deletion runs, because those methods call it without a null check.
     */
    public ShowOrHideEmptyString showOrHideEmptyString;
    /**
     * Tab type 0 is the tab where the heart icon mirrors each item's favorite flag; any other
     * value treats every row as a favorite, and tapping the heart removes it.
     */
    private int tabType;
    /**
     * Keeps the last text passed to search, so filter and unFavorite can run the same search again
     * after the list changes.
     */
    private String searchingText = "";
    /**
     * Set by filter to whether any range applied; while it is true, search ends by calling filter
     * so the rows stay narrowed by both the text and the ranges.
     */
    private boolean isFiltering = false;
    private int currentItemPosition;
    /**
     * Captured in onAttachedToRecyclerView; search and filter clear its recycled view pool so
     * holders bound to the old list are not reused, so the adapter must be attached before either
     * runs.
     */
    private RecyclerView mRecyclerView;

    /**
     * The callback goes into a static field, so building a second adapter redirects the ad-hide
     * action of earlier instances too.
     */
    public CoinPriceAdapter(Context context, AdvertisementLoaded advertisementLoaded) {
        adLoaded = advertisementLoaded;
        this.context = context;
    }

    /**
     * RecyclerSwipeAdapter calls this so its item manager can find the SwipeLayout inside a row;
     * only the coin row layout contains one.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout that matches the view type; parent is passed with attachToRoot
        // false, so the row gets the parent's layout params while RecyclerView does the attaching.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_coins_list, parent, false));
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false));
            case VIEW_TYPE_AD:
                return new ADViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ad, parent, false));
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_coins_list, parent, false));
        }
    }

    /**
     * Row for one coin. ButterKnife binds the views in the constructor, and onBind fills them and
     * installs the listeners. The class is inner (not static) so it can read the adapter's list,
     * tab type, context and swipe item manager.
     */
    @SuppressWarnings({"FieldCanBeLocal", "NonConstantResourceId"})
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.coin_ico_iv)
        @SuppressLint("NonConstantResourceId")
        ImageView icon;

        @BindView(R.id.rank)
        @SuppressLint("NonConstantResourceId")
        TextView rank;

        @BindView(R.id.symbol)
        @SuppressLint("NonConstantResourceId")
        TextView symbol;

        @BindView(R.id.name)
        @SuppressLint("NonConstantResourceId")
        TextView name;

        @BindView(R.id.market_cup_usd)
        @SuppressLint("NonConstantResourceId")
        TextView market_cup_usd;

        @BindView(R.id.price)
        @SuppressLint("NonConstantResourceId")
        TextView price;

        @BindView(R.id.change_1hour)
        @SuppressLint("NonConstantResourceId")
        TextView change_1hour;

        @BindView(R.id.change_24hour)
        @SuppressLint("NonConstantResourceId")
        TextView change_24hour;

        @BindView(R.id.change_7day)
        @SuppressLint("NonConstantResourceId")
        TextView change_7day;

        @BindView(R.id.alert_layout)
        @SuppressLint("NonConstantResourceId")
        LinearLayout alertLayout;

        @BindView(R.id.favorite_layout)
        @SuppressLint("NonConstantResourceId")
        LinearLayout favoriteLayout;

        @BindView(R.id.calculator_layout)
        @SuppressLint("NonConstantResourceId")
        LinearLayout calculatorLayout;

        @BindView(R.id.favorite)
        @SuppressLint("NonConstantResourceId")
        ImageView image_favorite;

        @BindView(R.id.recycler_item)
        @SuppressLint("NonConstantResourceId")
        LinearLayout recycler_item;

        @BindView(R.id.swipe_layout)
        @SuppressLint("NonConstantResourceId")
        SwipeLayout swipeLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        // Empty on purpose: this holder does all its work in onBind after super.onBind has
        // recorded the position.
        @Override
        public final void bindItem() {
            // overriding not necessary
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // Out-of-range or empty-list positions return early, so the recycled row keeps
            // whatever it showed last.
            if (currentList == null || currentList.isEmpty()
                || currentList.size() <= position || position < 0) {
                return;
            }

            // Registers the SwipeLayout with the library's item manager for this position, so the
            // open or closed state follows the position rather than the reused view.
            mItemManger.bindView(swipeLayout, position);
            final CoinPrice item = currentList.get(position);

            // Outside tab 0 the favorite flag is forced to true on the model object itself, not
            // only on the icon, so later code that reads the flag sees it as a favorite.
            if (tabType == 0) {
                if (item.isFavorite()) {
                    image_favorite.setImageResource(R.drawable.ic_favorite);
                } else {
                    image_favorite.setImageResource(R.drawable.ic_favourite_border);
                }
            } else {
                image_favorite.setImageResource(R.drawable.ic_favorite);
                item.setFavorite(true);
            }

            handleIcon(item);
            handleTextStyle(item);

            // Favorites Listener
            favoriteLayout.setOnClickListener(v -> {
                // Reads the live adapter position at click time instead of the captured position,
                // because rows can move after binding; NO_POSITION means the holder is being
                // removed, so the click is ignored.
                final int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only logged-in users may change favorites. Others are sent to sign-up if they
                // have not registered yet, or to login if they have.
                if (Global.getLogin(context)) {

                    if (tabType == 0) {
                        // The flag and icon flip at once, before the server answers. Removing also
                        // drops the item from CoinPriceActivity.favoriteCoinPrices, matched by
                        // equals, while adding waits for addFavorite's response to append the
                        // server's copy.
                        if (currentList.get(pos).isFavorite()) {
                            image_favorite.setImageResource(R.drawable.ic_favourite_border);
                            currentList.get(pos).setFavorite(false);
                            deleteFavorite(Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context),
                                currentList.get(pos).getCoinId());
                            CoinPriceActivity.favoriteCoinPrices.remove(currentList.get(pos));

                            notifyItemChanged(pos);
                        } else {
                            addFavorite(Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context),
                                currentList.get(pos));
                            image_favorite.setImageResource(R.drawable.ic_favorite);
                            currentList.get(pos).setFavorite(true);
                            notifyItemChanged(pos);
                        }
                    } else {
                        // In this tab every row is a favorite, so a tap always takes the removal
                        // path through unFavorite.
                        image_favorite.setImageResource(R.drawable.ic_favourite_border);
                        unFavorite(pos);
                    }
                } else {
                    Intent intent = !Global.isRegistration(context) ?
                        new Intent(context, SignUpActivity.class) : new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });

            handleLayoutListeners(item, position);
        }

        // Rank 0 and the server's "Nan" strings are shown as "-". A null symbol or name skips the
        // setText call, so a recycled row keeps the old text for that field.
        private void handleTextStyle(CoinPrice item) {
            if (item.getRank() == 0) {
                rank.setText("-");
            } else {
                rank.setText(DetailsActivity.formatDouble(item.getRank()));
            }

            if (item.getSymbol() != null) {
                if (item.getSymbol().equals("Nan")) {
                    symbol.setText("-");
                } else {
                    symbol.setText(item.getSymbol());
                }
            }

            if (item.getName() != null) {
                if (item.getName().equals("Nan")) {
                    name.setText("-");
                } else {
                    name.setText(item.getName());
                }
            }

            // Prices are held in USD and multiplied by the item's rate into the user's currency.
            // For example, priceUsd 2.0 with rate 0.9 shows the user's symbol, a space, then
            // formatDouble(1.8).
            String curSym = Global.loadCurrency(context, Global.getUserIdPreferences(context)).getSymbol();
            double curValue = item.getRate();

            // String.valueOf on a NaN double gives "NaN", which is how NaN is detected here. A NaN
            // or zero rate falls back to a factor of 1 with a dollar sign, so USD values are shown
            // unchanged.
            if (String.valueOf(curValue).equals("NaN") || curValue == 0.0d) {
                curValue = 1d;
                curSym = "$ ";
            }

            // The market cap is converted by the same rate, then shortened by formatBigNumber; a
            // NaN cap shows "-".
            if (String.valueOf(item.getMarketCapUsd()).equals("NaN")) {
                market_cup_usd.setText("-");
            } else {
                market_cup_usd.setText(curSym + " " + DetailsActivity.formatBigNumber((item.getMarketCapUsd() * curValue)));
            }

            if (String.valueOf(item.getPriceUsd()).equals("NaN")) {
                price.setText("-");
            } else {
                price.setText(curSym + " " + DetailsActivity.formatDouble(item.getPriceUsd() * curValue));
            }

            // Each of the three percent changes follows the same rule. NaN shows "-" in the dark
            // text color, a negative value is red and keeps its own minus sign, and zero or above
            // is green with a "+" added. Two decimals are used in the device locale, so -1.234
            // shows "-1.23%" and 0.5 shows "+0.50%", and some locales use a comma as the
            // separator.
            if (String.valueOf(item.getPercentChange1h()).equals("NaN")) {
                change_1hour.setText("-");
                change_1hour.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));
            } else if (item.getPercentChange1h() < 0.0d) {
                change_1hour.setText(String.format(Locale.getDefault(), "%.2f", item.getPercentChange1h()).concat("%"));
                change_1hour.setTextColor(context.getResources().getColor(R.color.red_light));
            } else {
                change_1hour.setText("+".concat(String.format(Locale.getDefault(), "%.2f", item.getPercentChange1h())).concat("%"));
                change_1hour.setTextColor(context.getResources().getColor(R.color.green));
            }

            if (String.valueOf(item.getPercentChange24h()).equals("NaN")) {
                change_24hour.setText("-");
                change_24hour.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));
            } else if (item.getPercentChange24h() < 0.0d) {
                change_24hour.setText(String.format(Locale.getDefault(), "%.2f", item.getPercentChange24h()).concat("%"));
                change_24hour.setTextColor(context.getResources().getColor(R.color.red_light));
            } else {
                change_24hour.setText("+".concat(String.format(Locale.getDefault(), "%.2f", item.getPercentChange24h())).concat("%"));
                change_24hour.setTextColor(context.getResources().getColor(R.color.green));
            }

            if (String.valueOf(item.getPercentChange7d()).equals("NaN")) {
                change_7day.setText("-");
                change_7day.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));
            } else if (item.getPercentChange7d() < 0.0d) {
                change_7day.setText(String.format(Locale.getDefault(), "%.2f", item.getPercentChange7d()).concat("%"));
                change_7day.setTextColor(context.getResources().getColor(R.color.red_light));
            } else {
                change_7day.setText("+".concat(String.format(Locale.getDefault(), "%.2f", item.getPercentChange7d())).concat("%"));
                change_7day.setTextColor(context.getResources().getColor(R.color.green));
            }
        }

        // The placeholder follows night mode. An icon name that does not contain "http" is treated
        // as a file name under the server's coin image path. The Glide signature is the day of the
        // month, so the disk-cached icon is reused until that number changes, and then it is
        // fetched again.
        private void handleIcon(CoinPrice item) {
            @DrawableRes
            final int noIconRes = Global.getNightMode(context)
                ? R.drawable.ic_coin_empty_white
                : R.drawable.ic_coin_empty_gray;

            String imgName = item.getIcon();
            if (imgName != null && !imgName.contains("http"))
                imgName = "http://203.0.113.10:3000/images/coins/" + item.getIcon();

            // Returns before loading when Global.isValidContextForGlide rejects the context,
            // leaving the previous image in a recycled row.
            if (!Global.isValidContextForGlide(context))
                return;
                Glide.with(context)
                        .load(imgName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .placeholder(noIconRes)
                        .into(icon);
        }

        // Opening one row's swipe menu closes every other open row, so at most one row shows its
        // actions at a time.
        private void handleLayoutListeners(final CoinPrice item, final int position) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    mItemManger.closeAllExcept(layout);
                }
            });

            // Builds a prefilled alert from this row: the current USD price as the value,
            // comparison 0, repeating and enabled, with the user's currency symbol. It then opens
            // the alert editor flagged as a new alert and closes the swiped row.
            alertLayout.setOnClickListener(view -> {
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
                coinAlert.setAlertCurSymbol(Global.loadCurrency(context, Global.getUserIdPreferences(context)).getSymbol());

                Intent intent = new Intent(context, AddCoinAlertActivity.class);
                intent.putExtra("item", coinAlert);
                intent.putExtra("newAlert", true);
                context.startActivity(intent);

                mItemManger.closeAllItems();
            });

            // Opens the converter for this coin and closes the swipe menu, so the row is closed
            // when the user comes back.
            calculatorLayout.setOnClickListener(view -> {
                coinCalculator(context, item.getCoinId());
                mItemManger.closeAllItems();
            });

            // Goes through onClickCoin, which closes an open swipe menu instead of opening details
            // when one is showing.
            recycler_item.setOnClickListener(view -> onClickCoin(item));
        }

        static void invokeAlertClick(ViewHolder holder, CoinPrice price, View v) { holder.alertLayout.callOnClick(); }

        static void invokeCalculatorClick(ViewHolder holder, CoinPrice price, View v) { holder.calculatorLayout.callOnClick(); }

        static void invokeFavoriteClick(ViewHolder holder, int position, View v) { holder.favoriteLayout.callOnClick(); }

        static void invokeCoinClick(ViewHolder holder, int position, View v) { holder.recycler_item.callOnClick(); }
    }

    /**
     * The loading check runs first, so the last position shows the loader even if it equals
     * adPosition. For example, with 10 entries, the loader on and an ad at 6, position 9 is
     * loading, 6 is the ad and every other position is a coin.
     */
    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible && position == currentList.size() - 1) {
            return VIEW_TYPE_LOADING;
        }
        if (isADVisible && advertisement != null && position == adPosition) {
            return VIEW_TYPE_AD;
        }
        return VIEW_TYPE_NORMAL;
    }



    /**
     * Stores the same list object in all three fields, which resets any search or filter view
     * without copying; later changes to the caller's list show up here after a notify.
     */
    public void setCurrentList(List<CoinPrice> currentList) {
        this.currentList = currentList;
        this.coinsListAllData = currentList;
        this.coinsListDataSearched = currentList;
        notifyDataSetChanged();
    }

    public void setCurrentItemPosition(int currentItemPosition) {
        this.currentItemPosition = currentItemPosition;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Replaces the contents of currentList with postItems. When the three fields share one list,
     * the clear also empties the full and searched lists before the new items go in. The
     * empty-state callback is called with postItems.isEmpty() and then with false, so it ends up
     * hidden.
     */
    public void addItems(List<CoinPrice> postItems) {
        if (currentList == null) {
            currentList = new ArrayList<>();
            coinsListAllData.addAll(postItems);
        } else {
            currentList.clear();
        }

        currentList.addAll(postItems);
        notifyDataSetChanged();
        showOrHideEmptyString.showOrHideEmptyString(postItems.isEmpty());
        showOrHideEmptyString.showOrHideEmptyString(false);

        notifyDataSetChanged();
    }

    public void addItemsWithoutClearing(List<CoinPrice> postItems) {
        if (currentList == null) {
            currentList = new ArrayList<>();
            coinsListAllData.addAll(postItems);
        }

        // The presence check is all-or-nothing: items are appended only if at least one of them is
        // not already in the list by equals, and then all of them are appended. For example, {A,
        // B} plus {B, C} becomes {A, B, B, C}, while {A, B} plus {B} stays unchanged.
        if (!new HashSet<>(currentList).containsAll(postItems)) {
            currentList.addAll(postItems);
        }
        showOrHideEmptyString.showOrHideEmptyString(postItems.isEmpty());
        showOrHideEmptyString.showOrHideEmptyString(false);
        notifyDataSetChanged();
    }


    /**
     * Appends an empty CoinPrice as the loading row; getItemViewType shows it as loading only
     * while it is still the last entry.
     */
    public void addLoading() {
        isLoaderVisible = true;
        currentList.add(new CoinPrice());
        notifyItemInserted(currentList.size() - 1);
    }

    /**
     * Removes whatever entry is last, as the placeholder added by addLoading; it skips only a null
     * entry and clears the loader flag in every case.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        if (currentList != null) {
            int position = currentList.size() - 1;
            CoinPrice item = currentList.get(position);

            if (item != null) {
                currentList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Inserts an empty placeholder at index 6, or at the end when the list is shorter; for
     * example, with 4 coins the ad goes to index 4. It does nothing when the list is null or
     * empty, or when an ad is already shown.
     */
    public void addAD() {
        if (currentList == null || isADVisible || currentList.isEmpty()) {
            return;
        }
        adPosition = 6;
        if (adPosition > currentList.size()) {
            adPosition = currentList.size();
        }
        isADVisible = true;
        currentList.add(adPosition, new CoinPrice());
        notifyItemInserted(adPosition);
    }

    /**
     * The entry at adPosition is removed only when its coinId is null, which marks a placeholder,
     * so a real coin that has shifted into that index stays. The visibility flag is cleared either
     * way.
     */
    public void removeAD() {
        if (currentList == null || !isADVisible ) {
            return;
        }
        isADVisible = false;
        if (adPosition < currentList.size()) {
            CoinPrice item = currentList.get(adPosition);
            if (item != null && item.getCoinId() == null) {
                currentList.remove(adPosition);
                notifyItemRemoved(adPosition);
            }
        }
    }

    /**
     * The fast-scroll bubble shows the rank of the row at that position; placeholder rows show the
     * rank of an empty CoinPrice.
     */
    @NonNull
    @Override
    public String getSectionName(int position) {
        return String.valueOf(currentList.get(position).getRank());
    }

    /**
     * Starts the progress animation once, when the holder is created, because bindItem does
     * nothing and a recycled loading row is never set up again.
     */
    public static class ProgressHolder extends BaseViewHolder {

        public ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Global.animateProgressView(itemView.findViewById(R.id.progressBar));
        }

        @Override
        public final void bindItem() {
            // overriding not necessary
        }
    }

    /**
     * The count includes the loading and ad placeholders, since they are entries of currentList.
     */
    @Override
    public int getItemCount() {
        return currentList == null ? 0 : currentList.size();
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must notify the adapter itself.
     */
    public List<CoinPrice> getCoinsList() {
        return currentList;
    }

    /**
     * This will get position of item for scroll to current position in coinsList
     *
     * @param coinId id of the item in currentList
     * @return position of item
     */
    public int getCoinPosition(String coinId) {
        // Linear scan that returns the first index whose coinId equals the given id, or -1 when
        // none does; placeholders with a null id are skipped.
        for (int i = 0; i < currentList.size(); i++) {
            if (currentList.get(i).getCoinId() != null &&
                currentList.get(i).getCoinId().equals(coinId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan over a list supplied by the caller, so the result is an index into that list, not
     * into currentList.
     */
    public int getCoinPosition(String coinId, List<CoinPrice> coinsList) {
        for (int i = 0; i < coinsList.size(); i++) {
            if (coinsList.get(i).getCoinId() != null && coinsList.get(i).getCoinId().equals(coinId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Base holder for all three row kinds: onBind records the position and then calls bindItem.
     * The coin and ad holders override onBind and call super first, leaving bindItem empty.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        private int mCurrentPosition;

        public abstract void bindItem();

        public void onBind(int position) {
            mCurrentPosition = position;
            bindItem();
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }
    }

    /**
     * Row for the shared static advertisement; the views are bound by ButterKnife and filled on
     * each bind.
     */
    @SuppressWarnings("NonConstantResourceId")
    public class ADViewHolder extends BaseViewHolder {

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
        public void onBind(int position) {
            super.onBind(position);

            // With no advertisement set the bind stops here, so the views keep their previous
            // content and no impression is sent.
            boolean isAdShowable = advertisement != null;
            if (!isAdShowable) {
                return;
            }
            adTitle.setText(advertisement.getTitle());

            // Tablets prefer the full description and phones the short one, and each falls back to
            // the other when its preferred text is empty.
            if (Global.isTablet(context)) {
                if (!advertisement.getDescription().isEmpty()) {
                    shortDescription.setText(advertisement.getDescription());
                } else {
                    shortDescription.setText(advertisement.getDescriptionShort());
                }
            } else {
                if (!advertisement.getDescriptionShort().isEmpty()) {
                    shortDescription.setText(advertisement.getDescriptionShort());
                } else {
                    shortDescription.setText(advertisement.getDescription());
                }
            }

            ctaButton.setText(advertisement.getCtaButton());
            // Opens the ad URL with a VIEW intent. A click is reported only when tracking is on
            // and startActivity did not throw; when no app can handle the URL, a toast is shown
            // instead.
            ctaButton.setOnClickListener(v -> {
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(advertisement.getUrl())));
                    if (advertisement.isTrack()) {
                        GlobalAd.updateAddsState(context, advertisement.getProvider_id(), "click", advertisement.getZone());
                    }
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });

            // An empty thumbnail hides the image. A value starting with "http" is loaded as is,
            // and any other value as a file under the server's ad image path. The application
            // context ties the load to the app rather than to the activity, and the day-of-month
            // signature refreshes the cached image daily.
            if (!advertisement.getThumbnail().isEmpty()) {
                thumbnail.setVisibility(View.VISIBLE);
                if (Global.isValidContextForGlide(context)) {
                    if (advertisement.getThumbnail().startsWith("http")) {
                        Glide.with(context.getApplicationContext())
                                .load(advertisement.getThumbnail())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                                .into(thumbnail);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load("http://203.0.113.10:3000/images/ads/" + advertisement.getThumbnail())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                                .into(thumbnail);
                    }
                }

            } else {
                thumbnail.setVisibility(View.GONE);
            }

            // Only standard or premium subscribers can hide the ad, and others are taken to the
            // subscription screen. The hide deadline is now plus hideDuration seconds in
            // milliseconds, saved per user under the user id followed by "adHideDur". For example,
            // hideDuration 3600 stores a time 3,600,000 ms ahead.
            closeAD.setOnClickListener(v -> {
                if (Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium")) {
                    if (adLoaded != null) {
                        isADVisible = true;
                        adLoaded.hideAD();
                        if (advertisement != null) {
                            long currentTimeMillis = System.currentTimeMillis();
                            long seconds = advertisement.getHideDuration() * 1000L;
                            long adHideTime = currentTimeMillis + seconds;
                            Global.setSharedPrefLong(context, Global.getUserIdPreferences(context) + "adHideDur", adHideTime);
                        }
                    }
                } else {
                    context.startActivity(new Intent(context, ManageSubscriptionActivity.class));
                }
            });

            // Runs on every bind, so scrolling the ad off screen and back requests another
            // impression.
            GlobalAd.requestImpression(context, advertisement);
        }

        @Override
        public final void bindItem() {
            // overriding not necessary
        }

        private void updateAddsState(@NonNull final Context context, String providerId, String fieldName, String zone) {
            HashMap<String, String> params = new HashMap<>();
            params.put(fieldName, "1");
            params.put("deviceType", "0");
            JSONObject postParams = new JSONObject(params);
            new ApiRequestImpl().updateAddsState(context, providerId, zone,
                postParams, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String status) {
                        // no work yet
                    }

                    @Override
                    public void onTaskFailed(String errorCode) {

                    }
                });
        }

        private void requestImpression() {
            String impUrl = advertisement.getImpressionUrl();
            if (impUrl != null) {
                new ApiRequestSecure(context, 25000).simpleRequest(context, 0, impUrl, null, null);
            }

            if (advertisement.isTrack()) {
                updateAddsState(context, advertisement.getProvider_id(), "imp", advertisement.getZone_id());
            }

        }

        static void invokeAdClick(ADViewHolder holder, View v) { holder.ctaButton.callOnClick(); }

        static void invokeCloseAdClick(ADViewHolder holder, View v) { holder.closeAD.callOnClick(); }
    }

    /**
     * Each holder type fills itself through its own onBind override.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) { holder.onBind(position); }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Case-insensitive substring match on name or symbol, or a match of the text inside the rank's
     * digits; entries with a null coinId (placeholders) are skipped. For example, "bt" matches
     * symbol "BTC", and "1" matches rank 12. Empty text restores the full list object itself. The
     * result becomes the searched list, and if a filter is active, filter narrows it further.
     */
    public void search(String searchText) {
        ArrayList<CoinPrice> newList = new ArrayList<>();
        this.searchingText = searchText;
        if (searchText.isEmpty()) {
            currentList = coinsListAllData;
        } else {
            for (CoinPrice coin : coinsListAllData) {
                if (coin.getCoinId() != null) {
                    if (coin.getName().toLowerCase().contains(this.searchingText.toLowerCase())
                        || coin.getSymbol().toLowerCase().contains(this.searchingText.toLowerCase())
                        || String.valueOf(coin.getRank()).contains(this.searchingText.toLowerCase())) {
                        newList.add(coin);
                        notifyDataSetChanged();
                    }
                }
            }
            currentList = newList;
        }
        coinsListDataSearched = currentList;
        if (isFiltering) {
            filter();
        } else {
            mRecyclerView.getRecycledViewPool().clear();
            showOrHideEmptyString.showOrHideEmptyString(currentList.size() == 0);
            notifyDataSetChanged();
        }
    }

    /**
     * Starts again from the search result and applies the six ranges one after another; each
     * filter call narrows currentList further, so the rows that remain fall inside every range
     * given. When the filter switch is off or the search result is empty, the search result is
     * shown as it is.
     */
    public void filter() {
        currentList = coinsListDataSearched;
        boolean isFiltered;
        if (CoinPriceAllFragment.isFilterOn && !currentList.isEmpty()) {

            boolean filterByRank = filter("rank",
                CoinPriceAllFragment.rankFrom, CoinPriceAllFragment.rankTo);
            boolean filterByPriceUsd = filter("marketPriceUSD",
                CoinPriceAllFragment.priceUsdFrom, CoinPriceAllFragment.priceUsdTo);
            boolean filterByMarketCap = filter("marketCapUsd",
                CoinPriceAllFragment.marketPriceFrom, CoinPriceAllFragment.marketPriceTo);
            boolean filterByChange1h = filter("change1h",
                CoinPriceAllFragment.change1hFrom, CoinPriceAllFragment.change1hTo);
            boolean filterByChange24h = filter("change24h",
                CoinPriceAllFragment.change24hFrom, CoinPriceAllFragment.change24hTo);
            boolean filterByChange1w = filter("change7d",
                CoinPriceAllFragment.change1wFrom, CoinPriceAllFragment.change1wTo);

            // The ranges count as applied when at least one of them had a bound, and that decides
            // whether later searches call filter again.
            isFiltered = filterByRank || filterByPriceUsd || filterByMarketCap || filterByChange1h
                || filterByChange24h || filterByChange1w;

            isFiltering = isFiltered;
            if (!isFiltered) {
                // isFiltering was already set to false, so this search does not call filter back
                // and the two methods cannot loop.
                if (!searchingText.isEmpty()) {
                    search(searchingText);
                } else {
                    currentList = coinsListAllData;
                }
            }
        }
        mRecyclerView.getRecycledViewPool().clear();
        showOrHideEmptyString.showOrHideEmptyString(currentList.size() == 0);
        notifyDataSetChanged();
    }

    /**
     * When both bounds are empty, currentList is left as it is and false is returned. Otherwise a
     * new list is built from the coins in currentList that fall in the range, currentList is
     * replaced by it, and true is returned. For example, rank "1" to "10" keeps ranks 1 through 10
     * inclusive. An unknown type leaves the new list empty.
     */
    public boolean filter(String type, String minValue, String maxValue) {
        boolean isFiltered;
        if (minValue.isEmpty() && maxValue.isEmpty()) {
            isFiltered = false;
        } else {
            ArrayList<CoinPrice> coinsListFilteredData = new ArrayList<>();

            switch (type) {
                case "marketCapUsd":
                    for (CoinPrice coin : currentList) {
                        if (coin.getMarketCapUsd() == null) {
                            break;
                        }
                        performFiltering(coinsListFilteredData, coin, minValue, maxValue, coin.getMarketCapUsd());
                    }
                    break;

                case "marketPriceUSD":
                    for (CoinPrice coin : currentList) {
                        performFiltering(coinsListFilteredData, coin, minValue, maxValue, coin.getPriceUsd());
                    }
                    break;

                case "rank":
                    for (CoinPrice coin : currentList) {
                        performFiltering(coinsListFilteredData, coin, minValue, maxValue, coin.getRank());
                    }
                    break;

                case "change1h":
                    for (CoinPrice coin : currentList) {
                        performFiltering(coinsListFilteredData, coin, minValue, maxValue, coin.getPercentChange1h());
                    }
                    break;

                case "change24h":
                    for (CoinPrice coin : currentList) {
                        performFiltering(coinsListFilteredData, coin, minValue, maxValue, coin.getPercentChange24h());
                    }
                    break;

                case "change7d":
                    for (CoinPrice coin : currentList) {
                        performFiltering(coinsListFilteredData, coin, minValue, maxValue, coin.getPercentChange7d());
                    }
                    break;
            }
            currentList = coinsListFilteredData;
            showOrHideEmptyString.showOrHideProgressBar(false);
            isFiltered = true;
        }

        return isFiltered;
    }

    /**
     * Both bounds are inclusive and parsed with Double.parseDouble, so text that is not a number
     * throws NumberFormatException. With only a minimum, min "5" keeps values of 5.0 and above;
     * with only a maximum, only the upper bound is checked.
     */
    private void performFiltering(ArrayList<CoinPrice> coinsListFilteredData, CoinPrice coin, String minValue, String maxValue, double coinPrice) {
        if (!minValue.isEmpty()) {
            if (maxValue.isEmpty()) {
                if (coinPrice >= Double.parseDouble(minValue)) {
                    coinsListFilteredData.add(coin);
                    notifyDataSetChanged();
                }
            } else if (coinPrice >= Double.parseDouble(minValue)
                && coinPrice <= Double.parseDouble(maxValue)) {
                coinsListFilteredData.add(coin);
                notifyDataSetChanged();
            }
        } else {
            if (coinPrice <= Double.parseDouble(maxValue)) {
                coinsListFilteredData.add(coin);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the current and full lists, which are the same object after setCurrentList, then
     * hides both the progress bar and the empty-state text.
     */
    public void clear() {
        currentList.clear();
        coinsListAllData.clear();
        notifyItemRangeRemoved(0, currentList.size());
        notifyItemRangeRemoved(0, coinsListAllData.size());
        notifyDataSetChanged();
        showOrHideEmptyString.showOrHideProgressBar(false);
        showOrHideEmptyString.showOrHideEmptyString(false);
    }

    /**
     * Implemented by the host screen to show or hide its empty-list message and progress bar as
     * the adapter's contents change.
     */
    public interface ShowOrHideEmptyString {
        void showOrHideEmptyString(Boolean isShow);

        void showOrHideProgressBar(Boolean isShow);
    }

    /**
     * A tap while a swipe menu is open only closes it; otherwise the coin is passed as the "item"
     * extra to the details screen.
     */
    public void onClickCoin(CoinPrice item) {
        int position = mItemManger.getOpenItems().get(0);
        if (position != mItemManger.INVALID_POSITION) {
            mItemManger.closeAllItems();
        } else {
            Intent intent = new Intent(context, CoinDetailsActivity.class);
            intent.putExtra("item", item);
            context.startActivity(intent);
        }
    }

    /**
     * Clears the flag on the first coin with the same id in CoinPriceActivity.allCoinPrices, asks
     * the server to delete the favorite, and drops the coin from favoriteCoinPrices by equals. It
     * then runs the last search again so a searched list is rebuilt from the current data.
     */
    private void unFavorite(int position) {
        for (int i = 0; i < CoinPriceActivity.allCoinPrices.size(); i++) {
            if (currentList.get(position).getCoinId().equals(CoinPriceActivity.allCoinPrices.get(i).getCoinId())) {
                CoinPriceActivity.allCoinPrices.get(i).setFavorite(false);
                break;
            }
        }
        deleteFavorite(Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context), currentList.get(position).getCoinId());
        CoinPriceActivity.favoriteCoinPrices.remove(currentList.get(position));
        notifyItemRemoved(position);
        if (!searchingText.isEmpty()) {
            search(searchingText);
        }
    }

    /**
     * Sends the coin id with the coin flag using the user's auth token and closes any swipe menu
     * first. The server's reply is parsed with Gson as a CoinPrice and appended to the static
     * favorite ids and list, which are then saved through Global. A parse error is printed and
     * dropped, so the row stays marked favorite locally.
     */
    private void addFavorite(String authToken, final String userId, final CoinPrice item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("coinId", item.getCoinId());
        params.put("coin", "true");
        mItemManger.closeAllItems();
        JSONObject postParams = new JSONObject(params);

        new ApiRequest().requestWithAuth(context, 1, "https://203.0.113.10:3000/api/userSettings/" + userId + "/coinFavorite/add",
                postParams, authToken, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String status) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            CoinPrice favoriteCoinPrice = gson.fromJson(jsonObject.toString(), CoinPrice.class);
                            CoinPriceActivity.coinsFavoriteId.add(favoriteCoinPrice.getCoinId());
                            CoinPriceActivity.favoriteCoinPrices.add(favoriteCoinPrice);
                            notifyDataSetChanged();
                            Global.setCoinsFavoriteId(context, CoinPriceActivity.coinsFavoriteId);
                            Global.setCoinPricesList(context, CoinPriceActivity.favoriteCoinPrices, "favorite");
                            Toast.makeText(context, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskFailed(String errorCode) {
                        if (errorCode != null) {
                            Toast.makeText(context, Global.localization(context, errorCode), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The server answers with the remaining favorite ids as a JSON array. The id collection is
     * rebuilt from it and saved, favoriteCoinPrices is cut down to the coins still listed in their
     * existing order, and the widget item ids are refreshed. On failure a localized error is shown
     * and the progress bar hidden.
     */
    private void deleteFavorite(String authToken, final String userId, final String coinIdFavorite) {
        HashMap<String, String> params = new HashMap<>();
        params.put("coinId", coinIdFavorite);
        mItemManger.closeAllItems();
        JSONObject postParams = new JSONObject(params);
        new ApiRequest().requestWithAuth(context, 1, "https://203.0.113.10:3000/api/userSettings/" + userId + "/coinFavorite/delete",
                postParams, authToken, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String status) {

                        try {
                            CoinPriceActivity.coinsFavoriteId.clear();
                            notifyItemRangeRemoved(0, CoinPriceActivity.coinsFavoriteId.size());
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CoinPriceActivity.coinsFavoriteId.add(jsonArray.getString(i));
                                notifyDataSetChanged();
                            }
                            Global.setCoinsFavoriteId(context, CoinPriceActivity.coinsFavoriteId);

                            // For example, favorites A, B and C with a response of ["A","C"] leave
                            // A and C.
                            ArrayList<CoinPrice> freshFavoriteCoinPrices = new ArrayList<>();
                            for (CoinPrice coinPrice : CoinPriceActivity.favoriteCoinPrices) {
                                if (CoinPriceActivity.coinsFavoriteId.contains(coinPrice.getCoinId())) {
                                    freshFavoriteCoinPrices.add(coinPrice);
                                    notifyDataSetChanged();
                                    notifyItemInserted(coinPrice.getPosition());
                                }
                            }
                            // Clearing and refilling keeps the same list object, so other code
                            // that holds a reference to CoinPriceActivity.favoriteCoinPrices sees
                            // the new contents.
                            CoinPriceActivity.favoriteCoinPrices.clear();
                            notifyItemRangeRemoved(0, CoinPriceActivity.favoriteCoinPrices.size());
                            notifyDataSetChanged();
                            showOrHideEmptyString.showOrHideProgressBar(false);
                            showOrHideEmptyString.showOrHideEmptyString(false);
                            CoinPriceActivity.favoriteCoinPrices.addAll(freshFavoriteCoinPrices);
                            notifyDataSetChanged();
                            notifyItemRangeInserted(0, CoinPriceActivity.favoriteCoinPrices.size());
                            Global.setCoinPricesList(context, CoinPriceActivity.favoriteCoinPrices, "favorite");
                            Global.updateCoinWidgetItemIds(context);
                            Toast.makeText(context, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskFailed(String errorCode) {
                        if (errorCode != null) {
                            Toast.makeText(context, Global.localization(context, errorCode), Toast.LENGTH_SHORT).show();
                        }
                        showOrHideEmptyString.showOrHideProgressBar(false);
                    }
                });
    }

    /**
     * The converter screen receives state 1 and the coin id as extras.
     */
    private void coinCalculator(Context context, String id) {
        Intent intent = new Intent(context, CoinConverterActivity.class);
        intent.putExtra("state", 1);
        intent.putExtra("coinId", id);
        context.startActivity(intent);
    }

    /**
     * Static accessors for the advertisement shared by every instance; ADViewHolder reads the
     * value each time an ad row is bound.
     */
    public static Advertisement getAdvertisement() {
        return advertisement;
    }

    public static void setAdvertisement(Advertisement advertisement) {
        CoinPriceAdapter.advertisement = advertisement;
    }

}
