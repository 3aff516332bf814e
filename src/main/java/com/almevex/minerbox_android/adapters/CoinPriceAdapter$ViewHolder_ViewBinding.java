/*
 * Wires the fifteen views of a coin price row from a row view into a CoinPriceAdapter.ViewHolder,
 * and later clears them. These include the text fields, the alert, favorite and calculator
 * layouts, and a SwipeLayout. The constructor looks up every view once by resource id. Unbind
 * drops the holder reference and nulls each field, so the holder's fields no longer point at the
 * row's views. Construction must come before unbind, which works only once.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.almevex.minerbox_android.R;

public class CoinPriceAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, so a second unbind can detect it.
   */
  private CoinPriceAdapter.ViewHolder target;

  @UiThread
  public CoinPriceAdapter$ViewHolder_ViewBinding(CoinPriceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class under source stops the
    // binding, and the quoted field name appears in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.coin_ico_iv, "field 'icon'", ImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    target.symbol = Utils.findRequiredViewAsType(source, R.id.symbol, "field 'symbol'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.market_cup_usd = Utils.findRequiredViewAsType(source, R.id.market_cup_usd, "field 'market_cup_usd'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.change_1hour = Utils.findRequiredViewAsType(source, R.id.change_1hour, "field 'change_1hour'", TextView.class);
    target.change_24hour = Utils.findRequiredViewAsType(source, R.id.change_24hour, "field 'change_24hour'", TextView.class);
    target.change_7day = Utils.findRequiredViewAsType(source, R.id.change_7day, "field 'change_7day'", TextView.class);
    target.alertLayout = Utils.findRequiredViewAsType(source, R.id.alert_layout, "field 'alertLayout'", LinearLayout.class);
    target.favoriteLayout = Utils.findRequiredViewAsType(source, R.id.favorite_layout, "field 'favoriteLayout'", LinearLayout.class);
    target.calculatorLayout = Utils.findRequiredViewAsType(source, R.id.calculator_layout, "field 'calculatorLayout'", LinearLayout.class);
    target.image_favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'image_favorite'", ImageView.class);
    target.recycler_item = Utils.findRequiredViewAsType(source, R.id.recycler_item, "field 'recycler_item'", LinearLayout.class);
    // The swipe_layout element in the row layout must be a com.daimajia.swipe SwipeLayout, or this
    // cast-checked lookup fails.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's views are nulled.
    CoinPriceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here match the fifteen set in the constructor, so a binding added there
    // needs a matching line here.
    target.icon = null;
    target.rank = null;
    target.symbol = null;
    target.name = null;
    target.market_cup_usd = null;
    target.price = null;
    target.change_1hour = null;
    target.change_24hour = null;
    target.change_7day = null;
    target.alertLayout = null;
    target.favoriteLayout = null;
    target.calculatorLayout = null;
    target.image_favorite = null;
    target.recycler_item = null;
    target.swipeLayout = null;
  }
}
