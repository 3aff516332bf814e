/*
 * Lists the transactions of one group, one row per Transaction, and passes a tap on a row's
 * history icon to the hosting WalletActivity through ChildCallbacks. Binding goes through the
 * static bindTransaction to the holder's private onBind, which formats confirmations, amount and
 * date with DetailsActivity helpers and shows "0" for a missing fee. Clicks use an
 * AdapterClickListener built with code 11. The static onDetailsClick leads to openDetails, which
 * asks the callbacks to open the details dialog.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.models.Transaction;

import java.util.List;

public class TransactionChildAdapter extends RecyclerView.Adapter<TransactionChildAdapter.ChildViewHolder> {
    private final List<Transaction> transactions;
    private final LayoutInflater inflater;
    private final Context context;
    private final ChildCallbacks callbacks;

    public TransactionChildAdapter(List<Transaction> transactions, Context context) {
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The Context must be a WalletActivity that implements ChildCallbacks, otherwise
        // construction fails with ClassCastException.
        this.callbacks = (WalletActivity) context;
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionChildAdapter.ChildViewHolder holder, final int position) {
        Transaction model = transactions.get(position);
        ChildViewHolder.bindTransaction(holder, model);
        // A fresh listener on each bind ties the icon to the Transaction now at this position.
        holder.historyIv.setOnClickListener(new AdapterClickListener(this, model, 11));

    }

    @NonNull
    @Override
    public TransactionChildAdapter.ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_child_transaction, parent, false);
        return new ChildViewHolder(view);
    }

    // Entry point used by AdapterClickListener
    public static void onDetailsClick(TransactionChildAdapter adapter, Transaction model, View view) {
        adapter.openDetails(model, view);
    }

    private void openDetails(Transaction model, View view) {
        callbacks.openDetailsDialog(model);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Implemented by the host activity. This adapter calls only openDetailsDialog.
     */
    public interface ChildCallbacks {
        void openDetailsDialog(Transaction transaction);

        void dismissDialog();
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        public final TextView confirmsTv;
        public final TextView statusTv;
        public final TextView networkTv;
        public final TextView amountTv;
        public final TextView dateTv;
        public final ImageView historyIv;
        public final TextView feeTv;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            confirmsTv = itemView.findViewById(R.id.confirms_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            networkTv = itemView.findViewById(R.id.network_tv);
            amountTv = itemView.findViewById(R.id.amount_tv);
            dateTv = itemView.findViewById(R.id.date_tv);
            feeTv = itemView.findViewById(R.id.fee_tv);
            historyIv = itemView.findViewById(R.id.show_history_details);
        }

        private void onBind(Transaction data) {

            // A null Transaction leaves the row's views exactly as they were.
            if (data != null) {
                if (data.getCfms() != null) {
                    // intValue drops any fractional part of the confirmation count before it is
                    // formatted.
                    confirmsTv.setText(DetailsActivity.formatDouble(data.getCfms().intValue()));
                } else {
                    // When there is no confirmation count, the view is hidden but still keeps its
                    // space in the layout.
                    confirmsTv.setVisibility(View.INVISIBLE);
                }
                statusTv.setText(data.getSts());
                networkTv.setText(data.getCur());
                // The amount must be non-null here, because doubleValue is called on it directly.
                String amount = DetailsActivity.formatDouble(data.getAmnt().doubleValue());
                amountTv.setText(amount);
                String date = DetailsActivity.formatDate(data.getDate());
                dateTv.setText(date);
                // A missing fee is shown as "0". A present fee goes through String.valueOf,
                // without the formatDouble formatting used for the amount.
                String fees = "0";
                if (data.getFee() != null) {
                    fees = String.valueOf(data.getFee());
                }
                feeTv.setText(fees);
            }
        }

        public static void bindTransaction(TransactionChildAdapter.ChildViewHolder holder, Transaction model) {
            holder.onBind(model);
        }


    }
}
