package com.google.android.material.badge;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.RequiresApi;

/**
 * The app's own helper (not part of Material Components): an info notification's HTML as styled
 * text, on Android 7 and later.
 */
public final class a_2 {

    private a_2() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Spanned f(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
