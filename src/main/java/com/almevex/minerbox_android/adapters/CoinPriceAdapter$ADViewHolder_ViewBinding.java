/*
 * Binds the five views of an ad row, looked up by resource id under a source view, into fields of
 * a CoinPriceAdapter.ADViewHolder, and clears them again. The constructor must run before unbind,
 * and unbind works only once per instance.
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

public class CoinPriceAdapter$ADViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null after unbind, which is how a second unbind is detected.
   */
  private CoinPriceAdapter.ADViewHolder target;

  @UiThread
  public CoinPriceAdapter$ADViewHolder_ViewBinding(CoinPriceAdapter.ADViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist under source with the given class; the quoted string
    // names the field in the failure message.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.shortDescription = Utils.findRequiredViewAsType(source, R.id.description_short, "field 'shortDescription'", TextView.class);
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.cta_button, "field 'ctaButton'", TextView.class);
    target.closeAD = Utils.findRequiredViewAsType(source, R.id.close_ad, "field 'closeAD'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinPriceAdapter.ADViewHolder target = this.target;
    // A repeated call finds target already null and throws rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.adTitle = null;
    target.shortDescription = null;
    target.ctaButton = null;
    target.closeAD = null;
  }
}
