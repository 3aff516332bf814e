/*
 * Shows a list of extra fields as rows, each with its placeholder and a shortened value, plus
 * icons that show a QR code of the full value or copy it to the clipboard. onCreateViewHolder
 * records the parent's context, and both click handlers use that context later. Rows are bound by
 * position straight from the list passed to the constructor.
 */
package com.almevex.minerbox_android.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.ExtraField;

import java.util.List;

public class PoolAccountExtraFieldsAdapter extends
        RecyclerView.Adapter<PoolAccountExtraFieldsAdapter.ViewHolder> {

    private final List<ExtraField> extraFieldList;
    /**
     * Set from the parent view group in onCreateViewHolder and used by showQrCode and
     * copyToClipboard; it stays null until the first holder has been created.
     */
    private Context context;

    //Provide a suitable constructor (depends on the kind of dataset) for extraFieldList
    public PoolAccountExtraFieldsAdapter(List<ExtraField> extraFieldList) {
        this.extraFieldList = extraFieldList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_account_extras, viewGroup, false));
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        // - get element from your extraFieldList at this position
        // - replace the contents of the view with that element
        ExtraField extraField = extraFieldList.get(i);
        Log.d("MINER_BOX", "extra " + extraField);
        String value = extraField.getValue();
        String placeholder = extraField.getPlaceholder();
        // Returns early and leaves the holder's label and listeners as they were, which on a
        // recycled holder means the previous row's content.
        if (value == null || placeholder == null) return;
        // The placeholder becomes the start of the format pattern, so "Wallet" gives "Wallet:   "
        // followed by Global.substring(value).
        String label = String.format(placeholder.concat(":   %s"), Global.substring(value));
        viewHolder.label.setText(label);

        //qr click
        viewHolder.qrCode.setOnClickListener(view -> showQrCode(value, view));

        //copy click
        viewHolder.copyIcon.setOnClickListener(view -> copyToClipboard(value, view));
    }


    void showQrCode(String selKey, View view) {
        Global.generateQR(context, selKey);
    }

    void copyToClipboard(String s, View view) {
        // Any exception is caught, logged to Crashlytics when it has a message, and printed, so a
        // failed copy never reaches the caller and no done dialog is shown.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Source Text", s);
            clipboard.setPrimaryClip(clip);
            Global.showDoneDialog(context);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
            e.printStackTrace();
        }
    }


    // Return the size of your extraFieldList (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return extraFieldList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView qrCode;
        public final ImageView copyIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The label text view has the resource id named "id" in item_pool_account_extras.
            label = itemView.findViewById(R.id.id);
            qrCode = itemView.findViewById(R.id.qr_code_iv);
            copyIcon = itemView.findViewById(R.id.copy_iv);
        }
    }

}
