/*
 * Wires the six views of a coin row into a ViewHolder and later clears them. The constructor looks
 * up each view by its resource id in the source view and checks that it is an ImageView or a
 * TextView. A lookup fails, naming the field, if the id is absent or the view has another type.
 * unbind nulls target first, so calling it twice throws IllegalStateException.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevex.minerbox_android.R;

public class WhatToMineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WhatToMineAdapter.ViewHolder target;

  @UiThread
  public WhatToMineAdapter$ViewHolder_ViewBinding(WhatToMineAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
    target.coinName = Utils.findRequiredViewAsType(source, R.id.coin_name, "field 'coinName'", TextView.class);
    target.coinSymbol = Utils.findRequiredViewAsType(source, R.id.coin_symbol, "field 'coinSymbol'", TextView.class);
    target.revenueTv = Utils.findRequiredViewAsType(source, R.id.revenue, "field 'revenueTv'", TextView.class);
    target.profitTv = Utils.findRequiredViewAsType(source, R.id.profit, "field 'profitTv'", TextView.class);
    target.algorithmTv = Utils.findRequiredViewAsType(source, R.id.coin_algorithm, "field 'algorithmTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatToMineAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here, before the fields are cleared, is what makes a repeated unbind fail at
    // the check above.
    this.target = null;

    target.iconView = null;
    target.coinName = null;
    target.coinSymbol = null;
    target.revenueTv = null;
    target.profitTv = null;
    target.algorithmTv = null;
  }
}
