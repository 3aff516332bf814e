/*
 * Dialog that shows the transaction the activity-scoped WalletViewModel marks as clicked. onAttach
 * stores the context, uses the host WalletActivity as the close callback and reads the transaction
 * before the view exists. initViews then fills each labelled row, or hides it when its value is
 * null (or NaN for amount and fee). It also wires the copy, QR and converter buttons to Global
 * helpers. With no transaction every row is hidden and the empty-state row is shown, and closing
 * always goes through the host's dismissDialog.
 */
package com.almevex.minerbox_android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.models.Transaction;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

public class TransactionDetailsDialog extends DialogFragment {

    /**
     * Tag for the debug log of the amount's currency text.
     */
    private static String TAG = "curr_test";
    private View view;
    private WalletViewModel viewModel;
    private ClickCallbacks clickCallbacks;
    private Context context;
    private Transaction transaction;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public TransactionDetailsDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show; the no-title feature
        // is requested here, before any content is added, as Window requires.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.transaction_details_alert_dialog, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        RelativeLayout amountLl = view.findViewById(R.id.amount_ll);
        RelativeLayout txIdLl = view.findViewById(R.id.tx_id_ll);
        RelativeLayout networkLl = view.findViewById(R.id.network_ll);
        RelativeLayout statusLl = view.findViewById(R.id.status_ll);
        RelativeLayout addressLl = view.findViewById(R.id.address_ll);
        RelativeLayout typeLl = view.findViewById(R.id.type_ll);
        RelativeLayout dateLl = view.findViewById(R.id.date_ll);
        RelativeLayout feeLl = view.findViewById(R.id.fee_ll);
        RelativeLayout confirmationsLl = view.findViewById(R.id.confirmations_ll);

        ImageView txIdCopyIv = view.findViewById(R.id.tx_id_copy_iv);
        ImageView addressCopyIv = view.findViewById(R.id.address_copy_iv);
        ImageView txQrCodeIv = view.findViewById(R.id.tx_qr_code_iv);
        ImageView addressQcCodeIv = view.findViewById(R.id.address_qr_code_iv);
        ImageView amountConverterIv = view.findViewById(R.id.amount_converter_iv);
        ImageView feeConverterIv = view.findViewById(R.id.fee_converter_iv);

        TextView amountCurTv = view.findViewById(R.id.amount_cur_tv);
        TextView feeCurTv = view.findViewById(R.id.fee_cur_tv);
        TextView txIdValueTv = view.findViewById(R.id.tx_id_value_tv);
        TextView feeValueTv = view.findViewById(R.id.fee_value_tv);
        TextView amountValueTv = view.findViewById(R.id.amount_value_tv);
        TextView statusValueTv = view.findViewById(R.id.status_value_tv);
        TextView networkValueTv = view.findViewById(R.id.network_value_tv);
        TextView addressValueTv = view.findViewById(R.id.address_value_tv);
        TextView typeValueTv = view.findViewById(R.id.type_value_tv);
        TextView dateValueTv = view.findViewById(R.id.date_value_tv);
        TextView confirmationsValueTv = view.findViewById(R.id.confirmations_value_tv);

