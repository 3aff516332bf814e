/*
 * Installs MultiDex right after the base context is attached, so classes spread over several dex
 * files can load.
 */
package com.almevex.minerbox_android;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class App extends Application {
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }
}
