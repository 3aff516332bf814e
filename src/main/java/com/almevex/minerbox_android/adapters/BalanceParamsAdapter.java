/*
 * Shows a list of toggleable parameter chips, each backed by a mutable map that holds a
 * string-resource name under "key" and a Boolean selection flag under "value". Binding turns the
 * resource name into text and colours the chip by its flag. A tap flips the flag in that same map,
 * recolours the chip and asks the hosting IncomeActivity to recompute its totals. Every later step
 * uses the context captured in onCreateViewHolder.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.IncomeActivity;

import java.util.HashMap;
import java.util.List;

public class BalanceParamsAdapter extends RecyclerView.Adapter<BalanceParamsAdapter.ViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder and null until then; a click casts it to
     * IncomeActivity.
     */
    private Context context;
    private final List<HashMap<String, Object>> params;
    private final String KEY = "key";
    /**
     * Map key of the Boolean selection flag; the stored key string is "value".
     */
    private final String IS_SELECTED = "value";

    public BalanceParamsAdapter(List<HashMap<String, Object>> params) {
        this.params = params;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_balance_params_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HashMap<String, Object> wallet = params.get(position);
        String key = (String) wallet.get(KEY);
        // Each map must hold a Boolean here, because selectParam unboxes it and a null would
        // throw.
        Boolean selected = (Boolean) wallet.get(IS_SELECTED);
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws, so every "key" must name an existing string resource.
        int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        holder.paramText.setText(context.getString(stringId));
        selectParam(holder, selected);
        // The listener captures the map itself rather than the position, so the toggle always
        // lands on the item bound to this row.
        holder.paramText.setOnClickListener(view -> onParamClicked(wallet, holder, view));
    }


    @Override
    public int getItemCount() {
        return params.size();
    }

    /**
     * Writes the flipped flag back into the caller's map, so it survives rebinding. It then calls
     * IncomeActivity.updateTotalList, which needs the adapter to live in that activity, since the
     * cast fails otherwise.
     */
    void onParamClicked(HashMap<String, Object> parameter, ViewHolder holder, View view) {
        boolean isSelected = !(Boolean) parameter.get(IS_SELECTED);
        parameter.put(IS_SELECTED, isSelected);
        selectParam(holder, isSelected);
        ((IncomeActivity) context).updateTotalList();
    }

    /**
     * Selected chips get the primary tint with white text; unselected ones get the income_item
     * tint with dark text.
     */
    private void selectParam(@NonNull ViewHolder holder, Boolean isSelected) {

        if (isSelected) {
            holder.paramText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            holder.paramText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.paramText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.income_item)));
            holder.paramText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView paramText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            paramText = itemView.findViewById(R.id.param_tv);

        }
    }
}
