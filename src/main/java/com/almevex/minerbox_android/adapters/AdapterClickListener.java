/*
 * Dispatches a view click to one of thirteen adapter handlers, chosen by an integer code, casting
 * the stored source and data to the types that handler expects. The caller must pair each code
 * with matching objects. For example, code 4 needs an ExplorersListAdapter source and String data.
 * A mismatch surfaces only when the view is clicked, as a ClassCastException.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.CoinAlert;
import com.almevex.minerbox_android.models.CoinBalance;
import com.almevex.minerbox_android.models.Estimation;
import com.almevex.minerbox_android.models.Language;
import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;
import com.almevex.minerbox_android.models.SumReward;
import com.almevex.minerbox_android.models.Tool;
import com.almevex.minerbox_android.models.Transaction;
import com.almevex.minerbox_android.models.WalletBalance;

public final class AdapterClickListener implements View.OnClickListener {
   /**
    * Receiver of the call, usually an adapter; for code 0 it is a NewsAdapter.ViewHolder instead.
    */
   public final Object source;
   /**
    * Item handed to the handler; for code 6 it is a NewsSourceAdapter view holder rather than a
    * model object.
    */
   public final Object data;
   public final int type;

    public AdapterClickListener(final Object source, final Object data, final int type) {
        this.type = type;
        this.source = source;
        this.data = data;
    }


    @Override
    public void onClick(final View view) {
        // Codes 1 and 11 and the default call static handlers that take the source as their first
        // argument; the other codes call instance methods on the source. Any code above 11 or
        // below 0 reaches the WalletCoinsAdapter handler.
        switch (type) {
            case 0:
                ((NewsAdapter.ViewHolder) source).invokeOnBookmarkClick(((News) data), view); break;
            case 1:
                BalanceListAdapter.onConverterClick((BalanceListAdapter) source, ((CoinBalance) data), view); break;
            case 2:
                ((CoinPriceExpandableListAdapter) source).openEditAlert((CoinAlert) data, view); break;
            case 3:
                ((EstimatedAdapter) source).onEstimationClick(((Estimation) data), view); break;
            case 4:
                ((ExplorersListAdapter) source).openLinkFor((String) data, view); break;
            case 5:
                ((LanguageAdapter) source).onItemClick(((Language) data), view); break;
            case 6:
                ((NewsSourceAdapter) source).onSourceClicked(((NewsSourceAdapter.NewsSourceViewHolder) data), view); break;
            case 7:
                ((PoolsAdapter) source).onChildClick(((SubItem) data), view); break;
            case 8:
                ((PoolsAdapter) source).onParentClick(((Pool) data), view); break;
            case 9:
                ((SumRewardsAdapter) source).onAmountClick(((SumReward) data), view); break;
            case 10:
                ((ToolbarAdapter) source).onToolClick(((Tool) data), view); break;
            case 11:
                TransactionChildAdapter.onDetailsClick((TransactionChildAdapter) source, ((Transaction) data), view); break;
            default:
                WalletCoinsAdapter.onCoinClick((WalletCoinsAdapter) source, ((WalletBalance) data), view); break;
        }
    }
}