        if (transaction != null) {
            // Each row below follows the same rule: fill it when the value exists, otherwise hide
            // the whole row.
            if (transaction.getCfms() != null) {
                confirmationsValueTv.setText(String.valueOf(transaction.getCfms()));
            } else {
                confirmationsLl.setVisibility(View.GONE);
            }

            // amount
            if (transaction.getAmnt() != null && !Double.isNaN(transaction.getAmnt())) {
                amountValueTv.setText(DetailsActivity.formatDouble(transaction.getAmnt()));
                // The currency text is set only when a coin id exists; otherwise the layout's
                // default text stays.
                if (transaction.getcId() != null) {
                    amountCurTv.setText(transaction.getCur());
                }
                Log.d(TAG, "initViews: " + amountCurTv.getText());
                // The converter is wired only inside this branch, so onAmountConvertClicked always
                // sees a usable amount.
                amountConverterIv.setOnClickListener(this::onAmountConvertClicked);
            } else {
                amountLl.setVisibility(View.GONE);
            }

            // fee
            if (transaction.getFee() != null && !Double.isNaN(transaction.getFee())) {
                feeValueTv.setText(DetailsActivity.formatDouble(transaction.getFee()));
                if (transaction.getcId() != null) {
                    feeCurTv.setText(transaction.getCur());
                }
                feeConverterIv.setOnClickListener(this::onFeeConvertClicked);
            } else {
                feeLl.setVisibility(View.GONE);
            }


            if (transaction.getTxId() != null) {
                txIdValueTv.setText(transaction.getTxId());
                // The copy listener is built by Global around the transaction id string.
                txIdCopyIv.setOnClickListener(Global.setCopyClickListener(context, transaction.getTxId()));
                txQrCodeIv.setOnClickListener(this::onTxQrClicked);
            } else {
                txIdLl.setVisibility(View.GONE);
            }

            if (transaction.getAdr() != null) {
                addressValueTv.setText(transaction.getAdr());
                addressCopyIv.setOnClickListener(Global.setCopyClickListener(context, transaction.getAdr()));
                addressQcCodeIv.setOnClickListener(this::onAddressQrClicked);
            } else {
                addressLl.setVisibility(View.GONE);
            }

            if (transaction.getSts() != null) {
                statusValueTv.setText(transaction.getSts());
            } else {
                statusLl.setVisibility(View.GONE);
            }

            if (transaction.getNtw() != null) {
                networkValueTv.setText(transaction.getNtw());
            } else {
                networkLl.setVisibility(View.GONE);
            }

            if (transaction.getDate() != null) {
                dateValueTv.setText(DetailsActivity.formatDate(transaction.getDate()));
            } else {
                dateLl.setVisibility(View.GONE);
            }

            if (transaction.getType() != null) {
                typeValueTv.setText(transaction.getType());
            } else {
                typeLl.setVisibility(View.GONE);
            }
        } else {
            // With no transaction the rows are hidden, and the close button below is still wired.
            typeLl.setVisibility(View.GONE);
            txIdLl.setVisibility(View.GONE);
            networkLl.setVisibility(View.GONE);
            statusLl.setVisibility(View.GONE);
            amountLl.setVisibility(View.GONE);
            addressLl.setVisibility(View.GONE);
            dateLl.setVisibility(View.GONE);
            feeLl.setVisibility(View.GONE);
            confirmationsLl.setVisibility(View.GONE);

            // Replaces the hidden rows with the empty-state message.
            view.findViewById(R.id.empty_string_ll).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.close_iv).setOnClickListener(this::onCloseClicked);
    }

    private void onAmountConvertClicked(View view) {
        // Passes the amount formatted as in the row, along with the coin id, so the converter
        // starts from the shown value.
        Global.openConverter(context, DetailsActivity.formatDouble(transaction.getAmnt()), transaction.getcId());
    }

    private void onFeeConvertClicked(View view) {
        Global.openConverter(context, DetailsActivity.formatDouble(transaction.getFee()), transaction.getcId());
    }

    private void onTxQrClicked(View view) {
        Global.generateQR(context, transaction.getTxId());
    }

    private void onAddressQrClicked(View view) {
        Global.generateQR(context, transaction.getAdr());
    }

    private void onCloseClicked(View view) {
        // Dismissal is left to the host activity through the callback instead of the dialog
        // closing itself.
        clickCallbacks.dismissDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be WalletActivity, or this cast throws ClassCastException; the assignment
        // compiles only because WalletActivity implements ClickCallbacks.
        this.clickCallbacks = (WalletActivity) context;

        // Scoped to the activity, so this is the same WalletViewModel instance the activity used
        // to record the clicked transaction.
        viewModel = new ViewModelProvider(requireActivity()).get(WalletViewModel.class);
        transaction = viewModel.getClickedTransaction();
    }

    /**
     * Implemented by the host activity so the dialog can ask it to close.
     */
    public interface ClickCallbacks {
        void dismissDialog();
    }
}
