/*
 * Shows the signed-in user's mining pool accounts in a reorderable list, with per-unit hashrate
 * totals, an ad banner, a support chat panel, a rate prompt and an update prompt. On resume the
 * cached list is shown and a fresh list is requested. createArrayList rebuilds accountList from
 * that reply and hands each enabled, active, not yet loaded account with valid credentials to
 * getAccount and requestAccount. Polling continues until the server reports the account loaded, a
 * request fails, or more than 25 s pass in the shared polling window. accountList is shared by the
 * adapter, the drag helper and the network callbacks, which reach it through the static accessors
 * near the end, and changes are cached through Global.setAccountList. Dragging a row swaps list
 * entries, and releasing it sends the whole new order to the server.
 */
package com.almevex.minerbox_android.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.AccountsAdapter;
import com.almevex.minerbox_android.adapters.AccountsTotalHashrateAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.chat.Chat;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.ChangeLayoutHeightListener;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.AccountTotalHashrate;
import com.almevex.minerbox_android.models.AdProviderNewAdData;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.ExtraField;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.PoolType;
import com.almevex.minerbox_android.models.SubItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Implements the refresh listener, the ad-loaded callback and the adapter's hashrate callback.
 * Views that register this as their click listener in initViews deliver their clicks to onClick.
 */
public class AccountsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdvertisementLoaded, AccountsAdapter.UpdateHashrateLayout {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView, totalHsRv;
    private FloatingActionButton actionButton;
    private RelativeLayout adLayout, chatLL, webViewLL;
    private TextView empty_string, badgeMessage, we_will_be_back_soon_tv;
    private AccountsAdapter accountsAdapter;
    private ImageView webViewProgressBar;
    private Chat mChat;
    /**
     * isChatOpen lets the chat button toggle the panel. hasEverAccountBeenAdded is read again from
     * preferences on every resume.
     */
    private boolean isChatOpen, hasEverAccountBeenAdded;
    /**
     * Static, so the last advert outlives this instance. onCreate clears it, initAD sets it, and
     * showAD does nothing while it is null.
     */
    private static Advertisement advertisement;
    /**
     * Read from preferences in onCreate for the current user id; onResume shows or hides the badge
     * from it.
     */
    private static boolean hasUnreadMessages;
    /**
     * Upper limit in ms for polling an unloaded account, counted from loadingTime. It is also the
     * timeout passed to each ApiRequestSecure.
     */
    private final long TOTAL_TIMEOUT = 25000;
    /*
        An account that is not loaded yet is requested again after REC_TIMEOUT
        and so on until the account is loaded or TOTAL_TIMEOUT has passed
     */
    public int REQUEST_COUNT = 1;
    /**
     * Delay in ms between polls. requestAccount raises it to 5000 once REQUEST_COUNT reaches 3 and
     * resets it to 2000 when an account finishes. createArrayList reads it when scheduling the
     * first poll.
     */
    private long REC_TIMEOUT = 2000;
    private List<Account> accountList = new ArrayList<>();
    /**
     * Start of the current polling window. Because it is static, it is shared by every instance
     * and every polled account; 0 means no window is open.
     */
    private static long loadingTime;
    /**
     * Chat session value stored per user id. When it is empty, the chat button creates a new chat
     * instead of updating the existing one.
     */
    private static String sessionStorageValue;
    /**
     * Set from the NEW_USER intent extra and used only in createArrayList, to update widgets.
     */
    private boolean newUser = false;

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult.
     */
    private final int NOTIFICATION_PERMISSION_CODE = 111;

    /**
     * Request code that onActivityResult matches to route a picked file to the chat.
     */
    private static final int FILECHOOSER_REQ_CODE = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here and in onStop. onResume skips the fresh fetch while it is set.
        Global.isBackPressed = false;
        // Cleared so showAD has nothing to show until this screen's zone delivers a new advert.
        AccountsActivity.advertisement = null;

        // Any exception while building the screen sends the user back to SplashActivity and
        // finishes this activity.
        try {
            setContentView(R.layout.activity_accounts);
            Global.setActionBarTitle(this, getString(R.string.accounts));
            // Both keys end with the user id, so each signed-in user keeps a separate chat session
            // and unread flag.
            AccountsActivity.sessionStorageValue = Global.getSharedPrefString(this, "live_chat_session" + Global.getUserIdPreferences(this));
            AccountsActivity.hasUnreadMessages = Global.getSharedPrefBoolean(this, "has_unread_op_messages" + Global.getUserIdPreferences(this));
            newUser = getIntent().getBooleanExtra("NEW_USER", false);
            // initViews must come first: it creates mChat and the RecyclerView that the next two
            // calls use.
            initViews();
            setItemTouchHelper();
            mChat.isOnline();

            // Check for app updates;
            (new VersionCheck()).execute();

            // fetch accounts balance info
            if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
                // Balance info is fetched only for subscribers, and only when no balance entries
                // are cached for this user yet.
                if (Global.getAccountBalanceInfoList(this, Global.getUserIdPreferences(this)).isEmpty()) {
                    getBalanceInfo();
                }
            }

