/*
 * Runs subscription purchases through the Play Billing Library and reports them to the app's
 * backend. The public entry points sub, checkSubs, checkSubscriptionForRestore and
 * launchBillingFlow make sure a client exists and is connected, then start an async query. Results
 * come back through BillingResponseRouter, BillingManager$5, inline listeners or
 * onPurchasesUpdated. Paths that find a purchase or a lapsed subscription end in
 * sendSubscriptionData, which saves the id and token in Global and posts them with the user's auth
 * token. The purchases list, the static currentSku and the stored subscription token are shared
 * state that later calls read.
 */
package com.almevex.minerbox_android.billing;

import static com.android.billingclient.api.BillingClient.ProductType.SUBS;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import util.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Must be an Activity for launchBillingFlow, and it is matched against the two subscription
     * activities to route results and UI callbacks.
     */
    final Context mContext;
    /**
     * Null after destroy(); sub, checkSubs and onPurchasesUpdated rebuild it, while
     * checkSubscriptionForRestore and handlePurchase use it as it is.
     */
    BillingClient mBillingClient;
    /**
     * Holds the last purchases returned by a query or update, replaced wholesale each time;
     * restore() treats an empty list as nothing to restore.
     */
    final List<Purchase> purchases = new ArrayList<>();
    final LinearLayout progress_layout;
    /**
     * Static, so every BillingManager shares it; it is set from acknowledged purchases, restored
     * history or setCurrentSku, and getPurchaseHistory needs it to match records.
     */
    private static String currentSku;

    public BillingManager(Context context, LinearLayout pl) {
        this.mContext = context;
        this.progress_layout = pl;

        // Registering this as the listener routes every purchase flow result to
        // onPurchasesUpdated; pending purchases are allowed, and handlePurchase does not
        // acknowledge them because it checks for PURCHASED.
        this.mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    private void getProductDetails() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(Constants.productList)
                        .build();

        // Kind 0 sends the response to forwardProductDetails.
        this.mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams, new BillingResponseRouter(this, 0)
        );

    }

    void forwardProductDetails(BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // For logged-in users, existing subscriptions are rechecked each time products load.
            if (Global.getLogin(mContext)) checkSubs();

            // A context of any other type gets no product list.
            if (mContext instanceof ManageSubscriptionActivity) {
                ((ManageSubscriptionActivity) mContext).getProductDetailsList(productDetailsList);
            } else if (mContext instanceof ManageSubscriptionPopupActivity) {
                ((ManageSubscriptionPopupActivity) mContext).getProductDetailsList(productDetailsList);
            }

        }
    }

    /**
     * Refreshes owned subscriptions only when the client reports ready. When it is also connected,
     * it queries purchases (router kind 1, then forwardCheckSubs); otherwise it reconnects through
     * BillingManager$5, which runs the same query.
     */
    public void checkSubs() {

        if (this.mBillingClient == null) {
            this.mBillingClient = BillingClient.newBuilder(mContext)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }

        if (mBillingClient.isReady()) {
            if (mBillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(SUBS)
                        .build();

                mBillingClient.queryPurchasesAsync(queryPurchasesParams, new BillingResponseRouter(this, 1));
            } else {
                mBillingClient.startConnection(new BillingManager$5(this));
            }

        }
    }

    void forwardCheckSubs(BillingResult billingResult, List purchases) {
        this.purchases.clear();
        this.purchases.addAll(purchases);
        for (Purchase purchase : this.purchases) {
            handlePurchase(purchase);
        }

        // An active-like stored state (subscribed, grace or activeBut, case ignored) with no owned
        // purchase triggers a restore call, and the server receives only restore=1.
        if (this.purchases.isEmpty() && (Global.getSubscriptionState(mContext).equalsIgnoreCase("subscribed") ||
                Global.getSubscriptionState(mContext).equalsIgnoreCase("grace") ||
                Global.getSubscriptionState(mContext).equalsIgnoreCase("activeBut"))) {
            sendSubscriptionData(null, null, true);
        }
    }

    /**
     * Loads product details for display. A not-ready client that still reports CONNECTED fetches
     * at once, a disconnected one fetches after setup returns OK, and a ready one fetches
     * directly.
     */
    public void sub() {

        if (this.mBillingClient == null) {
            this.mBillingClient = BillingClient.newBuilder(mContext)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }

        if (!mBillingClient.isReady()) {
            if (mBillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                getProductDetails();
            } else {
                mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.e("MINER_BOX", "Billing service disconnected.");
                    }

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            getProductDetails();
                        }
                    }

                });
            }
        } else {
            getProductDetails();
        }
    }

    /**
     * Precondition: mBillingClient is non-null, so this must run before destroy(); the connection
     * handling matches sub().
     */
    public void checkSubscriptionForRestore(Context context) {

        if (!mBillingClient.isReady()) {
            if (mBillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                restore(context);
            } else {
                mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            restore(context);
                        }
                    }
                });
            }

        } else {
            restore(context);
        }
    }

    private void restore(Context context) {
        // The stored purchases come from an earlier checkSubs or purchase update; without them,
        // history is not queried at all.
        if (!purchases.isEmpty()) {
            QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                    .setProductType(SUBS)
                    .build();

            mBillingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams,
                    (billingResult, purchaseHistoryRecordList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {
                            // Only the first history record is used; its first product becomes
                            // currentSku and is sent with its token and restore=1.
                            PurchaseHistoryRecord purchase = purchaseHistoryRecordList.get(0);
                            if (!purchase.getProducts().isEmpty()) {
                                currentSku = purchase.getProducts().get(0);
                                sendSubscriptionData(getCurrentSku(), purchase.getPurchaseToken(), true);
                            } else {
                                Toast.makeText(context, context.getString(R.string.nothing_to_restore), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, context.getString(R.string.nothing_to_restore), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, context.getString(R.string.nothing_to_restore), Toast.LENGTH_SHORT).show();

            // Unless the stored state is canceled, the server is sent a restore with no id or
            // token.
            if (!Global.getSubscriptionState(mContext).equalsIgnoreCase("canceled"))
                sendSubscriptionData(null, null, true);
        }


    }

    /**
     * Maps the flag to the restore code sent to the server: true gives 1 and false gives 0;
     * handlePurchase calls the four-argument form directly with 2.
     */
    void sendSubscriptionData(String subscriptionId, String purchaseToken, boolean
            restore) {
        if (restore) {
            sendSubscriptionData(subscriptionId, purchaseToken, true, 1);
        } else {
            sendSubscriptionData(subscriptionId, purchaseToken, false, 0);
        }
    }

    private void sendSubscriptionData(String subscriptionId, String purchaseToken, boolean
            restore, int restoreInt) {
        // Non-restore calls need both id and token non-empty. Restore calls go ahead with nulls,
        // e.g. (null, null, true, 1) sends only {restore: 1}.
        if (!restore && (subscriptionId == null || subscriptionId.isEmpty() || purchaseToken == null || purchaseToken.isEmpty())) {
            return;
        }

        // post queues the change on the view's message queue instead of touching the view
        // directly.
        progress_layout.post(() -> progress_layout.setVisibility(View.VISIBLE));
        // Stored before the request, even when null, so handlePurchase later compares tokens
        // against this value whatever the server answers.
        Global.setSubscriptionId(mContext, subscriptionId);
        Global.setSubscriptionToken(mContext, purchaseToken);

        String token = Global.getUserAuthPreferences(mContext);
        String userId = Global.getUserIdPreferences(mContext);

        Map<String, String> params = new HashMap<>();
        // restore is always present; the id and token keys are left out when null, so the JSON
        // never carries null values.
        params.put("restore", String.valueOf(restoreInt));
        if (subscriptionId != null) {
            params.put("subscriptionId", subscriptionId);
        }
        if (purchaseToken != null) {
            params.put("purchaseToken", purchaseToken);
        }
        JSONObject jsonObjectParams = new JSONObject(params);

        Log.d("billing_billingManager", "sendSubscriptionData(): " + jsonObjectParams);

        // The endpoint path puts the stored user id between the subscription prefix and /add.
        String url = UrlBuilder.build("https://203.0.113.25:3043/api/subscription/", userId, "/add");

        ApiRequestSecure apiRequestSecure = new ApiRequestSecure(mContext, 25000);
        // Both outcomes ask the hosting subscription activity to recheck its state; they differ
        // only in the failure toast.
        apiRequestSecure.subInfoRequestWithAuth(mContext, 1, url, jsonObjectParams, token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                if (mContext instanceof ManageSubscriptionActivity) {
                    ((ManageSubscriptionActivity) mContext).checkSubscription();
                    Log.i("billing_", "sendSubscriptionData_onTaskCompleted_mainsub");
                } else if (mContext instanceof ManageSubscriptionPopupActivity) {
                    ((ManageSubscriptionPopupActivity) mContext).checkSubscription();
                    Log.i("billing_", "sendSubscriptionData_onTaskCompleted_pop");
                }

            }

            @Override
            public void onTaskFailed(String error) {
                if (mContext instanceof ManageSubscriptionActivity) {
                    ((ManageSubscriptionActivity) mContext).checkSubscription();
                    Log.i("billing_", "sendSubscriptionData_onTaskFailed_mainsub");
                } else if (mContext instanceof ManageSubscriptionPopupActivity) {
                    Log.i("billing_", "sendSubscriptionData_onTaskFailed_popup");
                    ((ManageSubscriptionPopupActivity) mContext).checkSubscription();
                }

                if (error != null) {
                    // Server error text is shown after passing through Global.localization.
                    Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only a ready client is closed and cleared; a client that is not ready stays in place.
     */
    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void launchBillingFlow(ProductDetails productDetails, String sku, String
            purchaseToken, int changeCode) {
        // Requires at least one subscription offer; the first offer's token is used.
        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

        ImmutableList productDetailsParamsList =
                ImmutableList.from(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build());

        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);

        // A non-empty sku marks a plan change: the old purchase token and changeCode, passed as
        // the replace proration mode, tell the library which subscription to replace and how.
        if (sku != null && !sku.isEmpty()) {
            BillingFlowParams.SubscriptionUpdateParams updateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(purchaseToken)
                            .setReplaceProrationMode(changeCode)
                            .build();

            billingFlowParams.setSubscriptionUpdateParams(updateParams);
        }

        // Subscription buttons stay disabled while the flow runs; onPurchasesUpdated re-enables
        // them for every result.
        if (mContext instanceof ManageSubscriptionActivity) {
            ((ManageSubscriptionActivity) mContext).disableSubscriptionClickListeners();
        } else if (mContext instanceof ManageSubscriptionPopupActivity) {
            ((ManageSubscriptionPopupActivity) mContext).disableSubscriptionClickListeners();
            Log.i("billing_", "launchBillingFlow(ManageSubscriptionPopupActivity)");
        }

        // mContext must be an Activity, or this cast throws ClassCastException.
        mBillingClient.launchBillingFlow((Activity) mContext, billingFlowParams.build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A successful update with a list replaces the stored purchases and processes each one;
        // processing is skipped if destroy() cleared the client.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            this.purchases.clear();
            this.purchases.addAll(purchases);
            for (Purchase purchase : purchases) {
                if (mBillingClient != null) handlePurchase(purchase);
            }

            // Same rule as forwardCheckSubs: an empty list with an active-like stored state sends
            // a bare restore.
            if (purchases.isEmpty() && (Global.getSubscriptionState(mContext).equalsIgnoreCase("subscribed") ||
                    Global.getSubscriptionState(mContext).equalsIgnoreCase("grace") ||
                    Global.getSubscriptionState(mContext).equalsIgnoreCase("activeBut"))) {
                sendSubscriptionData(null, null, true);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (mBillingClient != null) {
                getPurchaseHistory();

            } else {
                FirebaseCrashlytics.getInstance().log("mBillingClient on a null object reference");

                this.mBillingClient = BillingClient.newBuilder(mContext)
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();

                if (!mBillingClient.isReady()) {
                    if (mBillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                        getPurchaseHistory();
                    } else {
                        mBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingServiceDisconnected() {
                            }

                            @Override
                            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    getPurchaseHistory();
                                }
                            }
                        });
                    }

                }
            }

        }

        // Runs for every response code, including cancels and errors, and undoes the disabling
        // done in launchBillingFlow.
        if (mContext instanceof ManageSubscriptionActivity) {
            ((ManageSubscriptionActivity) mContext).enableSubscriptionClickListeners();
        } else if (mContext instanceof ManageSubscriptionPopupActivity) {
            ((ManageSubscriptionPopupActivity) mContext).enableSubscriptionClickListeners();
        }
    }

    /**
     * Looks up subscription history and resends currentSku with a matching record's token. Nothing
     * is sent while currentSku is null; the break leaves only the inner product loop, so each
     * matching record is sent once.
     */
    private void getPurchaseHistory() {
        QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(SUBS)
                .build();

        mBillingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (purchaseHistoryRecordList != null && getCurrentSku() != null && !purchaseHistoryRecordList.isEmpty() && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                        for (String skuId : purchase.getProducts()) {
                            if (skuId.equals(getCurrentSku())) {
                                sendSubscriptionData(getCurrentSku(), purchase.getPurchaseToken(), false);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        // Acknowledges a completed purchase that is not yet acknowledged, and the result arrives
        // in forwardAcknowledgeResult; pending or already acknowledged purchases skip this branch.
        if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    billingResult -> forwardAcknowledgeResult(purchase, billingResult)
            );

        } else {
            // These are sent with restore code 2 only when the token differs from the stored one,
            // so querying the same purchase again does not resend; the first product is taken as
            // the id.
            if (!purchase.getPurchaseToken().equals(Global.getSubscriptionToken(mContext)))
                sendSubscriptionData(purchase.getProducts().get(0), purchase.getPurchaseToken(), false, 2);
        }
    }

    void forwardAcknowledgeResult(Purchase purchase, BillingResult billingResult) {
        // Reported only on OK while the client is still connected; the first product becomes
        // currentSku and goes out with restore code 0.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && this.mBillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            currentSku = purchase.getProducts().get(0);
            sendSubscriptionData(currentSku, purchase.getPurchaseToken(), false);
        }
    }

    /**
     * Returns the shared static value, which is null until something sets it.
     */
    public static String getCurrentSku() {
        return currentSku;
    }

    /**
     * Lets other classes seed the sku that getPurchaseHistory matches against.
     */
    public static void setCurrentSku(String currentSku) {
        BillingManager.currentSku = currentSku;
    }
}
