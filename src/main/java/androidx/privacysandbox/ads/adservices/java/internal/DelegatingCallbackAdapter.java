/*
 * Adapts one stored pair of objects to five unrelated callback interfaces, so one small class can
 * stand in for several callbacks. Each interface method casts target and argument to the types its
 * call needs and passes them, with the callback's own parameters, to a static method elsewhere.
 * Only execute() reads kind, to choose between two such calls. The caller must give a target and
 * argument whose types match the interface the instance is later used through, because a mismatch
 * shows up only as a ClassCastException when the callback fires.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import android.app.Activity;
import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.almevex.minerbox_android.billing.BillingManager;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

public final class DelegatingCallbackAdapter implements CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, FirebaseInAppMessagingDisplay, PurchaseHistoryResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Only execute() reads this: the value 1 selects one branch, and every other value, including
     * 0, selects the other.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameters are stored as target and argument whatever their names say. Nothing is
     * checked or cast here, so wrong types are found only when a callback runs.
     */
    public DelegatingCallbackAdapter(Object callFuture, Object adSelectionConfig, int kind) {
        this.kind = kind;
        this.target = callFuture;
        this.argument = adSelectionConfig;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The completer is passed through so the helper can resolve the future; whatever the
        // helper returns, CallbackToFutureAdapter uses as the future's debug label.
        return CoroutineAdapterKt.a((Deferred) this.target, this.argument, completer);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 1:
                // With kind 1, argument must be an Iterable.
                return Uploader.g((Uploader) target, (Iterable) argument);
            default:
                // Any other kind, such as 0 or 2, ends here, and argument must then be a Map.
                return Uploader.c((Uploader) target, (Map) argument);
        }
    }

    @Override // com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
    public final void displayMessage(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a((com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay) this.target, (Activity) this.argument, inAppMessage, callbacks);
    }

    @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Passes the purchase stored at construction together with the library's result, so one
        // listener instance serves one purchase.
        BillingManager.forwardAcknowledgeResult((BillingManager) this.target, (Purchase) this.argument, billingResult);
    }

    @Override // com.android.billingclient.api.PurchaseHistoryResponseListener
    public final void onPurchaseHistoryResponse(BillingResult billingResult, List list) {
        // Here argument must be a Context; the history list is passed on as given, with no check.
        BillingManager.forwardRestoreResult((BillingManager) this.target, (Context) this.argument, billingResult, list);
    }
}
