/*
 * Watches one filter text field of a CoinPriceAllFragment. On every edit it shows the clear icon
 * while the text is non-empty. It then maps filterKey to one of twelve filter flags and sets that
 * flag on the owner to whether the text now differs from originalValue. Last, if the owner's host
 * is a CoinPriceActivity, it asks the owner to refresh its save button. Each field gets its own
 * watcher, so the key and the starting text are fixed per instance.
 */
package com.almevex.minerbox_android.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.almevex.minerbox_android.activities.CoinPriceActivity;

class CoinPriceAllFragment$8 implements TextWatcher {
   public final CoinPriceAllFragment owner;
   /**
    * Clear icon beside the field; it is hidden whenever the field is empty.
    */
   public final ImageView clearIv;
   /**
    * Selects which changed-flag on the owner this watcher updates; it has to be one of the twelve
    * names matched below.
    */
   public final String filterKey;
   /**
    * Text the field started with; the edited text is compared against it on each change.
    */
   public final String originalValue;

   public CoinPriceAllFragment$8(CoinPriceAllFragment owner, ImageView clearIv, String filterKey, String originalValue) {
      this.owner = owner;
      this.clearIv = clearIv;
      this.filterKey = filterKey;
      this.originalValue = originalValue;
   }

   @Override
   public void afterTextChanged(Editable editable) {
   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int before) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Visibility is set both ways on every edit, so deleting the last character hides the icon
      // again.
      if (!s.toString().isEmpty()) {
         this.clearIv.setVisibility(View.VISIBLE);
      } else {
         this.clearIv.setVisibility(View.GONE);
      }

      String key = this.filterKey;
      // Stays -1 for a key not listed, which matches no case below: no flag is set, though the
      // save button is still refreshed.
      byte filterIndex = -1;
      switch(key) {
      case "change1hTo":
         filterIndex = 0;
         break;
      case "change1wTo":
         filterIndex = 1;
         break;
      case "priceUsdFrom":
         filterIndex = 2;
         break;
      case "change24hTo":
         filterIndex = 3;
         break;
      case "priceUsdTo":
         filterIndex = 4;
         break;
      case "marketPriceFrom":
         filterIndex = 5;
         break;
      case "change1hFrom":
         filterIndex = 6;
         break;
      case "change1wFrom":
         filterIndex = 7;
         break;
      case "marketPriceTo":
         filterIndex = 8;
         break;
      case "rankTo":
         filterIndex = 9;
         break;
      case "rankFrom":
         filterIndex = 10;
         break;
      case "change24hFrom":
         filterIndex = 11;
         break;
      }

      // A filter counts as changed once its text differs from the value it started with
      switch(filterIndex) {
      case 0:
         // For example, with originalValue "10", typing "105" sets the flag true, and deleting
         // back to "10" sets it false again, so undoing an edit clears the changed state.
         CoinPriceAllFragment.setChange1hToChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 1:
         CoinPriceAllFragment.setChange1wToChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 2:
         CoinPriceAllFragment.setPriceUsdFromChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 3:
         CoinPriceAllFragment.setChange24hToChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 4:
         CoinPriceAllFragment.setPriceUsdToChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 5:
         CoinPriceAllFragment.setMarketPriceFromChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 6:
         CoinPriceAllFragment.setChange1hFromChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 7:
         CoinPriceAllFragment.setChange1wFromChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 8:
         CoinPriceAllFragment.setMarketPriceToChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 9:
         CoinPriceAllFragment.setRankToChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 10:
         CoinPriceAllFragment.setRankFromChanged(this.owner, !this.originalValue.equals(s.toString()));
         break;
      case 11:
         CoinPriceAllFragment.setChange24hFromChanged(this.owner, !this.originalValue.equals(s.toString()));
      }

      // Only a CoinPriceActivity host gets the refresh; under any other host the flags change but
      // the save button is not updated from here.
      if (CoinPriceAllFragment.getHostContext(this.owner) instanceof CoinPriceActivity) {
         ((CoinPriceActivity) CoinPriceAllFragment.getHostContext(this.owner)).runOnUiThread(() -> {
            // runOnUiThread runs the action at once when already on the UI thread, as text
            // callbacks are, and posts it otherwise.
            CoinPriceAllFragment.refreshSaveButton(this.owner);
         });
      }

   }
}
