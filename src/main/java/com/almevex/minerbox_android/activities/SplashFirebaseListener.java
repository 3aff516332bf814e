/*
 * Collects the splash screen's callbacks in one object: a call through the ISomething interface,
 * and the success and failure results of a Firebase dynamic-link task. Each is forwarded to a
 * static handler on SplashActivity.
 */
package com.almevex.minerbox_android.activities;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.almevex.minerbox_android.interfaces.ISomething;

public final class SplashFirebaseListener implements ISomething, OnSuccessListener, OnFailureListener {

    public final int mode;
    public final SplashActivity activity;

    public SplashFirebaseListener(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void doSomething() {
        // The switch has only a default branch, so every mode marks the response for this
        // activity.
        switch (mode) {
            default -> SplashActivity.markCameResponse(activity);
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        // Ignores mode; every failure goes to the dynamic-link failure handler.
        SplashActivity.onDynamicLinkFailure(activity, exception);
    }

    @Override
    public final void onSuccess(Object pendingDynamicLinkData) {
        // The success listener is used in its raw form, so the result comes in as Object and is
        // cast to PendingDynamicLinkData here; any other result type would throw
        // ClassCastException.
        SplashActivity.onDynamicLinkSuccess(activity, (PendingDynamicLinkData) pendingDynamicLinkData);
    }
}
