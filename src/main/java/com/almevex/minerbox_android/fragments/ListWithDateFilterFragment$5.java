/*
 * Adapter for the rows of a payout details dialog, each showing a key and a value. Rows are
 * classified by comparing the shown key with localized labels. txHash, address and txId rows get
 * copy and QR actions, while amount, txFee and reward rows get a converter fed with the value's
 * number and coinSymbol.
 */
package com.almevex.minerbox_android.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.util.ArrayList;
import java.util.Objects;

class ListWithDateFilterFragment$5 extends SimpleAdapter {
   public final ListWithDateFilterFragment owner;
   /**
    * The dialog these rows sit in; it is closed before a QR code is generated.
    */
   public final AlertDialog dialog;
   public final String coinSymbol;

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // super.getView binds this row's data first, so key_tv and value_tv already hold its text
      // when they are read.
      View view = super.getView(position, convertView, parent);
      String value = ((TextView)view.findViewById(R.id.value_tv)).getText().toString();
      String key = ((TextView)view.findViewById(R.id.key_tv)).getText().toString();
      LinearLayout copy_ll = view.findViewById(R.id.copy_ll);
      if (!key.equals(ListWithDateFilterFragment.getHostContext(this.owner).getString(R.string.txHash)) && !key.equals(ListWithDateFilterFragment.getHostContext(this.owner).getString(R.string.address)) && !key.equals(ListWithDateFilterFragment.getHostContext(this.owner).getString(R.string.txId))) {
         // Visibility is set in both branches because a recycled convertView may still show
         // another row's copy actions.
         copy_ll.setVisibility(View.GONE);
      } else {
         copy_ll.setVisibility(View.VISIBLE);
         ((ImageView)view.findViewById(R.id.copy_iv)).setOnClickListener((v) -> {
            try {
               ClipData myClip = ClipData.newPlainText("Source Text", value);
               ClipboardManager myClipboard = (ClipboardManager)ListWithDateFilterFragment.getHostContext(this.owner).getSystemService("clipboard");
               // A missing clipboard service throws here and ends in the catch below.
               Objects.requireNonNull(myClipboard);
               myClipboard.setPrimaryClip(myClip);
               Global.showDoneDialog(this.owner.getContext());
            } catch (Exception e) {
               if (e.getMessage() != null) {
                  FirebaseCrashlytics.getInstance().log(e.getMessage());
               }

               FirebaseCrashlytics.getInstance().log("poolId = " + ListWithDateFilterFragment.getPoolId(this.owner) + " , subItemId = " + ListWithDateFilterFragment.getSubItemId(this.owner));
            }

         });
         ((ImageView)view.findViewById(R.id.qr_code_iv)).setOnClickListener((v) -> {
            this.dialog.dismiss();
            Global.generateQR(ListWithDateFilterFragment.getHostContext(this.owner), value);
         });
      }

      ImageView converter_iv = view.findViewById(R.id.converter_iv);
      if (!key.equals(ListWithDateFilterFragment.getHostContext(this.owner).getString(R.string.amount)) && !key.equals(ListWithDateFilterFragment.getHostContext(this.owner).getString(R.string.txFee)) && !key.equals(this.owner.getString(R.string.reward))) {
         converter_iv.setVisibility(View.GONE);
      } else {
         // Only the first space-separated token goes to the converter, so a value of "1.25 XYZ"
         // passes "1.25".
         ListWithDateFilterFragment.setupConverter(this.owner, converter_iv, value.split(" ")[0], this.coinSymbol);
      }

      return view;
   }

   /**
    * Rows use item_payouts_dialog; from and to pair each data key with the view it fills.
    */
   public ListWithDateFilterFragment$5(ListWithDateFilterFragment owner, Context context, ArrayList data, String[] from, int[] to, AlertDialog dialog, String coinSymbol) {
      super(context, data, R.layout.item_payouts_dialog, from, to);
      this.owner = owner;
      this.dialog = dialog;
      this.coinSymbol = coinSymbol;
   }
}
