/*
 * Hosts the three notification tabs in a ViewPager2 tied to a TabLayout. Selecting a tab resets
 * that tab's per-user unread counters and then recomputes the bottom-navigation badge from the
 * stored counters. onResume repeats this for the tab shown at that time, so a notification counted
 * while the screen was away is cleared too. A card asking to enable notifications appears only
 * when the system has them switched off for the app, and can be closed.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.NotificationViewPagerAdapter;

/**
 * Bottom-navigation screen with the coin, pool and info notification tabs. The "action" extra
 * (0 coin, 1 pool, 2 info; set by SplashActivity for a tapped push) picks the first tab. Showing a
 * tab marks its notifications as read, which clears its part of the badge.
 */
public class NotificationsActivity extends BaseActivity {

    /**
     * The per-user counter keys of each tab, as MyFirebaseMessagingService counts them.
     */
    private static final String[][] TAB_KEYS = {
            {"coin_alert"},
            {"worker_alert", "hashrate_alert", "payout_alert", "repHash_alert"},
            {"info_alert"}};
    /**
     * Kept as a field so pageSelected can read the current item when it is given -1.
     */
    private ViewPager2 viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Global.isBackPressed = false;
        Global.setActionBarTitle(this, getString(R.string.notifications));

        viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.notifications_tab);
        viewPager.setAdapter(new NotificationViewPagerAdapter(getSupportFragmentManager(), getLifecycle()));
        // A limit of 3 keeps all three tab pages created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        new TabLayoutMediator(tabLayout, viewPager, new ChartCallbackAdapter(this, 0)).attach();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The tab's counters are reset before the keyboard is hidden. The badge updates as
                // soon as the page changes.
                pageSelected(position);
                Global.hideKeyboard(NotificationsActivity.this);
            }
        });
        // A missing extra gives 0, the coin tab. The page is set without animation, so the screen
        // opens directly on it.
        viewPager.setCurrentItem(getIntent().getIntExtra("action", 0), false);

        CardView cardView = findViewById(R.id.card_view);
        // This checks the app-wide notification switch once, at creation.
        cardView.setVisibility(NotificationManagerCompat.from(this).areNotificationsEnabled() ? View.GONE : View.VISIBLE);
        findViewById(R.id.close_card_iv).setOnClickListener(new CardClickListener(cardView, 1));
    }

    public static void configureNotificationsTab(NotificationsActivity activity, TabLayout.Tab tab, int position) {
        // Any position other than 0 and 1 gets the info label, so the third tab needs no case of
        // its own.
        switch (position) {
            case 0:
                tab.setText(activity.getString(R.string.coins));
                break;
            case 1:
                tab.setText(activity.getString(R.string.notification_tab_pools));
                break;
            default:
                tab.setText(activity.getString(R.string.notification_tab_info));
                break;
        }
    }

    public static void hideCardView(CardView cardView, View view) {
        cardView.setVisibility(View.GONE);
    }

    /**
     * Marks the notifications of the given tab as read; -1 stands for the tab shown now.
     */
    public void pageSelected(int position) {
        // -1 from onResume means the current page. A position past the last tab is ignored without
        // touching the counters.
        if (position < 0) position = viewPager.getCurrentItem();
        if (position >= TAB_KEYS.length) return;
        String userId = Global.getUserIdPreferences(this);
        for (String key : TAB_KEYS[position]) {
            // Each key is stored as user id + tab key + "count". For position 1 this sets the four
            // pool counters to 0.
            Global.setNotificationCount(this, userId + key + "count", 0);
        }
        updateBadge();
    }

    /**
     * Shows the unread total on the bottom-navigation badge, counted as BaseActivity counts it.
     */
    @SuppressLint("SetTextI18n")
    private void updateBadge() {
        String userId = Global.getUserIdPreferences(this);
        // The badge is the sum of the stored per-user counters named here, read after the reset
        // above.
        int count = Global.getNotificationCount(this, userId + "coin_alertcount")
                + Global.getNotificationCount(this, userId + "info_alertcount")
                + Global.getNotificationCount(this, userId + "worker_alertcount")
                + Global.getNotificationCount(this, userId + "hashrate_alertcount")
                + Global.getNotificationCount(this, userId + "repHash_alertcount");
        if (count == 0) {
            badgeNotifications.setVisibility(View.GONE);
        } else {
            // The badge shows the exact number up to 99 and "99+" above that, so 120 shows as
            // "99+".
            badgeNotifications.setText(count > 99 ? "99+" : "" + count);
            badgeNotifications.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        pageSelected(-1);
    }
}
