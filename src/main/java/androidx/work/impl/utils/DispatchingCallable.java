/*
 * Wraps one target object in a Callable, and call() routes it by kind to one of four static
 * helpers, returning that helper's result unchanged. The target must have the type that the chosen
 * branch casts to, or call() throws ClassCastException.
 */
package androidx.work.impl.utils;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.util.concurrent.Callable;

public final class DispatchingCallable implements Callable {
    public final int kind;
    public final Object target;

    public DispatchingCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws FirebaseInstallationsException {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return IdGenerator.b((IdGenerator) target);
            case 1:
                return CampaignCacheClient.a((CampaignCacheClient) target);
            case 2:
                return DisplayCallbacksImpl.a((TaskCompletionSource) target);
            // Any kind other than 0, 1 or 2 ends here, so both 3 and -1 treat target as a
            // FirebaseInstallations.
            default:
                return FirebaseInstallations.e((FirebaseInstallations) target);
        }
    }
}
