/*
 * Splash screen that applies the stored theme and language, records launch and user data, and then
 * either forwards straight to a target screen or waits on startup requests while an animation
 * loops. In onResume, intent extras can pick a PIN, widget, login or notification screen at once.
 * Otherwise animate starts a looping vector animation and sends the startup requests, and each
 * success sets one slot of isCameResponses. Each time the animation ends, the flags are checked:
 * all four when logged in, the first three otherwise. If they are complete, finishSplash resolves
 * a dynamic link to choose the next screen; if not, the animation restarts unless the offline path
 * has stopped it.
 */
package com.almevex.minerbox_android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.api.NotificationRequest;
import com.almevex.minerbox_android.billing.BillingManager;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.Tool;
import com.almevex.minerbox_android.threads.MyThread;
import com.almevex.minerbox_android.threads.ParserThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public static helpers at the end of the class each delegate to a private member or return
 * private state. They let code holding a SplashActivity reference reach these members.
 */
public class SplashActivity extends AppCompatActivity {

    private TextView text;
    private ImageView image;
    /**
     * This flag is true only between onResume and onPause, and finishSplash navigates only while
     * it is set. Because it is static, it is shared by every instance, including one created by
     * recreate.
     */
    private static boolean startNewActivity;
    /**
     * This is read from the NEW_USER extra in onResume. It is passed on to the accounts screen
     * when there is no dynamic link, and it chooses which branch checkSubscription runs after
     * parsing.
     */
    private boolean newUser;
    private TextView retryTv;
    /**
     * This is set to true only when the connectivity check fails. The animation end callbacks then
     * stop posting restarts, so the loop stops after its current pass.
     */
    private boolean finishAnim = false;

    // Flags for the startup responses the splash waits for before leaving
    private final boolean[] isCameResponses = {false, false, false, false};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Night mode and locale are applied before super.onCreate and setContentView, so the
        // layout inflated below uses the stored theme and language.
        if (Global.getNightMode(this))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // The stored language code is turned into a Locale and written into the resource
        // configuration. Global.setLocale applies the same code again once the content view is
        // set.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(Global.getLanguage(this));
        conf.setLocale(locale);
        res.updateConfiguration(conf, null);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Global.setLocale(this, Global.getLanguage(this));
        Global.firstLaunch(this, true);
        Global.firstLaunchForRunningMessage(this, true);

        text = findViewById(R.id.app_name);
        image = findViewById(R.id.splash_iv);
        retryTv = findViewById(R.id.retry_tv);
        // The retry view recreates the activity. The new instance gets a fresh isCameResponses
        // array and sends every startup request again.
        retryTv.setOnClickListener((v) -> recreateActivity(v) );

        // The launch count goes up on every onCreate, which includes recreation through retry or a
        // configuration change.
        Global.saveLaunchCount(this, Global.loadLaunchCount(this) + 1);

        // Firebase is initialised before the Crashlytics, messaging and dynamic link calls that
        // follow.
        FirebaseApp.initializeApp(this);

        // The crash report user id is the stored name and email joined by two spaces.
        String userId = Global.getSharedPreferences(this, "name") + "  " + Global.getSharedPreferences(this, "email");
        FirebaseCrashlytics.getInstance().setUserId(userId);

        // This runs only on a fresh start. A recreate passes a non-null bundle, so the welcome
        // message fetch and the toolbar rebuild are not repeated.
        if (savedInstanceState == null) {
            // The welcome message is fetched only while no "welcomeMessageTime" string is stored.
            if(Global.getSharedPrefString(this, "welcomeMessageTime").isEmpty()) {
                getWelcomeMessage(this);
            }

            if (Global.isAppUpdated(this)) {
                checkToolBarList();
            }
        }

