/*
 * A RecyclerView adapter that turns a list of key/value maps into a list of links. Each row shows
 * the "key" text in the primary color and hides the value text. Tapping the key opens the "value"
 * string as a URL in whichever app handles it. If no app can open it, a short "something went
 * wrong" toast appears instead.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExplorersListAdapter extends RecyclerView.Adapter<ExplorersListAdapter.ViewHolder> {

    /**
     * Each map is read through the keys "key", used as the label, and "value", used as the URL.
     */
    private final ArrayList<HashMap<String, String>> explorersList;
    private Context context;

    public ExplorersListAdapter(ArrayList<HashMap<String, String>> explorersList) {
        this.explorersList = explorersList;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Out-of-range positions are skipped, and the row is left as inflated.
        if (explorersList == null || explorersList.isEmpty() || explorersList.size() <= position || position < 0)
            return;

        final HashMap<String,String> item = explorersList.get(position);
        String keyText = item.get("key");
        String valueText = item.get("value");

        // A row missing either entry is not updated, so a recycled view can keep its previous
        // text, color and listener.
        if (keyText != null && valueText != null) {
            holder.valueText.setVisibility(View.GONE);
            TextView keyTextView = holder.keyText;
            keyTextView.setText(keyText);
            keyTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            keyTextView.setOnClickListener(view -> openLinkFor(valueText, view));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for the color lookup, activity launch and toast, all of which rely on it being set
        // here first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_payouts_dialog, parent, false);
        return new ViewHolder(view);
    }

    void openLinkFor(String url, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return explorersList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView keyText;
        /**
         * Kept so that binding can hide it, since each row shows only the key.
         */
        public final TextView valueText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            keyText = itemView.findViewById(R.id.key_tv);
            valueText = itemView.findViewById(R.id.value_tv);
        }
    }
}
