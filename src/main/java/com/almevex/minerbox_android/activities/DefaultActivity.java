/*
 * Base activity that inflates a shared layout with a toolbar and places each subclass's content
 * inside its view_stub container. The toolbar's up arrow sets Global.isBackPressed and then acts
 * as a back press.
 */
package com.almevex.minerbox_android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.util.Objects;

public class DefaultActivity extends BaseActivity {

    private FrameLayout view_stub;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version so the shared layout is set, since this class's own
        // override only adds into view_stub, which does not exist yet.
        super.setContentView(R.layout.activity_default);
        Global.setLocale(this, Global.getLanguage(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException if the theme gives no action bar after the toolbar is set.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        view_stub = findViewById(R.id.view_stub);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Global.isBackPressed = true;
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the two-argument overload is redirected into view_stub; a call made before onCreate
     * assigns view_stub is dropped.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view_stub != null) view_stub.addView(view, params);
    }

}
