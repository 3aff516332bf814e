/*
 * Shows transactions grouped under headings, with one outer row per map key, and each row holds a
 * nested RecyclerView driven by a TransactionChildAdapter. The constructor copies the key list
 * from the map once. That list supplies both the heading text and the lookup key for a position,
 * while the item count comes from the map itself. Each bind of an outer row builds a new child
 * adapter and layout manager for that row's transactions.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionParentAdapter extends RecyclerView.Adapter<TransactionParentAdapter.TransactionViewHolder> {
    private final HashMap<String, List<Transaction>> parentObj;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The order follows the HashMap's iteration order, which is not sorted. The map must keep the
     * same keys after construction, because positions index into this copy while getItemCount
     * reads the map.
     */
    private final List<String> keySet;

    public TransactionParentAdapter(HashMap<String, List<Transaction>> mapItems, Context context) {
        this.parentObj = mapItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.keySet = new ArrayList<>(mapItems.keySet());
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionParentAdapter.TransactionViewHolder holder, final int position) {
        // Guards against an empty key list. With an empty map, getItemCount is 0, so no bind would
        // happen in any case.
        if (!keySet.isEmpty()) {
            String tag = keySet.get(position);
            List<Transaction> model = parentObj.get(tag);
            TransactionViewHolder.bindParentItem(holder, tag, model);
        }
    }

    @NonNull
    @Override
    public TransactionParentAdapter.TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_parent_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    public static Context getContext(TransactionParentAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return parentObj.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateTv;
        public final RecyclerView childListRv;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.parent_date_tv);
            childListRv = itemView.findViewById(R.id.child_list_rv);
        }

        private void onBind(String date, List<Transaction> model) {
            dateTv.setText(date);
            // The child adapter receives this adapter's Context, which TransactionChildAdapter
            // casts to WalletActivity, so this list must also be hosted in a WalletActivity.
            TransactionChildAdapter adapter = new TransactionChildAdapter(model, context);
            childListRv.setAdapter(adapter);
            // Schedules the nested list's layout animation for its next layout pass. The animation
            // resource and a vertical layout manager are set just after.
            childListRv.scheduleLayoutAnimation();
            childListRv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(TransactionParentAdapter.this), R.anim.recyclerview_animation));
            childListRv.setLayoutManager(new LinearLayoutManager(getContext(TransactionParentAdapter.this), RecyclerView.VERTICAL, false));

        }

        public static void bindParentItem(TransactionParentAdapter.TransactionViewHolder holder, String date, List<Transaction> model) {
            holder.onBind(date, model);
        }
    }
}
