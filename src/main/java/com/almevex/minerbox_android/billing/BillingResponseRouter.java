/*
 * Turns the billing library's product-details and purchases callbacks into package-level calls on
 * BillingManager or BillingManager$5. The caller pairs a target with a kind: 0 for product
 * details, 1 for BillingManager.checkSubs, and 2 for the connection listener's purchase query.
 */
package com.almevex.minerbox_android.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class BillingResponseRouter
        implements ProductDetailsResponseListener, PurchasesResponseListener {
    /**
     * The kind must match the target's type: 1 needs a BillingManager, and any other value on a
     * purchases response needs a BillingManager$5, or the cast throws.
     */
    public final int kind;
    public final Object target;

    public BillingResponseRouter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * The kind is ignored here, and the target is always cast to BillingManager, as
     * getProductDetails supplies with kind 0.
     */
    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(
            BillingResult billingResult, List list) {
        ((BillingManager) this.target)
                .forwardProductDetails(billingResult, list);
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(
            BillingResult billingResult, List list) {
        switch (this.kind) {
            case 1:
                ((BillingManager) this.target)
                        .forwardCheckSubs(billingResult, list);
                return;
            default:
                ((BillingManager$5) this.target)
                        .forwardQueryPurchases(billingResult, list);
                return;
        }
    }
}
