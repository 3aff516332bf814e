/*
 * Bottom sheet listing string options parsed from a JSON argument. Tapping an option forwards it
 * to Callbacks.selectCoinType and dismisses the sheet. The close icon calls closeBottomSheet and
 * leaves the closing to the receiver. onCreateDialog keeps the BottomSheetDialog, which
 * onViewCreated needs later to restyle the sheet's container, so that order is required.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.SpinnerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OptionsBottomSheet extends BottomSheetDialogFragment implements SpinnerAdapter.Callbacks {
   private SpinnerAdapter adapter;
   /**
    * Receives the chosen option and close requests; it comes from the constructor or is taken from
    * the activity in onAttach.
    */
   private Callbacks callbacks;
   /**
    * Set in onCreateDialog and read in onViewCreated.
    */
   private BottomSheetDialog bottomSheetDialog;
   /**
    * Context and callbacks are held only in fields, not in arguments. A sheet that the system
    * recreates through the no-argument constructor takes them from its activity in onAttach.
    */
   private Context context;
   /**
    * The adapter is given this same list, so its rows are the items appended in onViewCreated.
    */
   private final List<String> options = new ArrayList();

   public OptionsBottomSheet(Context context, Callbacks callbacks) {
      this.context = context;
      this.callbacks = callbacks;
   }

   public OptionsBottomSheet() {
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // A passed-in callbacks object wins; otherwise the activity must implement Callbacks, or the
      // cast throws ClassCastException.
      if (this.callbacks == null) {
         this.callbacks = (Callbacks) context;
         this.context = context;
      }
   }

   /**
    * options is a JSON array of strings; for example, ["a","b"] gives two rows.
    */
   public static OptionsBottomSheet newInstance(String options, Context context, Callbacks callbacks) {
      OptionsBottomSheet bottomSheet = new OptionsBottomSheet(context, callbacks);
      Bundle bundle = new Bundle();
      bundle.putString("options", options);
      bottomSheet.setArguments(bundle);
      return bottomSheet;
   }

   @Override
   public void clickedItem(String item) {
      // Called by SpinnerAdapter on a tap; the choice is reported before the dialog is dismissed.
      this.callbacks.selectCoinType(item);
      this.getDialog().dismiss();
   }

   @Override
   @NonNull
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.getWindow().requestFeature(1);
      // BottomSheetDialogFragment creates a BottomSheetDialog, which this cast relies on.
      this.bottomSheetDialog = (BottomSheetDialog)dialog;
      return dialog;
   }

   @Override
   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.options_bottom_sheet, container);
   }

   @Override
   @SuppressLint("NotifyDataSetChanged")
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // design_bottom_sheet is the Material frame wrapping the inflated layout; its background is
      // replaced here.
      FrameLayout bottomSheet = this.bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
      bottomSheet.setBackground(new ColorDrawable(0));
      RecyclerView recyclerView = view.findViewById(R.id.options_list_rv);
      ImageView close_iv = view.findViewById(R.id.close_iv);
      close_iv.setOnClickListener((v) -> {
         this.callbacks.closeBottomSheet();
      });
      // Without arguments the list stays empty and no adapter is set on the RecyclerView.
      if (this.getArguments() != null) {
         String json = this.getArguments().getString("options");
         Type type = (new OptionsBottomSheet$1()).getType();
         List list = (List)(new Gson()).fromJson(json, type);
         this.options.addAll(list);
         // Passing this lets the adapter call back into clickedItem on this sheet.
         this.adapter = new SpinnerAdapter(this.options, this.context, this);
         recyclerView.setHasFixedSize(true);
         LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
         recyclerView.setAdapter(this.adapter);
         recyclerView.setLayoutManager(layoutManager);
         this.adapter.notifyDataSetChanged();
      }

   }

   public interface Callbacks {
      void closeBottomSheet();

      void selectCoinType(String coinType);
   }
}
