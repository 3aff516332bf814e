/*
 * Binds a list of Payout objects to data-bound rows and stripes their backgrounds. Before binding,
 * it fills the model's display fields itself: a block range and a formatted payment date. The
 * ViewHolder forwards a click on a whole row to the listener given to setClickListener, together
 * with the row's adapter position. That listener needs to be set before rows are clicked.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.databinding.ItemPayoutsListBinding;
import com.almevex.minerbox_android.interfaces.RecyclerViewClickListener;
import com.almevex.minerbox_android.models.Payout;

import java.util.ArrayList;

public class PayoutsAdapter extends RecyclerView.Adapter<PayoutsAdapter.ViewHolder> {

    private final Context context;

    private RecyclerViewClickListener clickListener;

    private final ArrayList<Payout> payouts;

    public PayoutsAdapter(Context context, ArrayList<Payout> payouts) {
        this.context = context;
        // The list is kept as given, not copied, so getItemCount and binding see the caller's
        // later changes to it.
        this.payouts = payouts;
    }

    /**
     * The inner ViewHolder reaches the listener through this accessor when a row is clicked.
     */
    public static RecyclerViewClickListener getClickListener(PayoutsAdapter adapter) {
        return adapter.clickListener;
    }

    @Override
    public int getItemCount() {
        return payouts.size();
    }

    public void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Payout payout = payouts.get(position);
        // A range is built only when no block is set and both ends exist, e.g. start 100 and end
        // 120 give "100 - 120". It is written back into the model, so later binds of the same
        // payout keep it.
        if (payout.getBlock() == null)
            if (payout.getStartBlock() != null && payout.getEndBlock() != null)
                payout.setBlock(payout.getStartBlock() + " - " + payout.getEndBlock());
        // A missing or zero paidOn shows a single space instead of a formatted date.
        if (payout.getPaidOn() == null || payout.getPaidOn() == 0) payout.setDate(" ");
        else payout.setDate(DetailsActivity.formatDate(payout.getPaidOn()));
        holder.binding.setPayout(payout);
        // Even positions (0, 2, 4…) use the list-item colour and odd ones the background colour,
        // which gives alternating stripes.
        if (position % 2 == 0)
            holder.binding.ll.setBackgroundColor(context.getResources().getColor(R.color.colorListItem));
        else
            holder.binding.ll.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPayoutsListBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.item_payouts_list, parent, false
        );
        return new ViewHolder(binding);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ItemPayoutsListBinding binding;

        public ViewHolder(ItemPayoutsListBinding binding) {
            super(binding.getRoot());
            // Clicks are caught on the row's root view, so any tap within the row counts.
            binding.getRoot().setOnClickListener(this);
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reports the holder's current position, which can differ from the
            // position it was bound at after list changes.
            PayoutsAdapter.getClickListener(PayoutsAdapter.this).onClick(v, getAdapterPosition());
        }
    }
}
