/*
 * Dialog that shows either a list of strings or a key/value map in a RecyclerView, chosen by a
 * type string. newInstance packs the JSON, address and type into arguments, and onCreate reads
 * them back and parses the JSON. onCreateView then builds the list, sets the title and hands the
 * parsed data to AlertDialogAdapter. Only one of stringList and extraFields is filled for a given
 * type; the other stays null. Closing goes through the hosting activity's Callbacks rather than
 * dismissing directly.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.WalletListActivity;
import com.almevex.minerbox_android.adapters.AlertDialogAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExplorersAlertDialog extends DialogFragment {
   /**
    * Host activity, cast in onAttach; its dismissDialog is what the close icon calls.
    */
   private Callbacks callbacks;
   private ImageView close_iv;
   private AlertDialogAdapter adapter;
   private RecyclerView recyclerView;
   /**
    * Used only if no arguments were set; otherwise onCreate replaces it with the "type" argument.
    */
   private String type = "details";
   private TextView title_tv;
   private Map<String, String> extraFields;
   private List<String> stringList;
   private String address;

   private void getList(String json) {
      Gson gson = new Gson();
      // Only "explorers" parses as a list; every other type, including "details" and "walletCoin",
      // parses as a map.
      if (this.type.equals("explorers")) {
         this.stringList = gson.fromJson(json, (new ExplorersAlertDialog$1()).getType());
      } else {
         this.extraFields = gson.fromJson(json, (new ExplorersAlertDialog$2()).getType());
         // Copying into a TreeMap orders rows by key, so {"b":"2","a":"1"} is listed a, then b.
         this.extraFields = new TreeMap(this.extraFields);
      }

   }

   /**
    * Must run after onCreate has parsed the data and after onCreateView has assigned recyclerView.
    */
   private void initAdapter() {
      int adapterType = 1;
      if (this.type.equals("explorers")) {
         adapterType = 1;
      } else {
         String currentType = this.type;
         // Every type other than "explorers" gets adapter type 0; the "details" check yields the
         // same value.
         adapterType = 0;
         if (currentType.equals("details")) {
            adapterType = 0;
         }
      }

      this.adapter = new AlertDialogAdapter(this.extraFields, this.stringList, this.requireContext(), adapterType);
      this.recyclerView.setAdapter(this.adapter);
      // Scheduling again makes the layout animation play for the rows the new adapter supplies.
      this.recyclerView.scheduleLayoutAnimation();
   }

   /**
    * Arguments are read back in onCreate; note that the order here is JSON, then address, then
    * type.
    */
   public static ExplorersAlertDialog newInstance(String detailsOrExplorers, String address, String type) {
      ExplorersAlertDialog alertDialog = new ExplorersAlertDialog();
      Bundle bundle = new Bundle();
      bundle.putString("details_or_explorers", detailsOrExplorers);
      bundle.putString("type", type);
      bundle.putString("address", address);
      alertDialog.setArguments(bundle);
      return alertDialog;
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // The host must be a WalletListActivity; any other host throws ClassCastException on attach.
      this.callbacks = (WalletListActivity)context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without arguments nothing is parsed, and both collections are still null when the adapter
      // is built.
      if (this.getArguments() != null) {
         String json = this.getArguments().getString("details_or_explorers");
         this.type = this.getArguments().getString("type");
         this.address = this.getArguments().getString("address");
         this.getList(json);
      }

   }

   @Override
   @NonNull
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      // requestFeature has to be called before the dialog's content is set, which is why it is
      // placed here.
      dialog.getWindow().requestFeature(1);
      return dialog;
   }

   @Override
   @SuppressLint("UseCompatLoadingForDrawables")
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_explorers_alert_dialog, container, false);
      this.recyclerView = view.findViewById(R.id.list_explorers);
      this.recyclerView.scheduleLayoutAnimation();
      LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this.requireContext(), R.anim.recyclerview_animation);
      this.recyclerView.setLayoutAnimation(animation);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.requireContext());
      this.recyclerView.setLayoutManager(layoutManager);
      this.close_iv = view.findViewById(R.id.close_iv);
      this.close_iv.setOnClickListener(v -> {
         this.callbacks.dismissDialog();
      });
      this.title_tv = view.findViewById(R.id.title_tv);
      // Any other type, such as "details", keeps the title from the layout.
      if (this.type.equals("explorers")) {
         this.title_tv.setText(this.getString(R.string.explorers));
      } else if (this.type.equals("walletCoin")) {
         this.title_tv.setText(this.getString(R.string.addresses));
      }

      this.initAdapter();
      return view;
   }

   public interface Callbacks {
      void dismissDialog();
   }
}
