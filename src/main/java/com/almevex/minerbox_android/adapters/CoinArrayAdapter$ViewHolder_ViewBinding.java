/*
 * Binds CoinArrayAdapter.ViewHolder's item layout, icon and name fields to the row's views by id,
 * and clears them on unbind. The constructor throws if a required view is missing or has the wrong
 * type, naming the field.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevex.minerbox_android.R;

public class CoinArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoinArrayAdapter.ViewHolder target;

  @UiThread
  public CoinArrayAdapter$ViewHolder_ViewBinding(CoinArrayAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.coin_image, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.coin_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinArrayAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the holder.
    target.itemLayout = null;
    target.icon = null;
    target.name = null;
  }
}
