/*
 * Lists WalletType entries, each with a name and an icon, and hands the tapped entry to
 * setWalletData. The context lives in a static field that each constructor overwrites, so every
 * instance, and the static nested holder through getListContext, uses the context of the most
 * recently created adapter. Coin types show a bundled gray coin drawable, while other types load
 * an icon from the server path returned by getWalletIcon.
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
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.WalletType;

import java.util.Calendar;
import java.util.List;

public class WalletTypeListAdapter extends RecyclerSwipeAdapter<WalletTypeListAdapter.TypeViewHolder> {
    private final List<WalletType> list;
    /**
     * A public field the host must set before any row can be tapped; if it is still null,
     * selectWallet throws NullPointerException.
     */
    public SetWalletData setWalletData;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private final LayoutInflater inflater;

    public WalletTypeListAdapter(Context context, List<WalletType> walletList) {
        WalletTypeListAdapter.context = context;
        this.list = walletList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallet_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        holder.onBind(list.get(position));
        holder.itemLayout.setOnClickListener(v -> selectWallet(position, v));
    }

    void selectWallet(int position, View v) {
        // Looks up the entry by the position captured at bind time and passes the whole WalletType
        // to the host.
        setWalletData.setWallet(list.get(position));
    }

    public static Context getListContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return position;
    }

    /**
     * Static nested class, so it cannot reach the adapter's fields and reads the context through
     * getListContext instead.
     */
    public static class TypeViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout itemLayout;
        public final TextView typeName;
        public final ImageView typeIcon;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            typeName = itemView.findViewById(R.id.wallet_type_tv);
            typeIcon = itemView.findViewById(R.id.wallet_type_iv);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        private void onBind(WalletType type) {
            String name = type.getName();
            typeName.setText(name);
            // A null type throws NullPointerException here, and any value other than exactly
            // "coin" loads the remote icon.
            if (type.getType().equals("coin")) {
                // The bundled drawable still goes through the same day-of-month signature, so its
                // cached copy changes once per day like the remote icons do.
                Glide.with(getListContext())
                        .load(R.drawable.ic_coin_empty_gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .into(typeIcon);
            } else {
                Glide.with(getListContext())
                        .load("http://203.0.113.1:3000/" + type.getWalletIcon())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .into(typeIcon);
            }

        }
    }

    public interface SetWalletData {
        void setWallet(WalletType type);
    }
}
