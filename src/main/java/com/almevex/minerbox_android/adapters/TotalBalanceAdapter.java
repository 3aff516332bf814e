/*
 * Shows one row per Coin and turns a tap on a row into a launch of the coin converter screen. The
 * adapter keeps the parent view's Context from holder creation. Each ViewHolder binds its Coin
 * through data binding and attaches a TotalBalanceClickListener to each of its two tappable areas.
 * The static entry points forward to private methods that start CoinConverterActivity with state
 * 0, a quantity and a coin id.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.IncomeActivity;
import com.almevex.minerbox_android.databinding.ItemTotalBalanceListBinding;
import com.almevex.minerbox_android.models.Coin;

import java.util.List;

public class TotalBalanceAdapter extends RecyclerView.Adapter<TotalBalanceAdapter.ViewHolder> {
    private final List<Coin> coins;
    /**
     * Set in onCreateViewHolder from the parent view, so it stays null until the first holder is
     * created. The converter methods use it to build the Intent and, cast to IncomeActivity, to
     * start it.
     */
    private Context context;

    public TotalBalanceAdapter(List<Coin> coins) {
        this.coins = coins;
    }

    @Override
    public void onBindViewHolder(@NonNull TotalBalanceAdapter.ViewHolder holder, final int position) {
        holder.bind(coins.get(position));
    }

    @NonNull
    @Override
    public TotalBalanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because the click handlers run later, when no parent view is at hand.
        context = parent.getContext();
        ItemTotalBalanceListBinding binding = ItemTotalBalanceListBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ViewHolder(binding);
    }

    public static Context getContext(TotalBalanceAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ItemTotalBalanceListBinding binding;

        public ViewHolder(ItemTotalBalanceListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void openBtcConverter(Coin model, View view) {
            double btcPrice = model.getPriceBtc();
            // Converts the coin holding into bitcoin. For example, an amount of 2.5 at a BTC price
            // of 0.04 sends a quantity of 0.1 with coinId "bitcoin".
            double convertPrice = model.getAmount() * btcPrice;
            // The Intent is started through a cast of the stored Context to IncomeActivity, so the
            // list must be hosted in an IncomeActivity or the tap throws ClassCastException.
            Intent InsideIntent = new Intent(context, CoinConverterActivity.class);
            InsideIntent.putExtra("state", 0);
            InsideIntent.putExtra("quantity", convertPrice);
            InsideIntent.putExtra("coinId", "bitcoin");
            ((IncomeActivity) context).startActivity(InsideIntent);
        }

        private void openAmountConverter(Coin model, View view) {
            // Passes the raw holding in the coin's own unit, with the coin's own id, instead of
            // converting it to bitcoin.
            double amount = model.getAmount();
            Intent InsideIntent = new Intent(context, CoinConverterActivity.class);
            InsideIntent.putExtra("state", 0);
            InsideIntent.putExtra("quantity", amount);
            InsideIntent.putExtra("coinId", model.getCoinId());
            ((IncomeActivity) context).startActivity(InsideIntent);
        }

        public void bind(Coin model) {
            ItemTotalBalanceListBinding binding = this.binding;
            binding.setCoin(model);
            // Applies the Coin to the views now rather than on the next frame, so a recycled row
            // does not briefly show the previous coin's values while scrolling.
            binding.executePendingBindings();
            // Listeners are replaced on every bind so that each row's clicks carry the Coin now at
            // this position. The codes 0 and 1 tell the BTC area apart from the amount area.
            binding.btcLayout.setOnClickListener(new TotalBalanceClickListener(this, model, 0));
            binding.amountLayout.setOnClickListener(new TotalBalanceClickListener(this, model, 1));

        }

        // Entry points used by TotalBalanceClickListener
        public static void onBtcLayoutClick(ViewHolder holder, Coin model, View view) {
            holder.openBtcConverter(model, view);
        }

        public static void onAmountLayoutClick(ViewHolder holder, Coin model, View view) {
            holder.openAmountConverter(model, view);
        }
    }
}
