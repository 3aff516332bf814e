/*
 * Pages CoinPrice items into a RecyclerView, with an optional loading row at the end. addItems
 * appends a page. addLoading appends a blank CoinPrice and sets a flag that makes the last
 * position a loading row, and removeLoading drops the last item again. Holders bind through
 * onBind, which records the position. A tapped coin goes to whichever of three activities hosts
 * the adapter, chosen by the context's simple class name, and then the optional progress image is
 * shown and animated.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddWalletType;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.models.CoinPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CoinArrayAdapter extends RecyclerView.Adapter<CoinArrayAdapter.BaseViewHolder> {
    /**
     * View types: the loading row uses type 0, and coin rows use type 1.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private boolean isLoaderVisible = false;
    private final Context context;
    /**
     * Set by class name. Any context that is neither AddWalletType nor WalletActivity is cast to
     * CoinConverterActivity, so hosting the adapter elsewhere throws at construction.
     */
    private final Activity activity;
    private List<CoinPrice> currentList;
    /**
     * Passed unchanged to CoinConverterActivity.checkListContains when a coin is tapped there.
     */
    private final String key;
    /**
     * May be null, in which case a tap shows no progress.
     */
    private final ImageView progressBar;

    public CoinArrayAdapter(Context context, List<CoinPrice> list, String key, ImageView progressBar) {
        currentList = list;
        this.context = context;
        this.key = key;
        this.progressBar = progressBar;

        if (context.getClass().getSimpleName().equals("AddWalletType")) activity = (AddWalletType) context;
        else if (context.getClass().getSimpleName().equals("WalletActivity")) activity = (WalletActivity) context;
        else  activity = (CoinConverterActivity) context;

    }

    public List<CoinPrice> getCoinsList() {
        return this.currentList;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItems(List<CoinPrice> coinglassList) {
        // A null list is replaced with a new one owned by this adapter.
        if (currentList == null) currentList = new ArrayList<>();
        // Items go after whatever is last. Call removeLoading first, or the placeholder ends up
        // mid-list and the last real coin is drawn as the loading row.
        currentList.addAll(coinglassList);
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        // The placeholder is an empty CoinPrice, and the list must already exist here.
        currentList.add(new CoinPrice());
        // Reports the index of the new item, which is the last one; for example after growing
        // from 9 to 10 items it reports 9.
        notifyItemInserted(currentList.size() - 1);
    }

    private CoinPrice getItem(int position) {
        // Returns null when there is no list or the position is past the end.
        if (currentList == null || currentList.size() <= position) return null;
        return currentList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // While the loader is shown, only the last position is a loading row.
            return position == currentList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    public void removeLoading() {
        // Removes whatever item is last, so this must be paired with a preceding addLoading.
        isLoaderVisible = false;
        if (currentList != null) {
            int position = currentList.size() - 1;
            CoinPrice item = getItem(position);

            if (item != null) {
                currentList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return currentList == null ? 0 : currentList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than loading gets a coin row.
        if (viewType != VIEW_TYPE_LOADING) {
            return new ViewHolder(LayoutInflater
                    .from(parent.getContext()).
                    inflate(R.layout.item_coin_array, parent, false));
        }
        return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
    }


    /**
     * onBind stores the position and then calls onBindContent. The coin holder instead overrides
     * onBind and leaves onBindContent empty.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindContent();

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        public void onBind(int position) {
            mCurrentPosition = position;
            onBindContent();
        }

    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.item_layout)
        @SuppressLint("NonConstantResourceId")
        RelativeLayout itemLayout;
        @BindView(R.id.coin_image)
        @SuppressLint("NonConstantResourceId")
        ImageView icon;
        @BindView(R.id.coin_name)
        @SuppressLint("NonConstantResourceId")
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void onBindContent() {
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // Only real coins reach this code; the placeholder at the end is given a
            // ProgressHolder because of its view type.
            CoinPrice coin = currentList.get(position);

            if (coin != null) {
                name.setText(coin.getSymbol());
                int mPlaceHolder = Global.getNightMode(context) ? R.drawable.ic_coin_empty_white : R.drawable.ic_coin_empty_gray;
                String image = coin.getIcon();

                // A bare file name gets the coin image path prefixed, a value containing "http" is
                // used as is, and a null icon skips loading.
                if (image != null && !image.contains("http"))
                    image = "http://203.0.113.1:3000/images/coins/" + coin.getIcon();

                if (image != null) {
                    Glide.with(context)
                            .load(image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                            .placeholder(mPlaceHolder)
                            .into(icon);
                }
                // The listener captures the bound position and is replaced on each rebind.
                itemLayout.setOnClickListener(v -> onItemClick(position, v));
            }
        }

        void onItemClick(int position, View view) {
            Global.hideKeyboard(activity);
            // AddWalletType receives the coin, WalletActivity receives its coin id, and
            // CoinConverterActivity receives the coin together with the adapter's key.
            if (context.getClass().getSimpleName().equals("AddWalletType")) ((AddWalletType) context).setCoinItem(getItem(position));
            else if (context.getClass().getSimpleName().equals("WalletActivity")) ((WalletActivity) context).setFilterCoin(getItem(position).getCoinId());
            else ((CoinConverterActivity) context).checkListContains(getItem(position), key);
            // The progress image is shown only when one was supplied, after the host has been
            // notified.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                Global.animateProgressView(progressBar);
            }
        }
    }

    /**
     * Loading row holder; nothing is bound or updated in it.
     */
    public static class ProgressHolder extends BaseViewHolder {

        public ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void onBindContent() {
        }

    }
}
