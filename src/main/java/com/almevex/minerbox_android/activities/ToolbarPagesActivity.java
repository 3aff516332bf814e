/*
 * Shows a menu of five tool pages and opens the matching activity when one is tapped. initUi fills
 * the layout fields and must run before setListeners. All five share this activity's onClick,
 * which calls the parent's handler first and then dispatches on the view id.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

public class ToolbarPagesActivity extends DefaultActivity {
    /**
     * Set in initUi; they stay null until it runs.
     */
    private LinearLayout converter, analytics, news, income, wallet;

    private void initUi() {
        converter = findViewById(R.id.converter_layout);
        analytics = findViewById(R.id.analytics_layout);
        news = findViewById(R.id.news_layout);
        income = findViewById(R.id.income_layout);
        wallet = findViewById(R.id.wallet_layout);
    }

    private void setListeners() {
        converter.setOnClickListener(this);
        analytics.setOnClickListener(this);
        news.setOnClickListener(this);
        income.setOnClickListener(this);
        wallet.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;

        // Only the converter page gets an extra, "state" with the value 4; the other pages start
        // with a plain Intent.
        switch (v.getId()) {
            case R.id.converter_layout:
                intent = new Intent(this, CoinConverterActivity.class);
                intent.putExtra("state", 4);
                startActivity(intent);
                break;

            case R.id.analytics_layout:
                startActivity(new Intent(this, AnalyticsActivity.class));
                break;

            case R.id.news_layout:
                startActivity(new Intent(this, NewsActivity.class));
                break;

            case R.id.income_layout:
                startActivity(new Intent(this, IncomeActivity.class));
                break;

            case R.id.wallet_layout:
                // Logged-in users go to their wallet list; everyone else goes to AddWalletType
                // instead.
                if (Global.getLogin(this)) {
                    startActivity(new Intent(this, WalletListActivity.class));
                } else {
                    startActivity(new Intent(this, AddWalletType.class));
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_pages);
        Global.setActionBarTitle(this, getString(R.string.toolbar_pages));
        initUi();

        setListeners();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }
}
