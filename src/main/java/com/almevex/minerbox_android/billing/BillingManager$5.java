/*
 * Connection listener that checkSubs hands to startConnection when the client is ready but not
 * connected. Once setup returns OK, it queries owned subscriptions through a BillingResponseRouter
 * of kind 2, and the router calls back into forwardQueryPurchases here. That method does the same
 * work as BillingManager.forwardCheckSubs on the manager's shared purchase list and context.
 */
package com.almevex.minerbox_android.billing;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.almevex.minerbox_android.Global;

import java.util.Iterator;
import java.util.List;

class BillingManager$5 implements BillingClientStateListener {
    /**
     * Owning manager, set once in the constructor; its client, purchase list and context are read
     * and changed by both callbacks.
     */
    public final BillingManager billingManager;

    public BillingManager$5(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public void onBillingServiceDisconnected() {
        // Only logs; nothing here reconnects, so a later caller has to start the connection again.
        Log.e("MINER_BOX", "Billing service disconnected.");
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Code 0 is the billing library's OK; any other setup result ends here without a query or
        // a log.
        if (billingResult.getResponseCode() == 0) {
            QueryPurchasesParams queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build();

            // Kind 2 takes the default branch in BillingResponseRouter.onQueryPurchasesResponse,
            // which casts the target back to this listener.
            this.billingManager
                    .mBillingClient
                    .queryPurchasesAsync(
                            queryPurchasesParams,
                            new BillingResponseRouter(this, 2));
        }
    }

    public void forwardQueryPurchases(
            BillingResult billingResult, List list) {
        BillingManager billingManager = this.billingManager;
        // The list is replaced, not merged, so restore() later sees exactly this result and
        // nothing older.
        billingManager.purchases.clear();
        billingManager.purchases.addAll(list);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            billingManager.handlePurchase((Purchase) it.next());
        }
        // An empty result while the stored state is subscribed, grace or activeBut (case ignored)
        // sends a restore carrying only restore=1, with no id or token.
        if (billingManager.purchases.isEmpty()) {
            if (Global.getSubscriptionState(billingManager.mContext)
                    .equalsIgnoreCase("subscribed")
                    || Global.getSubscriptionState(billingManager.mContext)
                    .equalsIgnoreCase("grace")
                    || Global.getSubscriptionState(billingManager.mContext)
                    .equalsIgnoreCase("activeBut")) {
                billingManager.sendSubscriptionData(null, null, true);
            }
        }
    }
}
