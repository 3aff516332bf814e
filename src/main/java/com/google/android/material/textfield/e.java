package com.google.android.material.textfield;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * The app's own helper (not part of Material Components): the PendingIntent that the widget
 * alarm uses on Android 8 and later, starting UpdateService in the foreground.
 */
public final class e {

    private e() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static PendingIntent b(Context context, int requestCode, Intent intent) {
        return PendingIntent.getForegroundService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
