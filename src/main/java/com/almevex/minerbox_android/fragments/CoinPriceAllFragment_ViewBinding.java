package com.almevex.minerbox_android.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevex.minerbox_android.R;

/**
 * ButterKnife binding for CoinPriceAllFragment. findRequiredViewAsType throws if a view id is missing from
 * the layout or has a different type.
 */
public class CoinPriceAllFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run. This is how a second unbind is detected.
   */
  private CoinPriceAllFragment target;

  @UiThread
  public CoinPriceAllFragment_ViewBinding(CoinPriceAllFragment target, View source) {
    this.target = target;

    // The view id is coins_list, while SearchFragment uses coin_list.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.coins_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinPriceAllFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's reference keeps the RecyclerView from being held after its view
    // hierarchy is gone.
    target.recyclerView = null;
  }
}
