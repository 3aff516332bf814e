/*
 * Provides a shared screen shell for the app's activities: a toolbar, a five-item bottom
 * navigation bar, a notification badge, a reorderable toolbox strip and a spinning progress
 * overlay, with each subclass's own layout inflated into a stub container. onCreate must run
 * before a subclass calls setContentView, because it sets view_stub, progressBar and
 * badgeNotifications, which the later methods depend on. onResume recounts unread notifications,
 * syncs the toolbox with its stored visibility and tints the nav item for the current subclass.
 * Toolbox order, toolbox visibility, locale, night mode and notification counts are read and
 * written through Global, so every activity built on this class shows the same state.
 */
package com.almevex.minerbox_android.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.ToolbarAdapter;
import com.almevex.minerbox_android.listeners.OnSwipeTouchListener;
import com.almevex.minerbox_android.models.Tool;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each key is read as user id + key + "count", except pool_alert, which onResume replaces with
     * three separate pool counters.
     */
    private final String[] keys = {"coin_alert", "pool_alert", "info_alert"};
    public LinearLayout baseNavigation, navDot, toolbox;
    public TextView badgeNotifications;
    private Intent intent;
    private FrameLayout view_stub;
    /**
     * Set by the first back press on a top-level section and cleared by a delayed task 2000 ms
     * later, which gives the double-press-to-exit window.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private RecyclerView toolBox_rv;
    private ImageView progress_iv;
    private ToolbarAdapter adapter;
    private RelativeLayout progressBar;
    /**
     * Kept so that hideProgressBar, or a repeated showProgressBar, can cancel the infinitely
     * repeating rotation.
     */
    private ObjectAnimator progressAnimator;


    /**
     * Maps the concrete subclass to the index tintNavItem expects: accounts 0, coin price 1,
     * notifications 2, what-to-mine 3, more 4. Any other subclass leaves every nav item untinted.
     */
    private void checkItem() {
        if (this instanceof AccountsActivity) {
            tintNavItem(0);
        } else if (this instanceof CoinPriceActivity) {
            tintNavItem(1);
        } else if (this instanceof NotificationsActivity) {
            tintNavItem(2);
        } else if (this instanceof WhatToMineActivity) {
            tintNavItem(3);
        } else if (this instanceof MoreActivity) {
            tintNavItem(4);
        }
    }

    /**
     * Routes the five nav containers' clicks to onClick, which tells them apart by view id. For
     * notifications, the listener sits on notifications_click_rl, and that is the id onClick
     * checks.
     */
    private void initBaseNav() {

        RelativeLayout accountRl = findViewById(R.id.account_rl);
        RelativeLayout coinRl = findViewById(R.id.coin_r);
        RelativeLayout wtmRl = findViewById(R.id.wtm);
        RelativeLayout notificationsRl = findViewById(R.id.notifications_rl);
        RelativeLayout notificationsClickRl = findViewById(R.id.notifications_click_rl);
        RelativeLayout moreRl = findViewById(R.id.more_rl);

        accountRl.setOnClickListener(this);
        coinRl.setOnClickListener(this);
        wtmRl.setOnClickListener(this);
        notificationsClickRl.setOnClickListener(this);
        moreRl.setOnClickListener(this);
    }

    /**
     * Lets toolbox items be dragged left or right to reorder them. The swipe directions are 0, so
     * swiping never removes an item and onSwiped stays empty.
     */
    private void setToolbarItemTouchHelper(List<Tool> items, ToolbarAdapter toolAdapter, RecyclerView recyclerView) {
        ItemTouchHelper helper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                        int position_dragged = viewHolder.getAdapterPosition();
                        int position_target = target.getAdapterPosition();

                        // Keeps the swap index in range: with 4 tools, a target position of 4
                        // becomes 3.
                        if (position_target == items.size()) {
                            position_target -= 1;
                        }

                        // Swaps inside the same list the adapter displays, then saves the new
                        // order through Global so that the next setupToolbox reads it back.
                        Collections.swap(items, position_dragged, position_target);
                        Global.setToolsList(BaseActivity.this, items);

                        // Notifies only after the list has changed, so the adapter's positions
                        // match the data.
                        toolAdapter.notifyItemMoved(position_dragged, position_target);

                        return true;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    }
                });

        helper.attachToRecyclerView(recyclerView);
    }

    /**
     * Does nothing until showProgressBar has set progress_iv. Otherwise it stops the rotation and
     * drops the animator before hiding the overlay.
     */
    public void hideProgressBar() {
        if (progressBar != null && progress_iv != null) {
            progress_iv.clearAnimation();
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * With no tools, it stores visibility false and hides both the dot and the strip. Otherwise it
     * shows the dot, hides the strip if the stored flag is off, and binds a horizontal list whose
     * order can be changed by dragging.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupToolbox() {
        navDot = findViewById(R.id.nav_dot);
        toolBox_rv = findViewById(R.id.toolbox_rv);
        List<Tool> tools = Global.getToolsList(this);
        toolbox = findViewById(R.id.toolbox);

        if (tools.isEmpty()) {
            Global.setToolBoxVisibility(this, false);
            navDot.setVisibility(View.GONE);
            toolbox.setVisibility(View.GONE);
        } else {
            navDot.setVisibility(View.VISIBLE);

            if (!Global.isToolboxVisible(this)) {
                toolbox.setVisibility(View.GONE);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            adapter = new ToolbarAdapter(tools);

            toolBox_rv.setAdapter(adapter);
            toolBox_rv.setLayoutManager(layoutManager);

            setToolbarItemTouchHelper(tools, adapter, toolBox_rv);

            // On the dot, a swipe down hides the strip, a swipe up shows it, and a tap toggles it.
            // Every change is written to Global, so onResume in other activities can match it.
            navDot.setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public void onSwipeBottom() {
                    super.onSwipeBottom();

                    if (toolbox.getVisibility() == View.VISIBLE) {
                        Global.setToolBoxVisibility(BaseActivity.this, false);
                        toolbox.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSwipeTop() {
                    super.onSwipeTop();
                    if (toolbox.getVisibility() == View.GONE) {
                        Global.setToolBoxVisibility(BaseActivity.this, true);
                        toolbox.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTapConfirmed() {
                    if (toolbox.getVisibility() == View.VISIBLE) {
                        Global.setToolBoxVisibility(BaseActivity.this, false);
                        toolbox.setVisibility(View.GONE);
                    } else {
                        Global.setToolBoxVisibility(BaseActivity.this, true);
                        toolbox.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Colors one nav icon and label with colorPrimary. Any value other than 1 to 4 falls to the
     * default branch, so 0 or 7 both tint the accounts item. It never resets the other items.
     */
    public final void tintNavItem(int item) {

        ImageView imageView;
        TextView textView;
        int color = ContextCompat.getColor(this, R.color.colorPrimary);

        switch (item) {
            case 1:
                imageView = findViewById(R.id.coin_iv);
                textView = findViewById(R.id.coin_tv);
                break;
            case 2:
                imageView = findViewById(R.id.notifications_iv);
                textView = findViewById(R.id.notifications_tv);
                break;
            case 3:
                imageView = findViewById(R.id.wtm_iv);
                textView = findViewById(R.id.wtm_tv);
                break;
            case 4:
                imageView = findViewById(R.id.more_iv);
                textView = findViewById(R.id.more_tv);
                break;
            default:
                imageView = findViewById(R.id.account_iv);
                textView = findViewById(R.id.account_tv);
                break;
        }

        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setTextColor(color);
    }

    @Override
    public void onBackPressed() {
        // The five top-level sections use double-press-to-exit. First press: the flag is false, so
        // a toast is shown, the flag is set, and it is cleared 2000 ms later. A second press
        // inside that window marks the app for recreation and goes back.
        if (this instanceof MoreActivity || this instanceof CoinPriceActivity ||
                this instanceof WhatToMineActivity || this instanceof NotificationsActivity ||
                this instanceof AccountsActivity) {

            if (doubleBackToExitPressedOnce) {
                Global.setIsRecreate(this, true);
                super.onBackPressed();
            } else {
                Toast.makeText(this, getString(R.string.click_back_again), Toast.LENGTH_SHORT).show();
            }

            doubleBackToExitPressedOnce = true;
            // The Handler is bound to the calling thread's looper, the main thread here. Each
            // press posts its own reset.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        } else {
            // Every other activity sets Global.isBackPressed and returns with a fade instead of
            // the double-press check.
            Global.isBackPressed = true;
            overridePendingTransition(0, 0);
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each nav item starts its section unless this is already that section, then finishes the
        // current activity after the transition, so sections replace each other instead of
        // stacking.
        switch (v.getId()) {
            case R.id.account_rl:
                if (!(this instanceof AccountsActivity)) {
                    intent = new Intent(this, AccountsActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finishAfterTransition();
                }
                break;
            case R.id.coin_r:
                if (!(this instanceof CoinPriceActivity)) {
                    intent = new Intent(this, CoinPriceActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finishAfterTransition();
                }
                break;
            case R.id.notifications_click_rl:
                if (!(this instanceof NotificationsActivity)) {
                    intent = new Intent(this, NotificationsActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finishAfterTransition();
                }
                break;
            case R.id.wtm:
                if (!(this instanceof WhatToMineActivity)) {
                    intent = new Intent(this, WhatToMineActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finishAfterTransition();
                }
                break;
            case R.id.more_rl:
                if (!(this instanceof MoreActivity)) {
                    intent = new Intent(this, MoreActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finishAfterTransition();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The locale is applied before super.onCreate, so resources load in the chosen language.
        Global.setLocale(this, Global.getLanguage(this));
        super.onCreate(savedInstanceState);
        // Calls the superclass version because this class's own setContentView only inserts into
        // view_stub, which is still null at this point and would make the call a no-op.
        super.setContentView(R.layout.activity_base);

        intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        view_stub = findViewById(R.id.view_stub);

        setSupportActionBar(toolbar);

        initBaseNav();

        baseNavigation = findViewById(R.id.base_navigation);
        progressBar = findViewById(R.id.chat_progress_bar);
        badgeNotifications = findViewById(R.id.badge_notifications);

        // Computes 12 dp in pixels and applies it in PX units, so the user's font scale has no
        // effect. At density 2.0 this gives 24 px.
        float txtSize = 12 * getResources().getDisplayMetrics().density;
        TextView notificationsTv = findViewById(R.id.notifications_tv);
        TextView coinTv = findViewById(R.id.coin_tv);
        TextView accountTv = findViewById(R.id.account_tv);
        TextView wtmTv = findViewById(R.id.wtm_tv);
        TextView moreTv = findViewById(R.id.more_tv);
        accountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        moreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        wtmTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        coinTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        notificationsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        badgeNotifications.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);

        setupToolbox();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the tint list lets the filter icon keep its own colors instead of the theme
        // tint.
        if (menu.findItem(R.id.menu_filter) != null) {
            menu.findItem(R.id.menu_filter).getIcon().setTintList(null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        Global.setLocale(this, Global.getLanguage(this));
        // Sums the unread counters for the current user across all alert types. Pool alerts add
        // worker, hashrate and repHash counts.
        int notificationsCount = 0;

        for (String key : keys) {
            if (key.equals("pool_alert")) {
                notificationsCount += Global.getNotificationCount(this, Global.getUserIdPreferences(this) + "worker_alertcount");
                notificationsCount += Global.getNotificationCount(this, Global.getUserIdPreferences(this) + "hashrate_alertcount");
                notificationsCount += Global.getNotificationCount(this, Global.getUserIdPreferences(this) + "repHash_alertcount");

            } else {
                notificationsCount += Global.getNotificationCount(this, Global.getUserIdPreferences(this) + key + "count");
            }
        }

        // Counts from 1 to 99 show the number, 0 hides the badge, and above 99 it shows "99+". A
        // negative total matches no branch and leaves the badge as it was.
        if (notificationsCount > 0 && notificationsCount <= 99) {
            badgeNotifications.setText("" + notificationsCount);
            badgeNotifications.setVisibility(View.VISIBLE);
        } else if (notificationsCount == 0) {
            badgeNotifications.setVisibility(View.GONE);
        } else if (notificationsCount > 99) {
            badgeNotifications.setVisibility(View.VISIBLE);
            badgeNotifications.setText("99+");
        }

        // If another activity changed the stored toolbox flag, the strip is brought in line here.
        // Three activities are left out of this check.
        if (!(this instanceof ChooseItemsActivity) && !(this instanceof ChooseIntervalActivity) && !(this instanceof ForgotPasswordActivity) &&
                ((findViewById(R.id.toolbox).getVisibility() == View.VISIBLE && !Global.isToolboxVisible(this)) ||
                        (findViewById(R.id.toolbox).getVisibility() == View.GONE && Global.isToolboxVisible(this)))) {

            findViewById(R.id.toolbox).setVisibility(Global.isToolboxVisible(this) ? View.VISIBLE : View.GONE);
        }

        checkItem();
    }

    @Override
    public void recreate() {

        Global.setLocale(this, Global.getLanguage(this));
        if (Global.getNightMode(this) && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        } else if (!Global.getNightMode(this) && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        overridePendingTransition(0, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Content of subclasses is placed inside the base layout's stub
    @Override
    public void setContentView(int layoutResID) {

        // Calls made before onCreate has found view_stub are ignored.
        if (view_stub != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflates with attachToRoot false so the parent's layout params are resolved, then
            // adds the view explicitly with MATCH_PARENT in both directions.
            View subView = Objects.requireNonNull(inflater).inflate(layoutResID, view_stub, false);
            view_stub.addView(subView, lp);
        }
    }

    /**
     * The overlay is made visible at once, while the rotation starts in a posted task after
     * layout. That task first cancels any earlier animator and skips starting a new one if
     * hideProgressBar ran in the meantime. One turn takes 800 ms at a constant speed and repeats
     * forever.
     */
    public void showProgressBar() {
        progress_iv = findViewById(R.id.progress_iv);

        progress_iv.post(() -> {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            if (progressBar.getVisibility() != View.VISIBLE) {
                return;
            }
            ObjectAnimator rotate = ObjectAnimator.ofFloat(progress_iv, "rotation", 0f, 360f);
            rotate.setDuration(800);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(ObjectAnimator.INFINITE);
            rotate.setRepeatMode(ObjectAnimator.RESTART);
            rotate.start();
            progressAnimator = rotate;
        });
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Every startActivity(Intent) call through this class, including the nav clicks, gets a
     * fade-in/fade-out transition.
     */
    @Override
    public void startActivity(Intent intent) {
        overridePendingTransition(0, 0);
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Adds the notFromAffinity extra and goes straight to the superclass, so the fade override
     * above is not applied.
     */
    public void startActivity(Intent intent, boolean notFromAffinity) {
        intent.putExtra("notFromAffinity", notFromAffinity);
        super.startActivity(intent);
    }

    /**
     * Same stub insertion as the layout-id version, but with an already built view, filling the
     * stub.
     */
    @Override
    public void setContentView(View view) {
        if (view_stub != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view_stub.addView(view, params);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Uses the caller's layout params as given. Calls are ignored before the stub exists.
        if (view_stub != null) {
            view_stub.addView(view, params);
        }
    }

    /**
     * Requires the subclass layout to contain miner_id_layout. Without it, findViewById returns
     * null and this call throws.
     */
    public void hideMinerIdLayout() {
        findViewById(R.id.miner_id_layout).setVisibility(View.GONE);
    }
}
