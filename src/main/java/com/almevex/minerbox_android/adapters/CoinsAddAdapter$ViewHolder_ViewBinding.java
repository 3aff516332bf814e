/*
 * Butter Knife view binding for the coin picker row. The constructor looks up five child views of
 * the inflated row by id and stores them in the holder's fields. unbind clears them again, so the
 * holder no longer references the views.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevex.minerbox_android.R;

public class CoinsAddAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoinsAddAdapter.ViewHolder target;

  @UiThread
  public CoinsAddAdapter$ViewHolder_ViewBinding(CoinsAddAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the layout lacks the id or the view has
    // a different type.
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.symbol = Utils.findRequiredViewAsType(source, R.id.symbol, "field 'symbol'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.coin_ic, "field 'icon'", ImageView.class);
    target.coin_rb = Utils.findRequiredViewAsType(source, R.id.coin_rb, "field 'coin_rb'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinsAddAdapter.ViewHolder target = this.target;
    // A second unbind is rejected, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rank = null;
    target.name = null;
    target.symbol = null;
    target.icon = null;
    target.coin_rb = null;
  }
}
