/*
 * A RecyclerView adapter that shows one row per earnings estimate: period, USD text, BTC amount
 * and, for coins other than bitcoin, the coin amount. Tapping the BTC or the coin amount opens
 * CoinConverterActivity with state 0, the tapped quantity and a coin id, so the value can be
 * converted there. The context used to start activities is taken from the parent in
 * onCreateViewHolder.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.Estimation;

import java.util.ArrayList;

public class EstimatedAdapter extends RecyclerView.Adapter<EstimatedAdapter.MyViewHolder> {

    private final ArrayList<Estimation> data;
    private Context context;
    /**
     * Layout resource id, given by the caller, that is inflated for every row.
     */
    private final int item;

    public EstimatedAdapter(ArrayList<Estimation> data, int item) {
        this.data = data;
        this.item = item;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here for the click handlers; no click can reach them before a row has been
        // created.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(item, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Starts the converter for the estimate's own coin and amount, and leaves out the coinId extra
     * when the estimate has none.
     */
    void onEstimationClick(Estimation estimation, final View view) {
        Intent intent = new Intent(context, CoinConverterActivity.class);
        intent.putExtra("state", 0);
        if (estimation.getCoinId() != null) {
            intent.putExtra("coinId", estimation.getCoinId());
        }
        intent.putExtra("quantity", estimation.getValue());
        context.startActivity(intent);
    }

    /**
     * Works like onEstimationClick, but always converts the given value as bitcoin.
     */
    private void onBtcClick(double value, final View view) {
        Intent intent = new Intent(context, CoinConverterActivity.class);
        intent.putExtra("state", 0);
        intent.putExtra("quantity", value);
        intent.putExtra("coinId", "bitcoin");
        context.startActivity(intent);
    }

    /**
     * Static entry point that lets code outside the adapter start the bitcoin conversion.
     */
    public static void onValueClick(EstimatedAdapter adapter, double value, View view) { adapter.onBtcClick(value, view); }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        Estimation estimation = data.get(listPosition);
        holder.period.setText(estimation.getPeriod());
        holder.usdText.setText(estimation.getUsd());
        // value is a boxed Double that may be null, while the BTC amount is read as a primitive.
        Double value = estimation.getValue();
        double btc = estimation.getBtc();

        View amountLayout = holder.amountLayout;
        // The amount row is made visible only for a non-null value whose coin id is set and is not
        // "bitcoin". For a null or "bitcoin" id, its visibility stays as the layout or an earlier
        // binding left it, though the text and click handler are still updated.
        if (value != null) {
                if (estimation.getCoinId() != null) {
                    if (!estimation.getCoinId().equals("bitcoin")) {
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                }
                String amountStr = DetailsActivity.formatDouble(value.doubleValue());
                holder.amountText.setText(amountStr);
                amountLayout.setOnClickListener(view -> onEstimationClick(estimation, view));
        } else {
                amountLayout.setVisibility(View.GONE);
        }

        // The BTC column is filled and made clickable for every row, whatever the coin amount.
        String btcStr = DetailsActivity.formatDouble(btc);
        holder.btcText.setText(btcStr);
        holder.btcLayout.setOnClickListener(view -> onBtcClick(btc, view));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the six row views, looked up once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TextView period;
        public final TextView btcText;
        public final TextView usdText;
        public final TextView amountText;
        public final LinearLayout btcLayout;
        public final LinearLayout amountLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            period = itemView.findViewById(R.id.period);
            btcText = itemView.findViewById(R.id.btc);
            usdText = itemView.findViewById(R.id.usd);
            amountText = itemView.findViewById(R.id.amount_column);
            amountLayout = itemView.findViewById(R.id.amount_layout);
            btcLayout = itemView.findViewById(R.id.btc_layout);
        }
    }
}
