/*
 * Shows the app version and opens the website link or goes back from two clickable views. Their
 * listeners reach the static click helpers below. The site address is read from stored
 * preferences, and a fixed default site is used when nothing has been stored yet.
 */
package com.almevex.minerbox_android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almevex.minerbox_android.BuildConfig;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

/**
 * About screen: the app's version and a link to its website, with its own back arrow.
 */
public class AboutAppActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before the layout is inflated, so the screen's strings
        // come out in that language.
        Global.setLocale(this, Global.getLanguage(this));
        setContentView(R.layout.activity_about_app);

        TextView versionTv = findViewById(R.id.version_tv);
        // The version_name string is a format string; the build's version name fills its
        // placeholder.
        versionTv.setText(getString(R.string.version_name, BuildConfig.VERSION_NAME));

        findViewById(R.id.website_tv).setOnClickListener(new AboutAppClickListener(this, 0));
        findViewById(R.id.back_iv).setOnClickListener(new AboutAppClickListener(this, 1));
    }

    // The site address comes with the community list (JoinCommunityActivity stores it).
    private void openWebsite() {
        String url = Global.getSharedPrefString(this, "minerboxUrl");
        // An empty stored value means no address has been saved yet, so the default site is used
        // instead.
        if (url.isEmpty()) {
            url = "https://www.vendor.example/";
        }
        Global.openLink(this, url);
    }

    public static void onWebsiteClick(AboutAppActivity activity, View view) {
        activity.openWebsite();
    }

    public static void onBackClick(AboutAppActivity activity, View view) {
        activity.onBackPressed();
    }
}
