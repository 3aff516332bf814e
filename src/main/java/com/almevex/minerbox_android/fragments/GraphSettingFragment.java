/*
 * Settings panel for the chart shown by CoinDetailsActivity. Two switches store whether the Y and
 * X axes are shown, and two rows pick a mountain or line style, stored as the "mountain" flag.
 * Another row opens ChooseCoinActivity for a result. Every change is saved through Global first,
 * and then CoinDetailsActivity.refreshUI is called, so the host must be that activity. onAttach
 * supplies mContext before onCreateView inflates the layout and wires the controls.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.ChooseCoinActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;

public class GraphSettingFragment extends Fragment implements View.OnClickListener {
   /**
    * colorPrimary, used to tint the icon of the chosen graph style.
    */
   private int selectedItemColor;
   private TextView lineTv;
   private TextView mountainTv;
   /**
    * Set in onAttach; used to read and write preferences, and cast to CoinDetailsActivity after
    * each change.
    */
   private Context mContext;
   private ImageView lineIv;
   private ImageView mountainIv;
   private View view;

   private void chooseCoin() {
      Intent intent = new Intent(this.mContext, ChooseCoinActivity.class);
      // Request code 1 identifies this pick when the result comes back.
      this.startActivityForResult(intent, 1);
   }

   private void initSettingsButton() {
      ((RelativeLayout)this.view.findViewById(R.id.comparision_analyze)).setOnClickListener((v) -> {
         this.chooseCoin();
      });
      Switch verticalSwitch = this.view.findViewById(R.id.vertical_switch);
      // The stored value is applied before the listener is attached, so showing the saved state
      // neither rewrites it nor triggers refreshUI.
      verticalSwitch.setChecked(Global.getAxis(this.mContext, "Y"));
      verticalSwitch.setOnCheckedChangeListener((button, isChecked) -> {
         if (isChecked) {
            // Both branches store isChecked, so the saved Y setting matches the switch after each
            // toggle.
            Global.setAxis(this.mContext, "Y", true);
         } else {
            Global.setAxis(this.mContext, "Y", false);
         }

         ((CoinDetailsActivity)this.mContext).refreshUI();
      });
      Switch horizontalSwitch = this.view.findViewById(R.id.horizontal_switch);
      // Same pattern as the vertical switch, for the X axis setting.
      horizontalSwitch.setChecked(Global.getAxis(this.mContext, "X"));
      horizontalSwitch.setOnCheckedChangeListener((button, isChecked) -> {
         if (isChecked) {
            Global.setAxis(this.mContext, "X", true);
         } else {
            Global.setAxis(this.mContext, "X", false);
         }

         ((CoinDetailsActivity)this.mContext).refreshUI();
      });
      ((RelativeLayout)this.view.findViewById(R.id.mountain_graph)).setOnClickListener(this);
      ((RelativeLayout)this.view.findViewById(R.id.line_graph)).setOnClickListener(this);
      this.mountainTv = this.view.findViewById(R.id.mountain);
      this.lineTv = this.view.findViewById(R.id.line_tv);
      this.mountainIv = this.view.findViewById(R.id.mountain_img);
      this.lineIv = this.view.findViewById(R.id.line_img);
      this.selectedItemColor = ContextCompat.getColor(this.mContext, R.color.colorPrimary);
      // Exactly one style is highlighted at start; a stored false highlights line.
      if (Global.getGraphSettings(this.mContext, "mountain")) {
         this.mountainTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorPrimary));
         this.mountainIv.setColorFilter(this.selectedItemColor, PorterDuff.Mode.SRC_IN);
      } else {
         this.lineTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorPrimary));
         this.lineIv.setColorFilter(this.selectedItemColor, PorterDuff.Mode.SRC_IN);
      }

   }

   /**
    * Returns both rows to textColorPrimary and removes the tint, so onClick can then highlight
    * only the tapped one.
    */
   private void reset() {
      this.mountainTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.textColorPrimary));
      this.mountainIv.clearColorFilter();
      this.lineTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.textColorPrimary));
      this.lineIv.clearColorFilter();
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      this.mContext = context;
   }

   @Override
   @SuppressLint({"NonConstantResourceId"})
   public void onClick(View v) {
      this.reset();
      // Only line_graph and mountain_graph are registered with this listener, so selected ends as
      // 0 or 1 for every click it receives.
      byte selected = -1;
      switch(v.getId()) {
      case R.id.line_graph:
         selected = 0;
         break;
      case R.id.mountain_graph:
         selected = 1;
      }

      switch(selected) {
      case 0:
         this.lineTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorPrimary));
         this.lineIv.setColorFilter(this.selectedItemColor, PorterDuff.Mode.SRC_IN);
         // Choosing line stores "mountain" as false, the same flag that initSettingsButton reads.
         Global.setGraphSettings(this.mContext, "mountain", false);
         break;
      case 1:
         this.mountainTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorPrimary));
         this.mountainIv.setColorFilter(this.selectedItemColor, PorterDuff.Mode.SRC_IN);
         Global.setGraphSettings(this.mContext, "mountain", true);
      }

      ((CoinDetailsActivity)this.mContext).refreshUI();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The view field must be set before initSettingsButton runs, because it looks up every
      // control through it.
      this.view = inflater.inflate(R.layout.fragment_graph_setting, container, false);
      this.initSettingsButton();
      return this.view;
   }
}
