/*
 * Binds a list of CoinBalance entries to rows that show a localized label and a formatted amount.
 * A "credit" entry is formatted with formatCredit and hides the converter icon. Other entries show
 * a currency-suffixed value and give their value area an AdapterClickListener. onCreateViewHolder
 * stores the Context and the newly inflated row in fields that onBindViewHolder, setColors and
 * onConverterClick read, so these depend on at least one row having been created. setColors tints
 * the stored row gray or primary.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.IncomeActivity;
import com.almevex.minerbox_android.models.CoinBalance;

import java.util.List;

public class BalanceListAdapter extends RecyclerView.Adapter<BalanceListAdapter.ViewHolder> {
    private final List<CoinBalance> coinBalances;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created.
     */
    private Context mContext;
    /**
     * Holds only the most recently inflated row, and setColors acts on this one view.
     */
    private View view;
    /**
     * When false, each newly created row is painted gray right after inflation.
     */
    private boolean isSelected ;



    public BalanceListAdapter(List<CoinBalance> balanceList,boolean isSelected) {
        this.coinBalances = balanceList;
        this.isSelected = isSelected;

    }
    /**
     * Does nothing when no row has been inflated or the list is empty. Otherwise a false flag
     * turns the key text, value text and icon tint gray, and true turns them textColorPrimary. The
     * parameter shadows the field.
     */
    public void setColors(boolean isSelected){
        if (view != null){
        LinearLayout layout = (LinearLayout) view;

        if (this.getItemCount() == 0){
            return;
        }

        if (!isSelected) {
            TextView keyTV = view.findViewById(R.id.key_tv);
            keyTV.setTextColor(ContextCompat.getColor(mContext,R.color.gray));

            // The value text and icon are found inside value_layout rather than from the row root.
            TextView valueTv = view.findViewById(R.id.value_layout)
                    .findViewById(R.id.value_tv);
            valueTv.setTextColor(ContextCompat.getColor(mContext,R.color.gray));

            ImageView conIv = view.findViewById(R.id.value_layout)
                    .findViewById(R.id.con_iv);
            conIv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext,R.color.gray)));
        }else {

            TextView keyTV = view.findViewById(R.id.key_tv);
            keyTV.setTextColor(ContextCompat.getColor(mContext,R.color.textColorPrimary));
            TextView valueTv = view.findViewById(R.id.value_layout)
                    .findViewById(R.id.value_tv);
            valueTv.setTextColor(ContextCompat.getColor(mContext,R.color.textColorPrimary));



            ImageView conIv = view.findViewById(R.id.value_layout)
                    .findViewById(R.id.con_iv);
            conIv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext,R.color.textColorPrimary)));

        }

        }

    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {

        final CoinBalance balance = coinBalances.get(position);
        // The balance key doubles as a string resource name, so key "credit" resolves to
        // R.string.credit. A key with no matching resource gives id 0, and getString throws on
        // that.
        String key = mContext.getString(mContext.getResources().getIdentifier(balance.getKey(),
                "string", mContext.getPackageName()));
        String value ;

        // Credit rows hide the icon and get no click listener. Other rows add a space and the
        // currency, so currency "BTC" gives the suffix " BTC".
        if (balance.getKey().equals("credit")) {
            value = DetailsActivity.formatCredit(balance.getValue());
            holder.conIv.setVisibility(View.GONE);

        } else {
            value = DetailsActivity.formatDouble(balance.getValue(), " ".concat(balance.getCurrency()));
            holder.conIv.setVisibility(View.VISIBLE);
            // A new listener carrying this balance is attached on every bind of a non-credit row.
            AdapterClickListener adapterCL =new AdapterClickListener(this, balance,1);
            holder.valueLayout.setOnClickListener(adapterCL);

        }
        holder.keyTv.setText(key);


        holder.valueTv.setText(value);

    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Capturing the context here makes mContext ready for onBindViewHolder, which always runs
        // after a holder is created.
        mContext = viewGroup.getContext();
        view = LayoutInflater.from(mContext).inflate(R.layout.
                item_balance, viewGroup, false);
        // Recolors the view just stored in the field, before the ViewHolder wraps it.
        if (!isSelected) {
            setColors(isSelected);
        }
        return new ViewHolder(view);
    }

    /**
     * Static and given the adapter explicitly. It puts state 0, the balance amount as quantity and
     * the coin id into extras, then starts CoinConverterActivity. The stored context must be an
     * IncomeActivity for the cast to succeed.
     */
    public static void onConverterClick(BalanceListAdapter target, CoinBalance singleBalance, View v) {
                    double amountReceived = singleBalance.getValue();
                    Intent intent = new Intent(target.mContext, CoinConverterActivity.class);
                    intent.putExtra("state", 0);
                    intent.putExtra("quantity",amountReceived);
                    intent.putExtra("coinId",singleBalance.getCoinId());
                    ((IncomeActivity) target.mContext).startActivity(intent);

                }

    @Override
    public int getItemCount() {
        return coinBalances.size();
    }

    /**
     * Looks up the row's subviews once per inflation so binding does no repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView keyTv, valueTv;
        public final ImageView conIv;
        public final RelativeLayout valueLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            keyTv = itemView.findViewById(R.id.key_tv);
            valueLayout = itemView.findViewById(R.id.value_layout);
            valueTv = itemView.findViewById(R.id.value_tv);
            conIv = itemView.findViewById(R.id.con_iv);
        }
    }

}
