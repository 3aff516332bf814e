/*
 * A RecyclerView adapter that lists coins with a radio button each, lets the user pick one, and
 * can append a loading row for paged loading. It must be attached to a RecyclerView before
 * addItems, addLoading, clear or removeLoading run, because each of them clears the stored view's
 * recycled pool. Selection lives in lastSelectedPosition. A click notifies the old and new rows,
 * and rebinding them sets the radio state. When an EditText was given, binding the selected row
 * shows the progress bar and fetches that coin's price into the field.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinsAddAdapter extends RecyclerView.Adapter<CoinsAddAdapter.BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final Context context;
    /**
     * coinPriceList and currentList start as the same list object, so a change made through either
     * is seen by both.
     */
    private final List<CoinPrice> coinPriceList;
    private List<CoinPrice> currentList;
    private EditText editText;
    private ProgressBar progress;

    /**
     * While this is true, the last element of currentList is the placeholder added by addLoading,
     * and it is drawn with the loading layout.
     */
    private boolean isLoaderVisible = false;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    /**
     * Defaults to 0, so the first row counts as selected until the user picks another.
     */
    private int lastSelectedPosition;

    public List<CoinPrice> getCoinsList(){
        return currentList;
    }
    private RecyclerView mRecyclerView;

    public CoinsAddAdapter(Context context, List<CoinPrice> coinPriceList, EditText editText, ProgressBar progress) {
        this.context = context;
        this.coinPriceList = coinPriceList;
        currentList = coinPriceList;
        this.editText = editText;
        this.progress = progress;
    }

    public CoinsAddAdapter(Context context, List<CoinPrice> coinPriceList) {
        this.context = context;
        this.coinPriceList = coinPriceList;
        currentList = coinPriceList;
    }

    /**
     * Requests the coin's details for the user's saved currency. On success it writes the USD
     * market price, converted into that currency, into editText. On failure it hides the progress
     * bar and shows the error text, passed through Global.localization, as a toast.
     */
    private void getCoinPriceDetails(CoinPrice coinPrice){
        String actualCur = Global.loadCurrency(context, Global.getUserIdPreferences(context)).getCur();

        new ApiRequestImpl().getCoinPriceDetailsById(context, coinPrice.getCoinId(), actualCur, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result, String title) {
                try {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }

                    JSONObject skydata = new JSONObject(result);
                    String actualCur = Global.loadCurrency(context, Global.getUserIdPreferences(context)).getCur();

                    // The rate is looked up in "rates" under the currency code, and optDouble
                    // yields NaN when that key is absent.
                    JSONObject rates = skydata.optJSONObject("rates");
                    double exchangeRate = Double.NaN;

                    if (rates != null) {
                        exchangeRate = rates.optDouble(actualCur);
                    }

                    // No usable rate for the selected currency: keep the USD price
                    if (String.valueOf(exchangeRate).equals("NaN") || exchangeRate == 0) {
                        exchangeRate = 1;
                    }

                    double marketPriceUSD = skydata.optDouble("marketPriceUSD");
                    // For example, marketPriceUSD 2.5 with rate 0.9 gives 2.25, and with no usable
                    // rate 2.5 is shown unchanged.
                    editText.setText(DetailsActivity.formatDouble(marketPriceUSD * exchangeRate, ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String errMsg) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (errMsg != null) {
                    Toast.makeText(context, Global.localization(context, errMsg), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The fast-scroll bubble shows the rank of the coin at the scrolled position.
        return String.valueOf(currentList.get(position).getRank());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItems(List<CoinPrice> postItems) {
        // With no list yet, a new list is created and the items also go into coinPriceList, which
        // from then on is a different object from currentList.
        if (currentList == null) {
            currentList = new ArrayList<>();
            coinPriceList.addAll(postItems);
        }
        currentList.addAll(postItems);
        // Clearing the recycled pool makes every row be created and bound anew after the change.
        mRecyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        // An empty CoinPrice serves as the loading placeholder. It must be the last element, since
        // getItemViewType only checks the last position.
        currentList.add(new CoinPrice());
        mRecyclerView.getRecycledViewPool().clear();
        notifyItemInserted(currentList.size() - 1);
    }


    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        // Clears both references; when they still point to one list, the second clear finds
        // nothing left to remove.
        currentList.clear();
        coinPriceList.clear();
        mRecyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // Example: with 21 items and the loader shown, position 20 gets the loading layout and
            // positions 0 to 19 the coin layout.
            return position == currentList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }


    public String getSelectedCoinId() {
        // Returns null when the stored position is outside the list, for instance after clear has
        // emptied it.
        if (lastSelectedPosition >= 0 && currentList.size() > lastSelectedPosition) {
            return currentList.get(lastSelectedPosition).getCoinId();

        } else {
            return null;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the pool clears in the list-changing methods, which rely on this having run
        // first.
        mRecyclerView = recyclerView;
    }

    public void removeLoading() {
        isLoaderVisible = false;
        if (currentList != null) {
            // Removes the last element on the assumption that it is the placeholder from
            // addLoading, so each call should follow a matching addLoading.
            int position = currentList.size() - 1;
            CoinPrice item = getItem(position);
            if (item != null) {
                currentList.remove(position);
                mRecyclerView.getRecycledViewPool().clear();
                notifyItemRemoved(position);
            }
        }
    }

    private CoinPrice getItem(int position) {
        return currentList.get(position);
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
        BaseViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coins_list_add_alert, parent, false));
                break;
            case VIEW_TYPE_LOADING:
                viewHolder = new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
                break;
            // Unknown view types fall back to the coin row layout.
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coins_list_add_alert, parent, false));
                break;
        }
        return viewHolder;
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindContent();

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        /**
         * Records the position before the subclass draws its content, so getCurrentPosition
         * reflects the latest binding.
         */
        public void onBind(int position) {
            mCurrentPosition = position;
            onBindContent();
        }
    }

    public static class ProgressHolder extends BaseViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void onBindContent() {
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.rank)
        @SuppressLint("NonConstantResourceId")
        TextView rank;

        @BindView(R.id.name)
        @SuppressLint("NonConstantResourceId")
        TextView name;

        @BindView(R.id.symbol)
        @SuppressLint("NonConstantResourceId")
        TextView symbol;

        @BindView(R.id.coin_ic)
        @SuppressLint("NonConstantResourceId")
        ImageView icon;

        @BindView(R.id.coin_rb)
        @SuppressLint("NonConstantResourceId")
        RadioButton coin_rb;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void onBindContent() {
        }


        /**
         * Notifying both the previously and the newly selected positions rebinds those two rows.
         * onBind then checks only the row matching lastSelectedPosition.
         */
        void selectCoin(final int itemPosition, final View view) {
            mRecyclerView.getRecycledViewPool().clear();
            notifyItemChanged(lastSelectedPosition);

            lastSelectedPosition = itemPosition;
            notifyItemChanged(lastSelectedPosition);

        }


        @Override
        public void onBind(final int itemPosition) {
            super.onBind(itemPosition);

            // Positions outside the list leave the row as it was.
            if (currentList == null || currentList.isEmpty() || currentList.size() <= itemPosition || itemPosition < 0)
                return;

            CoinPrice coinPriceList = currentList.get(itemPosition);
            String iconUrl = coinPriceList.getIcon();

            // Relative icon paths are served from the image host
            if (iconUrl != null && !iconUrl.contains("http"))
                iconUrl = "http://203.0.113.10:3000/images/coins/" + coinPriceList.getIcon();

            // The Glide signature is the current day of the month, so the disk-cached icon gets a
            // new cache key when the day changes and is loaded again.
            Glide.with(context).load(iconUrl).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(icon);

            if (coinPriceList.getName() == null) {
                name.setText("-");
            } else {
                name.setText(coinPriceList.getName());
            }
            if (coinPriceList.getSymbol() == null) {
                symbol.setText("-");
            } else {
                symbol.setText(coinPriceList.getSymbol());
            }

            // The listener captures this binding's position and is replaced on each rebind.
            coin_rb.setOnClickListener(view -> selectCoin(itemPosition, view));

            // Every binding of the selected row, including each rebind, starts a new price request
            // when an EditText was supplied.
            if (lastSelectedPosition == itemPosition) {
                coin_rb.setChecked(true);
                if (editText != null) {
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    getCoinPriceDetails(currentList.get(lastSelectedPosition));
                }

            } else {
                coin_rb.setChecked(false);
                // Also clears the selected flag of the entry at the same index in
                // CoinPriceActivity.allCoinPrices, when that list is long enough.
                if (CoinPriceActivity.allCoinPrices.size() > itemPosition) {
                    CoinPriceActivity.allCoinPrices.get(itemPosition).setSelected(false);
                }
            }
        }
    }
}