        // This is called on every onCreate; the method decides for itself whether to fetch a
        // token.
        getAndSendFCMTokenToServer();
    }

    private void getAndSendFCMTokenToServer() {
        // A token is requested only when the app version has changed, or when device info is due
        // and the user is logged in. If the task fails, nothing is stored or sent.
        if (Global.hasAppVersionChanged(this) || (Global.shouldDeviceInfoBeRequested(this) && Global.getLogin(this))) {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                Log.d("MINER_BOX", "getAndSendFCMTokenToServer " + token);

                // The token is stored under "deviceFCMToken" before requestDeviceInfo is called.
                Global.setSharedPrefString(this, "deviceFCMToken", token);
                Global.requestDeviceInfo(this);
            });
        }
    }


    private void getWelcomeMessage(Context context) {
        // The callback is null, so this class does not observe the result; the stored
        // "welcomeMessageTime" check above is what stops repeat fetches.
        new ApiRequestImpl().getWelcomeMessageWithUrl(context, null);
    }

    private void getPoolTypeList() {
        // These two lists start empty and are handed, together with the response, to MyThread on
        // its own thread.
        List<Pool> poolTypeList = new ArrayList<>();
        List<Pool> coinInfoList = new ArrayList<>();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request(this, 0, "http://203.0.113.25:3000/api/type/poolTypeList", null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String cookie) {
                try {
                    new Thread(new MyThread(SplashActivity.this, response, poolTypeList, coinInfoList)).start();
                    // Slot 0 is set as soon as the parser thread starts, without waiting for it to
                    // finish. On failure the slot stays false, so the splash keeps looping until
                    // the user taps retry.
                    isCameResponses[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String errMsg) {
                Log.d("Tag", "pool type List failed");
                if (errMsg != null)
                    Toast.makeText(SplashActivity.this, Global.localization(SplashActivity.this, errMsg), Toast.LENGTH_SHORT).show();
                if (retryTv != null){
                    retryTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void startActivityByDynamicLinks() {
        // The dynamic link carried by the launch intent is resolved. Both listeners are registered
        // with this activity as their scope, so the Task API drops them when the activity stops.
        // Code 1 is the success listener and code 2 is the failure listener.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new SplashFirebaseListener(this, 1))
                .addOnFailureListener(this, new SplashFirebaseListener(this, 2));
    }

    private void setCameResponseTrue() {
        // Slot 1 is set only here, and it is reached through the static markCameResponse and
        // markResponseCame helpers.
        isCameResponses[1] = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the flag keeps finishSplash from navigating while the splash is in the
        // background.
        startNewActivity = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        startNewActivity = true;

        Intent intent = getIntent();
        // The PIN screen is chosen first when the lock is on and the user is logged in, unless the
        // intent has a "pass" extra. Because each case below creates an intent only when none
        // exists yet, the PIN intent wins over every target, and the target's extras are still
        // added to it.
        Intent activity = Global.getLock(this) && Global.getLogin(this) && (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("pass")) ? new Intent(this, PinActivity.class) : null;

        newUser = intent.getBooleanExtra("NEW_USER", false);
        String from = intent.getStringExtra("from");
        if (from != null) {
            switch (from) {
                case "accountWidget":
                case "single_accountWidget":
                    if (activity == null)
                        activity = new Intent(this, AccountsActivity.class);
                    // The widget id is forwarded as "poolId" to whichever intent was chosen, which
                    // may be the PIN screen.
                    activity.putExtra("poolId", intent.getStringExtra("id"));
                    break;
                case "coinWidget":
                    // The coin widget is the only path that sets Global.isFromWidget.
                    Global.isFromWidget = true;
                    if (activity == null)
                        activity = new Intent(this, CoinPriceActivity.class);
                    activity.putExtra("coinId", intent.getStringExtra("id"));
                    activity.putExtra("coinIcon", intent.getStringExtra("coinIcon"));
                    activity.putExtra("coinName", intent.getStringExtra("coinName"));
                    activity.putExtra("symbol", intent.getStringExtra("symbol"));
                    break;
                case "subscription":
                    if (activity == null) {
                        activity = new Intent(this, ManageSubscriptionActivity.class);
                    }
                    break;
                case "login":
                    // Login routing applies only when the user is not logged in: unregistered
                    // users go to sign-up and registered ones go to login. A logged-in user with
                    // no lock falls through to the animation.
                    if (!Global.getLogin(this) && activity == null) {
                        if (!Global.isRegistration(this))
                            activity = new Intent(this, SignUpActivity.class);
                        else
                            activity = new Intent(this, LoginActivity.class);
                    }
                    break;
                case "notification":
                    // requireNonNull throws if a notification intent arrives without an action.
                    String action = Objects.requireNonNull(getIntent().getAction());
                    if (activity == null)
                        activity = new Intent(this, NotificationsActivity.class);
                    // Worker, hashrate, payout and repHash alerts map to action 1, coin alerts to
                    // 0, and info alerts to 2. Any other action adds no extra.
                    switch (action) {
                        case "worker_alert":
                        case "hashrate_alert":
                        case "payout_alert":
                        case "repHash_alert":
                            activity.putExtra("action", 1);
                            break;
                        case "coin_alert":
                            activity.putExtra("action", 0);
                            break;
                        case "info_alert":
                            activity.putExtra("action", 2);
                            break;
                    }
                    break;
            }
        }
        if (activity != null) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // The original "from" value is forwarded so the target, which may be the PIN screen,
            // can see where the launch came from.
            activity.putExtra("from", from);
            startActivity(activity);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
        animate();
    }

    /**
     * The view argument is not used. recreate builds a new instance, which rebuilds the flags and
     * requests from scratch.
     */
    private void recreateActivity(View view) {
       recreate();
    }

    private void animate() {
        Animation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(2000);
        // Below API 24 the support-library drawable and its callback are used; from API 24 the
        // framework AnimatedVectorDrawable with Animatable2 is used. Both branches apply the same
        // end-of-pass rule.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AnimatedVectorDrawableCompat compatDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.rotate_anim);
            image.setImageDrawable(compatDrawable);
            compatDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    SplashActivity ref = SplashActivity.this;
                    if (Global.getLogin(ref)) {
                        // A logged-in user needs slot 3 as well, because only checkSubscription
                        // sets it, and that request runs only when logged in. For example, a guest
                        // with slots 0, 1 and 2 set finishes on the next animation end.
                        if (isCameResponses[0] && isCameResponses[1] && isCameResponses[2] && isCameResponses[3])
                            finishSplash();
                        else
                            if (!finishAnim)
                                image.post(new AnimatedVectorStarter(compatDrawable, 0));
                    } else {
                        if (isCameResponses[0] && isCameResponses[1] && isCameResponses[2])
                            finishSplash();
                        else
                            if (!finishAnim)
                                image.post(new AnimatedVectorStarter(compatDrawable, 1));
                    }
                }
            });
            compatDrawable.start();
        } else {
            AnimatedVectorDrawable compatDrawable = (AnimatedVectorDrawable) AppCompatResources.getDrawable(this, R.drawable.rotate_anim);
            image.setImageDrawable(compatDrawable);
            Animatable2.AnimationCallback animationCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    SplashActivity ref = SplashActivity.this;
                    if (Global.getLogin(ref)) {
                        if (isCameResponses[0] && isCameResponses[1] && isCameResponses[2] && isCameResponses[3]) {
                            finishSplash();
                        } else {
                            // This restarts the same drawable instance, so the registered callback
                            // fires again at the end of the next pass.
                            if (!finishAnim)
                                image.post(compatDrawable::start);
                        }
                    } else {
                        if (isCameResponses[0] && isCameResponses[1] && isCameResponses[2])
                            finishSplash();
                        else
                            if (!finishAnim)
                                image.post(compatDrawable::start);
                    }
                }
            };
            compatDrawable.registerAnimationCallback(animationCallback);
            compatDrawable.start();
        }

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new LinearInterpolator());
        // The app name fades in over 2000 ms with a linear rate.
        fadeIn.setDuration(2000);
        if (text != null)
            text.setAnimation(fadeIn);

        // When offline, no request is sent and every flag stays false. finishAnim stops the loop,
        // so leaving the splash depends on the retry view.
        if (!isOnline()) {
            retryTv.setVisibility(View.VISIBLE);
            Global.showCheckInetDialog(this);
            finishAnim = true;
        } else {
            // When online, the pool list (slot 0) and zones (slot 2) are always requested. The
            // subscription (slot 3) is requested only when logged in. Adverts are requested with
            // listener code 3.
            getPoolTypeList();

            if (Global.getLogin(this)) {
                checkSubscription();
            }

            new ApiRequestImpl().getAdvertsList(this, new SplashFirebaseListener(this, 3));

            // The tier here comes from values stored by an earlier run. checkSubscription answers
            // asynchronously and may not have updated them yet.
            boolean isProSubscribed = Global.getSubscription(SplashActivity.this, "minerbox_premium") || Global.getSubscription(SplashActivity.this, "minerbox_standard");
            try {
                // LAST_REQUEST_TIME is reset to 0 and then passed as the last argument of
                // getZones.
                Constants.LAST_REQUEST_TIME = 0;
                new ApiRequestImpl().getZones(SplashActivity.this, new JSONObject().put("subscribed", isProSubscribed ? 1 : 0), new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String cookie) {
                        isCameResponses[2] = true;
                    }

                    @Override
                    public void onTaskFailed(String errMsg) {
                        if (errMsg != null)
                            Toast.makeText(SplashActivity.this, Global.localization(SplashActivity.this, errMsg), Toast.LENGTH_SHORT).show();
                        if (retryTv != null){
                            retryTv.setVisibility(View.VISIBLE);
                        }
                    }
                }, Constants.LAST_REQUEST_TIME);
            } catch (Exception e) {
                // An exception from building the JSON body or sending the request is recorded only
                // by its message; slot 2 then stays false.
                FirebaseCrashlytics.getInstance().recordException(new Exception(e.getMessage()));
            }
        }
    }

    /**
     * Global.isOnline runs on a worker thread while the caller blocks on join. The one-element
     * array lets the inner class hand its result back. If the join is interrupted, whatever the
     * array holds at that moment is returned, which is false unless the worker has already
     * written.
     */
    private boolean isOnline() {
        final boolean[] isOnline = {false};
        Thread bgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isOnline[0] = Global.isOnline();
            }
        });
        bgThread.start();

        try {
            bgThread.join();
        } catch (InterruptedException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(e));
        }

        return isOnline[0];
    }

    private void finishSplash() {
        // If the user has neither the standard nor the premium subscription, the per-user
        // "remove_ads" preference is set to false before leaving.
        if (!Global.getSubscription(this, "minerbox_standard") && !Global.getSubscription(this, "minerbox_premium")) {
            Global.setSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "remove_ads", false);
        }
        // When the splash is paused, this returns without navigating.
        if (startNewActivity) {
            startActivityByDynamicLinks();
        }
    }

    /**
     * The tool is added to the stored list only if it should be kept and no tool with the same
     * name is present. A tool whose keep flag is false is not removed from the list here, but its
     * toolbar flag is still written, and the list is saved either way.
     */
    private void checkListContains(Tool tool, boolean keepTool) {
        List<Tool> toolList = Global.getToolsList(this);
        if (keepTool && !isContains(tool.getName(), toolList)) {
            toolList.add(tool);
        }
        Global.setToolbar(this, tool.getName(), keepTool);
        Global.setToolsList(this, toolList);
    }

    /**
     * Tools are matched by exact name. The method returns true on the first match and false for an
     * empty list.
     */
    private boolean isContains(String name, List<Tool> toolList) {
        for (Tool tool : toolList) {
            if (tool.getName().equals(name))
                return true;
        }
        return false;
    }

    /**
     * Each of the five fixed tools is re-saved using its current toolbar setting as the keep flag,
     * which makes sure kept tools appear in the stored list after an update.
     */
    private void checkToolBarList() {
        checkListContains(new Tool("analytics", "ic_analytics"), Global.getToolbar(this, "analytics"));
        checkListContains(new Tool("converter", "converter"), Global.getToolbar(this, "converter"));
        checkListContains(new Tool("balance", "ic_credits"), Global.getToolbar(this, "balance"));
        checkListContains(new Tool("wallets", "ic_wallet"), Global.getToolbar(this, "wallets"));
        checkListContains(new Tool("news", "ic_news_toolbar"), Global.getToolbar(this, "news"));
    }

    private void checkSubscription() {
        String auth = Global.getUserAuthPreferences(this);
        String userid = Global.getUserIdPreferences(this);

        JSONObject object = new JSONObject();
        // The auth token and user id from preferences form the request. The JSONObject created
        // above is filled by ParserThread from the response.
        new ApiRequestSecure(this, 25000).requestWithAuth(this, 0, "https://203.0.113.25:3043/api/subscription/" + userid + "/get", null, auth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String cookie) {
                try {
                    String token = "";
                    // The parser thread is joined before any field is read, so the object is fully
                    // populated first. Slot 3 is set right after the join, so it stays true even
                    // if a later getInt throws a JSONException.
                    Thread bgThread = new Thread(new ParserThread(SplashActivity.this, object, response));
                    bgThread.start();

                    bgThread.join();
                    isCameResponses[3] = true;

                    // getInt throws when maxAccountCount is missing, which skips every step below.
                    // optInt falls back to 0 when maxConvertCoinCount is missing.
                    Global.setMaxAccountCount(SplashActivity.this, object.getInt("maxAccountCount"));

                    try {
                        Global.setIntegerPreferences(SplashActivity.this, "maxConvertCoinCount", object.optInt("maxConvertCoinCount"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int type = object.getInt("subscriptionType");
                    int state = object.getInt("subscriptionState");
                    int promoType = object.getInt("promoType");
                    FirebaseCrashlytics.getInstance().setCustomKey("Subscription Type", type);
                    FirebaseCrashlytics.getInstance().setCustomKey("Subscription State", state);

                    // Every product flag and both tiers are cleared before the response is
                    // applied, so a lapsed subscription from a previous run is not kept.
                    for (String productType : Constants.productTypeList)
                        Global.setSubscription(SplashActivity.this, productType, false);
                    Global.setSubscription(SplashActivity.this, "minerbox_standard", false);
                    Global.setSubscription(SplashActivity.this, "minerbox_premium", false);
                    Global.setSubscriptionState(SplashActivity.this, "");
                    // States 1, 2 and 7 count as active, and type indexes
                    // Constants.productTypeList. For example, state 7 with type 3 marks product 3
                    // as subscribed, stores the "grace" state, and sets premium because type 3
                    // falls in 3 to 4.
                    if (state == 1 || state == 2 || state == 7) {
                        Global.setSubscription(SplashActivity.this, Constants.productTypeList[type], true);
                        if (state == 7)
                            Global.setSubscriptionState(SplashActivity.this, "grace");
                        else if (state == 2)
                            Global.setSubscriptionState(SplashActivity.this, "activeBut");
                        else
                            Global.setSubscriptionState(SplashActivity.this, "subscribed");
                        // A purchase token is read only for active states; otherwise the empty
                        // token is saved below.
                        token = object.getString("purchaseToken");

                        if (type == 1 || type == 2)
                            Global.setSubscription(SplashActivity.this, "minerbox_standard", true);
                        else if (type == 3 || type == 4)
                            Global.setSubscription(SplashActivity.this, "minerbox_premium", true);
                    }
                    // A promo type of 1 or 2 grants standard or premium whatever the subscription
                    // state is.
                    if (promoType == 1)
                        Global.setSubscription(SplashActivity.this, "minerbox_standard", true);
                    else if (promoType == 2)
                        Global.setSubscription(SplashActivity.this, "minerbox_premium", true);

                    // The device flag switches notification storage once per tier change. On
                    // losing a tier, the server notifications are deleted and the flag is set; on
                    // gaining one, they are saved to the server and the flag is cleared.
                    if (!Global.getSubscription(SplashActivity.this, "minerbox_standard") && !Global.getSubscription(SplashActivity.this, "minerbox_premium")) {
                        if (!Global.isNotificationSaveInDevice(SplashActivity.this)) {
                            Global.setNotificationSaveInDevice(SplashActivity.this, true);
                            NotificationRequest notificationRequest = new NotificationRequest();
                            notificationRequest.deleteNotificationByType(SplashActivity.this, Global.getUserAuthPreferences(SplashActivity.this), Global.getUserIdPreferences(SplashActivity.this), "all", null);
                        }
                    } else {
                        if (Global.isNotificationSaveInDevice(SplashActivity.this)) {
                            NotificationRequest notificationRequest = new NotificationRequest();
                            notificationRequest.saveNotification(SplashActivity.this, Global.getUserAuthPreferences(SplashActivity.this), Global.getUserIdPreferences(SplashActivity.this));
                            Global.setNotificationSaveInDevice(SplashActivity.this, false);
                        }
                    }

                    BillingManager billingManager = new BillingManager(SplashActivity.this, null);
                    billingManager.checkSubs();

                    Global.setSubscriptionToken(SplashActivity.this, token);
                    // For existing users the widgets are refreshed with the current tier, and
                    // intervals default to 5 when unset. For new users the favourite coins are
                    // fetched and zones are requested again with the tier just parsed, with no
                    // callback.
                    if (!newUser) {
                        SharedPreferences sharedPref = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                        int interval = sharedPref.getInt("interval", 5);
                        int coinInterval = getSharedPreferences("coin_widget_prefs", Context.MODE_PRIVATE).getInt("interval", 5);
                        Global.updateWidgets(SplashActivity.this, Global.getSubscription(SplashActivity.this, "minerbox_standard") || Global.getSubscription(SplashActivity.this, "minerbox_premium"), interval, coinInterval);
                    } else {
                        new ApiRequestImpl().getFavoriteCoinList(SplashActivity.this, Global.getUserAuthPreferences(SplashActivity.this), Global.getUserIdPreferences(SplashActivity.this), null, false);

                        boolean isProSubscribed = Global.getSubscription(SplashActivity.this, "minerbox_premium") || Global.getSubscription(SplashActivity.this, "minerbox_standard");
                        new ApiRequestImpl().getZones(SplashActivity.this, new JSONObject().put("subscribed", isProSubscribed ? 1 : 0), null, 0);
                    }
                } catch (JSONException | InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String errMsg) {
                Log.d("Tag", "checkSubscription failed " + errMsg);
                if (errMsg != null)
                    Toast.makeText(SplashActivity.this, Global.localization(SplashActivity.this, errMsg), Toast.LENGTH_SHORT).show();
                if (retryTv != null){
                    retryTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void sendSubscriptionData() {
        String accessToken = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);

        // The body carries the stored subscription id and purchase token with "restore" set to
        // "2". Success stores 1 under the user id plus "subscriptionData"; failure does nothing.
        HashMap<String, Object> map = new HashMap<>();
        Log.d("Tag", "subscriptionId " + Global.getSubscriptionId(this));
        Log.d("Tag", "purchaseToken set " + (Global.getSubscriptionToken(this) != null));
        map.put("subscriptionId", Global.getSubscriptionId(this));
        map.put("purchaseToken", Global.getSubscriptionToken(this));
        map.put("restore", "2");
        JSONObject object = new JSONObject(map);
        new ApiRequestSecure(this, 25000).subInfoRequestWithAuth(this, 1, "https://203.0.113.25:3043/api/subscription/" + userId + "/add", object, accessToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String cookie) {
                Log.d("Tag", "sendSubscriptionData " + response);
                Global.setIntegerPreferences(SplashActivity.this, Global.getUserIdPreferences(SplashActivity.this) + "subscriptionData", 1);
            }

            @Override
            public void onTaskFailed(String errMsg) {

            }
        });
    }

    private void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
        Uri deepLink = null;
        if (pendingDynamicLinkData != null) {
            deepLink = pendingDynamicLinkData.getLink();
        }

        if (deepLink != null) {
            // The link prefix is stripped, and the remaining path picks the screen. For example, a
            // link ending in "/converter" opens CoinConverterActivity with state 4. "/accounts"
            // and any unknown path open AccountsActivity.
            String link = deepLink.toString().replaceAll("http://links.example", "");
            Intent intent;
            switch (link) {
                case "/selectpool":
                    intent = new Intent(this, AddAccountActivity.class);
                    break;
                case "/whattomine":
                    intent = new Intent(this, WhatToMineActivity.class);
                    break;
                case "/coinprice":
                    intent = new Intent(this, CoinPriceActivity.class);
                    break;
                case "/converter":
                    intent = new Intent(this, CoinConverterActivity.class);
                    intent.putExtra("state", 4);
                    break;
                case "/notifications":
                    intent = new Intent(this, NotificationsActivity.class);
                    break;
                case "/news":
                    intent = new Intent(this, NewsActivity.class);
                    intent.putExtra("fromDynamicLink", true);
                    break;
                case "/analytics":
                    intent = new Intent(this, AnalyticsActivity.class);
                    break;
                case "/more":
                    intent = new Intent(this, MoreActivity.class);
                    break;
                case "/accounts":
                default:
                    intent = new Intent(this, AccountsActivity.class);
                    break;
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            // Only this no-link path passes NEW_USER on to the accounts screen.
            Intent intent = new Intent(this, AccountsActivity.class);
            intent.putExtra("NEW_USER", newUser);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    private void handleDynamicLinkFailure(Exception e) {
        // When link resolution fails, the user is sent to the accounts screen without the NEW_USER
        // extra; the exception is not used.
        startActivity(new Intent(this, AccountsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * This does the same as markResponseCame: both set slot 1.
     */
    public static void markCameResponse(SplashActivity splashActivity) {
        splashActivity.setCameResponseTrue();
    }

    public static void onRetryClick(SplashActivity splashActivity, View view) {
        splashActivity.recreateActivity(view);
    }

    /**
     * This returns the activity's own array, not a copy, so a caller's writes change what the
     * animation end check sees.
     */
    public static boolean[] getCameResponses(SplashActivity splashActivity) {
        return splashActivity.isCameResponses;
    }

    /**
     * finishSplash still does nothing unless the activity is between onResume and onPause.
     */
    public static void finishSplashFor(SplashActivity splashActivity) {
        splashActivity.finishSplash();
    }

    public static boolean isFinishAnim(SplashActivity splashActivity) {
        return splashActivity.finishAnim;
    }

    public static ImageView getImage(SplashActivity splashActivity) {
        return splashActivity.image;
    }

    public static boolean isNewUser(SplashActivity splashActivity) {
        return splashActivity.newUser;
    }

    public static void onDynamicLinkSuccess(SplashActivity splashActivity, PendingDynamicLinkData pendingDynamicLinkData) {
        splashActivity.handleDynamicLink(pendingDynamicLinkData);
    }

    public static void onDynamicLinkFailure(SplashActivity splashActivity, Exception e) {
        splashActivity.handleDynamicLinkFailure(e);
    }

    public static TextView getRetryTv(SplashActivity splashActivity) {
        return splashActivity.retryTv;
    }

    public static void markResponseCame(SplashActivity splashActivity) {
        splashActivity.setCameResponseTrue();
    }
}
