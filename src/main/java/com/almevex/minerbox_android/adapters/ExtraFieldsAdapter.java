/*
 * Shows one editable row per ExtraField and writes each row's text, validity and shake flag back
 * into the same ExtraField objects the caller passed in. Binding pushes a field's hint, stored
 * value and shake state into the row. The row's TextWatcher then checks each edit against the
 * field's accepted-character pattern, stores the text, and notifies ISomething only when the input
 * is valid. The copy and QR icons are wired on each bind through CopyClickListener and
 * OnClickQRCodeListener. clickListener must be assigned before any row with a copy icon is bound,
 * and context is set only once onCreateViewHolder has run.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddWalletType;
import com.almevex.minerbox_android.interfaces.ISomething;
import com.almevex.minerbox_android.interfaces.OnClickQRCodeListener;
import com.almevex.minerbox_android.models.ExtraField;

import java.util.List;

public class ExtraFieldsAdapter extends RecyclerView.Adapter<ExtraFieldsAdapter.ViewHolder> {

    private final List<ExtraField> extraFieldList;
    private final ISomething iSomething;
    private final OnClickQRCodeListener qrCodeListener;
    /**
     * The constructor does not set this; it is public, and onBindViewHolder dereferences it
     * whenever the row layout has a copy icon.
     */
    public CopyClickListener clickListener;
    private Context context;

    public ExtraFieldsAdapter(List<ExtraField> extraFieldList, OnClickQRCodeListener qrCodeListener, ISomething iSomething) {
        this.extraFieldList = extraFieldList;
        this.qrCodeListener = qrCodeListener;
        this.iSomething = iSomething;
    }

    @Override
    public void onBindViewHolder(@NonNull ExtraFieldsAdapter.ViewHolder holder, int position) {

        ExtraField field = extraFieldList.get(position);

        String placeHolder = field.getPlaceholder();
        // The hint is the input label, a space, then the localized placeholder; for example,
        // placeholder "address" gives "<input> <localized address>". " (<optional>)" is appended
        // below only when isOptional() is TRUE, so a null flag counts as required.
        placeHolder = context.getString(R.string.input) + " " + Global.localization(context, placeHolder);

        if (field.isOptional() != null && field.isOptional())
            placeHolder = placeHolder.concat(" (").concat(context.getString(R.string.optional)).concat(")");

        holder.extraEditText.setHint(placeHolder);
        String editFieldValue = field.getValue();
        final EditText editTextField = holder.extraEditText;
        if (editFieldValue != null)
            editTextField.setText(editFieldValue);
        else if (editTextField.length() > 0) {
            // Clear text left from a previous field; the watcher fires, so restore this field's state.
            boolean shake = field.isShake();
            editTextField.setText("");
            // This comes after setText because the watcher has just stored "" as the value;
            // setting null afterwards leaves the field unfilled rather than holding an empty
            // string.
            field.setValue(null);
            field.setShake(shake);
        }

        final ImageView copyIcon = holder.copyIcon;
        if (copyIcon != null) {
            // The listener gets the text as it stands at bind time, plus the EditText itself so
            // later edits can still be read.
            copyIcon.setOnClickListener(clickListener.copyClickListener(editTextField.getEditableText().toString(), editTextField));
        }

        String id = field.getId();
        if (context instanceof AddWalletType) {
            // In AddWalletType the row position is appended, so id "memo" at position 2 becomes
            // "memo 2" and rows that share an id get distinct QR scan keys.
            id += " " + position;
        }

        if (id != null) {
            View.OnClickListener onClickQR = qrCodeListener.onClickQrCodeScanner(id);
            holder.qrCodeScannerLayout.setOnClickListener(onClickQR);
        }
        if (field.isShake()) {
            // Replays the shake for fields already flagged invalid, so a rebound or recycled row
            // keeps showing the error.
            Global.shakeEditText(editTextField);
        }
    }

    @Override
    @NonNull
    public ExtraFieldsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here and read by every later bind and by the validation error message.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_extra_field, parent, false);
        return new ViewHolder(view);
    }

    public List<ExtraField> getExtraFields() {
        return extraFieldList;
    }

    @Override
    public int getItemCount() {
        return extraFieldList == null ? 0 : extraFieldList.size();
    }

    public interface CopyClickListener {

        View.OnClickListener copyClickListener(String s, EditText editText);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final EditText extraEditText;
        public final ImageView copyIcon;
        public final LinearLayout qrCodeScannerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            extraEditText = itemView.findViewById(R.id.extra_et);
            ImageView qrImage = itemView.findViewById(R.id.qr_code_scanner_iv);
            copyIcon = itemView.findViewById(R.id.extra_copy_iv);
            qrCodeScannerLayout = itemView.findViewById(R.id.qr_code_scanner_ll);

            // Attached once per holder; it reads the field at getAdapterPosition() on each edit,
            // so it follows whichever ExtraField the holder is bound to at that moment.
            extraEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Quick per-keystroke update; afterTextChanged and isAllowedCharacters may
                    // override it.
                    copyIcon.setVisibility(s.toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ExtraField field = extraFieldList.get(getAdapterPosition());
                    if (isAllowedCharacters(field.getAcceptChars(), extraEditText)) {
                        field.setValue(s.toString());
                        // Shake is set only for empty text in a required field (isOptional() null
                        // or FALSE); any non-empty valid text, or an empty optional field, clears
                        // it.
                        field.setShake(s.toString().isEmpty() && (field.isOptional() == null || (field.isOptional() != null && !field.isOptional())));
                        copyIcon.setVisibility(s.toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                        if (iSomething != null) {
                            iSomething.doSomething();
                        }
                    } else {
                        copyIcon.setVisibility(View.INVISIBLE);
                        // Rejected text is still stored as the value, but the field stays flagged
                        // for shaking and ISomething is not notified.
                        field.setValue(s.toString());
                        field.setShake(true);
                    }
                }
            });
        }

        private boolean isAllowedCharacters(String allowedChars, EditText editText) {
            boolean isAllowed = true;
            CharSequence s = editText.getText().toString();
            // String.matches tests the whole text, so a pattern such as "[0-9]+" rejects "12a" and
            // accepts "12"; a null pattern accepts everything.
            if (allowedChars != null && !s.toString().matches(allowedChars)) {
                copyIcon.setVisibility(View.INVISIBLE);
                isAllowed = false;
                editText.setError(context.getString(R.string.symbols_not_allowed));
            } else {
                copyIcon.setVisibility(View.VISIBLE);
            }
            return isAllowed;
        }
    }
}
