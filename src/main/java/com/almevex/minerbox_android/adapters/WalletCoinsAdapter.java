/*
 * Shows the user's wallet balances as tappable rows and passes a tapped WalletBalance to the
 * CoinsClickCallbacks given at construction. Each bind goes through the static bindCoin to the
 * holder's onBind. That method formats the available balance and the USD price, prefixes the price
 * with the symbol of the currency loaded from Global for the stored user id, and loads the coin
 * icon with Glide. Row clicks use an AdapterClickListener built with code 12, and the static
 * onCoinClick forwards to notifyCoinClick.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.Currency;
import com.almevex.minerbox_android.models.WalletBalance;

import java.util.Calendar;
import java.util.List;

public class WalletCoinsAdapter extends RecyclerSwipeAdapter<WalletCoinsAdapter.WalletCoinsViewHolder> {
    private final List<WalletBalance> balances;
    private final LayoutInflater inflater;
    private final CoinsClickCallbacks clickCallbacks;
    private final Context context;

    public WalletCoinsAdapter(List<WalletBalance> balances, CoinsClickCallbacks clickCallbacks, Context context) {
        this.balances = balances;
        this.clickCallbacks = clickCallbacks;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(WalletCoinsViewHolder holder, final int position) {
        WalletBalance model = balances.get(position);
        WalletCoinsViewHolder.bindCoin(holder, model);
        // The whole row is the click target, and a new listener on each bind keeps it tied to the
        // balance now at this position.
        holder.itemView.setOnClickListener(new AdapterClickListener(this, model, 12));
    }

    @NonNull
    @Override
    public WalletCoinsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallet_coin, parent, false);
        return new WalletCoinsViewHolder(view);
    }

    // Entry point used by AdapterClickListener
    public static void onCoinClick(WalletCoinsAdapter adapter, WalletBalance model, View view) {
        adapter.notifyCoinClick(model, view);
    }

    public static Context getContext(WalletCoinsAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    private void notifyCoinClick(WalletBalance model, View view) {
        // Only the model reaches the callback; the clicked View is not passed on.
        this.clickCallbacks.openCoinDetails(model);
    }

    public interface CoinsClickCallbacks {
        void openCoinDetails(WalletBalance model);
    }


    public class WalletCoinsViewHolder extends RecyclerView.ViewHolder {
        public final TextView availableBalanceTv;
        public final ImageView walletIconIv;
        public final TextView symbolTv;
        public final TextView nameTv;
        public final TextView priceUsdTv;


        public WalletCoinsViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout itemLayout = itemView.findViewById(R.id.item_layout);
            availableBalanceTv = itemView.findViewById(R.id.available_balance_tv);
            walletIconIv = itemView.findViewById(R.id.wallet_list_item_iv);
            symbolTv = itemView.findViewById(R.id.symbol);
            nameTv = itemView.findViewById(R.id.name);
            priceUsdTv = itemView.findViewById(R.id.price_usd_tv);
        }

        @SuppressLint("DefaultLocale")
        private void onBind(WalletBalance model) {

            // The available balance arrives as a string and must parse as a number, or
            // Double.parseDouble throws NumberFormatException and the bind fails.
            String availableBalance = DetailsActivity.formatDouble(Double.parseDouble(model.getAvailableBalance()));
            availableBalanceTv.setText(availableBalance);
            // The currency is loaded again on every bind, keyed by the user id kept in
            // preferences. Its symbol is what prefixes the price below.
            Currency currency = Global.loadCurrency(getContext(WalletCoinsAdapter.this), Global.getUserIdPreferences(getContext(WalletCoinsAdapter.this)));
            symbolTv.setText(model.getCurrency());
            nameTv.setText(model.getName());
            // For example, a currency symbol "$" and a price of 1234.5 give "$ " followed by the
            // formatDouble text for 1234.5.
            String coinPrice = currency.getSymbol().concat(" ").concat(DetailsActivity.formatDouble(model.getPriceUSD().doubleValue()));
            priceUsdTv.setText(coinPrice);
            // The icon URL is built from the coin id, and the day of the month serves as the cache
            // signature. A cached icon is therefore reused for the rest of that day and fetched
            // again once the day number changes. centerInside scales the icon to fit inside the
            // view without cropping.
            Glide.with(getContext(WalletCoinsAdapter.this))
                    .load("http://203.0.113.10:3000/images/coins/" + model.getCoinId() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .centerInside()
                    .into(walletIconIv);
        }

        public static void bindCoin(WalletCoinsViewHolder holder, WalletBalance model) {
            holder.onBind(model);
        }
    }

}
