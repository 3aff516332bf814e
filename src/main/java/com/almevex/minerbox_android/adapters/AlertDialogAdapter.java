/*
 * Lists items in a dialog in one of two modes chosen by type: with type 1 each row is a string
 * from the links list, and otherwise each row is a value from the map, labelled with its key.
 * Every row gets copy and QR-code actions for its value, and only link rows also open the link
 * when tapped. The map's keys are copied into a list at construction, so positions map to keys in
 * that fixed order. When type is 0, the holder widens the key label, and a readable label is built
 * from the camel-case key.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlertDialogAdapter extends RecyclerSwipeAdapter<AlertDialogAdapter.ItemViewHolder> {

    private final List<String> list;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Keyed by field name. It may be null when only links are shown.
     */
    private final Map<String, String> extraFields;
    /**
     * Value 1 selects the links list, and any other value reads from the map. Only 0 also widens
     * and fills the key label.
     */
    private final int type;
    /**
     * Snapshot of the map's keys in iteration order at construction; keys added to the map later
     * get no position here.
     */
    private List<String> keySet;

    public AlertDialogAdapter(@Nullable Map<String, String> explorersList, @Nullable List<String> links,
                              Context context, int type) {
        this.list = links;
        this.context = context;
        this.extraFields = explorersList;
        this.type = type;
        inflater = LayoutInflater.from(context);
        if (explorersList != null) {
            this.keySet = new ArrayList<>(explorersList.keySet());
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.explorers_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        String value;
        // The branch must match the constructor arguments: type 1 needs a non-null links list, and
        // other types need a non-null map.
        if (type == 1) {
            value = list.get(position);
            ItemViewHolder.bindLink(holder, value);
        } else {
            value = extraFields.get(keySet.get(position));
            ItemViewHolder.bindField(holder, keySet.get(position), value);
        }

        // Only link rows open on tap. Field rows can still be copied or shown as a QR code.
        if (type == 1)
            holder.linkText.setOnClickListener((View view) -> launchLink(value, view));

        // value is the link in link mode and the map value in field mode, so copy and QR both act
        // on what the row shows.
        holder.copyIcon.setOnClickListener(Global.setCopyClickListener(context, value));
        holder.qrCodeIcon.setOnClickListener((View view) -> showQrCode(value, view));
    }

    private void launchLink(String link, View view) {
        Global.openLink(context, link);
    }

    private void showQrCode(String link, View view) {
        Global.generateQR(context, link);
    }

    static void onLinkClick(AlertDialogAdapter adapter, String link, View view) { adapter.launchLink(link, view); }

    static void onQrClick(AlertDialogAdapter adapter, String link, View view) { adapter.showQrCode(link, view); }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        else if (extraFields != null)
            return extraFields.size();
        else
            return 0;
    }

    /**
     * Splits before each uppercase letter and capitalizes each piece. For example, "walletId"
     * becomes ["wallet", "Id"], "Id" is turned into "ID", and the result is " Wallet ID:" with a
     * leading space and a trailing colon.
     */
    private String splitWordsWithUpperCase(String sentence) {
        String splitStrings[] = sentence.split("(?=\\p{Lu})");
        String builtString = "";
        for (int i = 0; i < splitStrings.length; i++) {
            if (splitStrings[i].equalsIgnoreCase("id")) splitStrings[i] = "ID";
            builtString = builtString.concat(" ").concat(splitStrings[i].substring(0, 1).toUpperCase())
                    .concat(splitStrings[i].substring(1));
        }
        return builtString.concat(":");
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView copyIcon;
        public final ImageView qrCodeIcon;
        public final TextView linkText;
        public final TextView idText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            copyIcon = itemView.findViewById(R.id.copy_iv);
            linkText = itemView.findViewById(R.id.link_tv);
            qrCodeIcon = itemView.findViewById(R.id.qr_code_iv);
            idText = itemView.findViewById(R.id.id_tv);
            // Gives the key label a fixed width from a dimension resource, so values in field rows
            // line up in one column.
            if (type == 0) {
                float width = context.getResources().getDimension(R.dimen.recycler_view_max_padding);
                idText.setLayoutParams(new RelativeLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private void setLink(String link) {
            linkText.setText(link);
        }

        private void setField(String key, String value) {
            // The value always goes in the main text, and the key label is filled only in type 0.
            linkText.setText(value);
            if (type == 0)
                idText.setText(splitWordsWithUpperCase(key));
        }

        public static void bindLink(ItemViewHolder holder, String link) {
            holder.setLink(link);
        }

        public static void bindField(ItemViewHolder holder, String key, String value) {
            holder.setField(key, value);
        }
    }

}