            showSubscriptionPopup();

        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }
    }

    /**
     * Opens the subscription popup at most once per email. It needs three things: the user arrived
     * from login or sign-up, has no standard or premium subscription, and has not seen the popup.
     * The flag is stored before the popup starts, so returning here never shows it again.
     */
    private void showSubscriptionPopup() {
        String shownPerAccount = Global.getSharedPreferences(getApplicationContext(), "email") + "_sub_popup_shown";
        // An empty stored value is turned into null, so only a key that was never written counts
        // as not shown.
        String shownPopup = "".equals(Global.getSharedPrefString(this, shownPerAccount)) ? null : Global.getSharedPrefString(this, shownPerAccount);
        String popupRootActivity = Global.getSharedPrefString(this, "fromLogin");
        if (("LoginActivity".equals(popupRootActivity) || "SignUpActivity".equals(popupRootActivity))
                && !Global.getSubscription(this, "minerbox_standard") && !Global.getSubscription(this, "minerbox_premium") && shownPopup == null) {
            Global.setSharedPrefString(this, shownPerAccount, "true");
            Intent myIntent = new Intent(AccountsActivity.this, ManageSubscriptionPopupActivity.class);
            AccountsActivity.this.startActivity(myIntent);
            overridePendingTransition(R.anim.slide_up, 0);
        }
    }

    /**
     * Decides whether the rate dialog is due. The first call stores the start time. The first
     * prompt comes 10 days later (864,000,000 ms); after that prompt is marked, later prompts wait
     * about 3 months (7,889,400,000 ms). Example: start T, call at T + 11 days shows the dialog
     * and marks the first prompt. The next one needs T + about 91 days, where T moves to the click
     * time if the user picks later.
     */
    private void checkDialog() {
        // check if the rate dialog already shown before
        // if it's shown then return
        if (Global.loadRateState(this)) {
            return;
        }

        Global.loadLaunchCount(this);
        Long time = Global.loadFirstLaunch(this);
        // A stored 0 means no start time was recorded, so the current time becomes the start of
        // the wait.
        if (time == 0) {
            time = System.currentTimeMillis();
            Global.saveFirstLaunch(this, time);
        }

        if (!Global.loadFirstRateState(this)) {
            if (System.currentTimeMillis() >= time + 864000000 /* 10 days */) {
                Global.saveFirstRateState(this);
                showRateDialog();
            }
        } else if (System.currentTimeMillis() >= time + 7889400000L /* about 3 months */) {
            showRateDialog();
        }
    }

    /**
     * Passes the stored auth token and user id to ApiRequestImpl with a null callback, so no reply
     * is handled here.
     */
    private void getBalanceInfo() {
        ApiRequestImpl apiRequest = new ApiRequestImpl();
        String auth = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);
        apiRequest.getBalanceInfo(this, auth, userId, null);
    }

    /**
     * Resets the launch count and shows the rate dialog on a transparent window. The later button
     * goes through invokeRateNotNow and the now button through invokeRateNow.
     */
    private void showRateDialog() {
        Global.saveLaunchCount(AccountsActivity.this, 0);
        final Dialog rateDialog = new Dialog(AccountsActivity.this);
        rateDialog.setCancelable(true);
        rateDialog.setContentView(R.layout.dialog_rate_app);

        Objects.requireNonNull(rateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window is non-focusable while being shown, so it takes over the activity's system UI
        // visibility flags first. Focus is allowed again right after.
        rateDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView laterTextView = rateDialog.findViewById(R.id.later);
        TextView nowTextView = rateDialog.findViewById(R.id.now);
        laterTextView.setOnClickListener(v -> invokeRateNotNow(this, rateDialog, v));
        nowTextView.setOnClickListener(v -> invokeRateNow(this, rateDialog, v));

        // show is skipped while the activity is finishing, since the dialog would have no live
        // window to attach to.
        if (!isFinishing()) {
            rateDialog.show();
        }
        rateDialog.getWindow().getDecorView().setSystemUiVisibility(
                this.getWindow().getDecorView().getSystemUiVisibility()
        );
        rateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Chooses between the cached list and a fresh fetch. A pending night-mode change recreates the
     * activity first. When signed in and not back from a back press, the recreate flag is cleared
     * and a fetch starts, and the cached list is shown at once while the fetch runs. Signed out,
     * only the empty hint and possibly the running message appear.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Cleared here; setAccountsList or createArrayList fill it again.
        accountList.clear();
        Global.setIsPoolStats(false);
        Global.setSharedPrefString(this, "current_user_id", "default_id");
        // check if any account has been added in the past
        hasEverAccountBeenAdded = Global.getSharedPrefBoolean(this, "account_been_added");

        // The flag is cleared before recreate; otherwise each recreated instance would recreate
        // again.
        if (Global.getNightModeChanged(this)) {
            Global.setNightModeChanged(this, false);
            recreate();
        } else if (Global.getLogin(this)) {
            if (!Global.isBackPressed) {
                Global.setIsRecreate(this, false);
                getAccounts(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this));
            }

            if (!Global.getIsRecreate(this)) {
                setAccountsList();
            } else {
                // After a back press, the recreate flag set by activate is the only trigger for a
                // fresh fetch. It is cleared first so the following resume uses the cache again.
                Global.setIsRecreate(this, false);
                getAccounts(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this));
            }
        } else {
            this.empty_string.setVisibility(View.VISIBLE);
            if (Global.isFirstLaunchForRunningMessage(this)) {
                showRunningMessage(false);
            }
        }
        // The ad is hidden and requested again on every resume.
        updateAdvert();

        // The badge follows hasUnreadMessages, which this class sets only in onCreate.
        if (this.badgeMessage != null) {
            if (hasUnreadMessages) {
                badgeMessage.setVisibility(View.VISIBLE);
            } else {
                badgeMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cleared when the screen stops, so the next onResume fetches again unless a back press is
        // recorded in between.
        Global.isBackPressed = false;
    }

    /**
     * Hides the ad view and asks GlobalAd to refresh the PoolAccounts_1 zone. Once that completes,
     * it loads the ad with this activity as the AdvertisementLoaded callback, which ends in
     * initAD. A failed refresh leaves the ad hidden.
     */
    private void updateAdvert() {
        hideAD();
        GlobalAd.updateAdvert(this, "PoolAccounts_1", new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result, String message) {
                GlobalAd.getAd(AccountsActivity.this, "PoolAccounts_1", AccountsActivity.this);
            }

            @Override
            public void onTaskFailed(String errorMessage) {

            }
        });
    }

    /**
     * Asks only when the permission is not granted and no rationale is called for.
     * shouldShowRequestPermissionRationale is false before the first request and after a permanent
     * denial; in the rationale case nothing is asked. The request itself is posted 1 s later.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                new Handler().postDelayed(this::askPostNotificationsPermission, 1000);
            }
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult under NOTIFICATION_PERMISSION_CODE.
     */
    private void askPostNotificationsPermission() {
        ActivityCompat.requestPermissions(AccountsActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                NOTIFICATION_PERMISSION_CODE);
    }

    /**
     * Looks up the views and wires the click, refresh and touch listeners. It also creates Chat
     * from the web view, chat button, progress view, badge, offline note and stored session.
     * onCreate calls mChat.isOnline() right after this, so Chat must exist by then.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        adLayout = findViewById(R.id.ad_layout);
        empty_string = findViewById(R.id.empty_string);
        mSwipeRefreshLayout = findViewById(R.id.list_swipe_layout);
        recyclerView = findViewById(R.id.account_list);
        actionButton = findViewById(R.id.add);
        FloatingActionButton chatButton = findViewById(R.id.chat_button);
        WebView webView = findViewById(R.id.webView);
        webViewLL = findViewById(R.id.webView_ll);
        badgeMessage = findViewById(R.id.badge_message);
        webViewProgressBar = findViewById(R.id.chat_progress_bar);
        we_will_be_back_soon_tv = findViewById(R.id.we_will_be_back_soon_tv);
        String feedbackEmail = Global.getSharedPrefString(this, "feedbackEmail");
        // An empty stored feedback address falls back to the string resource; sendFeedback uses
        // the same rule.
        feedbackEmail = feedbackEmail.isEmpty() ? getResources().getString(R.string.feedback_email) : feedbackEmail;
        we_will_be_back_soon_tv.setText(String.format(getString(R.string.we_will_be_back_soon), feedbackEmail));
        we_will_be_back_soon_tv.setOnClickListener(this::onFeedbackClick);
        ImageView minimizeChat = findViewById(R.id.minimize_chat);
        minimizeChat.setOnClickListener(this);
        chatLL = findViewById(R.id.chat_ll);

        // Let the chat panel be resized by dragging, once the height of webViewLL is known
        webViewLL.post(new Runnable() {
            @Override
            public void run() {
                invokeChatLayoutHeight(AccountsActivity.this);
            }
        });
        empty_string.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        webViewLL.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Any touch on the list closes open swipe rows. invokeSwipeClose returns false, so the
        // list still receives the touch and scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return invokeSwipeClose(AccountsActivity.this, v, event);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Signed in, the progress animation runs until the fetch or the cache hides it. Device
        // info is requested once per version: when the stored version name differs from the
        // hard-coded one, it is sent and the name is saved.
        if (Global.getLogin(this)) {
            Global.showProgressAnim(this);
            if (!Global.getVersionName(this).equals("1.4.39")) {
                Global.requestDeviceInfo(this);
                Global.setVersionName(this, "1.4.39");
            }
        } else {
            // Signed out, no fetch will hide the progress animation, so it is hidden here.
            // accountList is still empty at this point, so the global size becomes 0.
            Global.accountListSize = accountList.size();
            Global.hideProgressAnim();
        }
        actionButton.setEnabled(true);
        // The chat button starts hidden here and is handed to Chat below, along with the other
        // chat views.
        chatButton.hide();
        mChat = new Chat(this, webView, chatButton, webViewProgressBar,
                badgeMessage, we_will_be_back_soon_tv,
                AccountsActivity.sessionStorageValue, isChatOpen);
        this.totalHsRv = findViewById(R.id.total_hashrate_rv);
        // Stays invisible until showTotalHashrateList finds more than one account.
        this.totalHsRv.setVisibility(View.INVISIBLE);
    }


    /**
     * Routes clicks from the views registered in initViews. The add button and the empty-list hint
     * both open AddAccountActivity. The minimize icon and the area around the chat both close the
     * chat, and the chat button toggles it.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
            case R.id.empty_string:
                Intent intent = new Intent(AccountsActivity.this, AddAccountActivity.class);
                AccountsActivity.this.startActivity(intent);
                Global.accountListSize = accountList.size();
                break;
            case R.id.minimize_chat:
            case R.id.webView_ll:
                hideWebView();
                isChatOpen = false;
                break;
            case R.id.chat_button:
                // When opening, the offline note and badge are hidden and the progress view is
                // shown while the chat loads.
                if (!isChatOpen) {
                    we_will_be_back_soon_tv.setVisibility(View.GONE);
                    webViewProgressBar.setVisibility(View.VISIBLE);
                    badgeMessage.setVisibility(View.GONE);
                    // An empty stored session means this user has no chat yet, so one is created;
                    // otherwise the existing chat's attributes are refreshed.
                    if (AccountsActivity.sessionStorageValue.isEmpty()) {
                        mChat.createChat();
                    } else {
                        mChat.updateChatAttributes();
                    }

                    // Shift webViewLL/webView into view
                    webViewLL.setVisibility(View.VISIBLE);
                    // Slides the panel to its resting position while fading it in over 300 ms. The
                    // web view container is made visible only when the animation ends.
                    webViewLL.animate().translationYBy(webViewLL.getHeight() / 2).translationY(0).alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    getWebViewLayout(AccountsActivity.this).setVisibility(View.VISIBLE);
                                }
                            })
                            .start();
                    // The chat and add buttons are hidden while the panel is open; hideWebView
                    // shows them again.
                    findViewById(R.id.chat_btn_rl).setVisibility(View.INVISIBLE);
                    findViewById(R.id.add).setVisibility(View.INVISIBLE);
                    isChatOpen = true;
                } else {
                    hideWebView();
                    isChatOpen = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Slides the chat panel down by half its height while fading it out over 300 ms, then hides it
     * and shows the chat and add buttons again. isChatOpen is set by the callers, not here.
     */
    private void hideWebView() {
        // Shift webViewLL/webView out of view
        webViewLL.animate().translationYBy(0)
                .translationY(webViewLL.getHeight() / 2.0f).alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AccountsActivity.this.webViewLL.setVisibility(View.INVISIBLE);
                        findViewById(R.id.chat_btn_rl).setVisibility(View.VISIBLE);
                        findViewById(R.id.add).setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    /**
     * Turns the JSON array from the list request into accountList and rebuilds what depends on it:
     * the adapter, the cache, the totals, the stored ids, the rate check, the running message and,
     * for new users, the widgets. Accounts still loading on the server are scheduled for polling.
     * If a poolId extra matches an account, its details open and the empty hint is left as it was.
     */
    private void createArrayList(String accounts) {
        accountList.clear();
        Global.hideProgressAnim();
        ArrayList<String> allAccountsIds = new ArrayList<>();
        String userId = Global.getUserIdPreferences(this);
        try {
            JSONArray accountArray = new JSONArray(accounts);
            for (int i = 0; i < accountArray.length(); i++) {
                Account currentAcc = createAccount(accountArray.getJSONObject(i)); //parse account
                // Each matching account is scheduled REC_TIMEOUT ms from now, using the value at
                // this moment; getAccount then spaces the actual requests.
                if (currentAcc.getPoolType().isEnabled() && !currentAcc.isInvalidCredentials() && !currentAcc.isLoaded()
                        && currentAcc.isActive()) {
                    // Artificial Delay timeout before getting the first account
                    new Handler().postDelayed(() -> getAccount(Global.getUserAuthPreferences(AccountsActivity.this), userId,
                            currentAcc.get_Id()), REC_TIMEOUT);
                }
                // Every account is listed, whether it is polled or not.
                accountList.add(currentAcc);
            }

            // Sorting by the order comparator puts the stored order first. requestAccount later
            // uses an account's order as its index in this list.
            Collections.sort(accountList, Account.orderComparator);
            accountsAdapter = new AccountsAdapter(AccountsActivity.this, accountList);
            accountsAdapter.updateHashrateLayout = AccountsActivity.this;
            recyclerView.setAdapter(accountsAdapter);
            // Cached under the empty key, which setAccountsList reads back on resume.
            Global.setAccountList(AccountsActivity.this, accountList, "");
            Global.accountListSize = accountList.size();
            showTotalHashrateList();

            // An account counts as working with at least one worker and a positive hashrate.
            // Accounts without workersCount carry -1 and never count.
            boolean hasWorkingAccount = false;
            for (Account acc : accountList) {
                allAccountsIds.add(acc.get_Id());
                if (acc.getWorkersCount() > 0 && acc.getHashrate() > 0.0) {
                    hasWorkingAccount = true;
                }

            }
            // The rate dialog is checked once a listing when an account has workers and hashrate;
            // checkDialog itself limits how often it really appears.
            if (hasWorkingAccount) {
                checkDialog();
            }

            // The flag is stored once a working account is seen. hasEverAccountBeenAdded was read
            // in onResume, so here it still holds the value from before this call.
            if (!hasEverAccountBeenAdded && hasWorkingAccount) {
                Global.setSharedPrefBoolean(AccountsActivity.this, "account_been_added", true);
            }

            // A user who once had a working account is treated as having one, so the running
            // message stays hidden for them.
            if (hasEverAccountBeenAdded && !hasWorkingAccount) {
                hasWorkingAccount = true;
            }

            if (Global.isFirstLaunchForRunningMessage(AccountsActivity.this)) {
                showRunningMessage(hasWorkingAccount);
            }

            // All ids, in sorted order, are stored under the user id followed by all_ids.
            Global.setAllIds(AccountsActivity.this, userId + "all_ids", allAccountsIds);

            /*
             * Update the widgets for a new user
             * */
            if (newUser) {
                // For new users the flag is reused to pass the subscription state, not the mining
                // state, to updateWidgets.
                if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
                    hasWorkingAccount = true;
                } else {
                    hasWorkingAccount = false;
                }
                Global.updateWidgets(AccountsActivity.this, hasWorkingAccount, 0);
            }
            // When the details of the poolId account open, the method returns before the empty
            // hint is updated.
            if (goToAccountDetailsActivity()) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty hint shows when no ids were collected. That includes a JSON error that stopped
        // parsing before the id loop.
        this.empty_string.setVisibility(allAccountsIds.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills totalHashrates with one row per hashrate unit. For each account it adds the hashrate
     * and workers of every later account with the same unit, and keeps the row only if none exists
     * for that unit yet. So each unit's row comes from its first account and covers all later
     * ones. Inactive, disabled or invalid accounts add 0 but still raise accountsCount. Example: A
     * (H/s, 10, 2 workers), B (MH/s, 5, 1), C (H/s, 3, 1), all active, give H/s 13 with 3 workers
     * over 2 accounts, and MH/s 5 with 1 worker over 1.
     */
    private void createListItem(List<AccountTotalHashrate> totalHashrates, List<Account> accounts) {
        totalHashrates.clear();
        int i = 0;
        while (i < accounts.size()) {
            Account account = accounts.get(i);
            double hashrate;
            int workers;
            if (account.isActive() && !account.isInvalidCredentials() && account.getPoolType().isEnabled()) {
                hashrate = account.getHashrate() + 0.0;
                workers = account.getWorkersCount() + 0;
            } else {
                hashrate = 0.0;
                workers = 0;
            }
            String hsUnit = account.getPoolType().getHsUnit();
            i++;
            int accountsCount = 1;
            // Sum up the following accounts with the same hashrate unit
            for (int j = i; j < accounts.size(); j++) {
                Account other = accounts.get(j);
                double otherHashrate = other.getHashrate();
                int otherWorkers = other.getWorkersCount();
                String otherHsUnit = other.getPoolType().getHsUnit();
                // Units match when equal, or when both are null. && binds tighter than ||, so the
                // null case is a separate alternative.
                if (otherHsUnit != null && otherHsUnit.equals(hsUnit) || hsUnit == null && otherHsUnit == null) {
                    if (other.isActive() && other.getPoolType().isEnabled() && !other.isInvalidCredentials()) {
                        hashrate += otherHashrate;
                        workers += otherWorkers;
                    } else {
                        hashrate += 0.0;
                        workers += 0;
                    }
                    accountsCount++;
                }
            }
            // A null unit is labelled H/s only after grouping. It then shares the one-row check
            // below with accounts whose unit is H/s, and whichever group comes first keeps the
            // row.
            if (hsUnit == null) {
                hsUnit = "H/s";
            }
            AccountTotalHashrate totalHashrate = new AccountTotalHashrate(hsUnit, hashrate, workers, accountsCount);
            // Only one row per hashrate unit
            int sameUnitRows = 0;
            for (int j = 0; j < totalHashrates.size(); j++) {
                if (totalHashrates.get(j).getHsUnit().equals(hsUnit)) {
                    sameUnitRows++;
                }
            }
            if (sameUnitRows == 0) {
                totalHashrates.add(totalHashrate);
            }
        }
        // The totals list gets a new layout manager on each rebuild; showTotalHashrateList sets
        // the adapter afterwards.
        totalHsRv.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Rebuilds the totals only with at least two accounts; with 0 or 1 the totals list keeps its
     * previous content and visibility. It runs after parsing, from the adapter through
     * updateHashrateLayout, and after every poll reply.
     */
    private void showTotalHashrateList() {
        if (accountList.size() <= 1) {
            return;
        }
        ArrayList<AccountTotalHashrate> totalHashrates = new ArrayList<>();
        createListItem(totalHashrates, accountList);
        AccountsTotalHashrateAdapter totalHashrateAdapter = new AccountsTotalHashrateAdapter(totalHashrates);
        totalHsRv.setAdapter(totalHashrateAdapter);
        if (accountList.size() >= 1) {
            totalHsRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the no-mining message unless there is a working account or this user has closed it
     * before. setSelected(true) lets the text scroll when the view uses marquee ellipsizing. The
     * close icon runs hideRunningMessage.
     */
    private void showRunningMessage(boolean hasWorkingAccount) {
        TextView noMiningTv = findViewById(R.id.no_mining_tv);
        LinearLayout messageLayout = findViewById(R.id.message_layout);
        ImageView closeMessage = findViewById(R.id.closeMessage);
        if (hasWorkingAccount) {
            messageLayout.setVisibility(View.GONE);
        } else if (!Global.getSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "_isHideMessage")) {
            if (messageLayout.getVisibility() == View.GONE) {
                messageLayout.setVisibility(View.VISIBLE);
                noMiningTv.setSelected(true);
            }
            closeMessage.setOnClickListener(v -> hideRunningMessage(messageLayout, v));
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the details of the account whose id came in the poolId extra, through the adapter's
     * click handler. It then removes the extra, so a later rebuild does not open it again. Returns
     * false when there is no extra or no account with that id.
     */
    private boolean goToAccountDetailsActivity() {
        // Open the account whose id was passed in the intent, if any
        Intent intent = getIntent();
        String poolId = intent.getStringExtra("poolId");
        if (poolId != null) {
            // Find the corresponding Account from accountList using poolId
            for (Account account : accountList) {
                if (account.get_Id().equals(poolId)) {
                    accountsAdapter.onClickPoolAccount(account);
                    intent.removeExtra("poolId");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a mail chooser addressed to the feedback address. The body holds the hard-coded app
     * version, the Android release, and the manufacturer and model. Without a mail app,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void sendFeedback() {
        //Get device info
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        String feedbackEmail = Global.getSharedPrefString(AccountsActivity.this, "feedbackEmail");
        feedbackEmail = feedbackEmail.isEmpty() ? getResources().getString(R.string.feedback_email) : feedbackEmail;
        String content = "mailto:" + feedbackEmail +
                "?subject=Feedback from MinerBox!" +
                "&body=" +
                "\n\n\n\nApp version: " + "1.4.39" +
                ",\nAndroid version: " + version +
                ",\nDevice name: " + manufacturer +
                " " + model + "\n";

        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(content));
        try {
            startActivity(Intent.createChooser(feedbackIntent, "Send Feedback:"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.email_is_not_configured), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Entry point for polling one account. The first call opens the static polling window; each
     * call then either sends the request or retries later. Example with REC_TIMEOUT 2000: elapsed
     * 2500 ms leaves 500, so the request goes out; elapsed 4001 ms leaves 1, so it is posted again
     * 2000 ms later. Elapsed 0 always sends.
     */
    private void getAccount(String userToken, String userId, String accountId) {
        // remember when loading of the accounts started
        if (loadingTime == 0) {
            loadingTime = System.currentTimeMillis();
        }
        long elapsedTime = System.currentTimeMillis() - loadingTime;
        /*
            A request falling within 1 ms of a multiple of REC_TIMEOUT
            is postponed by REC_TIMEOUT
         */
        if (elapsedTime == 0 || elapsedTime % REC_TIMEOUT > 1) {
            requestAccount(userToken, userId, accountId);
        } else {
            new Handler().postDelayed(() -> getAccount(
                    userToken, userId, accountId), REC_TIMEOUT);
        }
    }

    /**
     * Reads one account and merges the reply into accountList at the index given by its order. A
     * loaded reply replaces the entry, refreshes its row, caches the list and closes the window. A
     * reply still loading is polled again until more than TOTAL_TIMEOUT has passed since
     * loadingTime. Then the entry is stored as loaded but not updated. REQUEST_COUNT and
     * loadingTime are shared by every polled account.
     */
    private void requestAccount(String userToken, String userId, String accountId) {
        ApiRequestSecure apiRequest = new ApiRequestSecure(this, (int) TOTAL_TIMEOUT);
        apiRequest.requestWithAuth(this, 0, "https://203.0.113.10:3043/api/poolAccount/" + userId + "/" + accountId + "/read",
                null, userToken, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String message) {
                        try {
                            JSONObject acc = new JSONObject(result);
                            Account account = parseAccount(AccountsActivity.this, acc);
                            // The order is used as the list index. If it is past the end of the
                            // list, the loaded branch leaves the list and the window unchanged.
                            int index = account.getOrder();
                            if (account.isLoaded()) {
                                // Reset here and again below; the increment after the try makes it
                                // 2 by the end of this callback.
                                REQUEST_COUNT = 1;
                                if (index < getAccountList(
                                        AccountsActivity.this
                                ).size()) {
                                    account.setUpdated(true);
                                    getAccountList(
                                            AccountsActivity.this
                                    ).set(index, account);
                                    if (getAccountsAdapter(AccountsActivity.this) != null) {
                                        getAccountsAdapter(
                                                AccountsActivity.this
                                        ).notifyItemChanged(index);
                                    }
                                    Global.setAccountList(
                                            AccountsActivity.this,
                                            getAccountList(AccountsActivity.this)
                                            ,
                                            ""
                                    );
                                    setLoadingTime(0);
                                    REQUEST_COUNT = 1;
                                    setRecTimeout(AccountsActivity.this, 2000);
                                }
                            } else {
                                if (getLoadingTime() == 0) {
                                    setLoadingTime(System.currentTimeMillis());
                                }
                                // Example: window opened at 0 ms, reply at 25,001 ms. That is more
                                // than TOTAL_TIMEOUT, so polling stops and the row shows as loaded
                                // with updated set to false.
                                if (System.currentTimeMillis() - getLoadingTime() > TOTAL_TIMEOUT) {
                                    account.setLoaded(true);
                                    account.setUpdated(false);
                                    if (index < getAccountList(
                                            AccountsActivity.this
                                    ).size()) {
                                        getAccountList(
                                                AccountsActivity.this
                                        ).set(index, account);
                                        if (getAccountsAdapter(AccountsActivity.this) != null) {
                                            getAccountsAdapter(
                                                    AccountsActivity.this
                                            ).notifyItemChanged(index);
                                        }
                                    }
                                    Global.setAccountList(
                                            AccountsActivity.this,
                                            getAccountList(AccountsActivity.this)
                                            ,
                                            ""
                                    );
                                    setLoadingTime(0);
                                    REQUEST_COUNT = 1;
                                    setRecTimeout(AccountsActivity.this, 2000);
                                } else {
                                    // REQUEST_COUNT counts replies across all polled accounts.
                                    // Replies 1 and 2 lead to a 2000 ms wait and the third onward
                                    // to 5000 ms, until some account finishes and the count
                                    // returns to 1.
                                    if (REQUEST_COUNT < 3) {
                                        setRecTimeout(AccountsActivity.this, 2000);
                                    } else {
                                        setRecTimeout(AccountsActivity.this, 5000);
                                    }
                                    Handler handler = new Handler();
                                    handler.postDelayed(() -> getAccount(userToken
                                            , userId, accountId
                                    ), getRecTimeout(AccountsActivity.this));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Counted on every reply, including ones that fail to parse; the totals
                        // are refreshed after each reply.
                        REQUEST_COUNT++;
                        refreshTotalHashrateList(AccountsActivity.this);
                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        // A failure shows a localized toast and is not retried, so polling for
                        // this account stops there.
                        if (errorMessage != null) {
                            Toast.makeText(AccountsActivity.this, Global.localization(AccountsActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds an Account from one JSON entry of the list reply or a read reply. Missing fields take
     * the opt defaults (empty string, 0, false), with two exceptions. A missing workersCount
     * becomes -1 and then no hashrate is read. A missing or non-boolean loaded counts as true.
     * updated is always set to true.
     */
    private Account createAccount(@NonNull JSONObject acc) {
        Account account = new Account();
        account.set_Id(acc.optString("_id"));

        int poolType = acc.optInt("poolType");
        // -1 marks no sub item; getPoolType never matches it, because it skips sub items whose id
        // is -1.
        int poolSubItem = acc.has("poolSubItem") ? acc.optInt("poolSubItem") : -1;
        JSONObject extras = acc.optJSONObject("extras");
        account.setPoolType(getPoolType(poolType, poolSubItem, extras));

        account.setPoolAccountId(acc.optString("poolAccountId"));
        account.setPoolAccountLabel(acc.optString("poolAccountLabel"));
        account.setOrder(acc.optInt("order"));
        account.setInvalidCredentials(acc.optBoolean("invalidCredentials"));

        if (acc.opt("workersCount") == null) {
            account.setWorkersCount(-1);
        } else {
            account.setWorkersCount(acc.optInt("workersCount"));
        }

        if (account.getWorkersCount() != -1) {
            account.setHashrate(acc.optDouble("currentHashrate"));
        }
        account.setActive(acc.optBoolean("active"));

        boolean loaded = true;
        try {
            loaded = acc.getBoolean("loaded");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        account.setLoaded(loaded);
        account.setUpdated(true);
        return account;
    }

    /**
     * Builds a PoolType from the global pool list. The first pool with a matching id supplies
     * name, icon, unit, enabled flag, web URL and extra fields. A sub item with the matching id
     * then overrides the name (pool / sub item), the short name when it has one, the unit, the
     * extras when present and the web URL when non-empty. The account is enabled only if both pool
     * and sub item are. No matching pool gives empty names, a null unit and enabled false, so the
     * account is not polled and adds nothing to totals.
     */
    private PoolType getPoolType(int poolType, int poolSubItem, JSONObject extras) {
        List<Pool> poolList = Global.getAllPoolTypeList(this);
        PoolType type = new PoolType();
        String icon = "";
        String name = "";
        String shortName = "";
        String hsTitle = null;
        boolean enabled = false;
        String webUrl = null;
        List<ExtraField> extrasList = null;

        for (Pool pool : poolList) {
            if (pool.getPoolId() == poolType) {
                icon = pool.getPoolIcon();
                name = pool.getPoolName();
                shortName = pool.getPoolName();
                hsTitle = pool.getHsUnit();
                enabled = pool.getEnabled();
                webUrl = pool.getWebUrl();
                extrasList = pool.getExtras();

                List<SubItem> subItems = pool.getSubItems();
                for (SubItem item : subItems) {
                    if (item.getId() != -1 && item.getId() == poolSubItem) {
                        name = pool.getPoolName() + " / " + item.getName();
                        shortName = item.getShortName() != null ? pool.getPoolName() + " / " + item.getShortName() : name;
                        // The sub item's unit replaces the pool's even when it is null.
                        hsTitle = item.getHsUnit();
                        enabled = enabled ? item.getEnabled() : enabled;
                        extrasList = item.getExtras() != null ? item.getExtras() : extrasList;
                        webUrl = item.getWebUrl() != null && !item.getWebUrl().isEmpty() ? item.getWebUrl() : webUrl;
                        break;
                    }
                }

                break;
            }
        }

        // Each extra field takes its value from the account's extras JSON by field id. optString
        // gives an empty string for a missing id, and with no extras JSON every field gets an
        // empty string. The ExtraField objects come from the pool list and are modified in place.
        if (extrasList != null && !extrasList.isEmpty()) {
            for (ExtraField extraF : extrasList) {
                extraF.setValue(extras != null ? extras.optString(extraF.getId()) : "");
            }
        }

        type.setPoolId(poolType);
        type.setSubItem(poolSubItem);
        type.setPoolName(name);
        type.setPoolShortName(shortName);
        type.setIcon(icon);
        type.setHsUnit(hsTitle);
        type.setEnabled(enabled);
        type.setExtras(extrasList);
        type.setWebUrl(webUrl);
        return type;
    }

    /**
     * Enables long-press dragging of rows up and down; swiping is off because the swipe flags are
     * ACTION_STATE_IDLE, which is 0. While a row is dragged it gets a highlight background and
     * pull-to-refresh is disabled. Each move swaps two entries in accountList. When the drag ends,
     * the normal background and refresh return and the whole order is pushed to the server.
     */
    private void setItemTouchHelper() {

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE) {
            @Override
            public void clearView(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.findViewById(R.id.item_layout)
                        .setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorListItem));
                mSwipeRefreshLayout.setEnabled(true);
                pushAccountOrders(AccountsActivity.this, Global.getUserAuthPreferences(AccountsActivity.this),
                        Global.getUserIdPreferences(AccountsActivity.this));
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (viewHolder != null) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        viewHolder.itemView.findViewById(R.id.item_layout).setBackgroundResource(R.drawable.item_green_riple_animate);
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder viewHolder1) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = viewHolder1.getAdapterPosition();
                // A move across several rows arrives as a series of adjacent swaps, so accountList
                // follows the order shown.
                Collections.swap(getAccountList(AccountsActivity.this), fromPosition, toPosition);
                getAccountsAdapter(AccountsActivity.this).notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Renumbers every account to its list position, caches the list, and posts the id-to-order map
     * under poolAccounts. Example: list P, Q, R sends poolAccounts mapping P to 0, Q to 1 and R to
     * 2. Success needs no action. On failure a toast is shown and the local order stays changed.
     */
    private void updateOrders(String userToken, String userId) {
        Map<String, Integer> accountOrders = new HashMap<>();
        //Update account order
        for (int i = 0; i < accountList.size(); i++) {
            accountList.get(i).setOrder(i);
            accountOrders.put(accountList.get(i).get_Id(), i);
        }
        Global.setAccountList(this, accountList, "");
        //Push order to server
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("poolAccounts", accountOrders);
        JSONObject jsonData = new JSONObject(postParams);
        ApiRequestSecure apiRequest = new ApiRequestSecure(this, (int) TOTAL_TIMEOUT);
        apiRequest.requestWithAuth(this, 2, "https://203.0.113.10:3043/api/poolAccount/" + userId + "/updateOrders",
                jsonData, userToken, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String message) {

                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        if (errorMessage != null) {
                            Toast.makeText(AccountsActivity.this, Global.localization(AccountsActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the cached list at once, without a request. accountList is replaced by the list Global
     * returns, so the new adapter and later callbacks work on that list.
     */
    private void setAccountsList() {
        accountList.clear();
        Global.hideProgressAnim();
        accountList = Global.getAccountList(this, "");
        Collections.sort(accountList, Account.orderComparator);
        accountsAdapter = new AccountsAdapter(AccountsActivity.this, accountList);
        accountsAdapter.updateHashrateLayout = AccountsActivity.this;
        recyclerView.setAdapter(accountsAdapter);
        showTotalHashrateList();
    }

    /**
     * Fetches the full account list. On success the raw JSON is cached per user before parsing,
     * then the progress animation and refresh spinner stop and the add button is enabled. On
     * failure the spinner stops and a localized toast shows the error.
     */
    private void getAccounts(String userToken, String userId) {
        ApiRequestSecure apiRequest = new ApiRequestSecure(this, (int) TOTAL_TIMEOUT);
        apiRequest.requestWithAuth(this, 0, "https://203.0.113.10:3043/api/poolAccount/" + userId + "/list",
                null, userToken, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String accounts, String message) {
                        Global.setAccountsJson(AccountsActivity.this,
                                Global.getUserIdPreferences(AccountsActivity.this),
                                accounts);
                        parseAccountList(AccountsActivity.this, accounts);
                        Global.hideProgressAnim();
                        getActionButton(AccountsActivity.this).setEnabled(true);
                        getSwipeRefresh(AccountsActivity.this).setRefreshing(false);
                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        Global.hideProgressAnim();
                        getSwipeRefresh(AccountsActivity.this).setRefreshing(false);
                        if (errorMessage != null) {
                            Toast.makeText(AccountsActivity.this, Global.localization(AccountsActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Asks the server to activate one account, sending an empty JSON body. On reply the matching
     * entry is set active and takes the reply's loaded flag, polling starts if it is not loaded
     * yet, and the list gets a new adapter. The recreate flag is then set, so the next resume
     * after a back press fetches the list again.
     */
    public void activate(String accountId) {
        Global.showProgressAnim(this);
        String userToken = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);
        Map<String, Object> postParams = new HashMap<>();
        JSONObject jsonData = new JSONObject(postParams);
        ApiRequestSecure apiRequest = new ApiRequestSecure(this, (int) TOTAL_TIMEOUT);
        apiRequest.requestWithAuth(this, 1, "https://203.0.113.10:3043/api/poolAccount/" + userId +
                        "/" + accountId + "/activate",
                jsonData, userToken, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String message) {
                        JSONObject acc;
                        try {
                            acc = new JSONObject(result);
                            String accId = acc.getString("_id");
                            // optBoolean gives false when the reply has no loaded field, which
                            // starts polling.
                            boolean loaded = acc.optBoolean("loaded");
                            for (int i = 0; i < getAccountList(AccountsActivity.this).size(); i++) {
                                if (((Account) getAccountList(AccountsActivity.this).get(i)).get_Id().equals(accId)) {
                                    ((Account) getAccountList(AccountsActivity.this).get(i)).setActive(true);
                                    ((Account) getAccountList(AccountsActivity.this).get(i)).setLoaded(loaded);
                                    if (!loaded) {
                                        getAccount(userToken, userId, accId);
                                    }
                                    setAccountsAdapter(AccountsActivity.this,
                                            new AccountsAdapter(AccountsActivity.this,
                                                    getAccountList(AccountsActivity.this)));
                                    getAccountsAdapter(AccountsActivity.this).updateHashrateLayout = AccountsActivity.this;
                                    getRecyclerView(AccountsActivity.this).setAdapter(getAccountsAdapter(AccountsActivity.this));
                                    break;
                                }
                            }
                            Global.setIsRecreate(AccountsActivity.this, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        Global.hideProgressAnim();
                        if (errorMessage != null) {
                            Toast.makeText(AccountsActivity.this, Global.localization(AccountsActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Closes all open swipe rows when the adapter's first open item is a valid position.
     */
    public void closeOpenLayouts() {
        if (accountsAdapter != null) {
            int item = accountsAdapter.mItemManger.getOpenItems().get(0);

            if (item != accountsAdapter.mItemManger.INVALID_POSITION) {
                accountsAdapter.mItemManger.closeAllItems();
            }
        }
    }

    /**
     * While freeze is true, the add button is tinted gray and neither enabled nor clickable. With
     * false it gets the primary tint back and accepts clicks again.
     */
    public void freezeAddAccountBtn(boolean freeze) {
        if (freeze) {
            Drawable drawable = ((FloatingActionButton) findViewById(R.id.add)).getContentBackground();
            Objects.requireNonNull(drawable).setTint(getResources().getColor(R.color.gray));
        } else {
            Drawable drawable = ((FloatingActionButton) findViewById(R.id.add)).getContentBackground();
            Objects.requireNonNull(drawable).setTint(getResources().getColor(R.color.colorPrimary));
        }
        findViewById(R.id.add).setEnabled(!freeze);
        findViewById(R.id.add).setClickable(!freeze);
    }

    /**
     * Pull-to-refresh fetches the list again when signed in. Signed out there is nothing to fetch,
     * so the activity is recreated instead.
     */
    @Override
    public void onRefresh() {
        if (Global.getLogin(this)) {
            getAccounts(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this));
        } else {
            recreate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_CODE && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_REQ_CODE) {
            // The chat's pending file callback gets the chosen URI, or null when no data string
            // came back, and is then cleared. A cancelled pick gets null.
            if (Chat.mUploadFile != null) {
                Uri[] dataUris = null;
                if (resultCode == RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        dataUris = new Uri[]{Uri.parse(dataString)};
                    }
                }
                Chat.mUploadFile.onReceiveValue(dataUris);
                Chat.mUploadFile = null;
            }
        }
    }


    /**
     * Receives a loaded advert; a null advert changes nothing. Non-subscribers always see it.
     * Subscribers see it only without remove_ads, and only once the hide-until time saved by
     * onAdCloseClick has passed. Both values are stored per user id.
     */
    @Override
    public void initAD(Advertisement adv) {
        if (adv != null) {
            advertisement = adv;
            if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
                long hideDuration = Global.getSharedPrefLong(this, Global.getUserIdPreferences(this) + "adHideDur");
                boolean paidPlan = Global.getSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "remove_ads");
                if (!paidPlan) {
                    if (System.currentTimeMillis() > hideDuration) {
                        showAD();
                    } else {
                        hideAD();
                    }
                } else {
                    hideAD();
                }
            } else {
                showAD();
            }
        }
    }

    @Override
    public void hideAD() {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the ad banner from the stored advert. Tablets prefer the long description and phones
     * the short one, each falling back to the other when empty.
     */
    @Override
    public void showAD() {
        if (advertisement == null) {
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        adLayout.animate().alpha(1.0f).start();
        TextView title = findViewById(R.id.ad_title);
        title.setText(advertisement.getTitle());
        TextView description = findViewById(R.id.description_short);
        if (Global.isTablet(AccountsActivity.this)) {
            if (!advertisement.getDescription().isEmpty()) {
                description.setText(advertisement.getDescription());
            } else {
                description.setText(advertisement.getDescriptionShort());
            }
        } else {
            if (!advertisement.getDescriptionShort().isEmpty()) {
                description.setText(advertisement.getDescriptionShort());
            } else {
                description.setText(advertisement.getDescription());
            }
        }
        TextView ctaButton = findViewById(R.id.cta_button);
        ctaButton.setText(advertisement.getCtaButton());
        ctaButton.setOnClickListener(this::onAdClick);
        ImageView thumbnail = findViewById(R.id.thumbnail);
        if (!advertisement.getThumbnail().isEmpty()) {
            thumbnail.setVisibility(View.VISIBLE);
            if (!isDestroyed()) {
                // A thumbnail starting with http is loaded as it is; any other value is treated as
                // a file name under the ad image path.
                if (advertisement.getThumbnail().startsWith("http")) {
                    // The cache signature is the day of the month, so the cached image is reused
                    // within a day and fetched again once the day changes.
                    Glide.with(getApplicationContext())
                            .load(advertisement.getThumbnail())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                            .into(thumbnail);
                } else {
                    Glide.with(getApplicationContext())
                            .load("http://203.0.113.10:3000/images/ads/" + advertisement.getThumbnail())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                            .into(thumbnail);
                }
            }
        } else {
            thumbnail.setVisibility(View.GONE);
        }
        ImageView closeAD = findViewById(R.id.close_ad);
        closeAD.setOnClickListener(this::onAdCloseClick);
        // Each showAD call that has an advert reports one impression, so every resume that shows
        // the ad counts again.
        GlobalAd.requestImpression(AccountsActivity.this, advertisement);
    }

    /**
     * Opens the advert URL and reports a click only for tracked adverts. When no app can open the
     * URL, the exception skips the report and a toast is shown.
     */
    private void onAdClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AccountsActivity.advertisement.getUrl())));
            if (advertisement != null && advertisement.isTrack()) {
                GlobalAd.updateAddsState(this, advertisement.getProvider_id(), "click", advertisement.getZone());
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For non-subscribers, closing an ad opens the subscription screen and leaves the ad up.
     * Subscribers hide it for hideDuration seconds: a duration of 3600 stores now plus 3,600,000
     * ms, which initAD compares with the clock.
     */
    private void onAdCloseClick(View v) {
        if (!Global.getSubscription(this, "minerbox_standard") && !Global.getSubscription(this, "minerbox_premium")) {
            startActivity(new Intent(this, ManageSubscriptionActivity.class));
        } else {
            hideAD();
            if (advertisement != null) {
                long currentTime = System.currentTimeMillis();
                long hideUntil = advertisement.getHideDuration() * 1000L + currentTime;
                Global.setSharedPrefLong(this, Global.getUserIdPreferences(this) + "adHideDur", hideUntil);
            }
        }
    }

    /**
     * Hides the message and clears the first-launch flag, so onResume and createArrayList no
     * longer call showRunningMessage. It also stores the incremented close count; once that count
     * reaches 1, the per-user hide flag keeps the message hidden.
     */
    private void hideRunningMessage(final LinearLayout msgLL, View v) {
        msgLL.setVisibility(View.GONE);
        Global.firstLaunchForRunningMessage(this, false);
        int count = Global.getIntegerPreferences(this, Global.getUserIdPreferences(this) + "_hideCount");
        Global.setIntegerPreferences(this, Global.getUserIdPreferences(this) + "_hideCount", ++count);
        if (count >= 1) {
            Global.setSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "_isHideMessage", true);
        }
    }

    private void onFeedbackClick(View v) {
        sendFeedback();
    }

    /**
     * Called by the adapter through UpdateHashrateLayout to rebuild the totals.
     */
    @Override
    public void updateHashrateLayout() {
        showTotalHashrateList();
    }


    /**
     * The static helpers from here on let lambdas, callbacks and other classes reach private
     * members of a given instance; most only forward to them.
     */
    public static RelativeLayout getWebViewLayout(AccountsActivity rootActivity) {
        return rootActivity.webViewLL;
    }

    public static void refreshTotalHashrateList(AccountsActivity rootActivity) {
        rootActivity.showTotalHashrateList();
    }

    public static void fetchAccount(AccountsActivity rootActivity, String userToken, String userId, String accountId) {
        rootActivity.getAccount(userToken, userId, accountId);
    }

    public static void pushAccountOrders(AccountsActivity rootActivity, String userToken, String userId) {
        rootActivity.updateOrders(userToken, userId);
    }

    public static RecyclerView getRecyclerView(AccountsActivity rootActivity) {
        return rootActivity.recyclerView;
    }

    public static void parseAccountList(AccountsActivity rootActivity, String accounts) {
        rootActivity.createArrayList(accounts);
    }

    public static FloatingActionButton getActionButton(AccountsActivity rootActivity) {
        return rootActivity.actionButton;
    }

    public static SwipeRefreshLayout getSwipeRefresh(AccountsActivity rootActivity) {
        return rootActivity.mSwipeRefreshLayout;
    }

    public static Account parseAccount(AccountsActivity rootActivity, JSONObject acc) {
        return rootActivity.createAccount(acc);
    }

    /**
     * Returns the field itself as a raw List, so callers cast elements to Account, and changes
     * through it reach the adapter that shows it.
     */
    public static List getAccountList(AccountsActivity rootActivity) {
        return rootActivity.accountList;
    }

    public static AccountsAdapter getAccountsAdapter(AccountsActivity rootActivity) {
        return rootActivity.accountsAdapter;
    }

    public static void setAccountsAdapter(AccountsActivity rootActivity, AccountsAdapter accountsAdapter) {
        rootActivity.accountsAdapter = accountsAdapter;
    }

    /**
     * loadingTime is static, so these two read and write the window shared by all instances.
     */
    public static long getLoadingTime() {
        return loadingTime;
    }

    public static void setLoadingTime(long loadingTime) {
        AccountsActivity.loadingTime = loadingTime;
    }

    /**
     * REC_TIMEOUT belongs to the given instance, unlike loadingTime.
     */
    public static long getRecTimeout(AccountsActivity rootActivity) {
        return rootActivity.REC_TIMEOUT;
    }

    public static void setRecTimeout(AccountsActivity rootActivity, long time) {
        rootActivity.REC_TIMEOUT = time;
    }

    public static void invokeSendFeedback(AccountsActivity rootActivity, View v) {
        rootActivity.onFeedbackClick(v);
    }

    public static void invokeAdOpen(AccountsActivity rootActivity, View v) {
        rootActivity.onAdClick(v);
    }

    public static void invokeAdHide(AccountsActivity rootActivity, View v) {
        rootActivity.onAdCloseClick(v);
    }

    /**
     * Not now moves the stored start time to now, so checkDialog's three-month wait counts from
     * this click.
     */
    public static void invokeRateNotNow(AccountsActivity rootActivity, Dialog rateDialog, View v) {
        Global.saveFirstLaunch(rootActivity, System.currentTimeMillis());
        rateDialog.dismiss();
    }

    /**
     * Opens the store URL from resources and saves the rated state, after which checkDialog
     * returns at once.
     */
    public static void invokeRateNow(AccountsActivity rootActivity, Dialog rateDialog, View v) {
        rootActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(rootActivity.getApplicationContext().getResources().getString(R.string.store_url))));
        Global.saveRateState(rootActivity);
        rateDialog.dismiss();
    }

    /**
     * Lets the user drag chatLL's height between the chart_size dimension and webViewLL's height
     * minus twice the small margin. It must run after layout, which is why initViews posts it:
     * before layout, getHeight returns 0.
     */
    public static void invokeChatLayoutHeight(AccountsActivity rootActivity) {
        float chartSize = rootActivity.getResources().getDimension(R.dimen.chart_size);
        float maxHeight = rootActivity.webViewLL.getHeight() - rootActivity.getResources().getDimension(R.dimen.standard_small_margin_size) * 2.0f;
        rootActivity.chatLL.setOnTouchListener(new ChangeLayoutHeightListener(rootActivity.chatLL, chartSize, maxHeight));
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static void invokeRequestNotificationPermission(AccountsActivity rootActivity) {
        rootActivity.requestNotificationPermission();
    }

    public static void invokeRunningMessageHide(AccountsActivity rootActivity, LinearLayout msgLL, View v) {
        rootActivity.hideRunningMessage(msgLL, v);
    }

    /**
     * Closes all open swipe rows when the first open item is a valid position. It returns false,
     * so the touch is not consumed.
     */
    public static boolean invokeSwipeClose(AccountsActivity rootActivity, View v, MotionEvent event) {
        AccountsAdapter accountsAdapter = rootActivity.accountsAdapter;
        if (accountsAdapter != null) {
            if (accountsAdapter.mItemManger != null) {
                if (accountsAdapter.mItemManger.getOpenItems().get(0) != accountsAdapter.mItemManger.INVALID_POSITION) {
                    accountsAdapter.mItemManger.closeAllItems();
                }
            }
        }
        return false;
    }

    /**
     * Requests ad data for the PoolAccounts_1 zone, sending subscribed as 1 or 0 and deviceType 0.
     * If the provider name in the reply matches the one checked here, ignoring case, the ad loads
     * from that provider with the reply's redirect parameter. Any other provider goes through the
     * native ad request. Both paths use this activity as the callback, which ends in initAD.
     */
    private void getAd() {
        JSONObject json = new JSONObject();
        try {
            int subOne;
            if (Global.getSubscription(this, "minerbox_premium") || Global.getSubscription(this, "minerbox_standard")) {
                subOne = 1;
            } else {
                subOne = 0;
            }

            json.put("zone", "PoolAccounts_1");
            json.put("subscribed", subOne);
            json.put("deviceType", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequestImpl apiRequest = new ApiRequestImpl();
        apiRequest.getAdData(AccountsActivity.this, json, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String jsonResult, String message) {
                AdProviderNewAdData obj = new Gson().fromJson(jsonResult, AdProviderNewAdData.class);
                if (obj.getProviderName().equalsIgnoreCase("coinzilla")) {
                    Advert adv = new Advert();
                    adv.setProviderId(obj.getProviderId());
                    adv.setProviderName(obj.getProviderName());
                    adv.set_native(obj.isNative());
                    adv.setTrack(obj.isTrack());
                    adv.setZoneName(obj.getZone());
                    GlobalAd.getCoinzillaAD(AccountsActivity.this, adv, obj.getRedirectParam(), AccountsActivity.this);
                } else {
                    ApiRequestImpl apiRequestImpl = new ApiRequestImpl();
                    apiRequestImpl.getNativeAD(AccountsActivity.this, new Advert(), AccountsActivity.this);
                }
            }

            @Override
            public void onTaskFailed(String errorMessage) {

            }
        });

        // Logged when the request is queued, so it prints the global advert list from before any
        // reply.
        Log.d("MINER_BOX", "getAd " + Global.advertsList);
    }

    /**
     * Loads an advert from AD_ENDPOINT plus the redirect parameter and parses its ad object into
     * an Advertisement. When adv is given, its provider, zone and tracking data are copied in; the
     * result goes to initAD. A reply message or a failure message is shown as a toast.
     */
    private void getCoinzillaAD(Advert adv, String redirectParam) {
        ApiRequestSecure apiRequest = new ApiRequestSecure(this, (int) TOTAL_TIMEOUT);
        apiRequest.simpleRequest(this, 0, Constants.AD_ENDPOINT + redirectParam,
                null, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String result, String message) {
                        Advertisement adv_ = null;
                        try {
                            JSONObject ad = new JSONObject(result);
                            Gson gson = new Gson();
                            adv_ = gson.fromJson(ad.getJSONObject("ad").toString(), Advertisement.class);
                            if (adv != null) {
                                adv_.setProvider_id(adv.getProviderId());
                                adv_.setZone_id(adv.getZoneId());
                                adv_.setTrack(adv.isTrack());
                                adv_.setZone(adv.getZoneName());
                            }

                            initAD(adv_);

                            if (message != null) {
                                Toast.makeText(AccountsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onTaskFailed(String errorMessage) {
                        if (errorMessage != null) {
                            Toast.makeText(AccountsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Looks for a newer app version in the background and offers an update dialog on the UI
     * thread. doInBackground fetches the store page with Jsoup and reads the version text from one
     * element found by a fixed CSS path. Any failure, or no such element, yields an empty string,
     * which onPostExecute ignores.
     */
    @SuppressLint("StaticFieldLeak")
    public class VersionCheck extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            String newVersion = "";
            try {
                Document document = Jsoup.connect(com.almevex.minerbox_android.api.ServerAddress.rewrite("https://play.google.com/store/apps/details?id=com.almevex.minerbox_android&hl=it"))
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                        .referrer("http://www.google.com")
                        .get();
                Element element = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
                if (element != null) {
                    newVersion = element.ownText();
                    return newVersion;
                }

            } catch (Exception | ExceptionInInitializerError | NoClassDefFoundError e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        /**
         * Compares the found version with the installed versionName. It goes on only when both are
         * known and the found one is non-empty.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            String newVersion = (String) o;
            String currentVersion = null;
            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (currentVersion != null && newVersion != null && !newVersion.isEmpty()) {
                if (isShowDialog(newVersion, currentVersion)) {
                    // runOnUiThread runs the action at once when already on the UI thread, which
                    // onPostExecute is.
                    AccountsActivity.this.runOnUiThread(this::showUpdateDialogIfNeeded);
                }
            }
        }

        private void showUpdateDialogIfNeeded() {
            // After a Later click the dialog waits 3 days. 1000 * 60 * 60 * 24 * 3 is 259,200,000
            // ms, which fits in an int, and is added to the time saved by onLaterClick.
            if (Global.getTime(AccountsActivity.this) + (1000 * 60 * 60 * 24 * 3) < System.currentTimeMillis()) {
                if (!AccountsActivity.this.isFinishing()) {
                    try {
                        showDialog();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Compares dot-separated numeric parts from the left, and the first difference decides.
         * Example: 1.5.0 against 1.4.39 gives 5 > 4, so true. 1.4.39 against 1.4 compares 39 with
         * 0, so true. 1.4 against 1.4.1 stops after two equal parts, so false. A part that is not
         * a number is skipped.
         */
        private boolean isShowDialog(String newVersion, String currentVersion) {
            boolean result = false;
            String[] newVerSp = newVersion.split(Pattern.quote("."));
            String[] curVerSp = currentVersion.split(Pattern.quote("."));

            // The first part that differs decides; a part the current version lacks counts as 0.
            for (int i = 0; i < newVerSp.length; i++) {
                try {
                    int diff = Integer.compare(Integer.parseInt(newVerSp[i]), i < curVerSp.length ? Integer.parseInt(curVerSp[i]) : 0);
                    if (diff != 0) {
                        result = diff > 0;
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * Builds the update dialog with Update and Later buttons and shows it unless the activity
         * is finishing. A BadTokenException from a window that is already gone is caught.
         */
        private void showDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountsActivity.this);
            builder.setTitle(R.string.new_version_available);
            builder.setPositiveButton(R.string.update, this::onUpdateClick);
            builder.setNegativeButton(R.string.later, this::onLaterClick);
            AlertDialog dialog = builder.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
            }
            dialog.setOnShowListener(dialogInterface -> invokeShowDialogOnShow(dialog, dialogInterface));
            if (!AccountsActivity.this.isFinishing()) {
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Update opens the store URL but saves no time, so the dialog can appear again on the next
         * check.
         */
        private void onUpdateClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(AccountsActivity.this.getResources().getString(R.string.store_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AccountsActivity.this.startActivity(intent);
        }

        /**
         * Later saves the current time, to which showUpdateDialogIfNeeded adds 3 days.
         */
        private void onLaterClick(DialogInterface dialog, int which) {
            long time = System.currentTimeMillis();
            Global.setTime(AccountsActivity.this, time);
        }

        public static void invokePostExecuteDelayed(VersionCheck versionCheck) {
            versionCheck.showUpdateDialogIfNeeded();
        }

        /**
         * The dialog's buttons exist only once it is shown, so their all-caps style is turned off
         * in the show listener.
         */
        public static void invokeShowDialogOnShow(AlertDialog alertDialog, DialogInterface dialogInterface) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        }

        public static void invokeUpdateClick(VersionCheck versionCheck, DialogInterface dialog, int which) {
            versionCheck.onUpdateClick(dialog, which);
        }

        public static void invokeLaterClick(VersionCheck versionCheck, DialogInterface dialog, int which) {
            versionCheck.onLaterClick(dialog, which);
        }
    }
}
