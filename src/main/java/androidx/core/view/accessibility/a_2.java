package androidx.core.view.accessibility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * The app's own helper (not part of androidx.core): starts a service in the foreground, as the
 * widgets do on Android 8 and later, where UpdateService then calls startForeground.
 */
public final class a_2 {

    private a_2() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void q(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
