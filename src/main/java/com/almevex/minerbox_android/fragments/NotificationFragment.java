/*
 * Shows one tab of alert notifications, chosen by the "params" argument ("pool_alert",
 * "coin_alert" or "info_alert"), in a RecyclerView with swipe refresh, a search field, four type
 * filter buttons and a clear action. Users with either paid subscription get the list from the
 * server through NotificationRequest; the JSON is parsed into Notification objects, flattened to
 * maps and cached in the message history under user id plus key. Other logged-in users see only
 * that locally stored history. Every load replaces notificationList and calls runAnimation, which
 * builds a fresh adapter and reapplies the current filterType and searchText. On the info tab a
 * welcome message is appended as a synthetic entry with id "-10".
 */
package com.almevex.minerbox_android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.AddAccountActivity;
import com.almevex.minerbox_android.activities.AddCoinAlertActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.NotificationsActivity;
import com.almevex.minerbox_android.adapters.NotificationAdapter;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.NotificationRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both the swipe refresh listener and the click listener for all four
 * filter buttons, so onClick tells the buttons apart by view id.
 */
public class NotificationFragment  extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private SearchView searchView = null;
    private View view;
    /**
     * Tab key; its prefix before the first underscore ("pool", "coin", "info") is the type sent to
     * the server, and the whole key is appended to the user id to form the local history key.
     */
    private String key = "pool_alert";
    private Context context;
    private RecyclerView recyclerView;
    private MenuItem filterMenuItem;

    /**
     * Reassigned as a whole on each load, not refilled in place, which is why runAnimation creates
     * a new adapter over whatever list is current.
     */
    private ArrayList<Map<String, String>> notificationList = new ArrayList<>();

    private TextView empty_string;
    private Button payouts;
    private Button worker;
    private Button hashrate;
    private Button reportedHashrate;

    /**
     * At most one of these four flags is true at a time, because selecting a button first resets
     * all of them through setInitialBg.
     */
    private boolean isSetPayout;
    private boolean isSetWorker;
    private boolean isSetHashrate;
    private boolean isSetReportedHashrate;
    /**
     * Starts false, matching the filter layout being set to GONE in init.
     */
    private boolean isShowFilterLayout;

    private LinearLayout filterLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String searchText = "";
    /**
     * Either "all" or one of the four alert types; any value other than "all" puts the badge on
     * the filter icon.
     */
    private String filterType = "all";
    private NotificationAdapter notificationAdapter;
    private Menu menu;
    /**
     * Per-tab "loaded from server" flags, set only after a successful fetch in
     * getNotificationList; onResume skips refetching while the flag is set, and the local-history
     * path never sets them.
     */
    private boolean isGetPool = false;
    private boolean isGetCoin = false;
    private boolean isGetInfo = false;

    /**
     * Null until createDefaultNotification runs; compared with the first list entry by map
     * equality to decide whether clear must be disabled on the info tab.
     */
    private Map<String, String> defaultNotification;
    /**
     * The key stored under "params" is read back in onCreateView; without arguments the tab falls
     * back to "pool_alert".
     */
    public static NotificationFragment newInstance(String key) {

        Bundle args = new Bundle();
        args.putString("params", key);

        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the asynchronous request callbacks and dialogs that run later and need a
        // Context.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called; the search, filter and clear items all live in
        // that menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);

        // Read here rather than in onCreate because init and every later load depend on key being
        // set before the first fetch.
        if (getArguments() != null) {
            key = getArguments().getString("params");
        }
        init();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // When the list has items the confirmation dialog opens and true is returned; on an
            // empty list nothing happens and false lets the superclass handle the item.
            case R.id.clear: {
                if (!notificationList.isEmpty()) {
                    clear();
                }
                return !notificationList.isEmpty();
            }
            case R.id.menu_filter: {
                if (isShowFilterLayout) {
                    hideFilterLayout();
                } else {
                    showFilterLayout();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears earlier items before inflating so repeated menu creation does not leave duplicate
        // entries.
        menu.clear();
        inflater.inflate(R.menu.notification_menu, menu);
        this.menu = menu;
        filterMenuItem = menu.findItem(R.id.menu_filter);
        // Starts disabled on an empty list; enableClearButton updates the state again once data
        // has loaded.
        if (notificationList.isEmpty()) {
            menu.findItem(R.id.clear).setEnabled(false);
        }
        switch (key) {
            case "pool_alert": {
                // The item at index 1 of the inflated menu is shown only on the pool tab, and the
                // badge is redrawn so an active filter stays visible after the menu is recreated.
                menu.getItem(1).setVisible(true);
                showOrHideBadgeOnMenuFilterIcon(!filterType.equals("all"));
                break;
            }
            case "coin_alert": {
                menu.getItem(1).setVisible(false);
                break;
            }
            case "info_alert": {
                menu.getItem(1).setVisible(false);
                // On the info tab, when the first entry is the welcome message, clear stays
                // disabled.
                if (!notificationList.isEmpty() && notificationList.get(0).equals(defaultNotification)) {
                    menu.findItem(R.id.clear).setEnabled(false);
                }
                break;
            }

        }
        // Must run after inflation because it looks up the search item in this menu.
        initSearchView(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each button toggles its own type: tapping the selected button returns to "all" and
        // removes its tint. Example: with payout selected, tapping worker resets all four tints
        // and flags, tints worker, sets isSetWorker and filterType "worker_alert". The filter is
        // always applied together with the current searchText, and the adapter null check covers
        // taps made before the first load.
        switch (view.getId()) {
            case R.id.payout: {
                if (isSetPayout) {
                    filterType = "all";
                    payouts.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
                    isSetPayout = false;
                } else {
                    filterType = "payout_alert";
                    initPresetButtonsBg(payouts, worker, hashrate, reportedHashrate);
                    isSetPayout = true;
                }
                if (notificationAdapter != null) {
                    notificationAdapter.filter(filterType, searchText);
                }
                break;
            }
            case R.id.worker: {
                if (isSetWorker) {
                    filterType = "all";
                    worker.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
                    isSetWorker = false;
                } else {
                    filterType = "worker_alert";
                    initPresetButtonsBg(worker, payouts, hashrate, reportedHashrate);
                    isSetWorker = true;
                }
                if (notificationAdapter != null) {
                    notificationAdapter.filter(filterType, searchText);
                }
                break;
            }
            case R.id.hashrate: {
                if (isSetHashrate) {
                    filterType = "all";
                    hashrate.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
                    isSetHashrate = false;
                } else {
                    filterType = "hashrate_alert";
                    initPresetButtonsBg(hashrate, payouts, worker, reportedHashrate);
                    isSetHashrate = true;
                }
                if (notificationAdapter != null) {
                    notificationAdapter.filter(filterType, searchText);
                }
                break;
            }
            case R.id.reported_hashrate: {
                if (isSetReportedHashrate) {
                    filterType = "all";
                    reportedHashrate.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
                    isSetReportedHashrate = false;
                } else {
                    filterType = "repHash_alert";
                    initPresetButtonsBg(reportedHashrate, payouts, worker, hashrate);
                    isSetReportedHashrate = true;
                }
                if (notificationAdapter != null) {
                    notificationAdapter.filter(filterType, searchText);
                }
                break;
            }
        }

        // Runs after every branch so the badge always matches the final filterType.
        showOrHideBadgeOnMenuFilterIcon(!filterType.equals("all"));

    }

    @Override
    public void onResume() {
        // Refetches unless this tab was already loaded from the server; otherwise it only re-syncs
        // the clear item, because the menu may have been rebuilt while the fragment was paused.
        if (!isGetTabInfo(key)) {
            getNotification();
        }else{
            enableClearButton(!notificationList.isEmpty());
        }
        super.onResume();
    }


    @Override
    public void onRefresh() {
        // Refreshes authentication first when logged in, then resets filter, badge, search text
        // and button tints, but only once the menu has created the search view. The fetch itself
        // always runs, ignoring the tab-loaded flags.
        if (Global.getLogin(context)) {
            Global.checkAuth(context);
        }
        if (searchView != null) {
            filterType = "all";
            showOrHideBadgeOnMenuFilterIcon(false);
            searchText = "";
            setInitialBg(payouts, worker, hashrate, reportedHashrate);
            // Collapses the search field so the empty searchText matches what the user sees.
            searchView.onActionViewCollapsed();
        }

        getNotification();
    }

    /**
     * Looks up and wires the views of the inflated layout. The spinner starts spinning here and is
     * stopped by whichever branch of getNotification finishes.
     */
    private void init() {
        empty_string = view.findViewById(R.id.empty_string);

        recyclerView = view.findViewById(R.id.notification_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Returning false leaves the touch to the RecyclerView, so scrolling still works while the
        // keyboard is hidden.
        recyclerView.setOnTouchListener((v, event) -> {
            Global.hideKeyboard(getActivity());
            return false;
        });

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setRefreshing(true);

        filterLayout = view.findViewById(R.id.filter_layout);
        filterLayout.setVisibility(View.GONE);

        payouts = view.findViewById(R.id.payout);
        worker = view.findViewById(R.id.worker);
        hashrate = view.findViewById(R.id.hashrate);
        reportedHashrate = view.findViewById(R.id.reported_hashrate);

        payouts.setOnClickListener(this);
        worker.setOnClickListener(this);
        hashrate.setOnClickListener(this);
        reportedHashrate.setOnClickListener(this);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showOrHideBadgeOnMenuFilterIcon(boolean show) {
        // Null until the options menu exists; onCreateOptionsMenu reapplies the badge once the
        // item is available.
        if (filterMenuItem != null) {
            if (show) {
                filterMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_filter_list_with_badge));
            } else filterMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_filter_list));
        }
    }

    /**
     * Slides the filter bar up by half its height while fading it out, then makes it INVISIBLE
     * when the animation ends. The swipe layout is moved up by the full bar height at the same
     * time so the list covers the vacated space.
     */
    private void hideFilterLayout() {
        isShowFilterLayout = false;
        filterLayout.animate()
                .translationYBy(0)
                .translationY(-filterLayout.getHeight() / 2)
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        filterLayout.setVisibility(View.INVISIBLE);
                    }
                }).start();
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.animate().translationY(-filterLayout.getHeight()).setDuration(300);
    }

    /**
     * Sets VISIBLE before animating so the fade-in can be seen, then moves the bar back to offset
     * 0 at full opacity while the swipe layout returns to 0.
     */
    private void showFilterLayout() {
        isShowFilterLayout = true;
        filterLayout.setVisibility(View.VISIBLE);
        filterLayout.animate()
                .translationYBy(-filterLayout.getHeight() / 2)
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        filterLayout.setVisibility(View.VISIBLE);
                    }
                }).start();

        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.animate().translationY(0).setDuration(300);

    }

    /**
     * Only the positive button calls clearNotification; cancel just dismisses. The window is
     * non-null after create(), so the dialog background can be set before show().
     */
    private void clear() {
        AlertDialog builder = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.are_you_sure_delete))
                .setIcon(R.drawable.ic_delete_forever_black)
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
                    clearNotification();
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).create();
        Objects.requireNonNull(builder.getWindow()).setBackgroundDrawableResource(R.drawable.background_dialog);
        builder.show();
    }

    /**
     * Updates the clear item, then binds a new adapter to the current list with the tab key and
     * showOrHideEmptyString as its callback. It plays the layout animation and, last, reapplies
     * filterType and searchText so a reload keeps the active filter and query.
     */
    private void runAnimation() {
        enableClearButton(!notificationList.isEmpty());
        // A local Context taken from the RecyclerView, shadowing the field, used for loading the
        // animation and creating the adapter.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_animation);

        notificationAdapter = new NotificationAdapter(context, notificationList, key, this::showOrHideEmptyString);
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.setLayoutAnimation(controller);
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        notificationAdapter.filter(filterType, searchText);

    }

    @SuppressLint("NotifyDataSetChanged")
    private void clearNotification() {
        if (!notificationList.isEmpty()) {
            if (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium")) {
                ArrayList<Map<String, String>> msgList = new ArrayList<>();

                Global.setMsgHistory(context, Global.getUserIdPreferences(context) + key, msgList);
                notificationList.clear();

                // Runs after the list is emptied, so its enableClearButton call disables the clear
                // item.
                showAddAlertSteps();

                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else runAnimation();
            } else {
                String type = key.split("_")[0];
                new NotificationRequest().deleteNotificationByType(context, Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context), type, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String s, String r) {
                        ArrayList<Map<String, String>> msgList = new ArrayList<>();
                        Global.setMsgHistory(context, Global.getUserIdPreferences(context) + key, msgList);
                        notificationList.clear();

                        showAddAlertSteps();

                        if (recyclerView != null && recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else runAnimation();
                    }

                    @Override
                    public void onTaskFailed(String e) {

                    }
                });
            }
        } else {
            // Nothing to delete; only the guidance panel is refreshed.
            showAddAlertSteps();
        }
    }

    /**
     * Three paths: logged out stops the spinner and shows the steps; a subscriber fetches from the
     * server; any other user reads the local history. Only the server path leaves the spinner to
     * stop in its callback.
     */
    private void getNotification() {
        if (Global.getLogin(context)) {
            if (Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium")) {
                getNotificationList(key);
            } else {
                notificationList = Global.getMsgHistory(context, Global.getUserIdPreferences(context) + key);
                if (notificationList.isEmpty()) {
                    // On the info tab showAddAlertSteps also requests the welcome message, so that
                    // tab tries to show it whether or not history exists.
                    showAddAlertSteps();
                } else {
                    empty_string.setVisibility(View.GONE);
                    view.findViewById(R.id.step_ll).setVisibility(View.GONE);
                    if (key.equals("info_alert")) getWelcomeMessage();
                }
                // Runs on both the empty and the non-empty branch so the adapter always points at
                // the list just read.
                runAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            showAddAlertSteps();
        }
    }

    /**
     * Builds the result into a separate list and swaps it in only on success. The welcome entry is
     * added before the history is written, so on the info tab it can be cached along with the
     * server items. The tab flag is set last, and on failure only the spinner stops, so the flag
     * stays unset and the next resume tries again.
     */
    private void getNotificationList(String tab) {
        ArrayList<Map<String, String>> allNotification = new ArrayList<>();
        String type = tab.split("_")[0];
        new NotificationRequest().getAllNotifications(context, Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context),
                type, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String pages) {
                        // createArrayList returns one single-element list per JSON entry; the
                        // nested loops flatten these into one list of maps.
                        ArrayList<ArrayList<Notification>> s = createArrayList(result);
                        for (ArrayList<Notification> notification : s) {
                            for (Notification n : notification) {
                                allNotification.add(n.getNotificationData());
                            }
                        }
                        notificationList = allNotification;
                        if (tab.equals("info_alert")) getWelcomeMessage();
                        Global.setMsgHistory(context, Global.getUserIdPreferences(context) + tab, notificationList);
                        if (notificationList.isEmpty()) {
                            showAddAlertSteps();
                        } else {
                            empty_string.setVisibility(View.GONE);
                            view.findViewById(R.id.step_ll).setVisibility(View.GONE);
                        }
                        runAnimation();
                        mSwipeRefreshLayout.setRefreshing(false);
                        setGetTabInfo(tab);
                    }

                    @Override
                    public void onTaskFailed(String s) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Static bridges that forward to instance behaviour: re-checking the empty text, hiding the
     * keyboard on touch while returning false so the touch is not consumed, and dismissing a
     * dialog.
     */
    public static void onNotificationsChanged(NotificationFragment fragment) {
        fragment.showOrHideEmptyString();
    }

    public static boolean onListTouch(NotificationFragment fragment, View v, MotionEvent event) {
        Global.hideKeyboard(fragment.getActivity());
        return false;
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Passed to each adapter as its callback; bases the empty text on the adapter's list and does
     * nothing before init or before the first adapter exists.
     */
    private void showOrHideEmptyString() {
        if (empty_string != null && notificationAdapter != null) {
            if (notificationAdapter.getList().isEmpty()) {
                empty_string.setVisibility(View.VISIBLE);
            } else {
                empty_string.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unless the "welcomeMessage" same-day check passes, the message is requested from the API
     * first and then built from preferences; on failure the empty text shows only if there are no
     * other entries. On the same day the stored text is used directly.
     */
    private void getWelcomeMessage() {
        if (!Global.isSameDay(context, "welcomeMessage")) {
            new ApiRequestImpl().getWelcomeMessageWithUrl(context, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String s, String r) {
                    createDefaultNotification();
                }

                @Override
                public void onTaskFailed(String e) {
                    if (notificationList.isEmpty())
                        empty_string.setVisibility(View.VISIBLE);
                }
            });
        }else{
            createDefaultNotification();
        }
    }

    /**
     * An empty stored message shows the empty text and adds no entry. Otherwise each placeholder
     * pair is replaced by one link: the app link when an installed activity can handle it, else
     * the stored web fallback.
     */
    private void createDefaultNotification() {
        String msg;
        msg = Global.getSharedPrefString(context.getApplicationContext(), "welcomeMessage");
        if (msg.isEmpty()) {
            empty_string.setVisibility(View.VISIBLE);
            return;
        } else empty_string.setVisibility(View.GONE);

        if (msg.contains("facebookId") || msg.contains("facebookUrl")) {
            String fb;
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    getResources().getString(R.string.id_facebook_messaging_minerbox)
                            .concat(Global.getSharedPrefString(context, "facebookId"))));

            if (app.resolveActivity(context.getPackageManager()) == null) {
                fb = Global.getSharedPrefString(context, "facebookUrl");
            } else {
                fb = getResources().getString(R.string.id_facebook_messaging_minerbox)
                        .concat(Global.getSharedPrefString(context, "facebookId"));
            }
            // replaceAll treats its first argument as a regex, but these tokens contain only
            // letters, so they match literally.
            msg = msg.replaceAll("facebookId", fb);
            msg = msg.replaceAll("facebookUrl", fb);

        }
        if (msg.contains("telegramUrl") || msg.contains("defTelegramUrl")) {
            String tel;
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(context, "telegramUrl")));
            // Restricting the intent to that package makes resolveActivity return null when the
            // app is not installed, which selects the default URL.
            app.setPackage(getResources().getString(R.string.telegram_app_name));

            if (app.resolveActivity(context.getPackageManager()) == null) {
                tel = Global.getSharedPrefString(context, "defTelegramUrl");
            } else {
                tel = Global.getSharedPrefString(context, "telegramUrl");
            }

            // Matching is case-sensitive and the default token has an upper-case letter after
            // "def", so replacing the plain token first does not alter the default token.
            msg = msg.replaceAll("telegramUrl", tel);
            msg = msg.replaceAll("defTelegramUrl", tel);

        }
        if (msg.contains("twitterUrl") || msg.contains("defTwitterUrl")) {
            String twit;
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(context, "twitterUrl")));

            if (app.resolveActivity(context.getPackageManager()) == null) {
                twit = Global.getSharedPrefString(context, "defTwitterUrl");
            } else {
                twit = Global.getSharedPrefString(context, "twitterUrl");
            }
            msg = msg.replaceAll("twitterUrl", twit);
            msg = msg.replaceAll("defTwitterUrl", twit);
        }
        if (msg.contains("redditUrl") || msg.contains("defRedditUrl")) {
            String reddit;
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(Global.getSharedPrefString(context, "redditUrl")));

            if (app.resolveActivity(context.getPackageManager()) == null) {
                reddit = Global.getSharedPrefString(context, "defRedditUrl");
            } else {
                reddit = Global.getSharedPrefString(context, "redditUrl");
            }
            msg = msg.replaceAll("redditUrl", reddit);
            msg = msg.replaceAll("defRedditUrl", reddit);
        }

        // The id "-10" marks the welcome entry; the loop below uses it to drop an earlier copy
        // before the new one is appended.
        defaultNotification = new HashMap<>();
        defaultNotification.put("notificationId", "-10");
        defaultNotification.put("notificationType", "info_alert");
        defaultNotification.put("content", msg);
        defaultNotification.put("time", Global.getSharedPrefString(context, "welcomeMessageTime"));

        for (int i = 0; i < notificationList.size(); i++) {
            String id = notificationList.get(i).get("notificationId");
            if (id != null)
                if (id.equals("-10"))
                    notificationList.remove(i);
        }
        // Appended at the end. When the list was empty it becomes entry 0, which is exactly the
        // case where enableClearButton disables clear.
        notificationList.add(defaultNotification);

        ((NotificationsActivity) context).pageSelected(-1);
        // Rebuilds the adapter so the added welcome entry appears.
        runAnimation();
    }

    /**
     * On the info tab a welcome message at position 0 overrides enable and keeps clear off.
     * Disabled items are drawn at alpha 130 instead of 255. A listener that returns true consumes
     * the click, so onOptionsItemSelected's clear case does not open a second dialog.
     */
    public void enableClearButton(boolean enable) {
        if (menu != null) {
            boolean showClear = enable;
            if (key.equals("info_alert")) {
                boolean isDefNotification = !notificationList.isEmpty() && notificationList.get(0).equals(defaultNotification);
                if (isDefNotification)
                    showClear = false;
            }
            if (showClear) {
                menu.findItem(R.id.clear).setEnabled(true);
                menu.findItem(R.id.clear).getIcon().setAlpha(255);
                menu.findItem(R.id.clear).setOnMenuItemClickListener(item -> {
                    clear();
                    return true;
                });

            } else {
                menu.findItem(R.id.clear).setEnabled(false);
                menu.findItem(R.id.clear).getIcon().setAlpha(130);
                menu.findItem(R.id.clear).setOnMenuItemClickListener(null);
            }

        } else {
            // options menu not created yet, try again shortly
            new Handler().postDelayed(() -> enableClearButton(enable), 300);
        }
    }

    /**
     * Each array element becomes one Notification from its top-level fields and its nested "data"
     * object. Missing optional fields fall back to the org.json defaults: empty string, NaN, 0 or
     * false. A missing "data" object or malformed JSON throws; parsing then stops and the elements
     * read so far are returned.
     */
    private ArrayList<ArrayList<Notification>> createArrayList(String result) {
        ArrayList<ArrayList<Notification>> allNotifications = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject data = obj.getJSONObject("data");
                String id = obj.optString("_id");
                String title = obj.optString("title");
                int time = obj.optInt("sentDate");
                String content = obj.optString("content");

                ArrayList<Notification> notifications = new ArrayList<>();

                Notification notification = new Notification();
                notification.setNotificationType(data.optString("notificationType"));
                notification.setAlertValue(data.optDouble("alertValue"));
                notification.setCurrentValue(data.optDouble("currentValue"));
                notification.setComparison(data.optInt("comparison"));
                notification.setName(data.optString("name"));
                notification.setAuto(data.optBoolean("isAuto"));
                notification.setCurrency(data.optString("currency"));
                notification.setValue(data.optDouble("value"));
                notification.setPoolId(data.optString("poolId"));
                notification.setCoinId(data.optString("coinId"));
                notification.setNotificationId(id);
                notification.setTitle(title);
                notification.setSentDate(time);
                notification.setContent(content);

                notifications.add(notification);
                allNotifications.add(notifications);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allNotifications;
    }

    /**
     * Searchable info comes from the host activity's component. A query change is stored and
     * applied only when the list is non-empty, so typing on an empty tab leaves searchText
     * unchanged. Submit reapplies the stored searchText, and returning false keeps the
     * SearchView's default handling.
     */
    private void initSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.search);

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    if (!notificationList.isEmpty() && newText != null) {
                        searchText = newText;
                        notificationAdapter.filter(filterType, searchText);
                    }
                    return false;
                }

                public boolean onQueryTextSubmit(String query) {
                    if (!notificationList.isEmpty() && query != null) {
                        notificationAdapter.filter(filterType, searchText);
                    }
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

    }

    /**
     * Resets all four buttons and flags, then tints the first argument; callers set their own flag
     * to true afterwards, since setInitialBg would otherwise clear it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initPresetButtonsBg(Button btn1, Button btn2, Button btn3, Button btn4) {
        setInitialBg(btn1, btn2, btn3, btn4);
        btn1.getBackground().setTint(context.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Returns every button to the neutral tint and clears all four selection flags together.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setInitialBg(Button btn1, Button btn2, Button btn3, Button btn4) {
        btn1.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
        btn2.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
        btn3.getBackground().setTint(context.getResources().getColor(R.color.tv_background));
        btn4.getBackground().setTint(context.getResources().getColor(R.color.tv_background));

        isSetPayout = isSetWorker
                = isSetHashrate
                = isSetReportedHashrate = false;
    }

    /**
     * Sets up the guidance panel for the tab. On pool with known accounts, the button opens the
     * first account's details when it exists, has an enabled pool type, is active and its worker
     * count is not -1; otherwise it opens the accounts list. Before opening the details it saves
     * that account's identifiers and resets the cached hashrate, workers and rate values to "0".
     * With no accounts it opens the add-account screen. The info tab shows no panel and only loads
     * the welcome message.
     */
    private void showAddAlertSteps() {
        enableClearButton(!notificationList.isEmpty());
        LinearLayout step_btn = view.findViewById(R.id.step_ll);
        TextView step_description = view.findViewById(R.id.step_description);
        TextView step = view.findViewById(R.id.step);
        switch (key) {
            case "pool_alert":
                if (Global.accountListSize > 0) {
                    step.setText(R.string.add_pool_account_alerts);
                    step_description.setText(R.string.for_receiving_notifications);
                    step_btn.setVisibility(View.VISIBLE);
                    step_btn.setOnClickListener(v -> {
                        List<Account> accountList = Global.getAccountList(context, "");
                        if (accountList.isEmpty()
                                || !accountList.get(0).getPoolType().isEnabled()
                                || !accountList.get(0).isActive()
                                || accountList.get(0).getWorkersCount() == -1) {
                            context.startActivity(new Intent(context, AccountsActivity.class));
                        } else {
                            Global.setSharedPrefString(context, "current_user_label", accountList.get(0).getPoolAccountLabel());
                            Global.setSharedPrefString(context, "current_user_id", accountList.get(0).getPoolAccountId());
                            Global.setSharedPrefString(context, "current_user_pool_webUrl", accountList.get(0).getPoolType().getWebUrl());
                            Global.setSharedPrefString(context, "current_user_pool", String.valueOf(accountList.get(0).getPoolType().getPoolId()));
                            Global.setSharedPrefString(context, "current_user_sub", String.valueOf(accountList.get(0).getPoolType().getSubItem()));
                            Global.setSharedPrefString(context, "_id", String.valueOf(accountList.get(0).get_Id()));
                            Global.setSharedPreferences(context, "currentHashrate", "0");
                            Global.setSharedPreferences(context, "workers", "0");
                            Global.setSharedPreferences(context, "btcPerMin", "0");
                            Global.setSharedPreferences(context, "usdPerMin", "0");
                            Global.setSharedPreferences(context, "coinsPerMin", "0");
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("state", "notification");
                            context.startActivity(intent);
                        }

                    });
                } else {
                    step.setText(R.string.add_pool_account);
                    step_description.setText(R.string.for_notifications);
                    step_btn.setVisibility(View.VISIBLE);
                    step_btn.setOnClickListener((View v) -> {
                        startActivity(new Intent(context, AddAccountActivity.class));
                    });
                }
                break;
            case "info_alert":
                getWelcomeMessage();
                break;
            case "coin_alert":
                step_btn.setVisibility(View.VISIBLE);
                step.setText(R.string.add_coin_alert);
                step_description.setText(R.string.for_getting_notified_about_price_change);
                step_btn.setOnClickListener((View v) -> {
                    Intent intent = new Intent(context, AddCoinAlertActivity.class);
                    // The "newAlert" extra set to true asks the add-coin-alert screen for a new
                    // alert.
                    intent.putExtra("newAlert", true);
                    startActivity(intent);
                });
                break;

        }
    }

    /**
     * Called only after a successful server fetch; an unknown tab changes no flag.
     */
    private void setGetTabInfo(String tab) {
        switch (tab) {
            case "coin_alert":
                isGetCoin = true;
                break;
            case "info_alert":
                isGetInfo = true;
                break;
            case "pool_alert":
                isGetPool = true;
                break;
        }
    }

    /**
     * An unknown tab returns false, so onResume always fetches for it.
     */
    private boolean isGetTabInfo(String tab) {
        switch (tab) {
            case "coin_alert":
                return isGetCoin;
            case "info_alert":
                return isGetInfo;
            case "pool_alert":
                return isGetPool;
        }
        return false;
    }

}
