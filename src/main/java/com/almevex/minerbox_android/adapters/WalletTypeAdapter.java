/*
 * Shows wallet type labels as a row of tabs. Each tab reports its position to the selectTab
 * callback when tapped. When the context is a WalletActivity, the tap also hides the soft keyboard
 * through Global.hideKeyboard.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.WalletActivity;

import java.util.List;

public class WalletTypeAdapter extends RecyclerSwipeAdapter<WalletTypeAdapter.WalletTypeViewHolder> {
    private final List<String> typeList;
    public final ClickCallbacks clickCallbacks;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The callbacks and the context are passed separately, so the listener need not be the
     * activity itself.
     */
    public WalletTypeAdapter(List<String> typeList, ClickCallbacks clickCallbacks, Context context) {
        this.typeList = typeList;
        this.clickCallbacks = clickCallbacks;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public WalletTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tab_recycler_item, parent, false);
        return new WalletTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WalletTypeViewHolder holder, int position) {
        holder.onBind(typeList.get(position));
        // The listener uses the position captured at bind time, so it stays correct only as long
        // as the list is rebound after each change.
        holder.tabLayout.setOnClickListener(v -> {
            clickCallbacks.selectTab(position);
            // Keyboard hiding needs a WalletActivity, so with any other context the tab is
            // selected and the keyboard is left as it is.
            if (context instanceof WalletActivity) Global.hideKeyboard((WalletActivity) context);
        });
    }

    /**
     * Performs the same steps as the tab listener set in onBindViewHolder, taking the adapter as
     * an explicit argument.
     */
    static void onTabClick(WalletTypeAdapter adapter, int position, View v) {
        adapter.clickCallbacks.selectTab(position);
        if (adapter.context instanceof WalletActivity) Global.hideKeyboard((WalletActivity) adapter.context);
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The tab rows contain no swipe layout, so this value is not used to find a view for them.
        return 0;
    }

    public class WalletTypeViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeText;
        public final LinearLayout tabLayout;

        public WalletTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.type_tv);
            tabLayout = itemView.findViewById(R.id.tab_item_ll);
        }

        private void onBind(String type){
            typeText.setText(type);
        }
    }

    public interface ClickCallbacks {
        void selectTab(int position);
    }

}
