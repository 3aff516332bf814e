/*
 * Static helpers used across the app that persist settings and cached server data in several
 * SharedPreferences files, mostly as Gson JSON, behind typed getters and setters that return
 * defaults for missing keys. The class also holds process-wide state in static fields: the one
 * Retrofit client, one shared progress dialog, one shared message dialog, and coin and pool values
 * handed from one screen to the next. Widget helpers match the ids each home-screen widget saved
 * against the current accounts or favourite coins, redraw the widgets and, when allowed, schedule
 * their periodic refresh through AlarmManager. Login and logout write or wipe the user's stored
 * data in a fixed order before starting the next activity, and they finish the calling activity.
 * The tree builders turn cached pools, coins, worker groups and accounts into parent objects with
 * child lists for expandable lists. Many keys carry the stored user id, so those values are kept
 * apart for each signed-in user.
 */
package com.almevex.minerbox_android;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.activities.SplashActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.firebase.MyFirebaseMessagingService;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.AccountBalanceInfo;
import com.almevex.minerbox_android.models.AccountBalanceInfoCoin;
import com.almevex.minerbox_android.models.AdProviderZones;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Algorithm;
import com.almevex.minerbox_android.models.Balance;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.CoinsGroupParentDetails;
import com.almevex.minerbox_android.models.Currency;
import com.almevex.minerbox_android.models.Fiat;
import com.almevex.minerbox_android.models.Model;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.PoolInfoDetails;
import com.almevex.minerbox_android.models.Reward;
import com.almevex.minerbox_android.models.SubItem;
import com.almevex.minerbox_android.models.Tool;
import com.almevex.minerbox_android.models.WhatToMineProfile;
import com.almevex.minerbox_android.models.WidgetInfo;
import com.almevex.minerbox_android.models.Worker;
import com.almevex.minerbox_android.models.WorkerGroups;
import com.almevex.minerbox_android.widget.CoinWidget;
import com.almevex.minerbox_android.widget.SingleAccountWidget;
import com.almevex.minerbox_android.widget.Widget;
import com.almevex.minerbox_android.widget.WidgetConfigureActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.glxn.qrgen.android.QRCode;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Global {

    /**
     * Created lazily by getRetrofit and then reused for the rest of the process.
     */
    public static RetrofitApi retrofitApi;

    public static Boolean isBackPressed = false;
    public static Boolean isUpdatePage = false;
    public static Boolean isFromWidget = false;

    public static ArrayList<Reward> rewards = new ArrayList<>();
    /**
     * Held only in memory; getAdById scans it by provider id, so it must be filled before ads are
     * looked up.
     */
    public static List<Advert> advertsList = new ArrayList<>();

    /**
     * Reset to 0 by logout.
     */
    public static int accountListSize;

    public static ObjectAnimator imageViewObjectAnimator = null;

    /**
     * The one progress dialog shared by showProgressAnim and hideProgressAnim; it stays bound to
     * the context it was created with until hideProgressAnim clears it.
     */
    private static ProgressDialog progress;

    /**
     * The single message dialog used by both the internet and the time-out messages; it is null
     * while no dialog has been built.
     */
    private static Dialog msgDialog;
    /**
     * The activity that the current message dialog belongs to. A request from a different activity
     * dismisses the old dialog and builds a new one, because a dialog cannot move to another
     * window.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context dialogContext;

    public static void setCoinId(String coinId) {
        Global.coinId = coinId;
    }

    /**
     * These values live only in static memory, so every screen in the process shares them and they
     * are lost when the process ends.
     */
    private static String coinId;
    private static String coinName;

    /**
     * Starts as an empty string rather than null, so getCurrency returns a usable value before
     * anything is set.
     */
    private static String currency = "";

    /**
     * A boxed Boolean that starts false; callers that unbox it get a null error if it is ever set
     * to null.
     */
    private static Boolean isPoolStats = false;

    private static String poolInfoJson;

    public static void setCoinName(String coinName) {
        Global.coinName = coinName;
    }

    public static String getCoinName() {
        return Global.coinName;
    }

    public static String getCoinId() {
        return coinId;
    }

    public static String getCurrency() { return currency; }

    public static void setCurrency(String currency) { Global.currency = currency; }

    public static Boolean getIsPoolStats() {
        return isPoolStats;
    }

    public static void setIsPoolStats(Boolean isPoolStats) {
        Global.isPoolStats = isPoolStats;
    }

    public static String getPoolInfoJson() {
        return poolInfoJson;
    }

    public static void setPoolInfoJson(String poolInfoJson) {
        Global.poolInfoJson = poolInfoJson;
    }

    /**
     * Builds the client on the first call with Gson conversion and a 25 s read timeout; later
     * calls return the same instance, so changes to the builder only take effect in a new process.
     */
    public static RetrofitApi getRetrofit() {
        if (retrofitApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(com.almevex.minerbox_android.api.ServerAddress.rewrite("https://203.0.113.10:3000/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                            .readTimeout(25000L, TimeUnit.MILLISECONDS)
                            .build())
                    .build();
            retrofitApi = retrofit.create(RetrofitApi.class);
        }
        return retrofitApi;
    }

    /**
     * Looks the key up in Constants.errorMessageResIds and returns the localized string when there
     * is an entry. An unknown key is returned unchanged and null stays null, so callers can pass
     * any server error text straight through.
     */
    public static String localization(Context context, String key) {
        if (key != null && Constants.errorMessageResIds.get(key) != null) {
            return context.getString(Constants.errorMessageResIds.get(key));
        }
        return key;
    }

    /**
     * Sizes the text from its current length, using the small-text table in the three-argument
     * overload.
     */
    public static void autoSmallTextSize(Context context,TextView textView) {
        autoSmallTextSize(context, textView, textView.getText().length());
    }
    /**
     * Sizes the text from its current length, using the larger table in the three-argument
     * overload.
     */
    public static void autoTextSize(Context context, TextView textView) {
        autoTextSize(context, textView, textView.getText().length());
    }

    /**
     * Waits 3 s before showing the internet message. The Handler binds to the calling thread's
     * Looper, so this must be called on a thread that has one, normally the main thread.
     */
    public static void showCheckInetDialog(Context context) {
        if (context == null) return;

        Handler handler = new Handler();
        handler.postDelayed(() -> showCheckInternetDialog(context), 3000);
    }

    /**
     * Non-Activity contexts are ignored, because a Dialog needs an activity window to attach to.
     */
    private static void showCheckInternetDialog(Context context) {
        if (context instanceof Activity) {
            try {
                // The first request adopts this context as the owner of the shared dialog.
                if (dialogContext == null) {
                    dialogContext = context;
                }
                final String msg = context.getString(R.string.check_internet);
                // A dialog built for another activity cannot be shown here, so it is dismissed and
                // dropped, and showDialogWithMsg then builds a fresh one for this context.
                if (dialogContext != context) {
                    dialogContext = context;
                    if (msgDialog != null) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                }
                showDialogWithMsg(context, msg);
            } catch (final Exception e) {
                if (msgDialog != null) {
                    msgDialog.dismiss();
                    msgDialog = null;
                    dialogContext = null;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same steps as the delayed internet message, but shows at once with the time-out
     * text. Both share one dialog, so when a dialog already exists for the same activity its first
     * text stays and this message is not applied.
     */
    public static void showTimedOutDialog(Context context) {
        if (context == null) return;
        if (context instanceof Activity) {
            try {
                if (dialogContext == null) {
                    dialogContext = context;
                }
                String msg = context.getString(R.string.timed_out);
                if (dialogContext != context) {
                    dialogContext = context;
                    if (msgDialog != null) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                }
                showDialogWithMsg(context, msg);
            } catch (final Exception e) {
                if (msgDialog != null) {
                    msgDialog.dismiss();
                    msgDialog = null;
                    dialogContext = null;
                }
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the dialog only when none exists; an existing one is shown again only if hidden, and
     * it keeps its text. It cannot be cancelled, so only the OK button closes it, and that button
     * also clears both shared fields so the next request builds a new dialog.
     */
    private static void showDialogWithMsg(Context context, String msg) {
        if (msgDialog == null) {
            msgDialog = new Dialog(context);
            msgDialog.setCancelable(false);
            msgDialog.setContentView(R.layout.dialog_check_inet);
            // The transparent window background lets the layout draw its own shape and corners.
            Objects.requireNonNull(msgDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv_msg = (TextView) msgDialog.findViewById(R.id.message_tv);
            tv_msg.setText(msg);
            msgDialog.findViewById(R.id.ok).setOnClickListener(view -> {
                msgDialog.dismiss();
                msgDialog = null;
                dialogContext = null;
            });
        }
        // Prevents a second show call when several requests fail at about the same time.
        if (!msgDialog.isShowing()) msgDialog.show();
    }

    /**
     * Returns a listener instead of copying at once, so the text is copied when the view is
     * clicked. A clipboard failure is logged to Crashlytics and printed rather than crashing the
     * click.
     */
    public static View.OnClickListener setCopyClickListener(Context context, String source) {
        return v -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Source Text", source);
                clipboard.setPrimaryClip(clip);

                showDoneDialog(context);
            } catch (Exception e) {
                if (e.getMessage() != null)
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                e.printStackTrace();
            }
        };
    }

    /**
     * Shortens text to head, three dots and tail. Texts of 20 or more characters keep 10 on each
     * side, 5 to 19 keep 2, and 1 to 4 keep 1. Example: "abcdefgh" (8) gives "ab...gh" and "abc"
     * gives "a...c"; empty input returns empty.
     */
    public static String substring(String text) {
        int length = text.length() < 20 ? (text.length() > 4 ? 2 : 1) : 10;
        if (!text.isEmpty()) {
            text = new StringBuilder(text.substring(0, length) + "...")
                    .append(text.substring(text.length() - length)).toString();
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Builds a query string such as "?a=1&b=x" from the object's keys in iteration order. Each
     * pair is followed by "&" and the last one is cut off at its last index. Values are inserted
     * as their string form with no URL encoding.
     */
    public static String requestGetMethodParams(JSONObject params) {
        String url = "?";
        Iterator<String> keys = params.keys();
        String key;
        try {
            while (keys.hasNext()) {
                key = keys.next();
                url += key + "=" + params.get(key) + "&";
            }
        } catch (Exception e) {
            Log.v("JSONPARAMS_", e.getMessage());
        }
        url = url.substring(0, url.lastIndexOf("&"));
        return url;
    }


    /**
     * Four length bands for each device class: under 10, under 100, under 1000, and the rest.
     * Example: a 42-character text gets 8sp on a phone and 11sp on a tablet.
     */
    public static void autoSmallTextSize(Context context, TextView textView, int textLength) {
        if (!isTablet(context)) {
            if (textLength < 10) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            } else if (textLength < 100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            } else if (textLength < 1000) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 4f);
            }
        } else {
            if (textLength < 10) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            } else if (textLength < 100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            } else if (textLength < 1000) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 5f);
            }
        }
    }

    /**
     * Uses the same bands as autoSmallTextSize with larger sizes. Example: a 5-character text gets
     * 16sp on a phone and 32sp on a tablet, and a 1500-character text gets 6sp and 10sp.
     */
    public static void autoTextSize(Context context, TextView textView, int textLength) {
        if (!isTablet(context)) {
            if (textLength < 10) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            } else if (textLength < 100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            } else if (textLength < 1000) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
            }
        } else {
            if (textLength < 10) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            } else if (textLength < 100) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            } else if (textLength < 1000) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            }
        }
    }

    /**
     * Shows a short confirmation with a blinking check view and closes it on its own; the context
     * must be able to host a dialog window.
     */
    public static void showDoneDialog(final Context context) {

        final Dialog doneDialog = new Dialog(context, R.style.CustomDialog);
        doneDialog.setContentView(R.layout.done_dialog_layout);
        Objects.requireNonNull(doneDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        doneDialog.show();

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Sets a 500 ms duration in place of the one in the animation resource.
        animation.setDuration(500);

        doneDialog.findViewById(R.id.done).setAnimation(animation);

        // Closes the confirmation 1.5 s after it appears, using a Handler on the calling thread's
        // Looper.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            doneDialog.dismiss();

        }, 1500);
    }

    /**
     * True when the screen size class is LARGE or XLARGE; small and normal screens count as
     * phones. Every text-size table in this class branches on this result.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        return (xlarge || large);
    }

    /**
     * Stored in the settings file; getLanguage returns "en" when nothing is saved, and setLocale
     * is what applies a language code at runtime.
     */
    public static void setLanguage(Context ctx, String lang) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lang", lang);
        editor.apply();
    }

    public static String getLanguage(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getString("lang", "en");
    }

    /**
     * Stored under "course" in the settings file; getCourse returns "dollar" when unset.
     */
    public static void setCourse(Context ctx, String course) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("course", course);
        editor.apply();
    }

    public static String getCourse(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getString("course", "dollar");
    }
    /**
     * Saved as one Gson JSON array; login puts the newest address first.
     */
    public static void setEmailHistory(Context ctx, ArrayList<String> emailHistory) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(emailHistory);
        editor.putString("email_history", json);
        editor.apply();
    }

    /**
     * Returns a fresh empty list when nothing is stored, so callers can add to it without a null
     * check.
     */
    public static ArrayList<String> getEmailHistory(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        Gson gson = new Gson();
        String json = preferences.getString("email_history", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
    /**
     * Login flag in the main preference file; the widget helpers read it to decide whether
     * periodic refreshes may be scheduled.
     */
    public static void setLogin(Context ctx, boolean login) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login", login);
        editor.apply();
    }

    /**
     * Set true by logout; getIsRecreate returns false while it has never been written.
     */
    public static void setIsRecreate(Context ctx, boolean isRecreate) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("", isRecreate);
        editor.apply();
    }

    public static boolean getIsRecreate(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getBoolean("", false);
    }


    public static boolean getLogin(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getBoolean("login", false);
    }

    /**
     * The cached currency list; symbol and name lookups and saveCurrencyByCurMode all read from
     * it.
     */
    public static void setCurrencyList(Context ctx, List<Currency> currencies) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(currencies);
        editor.putString("currencies_list", json);
        editor.apply();
    }

    /**
     * An empty list when nothing is cached, so lookups that use it fall back to their defaults.
     */
    public static List<Currency> getCurrencyList(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("currencies_list", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Currency>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The pool type list feeds initData, getPoolWithId, getHsUnit and hasReportedHashrateAlert.
     */
    public static void setPoolTypeList(Context ctx, List<Pool> poolTypeList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(poolTypeList);
        editor.putString("PoolTypeList", json);
        editor.apply();
    }

    public static List<Pool> getPoolTypeList(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("PoolTypeList", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Pool>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Kept under its own key, apart from the list written by setPoolTypeList.
     */
    public static void setAllPoolTypeList(Context ctx, List<Pool> allPoolTypeList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(allPoolTypeList);
        editor.putString("AllPoolTypeList", json);
        editor.apply();
    }

    public static List<Pool> getAllPoolTypeList(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("AllPoolTypeList", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Pool>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void setToolsList(Context ctx, List<Tool> toolsList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(toolsList);
        editor.putString("ToolList", json);
        editor.apply();
    }

    /**
     * With nothing stored, returns five default tools in a fixed order. This default is rebuilt on
     * each call and is not saved.
     */
    public static List<Tool> getToolsList(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("ToolList", null);
        if (json == null) {
            List<Tool> dToolsList = new ArrayList<>();
            dToolsList.add(new Tool("analytics", "ic_analytics"));
            dToolsList.add(new Tool("converter", "converter"));
            dToolsList.add(new Tool("balance", "ic_credits"));
            dToolsList.add(new Tool("wallets", "ic_wallet"));
            dToolsList.add(new Tool("news", "ic_news_toolbar"));
            return dToolsList;
        }
        Type type = new TypeToken<List<Tool>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The currency argument is only a key prefix. The main account list uses "", and
     * initAccountData passes category plus size, so "widget" with size 3 gives the key
     * "widget3account_list".
     */
    public static void setAccountList(Context ctx, List<Account> accountList, String currency) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(accountList);
        editor.putString(currency + "account_list", json);
        editor.apply();
    }

    /**
     * Reads the list stored under the same prefix; a missing key gives an empty list.
     */
    public static List<Account> getAccountList(Context ctx, String currency) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(currency + "account_list", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Account>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Searches only the main list (empty prefix) and returns null when no account has the id; each
     * stored account needs a non-null id for the comparison.
     */
    public static Account getAccountById(Context context, String accountId) {
        for (Account account : getAccountList(context, "")) {
            if (account.get_Id().equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Keyed by user id; getAccountCoinsList reads the entry of the signed-in user.
     */
    public static void setAccountBalanceInfoList(Context ctx, String userId, List<AccountBalanceInfo> accountBalanceInfoList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(accountBalanceInfoList);
        editor.putString("account_balance_info_list" + userId, json);
        editor.apply();
    }

    /**
     * Returns an empty list when this user has no cached balance info.
     */
    public static List<AccountBalanceInfo> getAccountBalanceInfoList(Context ctx, String userId) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("account_balance_info_list" + userId, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<AccountBalanceInfo>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    /**
     * The category becomes a key prefix, so each category keeps its own model list.
     */
    public static void setModelsList(Context ctx, String category, List<Model> modelsList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(modelsList);
        editor.putString(category + "models_list", json);
        editor.apply();
    }

    public static List<Model> getModelsList(Context ctx, String category) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(category + "models_list", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Model>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * getMaxAccountCount returns 0 while nothing is stored.
     */
    public static void setMaxAccountCount(Context ctx, int maxAccountCount) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("max_acc_count", maxAccountCount);
        editor.apply();
    }

    public static int getMaxAccountCount(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getInt("max_acc_count", 0);
    }

    /**
     * Kept in its own "group" file, so clearWorkerGroupsPref can wipe it without touching other
     * data.
     */
    public static void setGroupsList(Context ctx, List<WorkerGroups> workerGroupsList) {
        SharedPreferences preferences = ctx.getSharedPreferences("group", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(workerGroupsList);
        editor.putString("WorkerGroupsList", json);
        editor.apply();
    }

    /**
     * Read by initGroupsData; a missing key gives no groups at all.
     */
    public static List<WorkerGroups> getGroupsList(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("group", 0);
        Gson gson = new Gson();
        String json = preferences.getString("WorkerGroupsList", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<WorkerGroups>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The lock, fingerprint and PIN keys all end with the signed-in user id, so each user on the
     * device has separate settings.
     */
    public static void setLock(Context ctx, boolean lock) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("lock_" + getUserIdPreferences(ctx), lock);
        editor.apply();
    }

    public static boolean getLock(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getBoolean("lock_" + getUserIdPreferences(ctx), false);
    }

    public static void setLockFingerprint(Context ctx, boolean state) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Fingerprint_" + getUserIdPreferences(ctx), state);
        editor.apply();
    }

    public static boolean getLockFingerprint(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return preferences.getBoolean("Fingerprint_" + getUserIdPreferences(ctx), false);
    }

    public static void setPin(Context ctx, String pin) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pin_" + getUserIdPreferences(ctx), pin);
        editor.apply();
    }

    /**
     * Returns "unset" when this user has no stored PIN.
     */
    public static String getPin(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return preferences.getString("pin_" + getUserIdPreferences(ctx), "unset");
    }

    /**
     * The caller chooses the key; the list of string maps is stored as one JSON string.
     */
    public static void setMsgHistory(Context ctx, String msgHistoryKey, ArrayList<Map<String, String>> msgHistory) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(msgHistory);
        editor.putString(msgHistoryKey, json);
        editor.apply();
    }

    public static ArrayList<Map<String, String>> getMsgHistory(Context ctx, String msgHistoryKey) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(msgHistoryKey, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<ArrayList<Map<String, String>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Reads "period/v2" from the coin file, with "24h" as the default; clearCoinPreferences wipes
     * it along with the other coin values.
     */
    public static String getCoinPeriod(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        return preferences.getString("period/v2", "24h");
    }

    public static void setCoinPeriod(Context ctx, String period) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("period/v2", period);
        editor.apply();
    }

    /**
     * Stores raw text under the given key in the coin file; getCoinHistory returns an empty string
     * when the key is missing.
     */
    public static void setCoinHistory(Context ctx, String msgHistoryKey, String coinHistory) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(msgHistoryKey, coinHistory);
        editor.apply();
    }

    public static String getCoinHistory(Context ctx, String msgHistoryKey) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        return preferences.getString(msgHistoryKey, "");
    }

    /**
     * Stores a selected index for each coin key; getCheckedItem returns -1 when none is stored, so
     * callers can tell "none" apart from position 0.
     */
    public static void setCheckedItem(Context ctx, String coin, int position) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(coin, position);
        editor.apply();
    }

    public static int getCheckedItem(Context ctx, String coin) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        return preferences.getInt(coin, -1);
    }

    /**
     * Writes to the same file and key space as saveIntegerSharedPref and setSharedPrefInt, so a
     * value written by one can be read back by any of them.
     */
    public static void setIntegerPreferences(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns 0 for a missing key.
     */
    public static int getIntegerPreferences(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getInt(key, 0);
    }

    public static void saveIntegerSharedPref(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns 0 for a missing key, the same as getIntegerPreferences and getSharedPrefInt.
     */
    public static int loadIntegerSharedPref(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getInt(key, 0);
    }

    public static void setBooleanPreferences(Context ctx, String key, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns false when unset; getSharedPrefBooleanForFilter reads the same keys but treats unset
     * as true.
     */
    public static boolean getBooleanPreferences(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getBoolean(key, false);
    }

    /**
     * Uses the graph settings file that setGraphSettings also writes; getAxis treats an unset axis
     * as true.
     */
    public static void setAxis(Context ctx, String axis, boolean b) {
        SharedPreferences preferences = ctx.getSharedPreferences("graphSettings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(axis, b);
        editor.apply();
    }

    public static boolean getAxis(Context ctx, String axis) {
        SharedPreferences preferences = ctx.getSharedPreferences("graphSettings", 0);
        return preferences.getBoolean(axis, true);
    }

    /**
     * Saved under "_currency" plus the user id; loadCurrency reads it back with whatever id it is
     * given.
     */
    public static void saveCurrency(Context ctx, Currency currency) {
        String userID = getUserIdPreferences(ctx);
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(currency);
        editor.putString("_currency" + userID, json);
        editor.apply();
    }

    /**
     * Stored in the converter file under "coinItem" plus the name; getCoinItem returns null when
     * nothing is stored.
     */
    public static void setCoinItem(Context ctx, CoinPrice coinPrice, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin_converter", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(coinPrice);
        editor.putString("coinItem" + name, json);
        editor.apply();
    }


    public static CoinPrice getCoinItem(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin_converter", 0);
        Gson gson = new Gson();
        String json = preferences.getString("coinItem" + name, null);
        if (json == null) return null;
        Type type = new TypeToken<CoinPrice>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    /**
     * Stored in the converter file under "fiatItem" plus the name; getFiatItem returns null when
     * nothing is stored.
     */
    public static void setFiatItem(Context ctx, Fiat fiat, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin_converter", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(fiat);
        editor.putString("fiatItem" + name, json);
        editor.apply();
    }

    public static Fiat getFiatItem(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin_converter", 0);
        Gson gson = new Gson();
        String json = preferences.getString("fiatItem" + name, null);
        if (json == null) return null;
        Type type = new TypeToken<Fiat>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    /**
     * The key is "profile_list" followed by the category.
     */
    public static void setProfileList(Context ctx, String category, List<WhatToMineProfile> profileList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(profileList);
        editor.putString("profile_list" + category, json);
        editor.apply();
    }

    /**
     * The key is "balancesList" followed by the profile name; getBalances returns an empty list
     * when it is missing.
     */
    public static void setBalances(Context ctx, List<Balance> balancesList, String profile) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(balancesList);
        editor.putString("balancesList" + profile, json);
        editor.apply();
    }

    public static List<Balance> getBalances(Context ctx, String profile) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("balancesList" + profile, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Balance>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The name is a key prefix; logout stores an empty list under "favorite".
     */
    public static void setCoinPricesList(Context ctx, List<CoinPrice> coinPricesList, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(coinPricesList);
        editor.putString(name + "CoinPricesList", json);
        editor.apply();
    }

    /**
     * Gson builds an ArrayList for a List type token, which is why the result fits the declared
     * ArrayList return type.
     */
    public static ArrayList<CoinPrice> getCoinPricesList(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(name + "CoinPricesList", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<CoinPrice>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Returns the first price whose coin id equals coinId. Entries without an id are skipped, and
     * null is returned when none match.
     */
    public static CoinPrice getCoinWithId(List<CoinPrice> coinPrices, String coinId) {
        for (CoinPrice coinPrice : coinPrices) {
            if (coinPrice.getCoinId() != null && coinPrice.getCoinId().equals(coinId)) {
                return coinPrice;
            }
        }
        return null;
    }

    /**
     * Favourite coin ids; updateCoinWidgetItemIds follows their order when it lines up each coin
     * widget's checked flags.
     */
    public static void setCoinsFavoriteId(Context ctx, ArrayList<String> coinsFavoriteId) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(coinsFavoriteId);
        editor.putString("favorite_coin", json);
        editor.apply();
    }

    /**
     * The period string alone is the key in the converter file.
     */
    public static void setMapList(Context ctx, List<Map<String, String>> mapList, String period) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin_converter", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(mapList);
        editor.putString(period, json);
        editor.apply();
    }

    /**
     * Returns an empty list when no favourites are stored.
     */
    public static ArrayList<String> getCoinsFavoriteId(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("favorite_coin", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static List<Map<String, String>> getMapList(Context ctx, String period) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin_converter", 0);
        Gson gson = new Gson();
        String json = preferences.getString(period, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * A generic string in the "user" file, which logout clears completely, so whatever is stored
     * here lasts only until the next logout.
     */
    public static String getSharedPreferences(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        return preferences.getString(key, "");
    }

    public static void setSharedPreferences(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A generic string in the main file; getSharedPrefString returns an empty string for a missing
     * key.
     */
    public static void setSharedPrefString(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getSharedPrefString(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getString(key, "");
    }

    public static void setSharedPrefBoolean(Context ctx, String key, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getSharedPrefBoolean(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getBoolean(key, false);
    }
    /**
     * Reads the same keys as getSharedPrefBoolean with a default of true, so filter flags that
     * were never set count as enabled.
     */
    public static boolean getSharedPrefBooleanForFilter(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getBoolean(key, true);
    }

    public static void setSharedPrefInt(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getSharedPrefInt(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getInt(key, 0);
    }

    /**
     * getSharedPrefLong returns 0 for a missing key; isSameDay stores its daily marker through
     * these two methods.
     */
    public static void setSharedPrefLong(Context ctx, String key, long value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getSharedPrefLong(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getLong(key, 0);
    }

    /**
     * The list is stored as JSON text under the key; getSharedPrefStringArrayList returns an empty
     * list when it is missing.
     */
    public static void setSharedPrefStringArrayList(Context ctx, String key, List<String> value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(key, json);
        editor.apply();
    }

    public static ArrayList<String> getSharedPrefStringArrayList(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(key, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void setSharedPrefSet(Context ctx, String key, Set<HashMap<String, Object>> value) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Gson builds a LinkedHashSet for a Set type, so iteration follows the stored JSON order; a
     * missing key also gives an empty LinkedHashSet.
     */
    public static Set<HashMap<String, Object>> getSharedPrefSet(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(key, null);
        if (json == null) return new LinkedHashSet<>();
        Type type = new TypeToken<Set<HashMap<String, Object>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Kept in the "user" file, so logout clears it and the next check after a new login asks for
     * device info again.
     */
    public static void saveDeviceInfoRequestTime(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_saved_device_info_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * True when at least 3 hours (3 × 60 × 60 × 1000 = 10,800,000 ms) have passed since the last
     * successful request. With nothing stored the saved time is 0, so the result is true.
     */
    public static boolean shouldDeviceInfoBeRequested(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        long lastSavedDeviceInfoTime = preferences.getLong("last_saved_device_info_time", 0);
        return System.currentTimeMillis() - lastSavedDeviceInfoTime >= 3 * 60 * 60 * 1000;
    }

    /**
     * The subscription id and token are kept for each user, while the subscription state below is
     * one value for the whole device.
     */
    public static void setSubscriptionId(Context ctx, String subscriptionId) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("subscription_id" + getUserIdPreferences(ctx), subscriptionId);
        editor.apply();
    }

    public static void setSubscriptionState(Context ctx, String subscriptionState) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("subscription_state", subscriptionState);
        editor.apply();
    }

    /**
     * One boolean per product name; logout sets both the standard and the premium flags to false,
     * and the widget helpers read them before scheduling refreshes.
     */
    public static void setSubscription(Context ctx, String name, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static boolean getSubscription(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        return preferences.getBoolean(name, false);
    }


    public static String getSubscriptionId(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        return preferences.getString("subscription_id" + getUserIdPreferences(ctx), "");
    }


    public static void setSubscriptionToken(Context ctx, String subscriptionToken) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("subscription_token" + getUserIdPreferences(ctx), subscriptionToken);
        editor.apply();
    }

    public static String getSubscriptionToken(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        return preferences.getString("subscription_token" + getUserIdPreferences(ctx), "");
    }

    public static String getSubscriptionState(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        return preferences.getString("subscription_state", "");
    }

    /**
     * Returns the stored version name, or a built-in default when none has been saved.
     */
    public static String getVersionName(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        return preferences.getString("version_name", "1.0.4");
    }

    public static void setVersionName(Context ctx, String versionName) {
        SharedPreferences preferences = ctx.getSharedPreferences("subscription", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("version_name", versionName);
        editor.apply();
    }

    /**
     * True only when a non-empty stored name differs from the installed versionName; a failed
     * package lookup gives false. login stores a fixed name, so after a login the comparison is
     * against that value.
     */
    public static boolean isAppUpdated(Context ctx) {
        boolean isUpdated = false;
        try {
            String currentVersionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            String savedVersionName = getVersionName(ctx);
            if (savedVersionName != null && !savedVersionName.equals("") && !savedVersionName.equals(currentVersionName)) {
                isUpdated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdated;
    }

    /**
     * Reads from the "user" file and returns the string "0" when the key is missing.
     */
    public static String getSharedPerMinute(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        return preferences.getString(key, "0");
    }


    /**
     * Stores the user id and auth token together. Every per-user key reads the id through
     * getUserIdPreferences, so this must run before per-user values are written.
     */
    public static void setUserPreferences(Context ctx, String id, String message) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("id", id);
        editor.putString("auth", message);
        editor.apply();
    }

    /**
     * The id that per-user keys are built from; it returns an empty string while no user is
     * stored.
     */
    public static String getUserIdPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        return preferences.getString("id", "");
    }

    public static String getUserAuthPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        return preferences.getString("auth", "");
    }

    /**
     * Counts are stored per name in the main file; getNotificationCount returns 0 for an unknown
     * name.
     */
    public static void setNotificationCount(Context ctx, String name, int notificationCount) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, notificationCount);
        editor.apply();
    }

    public static int getNotificationCount(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return preferences.getInt(name, 0);
    }

    /**
     * Keyed by widget ID, so each placed widget keeps its own list.
     */
    public static void setWidgetList(Context ctx, int ID, ArrayList<WidgetInfo> widgetInfoList) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(widgetInfoList);
        editor.putString("widget_list" + ID, json);
        editor.apply();
    }

    /**
     * Gson builds an ArrayList for the List type token, which fits the declared return type; a
     * missing key gives an empty list.
     */
    public static ArrayList<WidgetInfo> getWidgetList(Context ctx, int ID) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("widget_list" + ID, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<WidgetInfo>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Keyed by user id followed by "_notification".
     */
    public static void setNotificationSaveInDevice(Context context, boolean bool) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getUserIdPreferences(context) + "_notification", bool);
        editor.apply();
    }

    /**
     * Defaults to true. On a user's first read, the older shared "notification" flag is copied to
     * this user's key and removed; after that only the user's own key is read.
     */
    public static boolean isNotificationSaveInDevice(Context context) {
        boolean notification;

        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        String userID = getUserIdPreferences(context);

        if (!isKeyExistInPreferences(preferences, userID + "_notification")) {
            // move the old global flag to the per-user key
            notification = preferences.getBoolean("notification", true);
            // Because the shared flag is removed here, a second user on the device gets the
            // default true instead of the first user's old value.
            removePreferences(preferences, "notification");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(userID + "_notification", notification);
            editor.apply();
        } else {
            notification = preferences.getBoolean(userID + "_notification", true);
        }

        return notification;
    }

    private static boolean isKeyExistInPreferences(SharedPreferences preferences, String key) {
        return preferences.contains(key);
    }

    /**
     * Stored as the enum's toString; the getter parses it back with toMyEnum and uses NAME when
     * nothing is stored.
     */
    public static void setSharedPrefPoolInfoSortType(Context ctx, String name, PoolInfoDetails.SortType sortType) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, sortType.toString());
        editor.apply();
    }

    public static PoolInfoDetails.SortType getSharedPrefPoolInfoSortType(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        String str = preferences.getString(name, PoolInfoDetails.SortType.NAME.toString());

        return PoolInfoDetails.SortType.toMyEnum(str);
    }

    public static void setSharedPrefWorkerSortType(Context ctx, String name, Worker.SortType sortType) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, sortType.toString());
        editor.apply();
    }

    /**
     * Parsed back with toMyEnum; WORKER_NAME is used when nothing is stored.
     */
    public static Worker.SortType getSharedPrefWorkerSortType(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        String str = preferences.getString(name, Worker.SortType.WORKER_NAME.toString());

        return Worker.SortType.toMyEnum(str);
    }

    /**
     * Stored by enum name(). The getter compares names, so any unknown or missing value reads as
     * ALL.
     */
    public static void setSharedPrefFilterType(Context ctx, String name, Worker.FilterType filterType) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, filterType.name());
        editor.apply();
    }

    public static Worker.FilterType getSharedPrefFilterType(Context ctx, String name) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        String str = preferences.getString(name, Worker.FilterType.ALL.name());

        if (str.equals(Worker.FilterType.ACTIVE.name())) {
            return Worker.FilterType.ACTIVE;
        } else if (str.equals(Worker.FilterType.INACTIVE.name())) {
            return Worker.FilterType.INACTIVE;
        } else {
            return Worker.FilterType.ALL;
        }
    }

    /**
     * Stored in its own "time" file; getTime returns 1 when nothing is stored.
     */
    public static void setTime(Context ctx, Long time) {
        SharedPreferences prefTime = ctx.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefTime.edit();
        editor.putLong("time", time);
        editor.apply();
    }

    public static Long getTime(Context ctx) {
        SharedPreferences prefTime = ctx.getSharedPreferences("time", Context.MODE_PRIVATE);
        return prefTime.getLong("time", 1);
    }

    /**
     * With no saved currency for the id, returns a new entry with code "USD", symbol "$" and cost
     * 0.0; this default is not saved.
     */
    public static Currency loadCurrency(Context ctx, String id) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString("_currency" + id, null);
        if (json == null) {
            Currency currency = new Currency();
            currency.setCost(0.0);
            currency.setSymbol("$");
            currency.setCur("USD");
            return currency;
        }
        Type type = new TypeToken<Currency>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Uses the same interval for the coin widgets.
     */
    public static void updateWidgets(Context context, boolean hasSubscriptionPremium, final int interval) {
        updateWidgets(context, hasSubscriptionPremium, interval, interval);
    }

    /**
     * Refreshes three widget kinds in turn; pool-account widgets use interval and coin widgets use
     * coinInterval. logout calls this with false and 0, so widgets are redrawn but no refresh is
     * scheduled.
     */
    public static void updateWidgets(Context context, boolean hasSubscriptionPremium, final int interval, final int coinInterval) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updatePoolAccountWidgets(context, hasSubscriptionPremium, appWidgetManager, interval);
        updateSinglePoolAccountWidgets(context, hasSubscriptionPremium, appWidgetManager, interval);
        updateCoinWidgets(context, appWidgetManager, coinInterval);
    }

    /**
     * Returns at once when no widget of this kind is placed. Each instance is redrawn, and the
     * periodic update is scheduled only when the caller passes true, the user is logged in and a
     * standard or premium subscription flag is stored.
     */
    private static void updatePoolAccountWidgets(Context context, boolean hasSubscriptionPremium, AppWidgetManager appWidgetManager, final int interval) {
        ComponentName thisWidget = new ComponentName(context, Widget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if (appWidgetIds.length == 0)
            return;
        for (int appWidgetId : appWidgetIds) {
            Widget.updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        if (hasSubscriptionPremium && getLogin(context) &&
                (getSubscription(context, "minerbox_standard")
                        || getSubscription(context, "minerbox_premium")))
            Widget.updateAllWidgets(context, interval);
    }

    /**
     * Applies the same rules as updatePoolAccountWidgets to the single-account widgets.
     */
    private static void updateSinglePoolAccountWidgets(Context context, boolean hasSubscriptionPremium, AppWidgetManager appWidgetManager, final int interval) {
        ComponentName mComponentName = new ComponentName(context, SingleAccountWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(mComponentName);

        if (appWidgetIds.length == 0)
            return;

        for (int appWidgetId : appWidgetIds) {
            SingleAccountWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        if (hasSubscriptionPremium && getLogin(context) &&
                (getSubscription(context, "minerbox_standard")
                        || getSubscription(context, "minerbox_premium")))
            SingleAccountWidget.updateAllWidgets(context, interval);
    }

    /**
     * Coin widgets only need a login to be scheduled; no subscription flag is checked.
     */
    private static void updateCoinWidgets(Context context, AppWidgetManager appWidgetManager, final int interval) {
        ComponentName thisWidget = new ComponentName(context, CoinWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (appWidgetIds.length == 0)
            return;
        for (int appWidgetId : appWidgetIds) {
            CoinWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        if (getLogin(context))
            CoinWidget.updateAllWidgets(context, interval);
    }

    /**
     * Starts the intent's service now and then every interval minutes; for example 15 gives 15 ×
     * 60 × 1000 = 900,000 ms. ELAPSED_REALTIME does not wake the device, so an alarm that comes
     * due while it sleeps waits until it wakes. Calling again with an equal intent and request
     * code replaces the earlier alarm.
     */
    public static void setWidgetAlarm(Context context, final int interval, Intent intent, int requestCode) {
        final int finalRequestCode = requestCode;
        PendingIntent pIntent;

        // From Android O a service started from the background must run in the foreground, so the
        // foreground-service form is used there; FLAG_IMMUTABLE exists from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pIntent = PendingIntent.getForegroundService(context, finalRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getService(context, finalRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getService(context, finalRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(alarmManager).setRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                interval * 60L * 1000L, pIntent);
    }

    /**
     * Must build the PendingIntent exactly as setWidgetAlarm does, with the same intent, request
     * code and service kind, or AlarmManager finds no matching alarm to cancel.
     */
    public static void cancelWidgetAlarm(Context context, Intent intent, int requestCode) {
        final int finalRequestCode = requestCode;
        PendingIntent thisIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            thisIntent = PendingIntent.getForegroundService(context, finalRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            thisIntent = PendingIntent.getService(context, finalRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            thisIntent = PendingIntent.getService(context, finalRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(alarmManager).cancel(thisIntent);
    }

    /**
     * The activity must be an AppCompatActivity whose layout has the toolbar and title views. The
     * title goes into that TextView, not into the action bar's own title.
     */
    public static void setActionBarTitle(Activity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        TextView titleTextView = activity.findViewById(R.id.title);
        titleTextView.setText(title);
    }

    /**
     * Makes the subtitle view visible before setting its text, so it shows even if the layout
     * hides it.
     */
    public static void setActionBarSubTitle(Activity activity, String subTitle) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        TextView subTitleTextView = activity.findViewById(R.id.sub_title);
        subTitleTextView.setVisibility(View.VISIBLE);
        subTitleTextView.setText(subTitle);
    }

    /**
     * For each pool-account widget, keeps only the saved account ids that still exist, in the
     * order of the current account list, and builds one checked flag per account. Example:
     * accounts A, B, C and saved ids C, X, A give flags true, false, true and ids A, C. The
     * widgets are then redrawn with the interval from widget_prefs, 5 when unset.
     */
    public static void updatePoolAccountWidgetItemIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName accountWidget = new ComponentName(context, Widget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(accountWidget);

        List<Account> accounts = getAccountList(context, "");

        for (int ID : appWidgetIds) {
            ArrayList<String> accountList = new ArrayList<>();
            boolean[] checkedAccount = new boolean[accounts.size()];
            // Saved ids are read from a key without the user id, and the cleaned result is written
            // below under keys that start with the user id.
            ArrayList<String> widgetId = WidgetConfigureActivity.loadIds(context, "ids" + ID);

            for (int i = 0; i < accounts.size(); i++) {
                for (int j = 0; j < widgetId.size(); j++) {
                    if (widgetId.get(j).equals(accounts.get(i).get_Id())) {
                        checkedAccount[i] = true;
                        accountList.add(widgetId.get(j));
                        break;
                    }
                }
            }
            String userID = getUserIdPreferences(context);
            WidgetConfigureActivity.storeArray(context, userID + "accounts" + ID, checkedAccount);
            WidgetConfigureActivity.storeIds(context, userID + "ids" + ID, accountList);
        }
        // The subscription state comes from the stored flags here, not from an argument.
        boolean hasSubscriptionPremium = getSubscription(context, "minerbox_standard")
                || getSubscription(context, "minerbox_premium");

        SharedPreferences preferences = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        int updateInterval = preferences.getInt("interval", 5);

        updatePoolAccountWidgets(context, hasSubscriptionPremium, appWidgetManager, updateInterval);
    }

    /**
     * Applies the same matching to single-account widgets, using their own key names and the same
     * widget_prefs interval.
     */
    public static void updateSinglePoolAccountWidgetItemIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisWidget = new ComponentName(context, SingleAccountWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        List<Account> accounts = getAccountList(context, "");
        for (int appWidgetId : appWidgetIds) {
            ArrayList<String> accountList = new ArrayList<>();
            boolean[] checkedAccount = new boolean[accounts.size()];
            ArrayList<String> widgetId = WidgetConfigureActivity.loadIds(context, "single_account_ids" + appWidgetId);

            for (int i = 0; i < accounts.size(); i++) {
                for (int j = 0; j < widgetId.size(); j++) {
                    if (widgetId.get(j).equals(accounts.get(i).get_Id())) {
                        checkedAccount[i] = true;
                        accountList.add(widgetId.get(j));
                        break;
                    }
                }
            }
            String userID = Global.getUserIdPreferences(context);
            WidgetConfigureActivity.storeArray(context, userID + "single_account" + appWidgetId, checkedAccount);
            WidgetConfigureActivity.storeIds(context, userID + "single_account_ids" + appWidgetId, accountList);
        }
        boolean hasSubscriptionPremium = getSubscription(context, "minerbox_standard")
                || getSubscription(context, "minerbox_premium");

        SharedPreferences preferences = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        int updateInterval = preferences.getInt("interval", 5);

        updateSinglePoolAccountWidgets(context, hasSubscriptionPremium, appWidgetManager, updateInterval);
    }

    /**
     * Applies the same matching to coin widgets against the favourite coin ids; the interval comes
     * from coin_widget_prefs, 5 when unset.
     */
    public static void updateCoinWidgetItemIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName sinceWidget = new ComponentName(context, CoinWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(sinceWidget);

        List<String> coinsFavoriteId = getCoinsFavoriteId(context);

        for (int ID : appWidgetIds) {
            ArrayList<String> coinList = new ArrayList<>();
            // One flag per favourite, in favourite order, so the array lines up with
            // getCoinsFavoriteId.
            boolean[] checkedCoin = new boolean[coinsFavoriteId.size()];
            ArrayList<String> widgetId = WidgetConfigureActivity.loadIds(context, "coin_ids" + ID);

            for (int i = 0; i < coinsFavoriteId.size(); i++) {
                for (int j = 0; j < widgetId.size(); j++) {
                    if (widgetId.get(j).equals(coinsFavoriteId.get(i))) {
                        checkedCoin[i] = true;
                        coinList.add(widgetId.get(j));
                        break;
                    }
                }
            }
            String userID = getUserIdPreferences(context);
            WidgetConfigureActivity.storeArray(context, userID + "coin" + ID, checkedCoin);
            WidgetConfigureActivity.storeIds(context, userID + "coin_ids" + ID, coinList);
        }
        SharedPreferences preferences = context.getSharedPreferences("coin_widget_prefs", Context.MODE_PRIVATE);
        int updateInterval = preferences.getInt("interval", 5);

        updateCoinWidgets(context, appWidgetManager, updateInterval);
    }

    /**
     * The rate-prompt opt-out; saveRateState sets it true and nothing in this class sets it back.
     */
    public static boolean loadRateState(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getBoolean("never_show_again", false);
    }

    public static void saveRateState(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("never_show_again", true);
        editor.apply();
    }


    /**
     * Another one-way flag, false until saveFirstRateState writes true.
     */
    public static boolean loadFirstRateState(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getBoolean("first", false);
    }

    public static void saveFirstRateState(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first", true);
        editor.apply();
    }

    /**
     * The saved first-launch time, or 0 when it was never saved, so callers can detect the first
     * run.
     */
    public static long loadFirstLaunch(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getLong("date_first_launch", 0);
    }

    public static void saveFirstLaunch(Context ctx, long dateFirstLaunch) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("date_first_launch", dateFirstLaunch);
        editor.apply();
    }

    /**
     * The stored launch counter, 0 when never saved; saveLaunchCount overwrites it with the value
     * it is given.
     */
    public static int loadLaunchCount(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getInt("launch_count", 0);
    }

    public static void saveLaunchCount(Context ctx, int launchCount) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("launch_count", launchCount);
        editor.apply();
    }

    /**
     * apply writes to disk in the background but changes the in-memory copy at once, so reads made
     * right after this call no longer see the key.
     */
    public static void removePreferences(SharedPreferences myPreferences, String key) {
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.remove(key);
        editor.apply();
        String test = myPreferences.getString(key, null);
    }

    /**
     * Scales by the screen's horizontal physical dpi over 160 rather than by the logical density.
     * Example: an xdpi of 320 and 10 dp give 20 px, and Math.round rounds to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * When nothing has focus, a throwaway View is used so there is still a view to take a window
     * token from.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reuses the shared dialog, or creates it with this context after hideProgressAnim has cleared
     * it. Errors such as showing on a finishing activity are printed and swallowed.
     */
    public static void showProgressAnim(Context context) {
        if (progress == null)
            progress = new ProgressDialog(context);
        try {
            if (!progress.isShowing()) progress.show();
            progress.setCancelable(false);
            if (progress.getWindow() != null) {
                progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Set after show(), because ProgressDialog builds its own content the first time it is
            // shown and would replace a layout set earlier.
            progress.setContentView(R.layout.progressdialog);
            animateProgressView(progress.findViewById(R.id.progress_iv));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posted so it runs once the view is laid out. The view turns once every 800 ms without end;
     * the animation is cancelled when the view leaves its window and restarted when it comes back.
     */
    public static void animateProgressView(View progressView) {
        if (progressView == null) return;
        progressView.post(() -> {
            progressView.setVisibility(View.VISIBLE);
            ObjectAnimator animation = ObjectAnimator.ofFloat(progressView, "rotation", 0.0f, 360.0f);
            animation.setDuration(800);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(ValueAnimator.RESTART);
            animation.start();
            progressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!animation.isStarted()) animation.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    animation.cancel();
                }
            });
        });
    }

    /**
     * After a successful dismiss the field is cleared, so the next showProgressAnim creates a
     * dialog bound to its own context.
     */
    public static void hideProgressAnim() {
        try {
            if (progress != null && progress.isShowing()) progress.dismiss();
            progress = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the whole window by starting from the root of the view's hierarchy.
     */
    public static Bitmap takeScreenshotOfRootView(View v) {
        return takeScreenshot(v.getRootView());
    }

    /**
     * Uses the view's drawing cache and returns a blank 10×10 bitmap when no cache can be made.
     * The cache is copied before the finally block turns it off, because turning it off releases
     * the cached bitmap.
     */
    private static Bitmap takeScreenshot(View v) {
        v.setDrawingCacheEnabled(true);
        if (v.getDrawingCache() == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        try {
            v.buildDrawingCache(true);
            return Bitmap.createBitmap(v.getDrawingCache());
        } finally {
            v.setDrawingCacheEnabled(false);
        }
    }

    /**
     * A null or empty address shows nothing. Otherwise the text is encoded into a QR bitmap and
     * shown in a dialog whose OK button only closes it.
     */
    public static void generateQR(Context ctx, String address) {
        if (address != null && !address.isEmpty()) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.qr_code_layout, null);
            Bitmap bm = QRCode.from(address).bitmap();
            ((ImageView) view.findViewById(R.id.qr_code_iv)).setImageBitmap(bm);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.CustomDialog);
            builder.setView(view);
            builder.setPositiveButton(ctx.getString(R.string.ok), (dialog, i) -> {
            });
            builder.create().show();
        }
    }

    public static void onQrDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Opens the link with ACTION_VIEW and shows a toast when no app can handle it; null or empty
     * links are ignored.
     */
    @SuppressLint("ShowToast")
    public static void openLink(Context context, String link) {
        if (link != null && !link.isEmpty()) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The quantity text is parsed by DetailsActivity.parseDouble and passed as a double. The
     * coinId extra is added only when it is non-null, and "state" is always 0.
     */
    public static void openConverter(Context context, String quantity, String coinId) {
        double parsedQuantity = DetailsActivity.parseDouble(quantity);
        Intent intent = new Intent(context, CoinConverterActivity.class);
        if (coinId != null) {
            intent.putExtra("coinId", coinId);
        }
        intent.putExtra("state", 0);
        intent.putExtra("quantity", parsedQuantity);
        context.startActivity(intent);
    }

    /**
     * A single-choice dialog with nothing preselected (-1). Choosing position i writes items[i]
     * into the TextView and selects i in the spinner, so items, adapter and spinner must list the
     * same entries in the same order.
     */
    public static void showAlertDialog(Context ctx, final String[] items, final TextView view, ArrayAdapter<String> adapter, final Spinner spinner) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ctx, R.style.AlertsDialog);
        builderSingle.setSingleChoiceItems(adapter, -1, (dialog, i) -> {
            view.setText(items[i]);
            spinner.setSelection(i);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        AlertDialog alertDialog = builderSingle.create();
        alertDialog.getListView().setDivider(AppCompatResources.getDrawable(ctx, R.drawable.line_divider));
        alertDialog.show();
    }

    /**
     * Same as the overload above, but the adapter is not told that its data changed.
     */
    public static void showAlertDialog(Context ctx, final String[] items, final TextView view, ArrayAdapter<String> adapter, final Spinner spinner, boolean isDivider) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ctx, R.style.AlertsDialog);
        builderSingle.setSingleChoiceItems(adapter, -1, (dialog, i) -> {
            view.setText(items[i]);
            spinner.setSelection(i);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builderSingle.create();
        alertDialog.getListView().setDivider(AppCompatResources.getDrawable(ctx, R.drawable.line_divider));
        alertDialog.show();
    }


    /**
     * Fades the view in from fully transparent to opaque over 500 ms.
     */
    public static void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }
    /**
     * Parses the object's toString. Returns null when the text does not parse or is not a JSON
     * object, for example an array.
     */
    public static JSONObject objectToJSONObject(Object obj) {
        JSONObject jObj = null;
        Object json = null;
        try {
            json = new JSONTokener(obj.toString()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json instanceof JSONObject) {
            jObj = (JSONObject) json;
        }
        return jObj;
    }

    /**
     * Builds expandable groups from the cached pool types: each pool is a parent, and its enabled
     * sub-items become children tagged with that pool's id. A pool without enabled sub-items is
     * still added, but its child list is not set here.
     */
    public static List<ParentObject> initData(Context context) {
        List<Pool> poolTypeList = getPoolTypeList(context);
        List<ParentObject> parentObjects = new ArrayList<>();
        List<Object> childList;
        List<SubItem> subItems;

        for (int i = 0; i < poolTypeList.size(); i++) {
            childList = new ArrayList<>();
            subItems = poolTypeList.get(i).getSubItems();
            if (subItems != null && !poolTypeList.isEmpty() && subItems.size() != 0) {
                List<SubItem> filteredSubItems = new ArrayList<>();
                for (SubItem subItem : subItems) {
                    if (subItem.getEnabled()) {
                        filteredSubItems.add(subItem);
                    }
                }

                if (!filteredSubItems.isEmpty()) {
                    for (SubItem subItem : filteredSubItems) {
                        subItem.setParentId(poolTypeList.get(i).getPoolId());
                        childList.add(subItem);
                    }
                    poolTypeList.get(i).setChildObjectList(childList);
                }
            }
            parentObjects.add(poolTypeList.get(i));
        }
        return parentObjects;
    }

    /**
     * One parent per coin, holding the coin itself as its only child. The icon falls back to the
     * coin id plus ".png" when the coin has an id but no icon.
     */
    public static List<ParentObject> initCoinData(List<Coin> coins) {
        List<ParentObject> parentObjects = new ArrayList<>();
        List<Object> childList;

        for (Coin coin : coins) {
            CoinsGroupParentDetails coinsGroupParentDetails = new CoinsGroupParentDetails();
            childList = new ArrayList<>();

            coinsGroupParentDetails.setCoinName(coin.getName());
            coinsGroupParentDetails.setCurrency(coin.getCurrency());
            coinsGroupParentDetails.setCoinId(coin.getCoinId());

            String icon;
            if (coin.getIcon() == null && coin.getCoinId() != null) {
                icon = coin.getCoinId() + ".png";
            } else {
                icon = coin.getIcon();
            }
            coinsGroupParentDetails.setCoinIcon(icon);
            childList.add(coin);
            coinsGroupParentDetails.setChildObjectList(childList);

            parentObjects.add(coinsGroupParentDetails);
        }
        return parentObjects;
    }

    /**
     * Each stored group becomes a parent of the workers whose group id matches. Workers with no
     * group id, or an id no group has, appear under no group, and a group with no workers gets an
     * empty child list.
     */
    public static List<ParentObject> initGroupsData(Context context, List<Worker> workers) {
        List<WorkerGroups> groupsList = getGroupsList(context);
        List<ParentObject> parentObjects = new ArrayList<>();
        List<Object> childList;

        for (WorkerGroups group : groupsList) {
            childList = new ArrayList<>();
            for (Worker worker : workers) {
                if (worker.getGroupId() != null && worker.getGroupId().equals(group.getGroupId())) {
                    childList.add(worker);
                }
            }
            group.setChildObjectList(childList);

            parentObjects.add(group);
        }
        return parentObjects;
    }

    /**
     * Each entry becomes a parent whose single child is its pool info details.
     */
    public static List<ParentObject> initPoolInfoData(List<CoinsGroupParentDetails> coins) {
        List<ParentObject> parentObjects = new ArrayList<>();
        List<Object> childList;

        for (CoinsGroupParentDetails coinPoolInfo : coins) {
            childList = new ArrayList<>();

            childList.add(coinPoolInfo.getPoolInfoDetails());
            coinPoolInfo.setChildObjectList(childList);

            parentObjects.add(coinPoolInfo);
        }
        return parentObjects;
    }

    /**
     * Builds each account's child rows, one per allowed coin parameter, then saves the list under
     * category plus accountListSize. Existing children are rebuilt from their JSON fields.
     * Accounts without children get rows from the cached balance info: "widget" selects only the
     * first parameter of the first coin and expands every such account, and
     * "single_account_widget" expands only the first account and selects its first rows.
     */
    public static List<ParentObject> initAccountData(Context context, String category, List<Account> accountList, int accountListSize) {
        ArrayList<ParentObject> parentObjects = new ArrayList<>();
        List<AccountBalanceInfoCoin> accBalInfoCoins;

        for (int i = 0; i < accountList.size(); i++) {
            Account account;
            List<Object> childList;
            ArrayList<Object> dChildList = new ArrayList<>();
            try {
                account = accountList.get(i);
                String accountId = account.get_Id();
                childList = account.getChildObjectList();
                if (childList != null) {
                    for (int j = 0; j < childList.size(); j++) {
                        // Each stored child is parsed through its text form; a child that does not
                        // parse as a JSON object is skipped.
                        JSONObject objectJSON = objectToJSONObject(childList.get(j));
                        if (objectJSON != null) {
                            String coinId = objectJSON.getString("coinId");
                            String coinCurrency = objectJSON.getString("coinCurrency");
                            String param = objectJSON.getString("param");
                            boolean isSelected = objectJSON.getBoolean("isSelected");

                            addChild(dChildList, accountId, coinId, coinCurrency, param, isSelected);
                        }
                    }
                } else {
                    accBalInfoCoins = getAccountCoinsList(context, account.get_Id());
                    if (accBalInfoCoins != null) {
                        List<String> params;
                        for (int j = 0; j < accBalInfoCoins.size(); j++) {
                            params = accBalInfoCoins.get(j).getParams();
                            if (params != null) {
                                for (int k = 0; k < params.size(); k++) {
                                    if (accBalInfoCoins.get(j).getCoinId() != null) {
                                        switch (category) {
                                            case "widget":
                                                addChild(dChildList, accountId, accBalInfoCoins.get(j).getCoinId(),
                                                        accBalInfoCoins.get(j).getCurrency(), params.get(k),
                                                        (j == 0 && k == 0));
                                                break;
                                            // The selection test runs before the row is added and
                                            // addChild may drop rows, so at most six rows of the
                                            // first account are selected.
                                            case "single_account_widget":
                                                addChild(dChildList, accountId, accBalInfoCoins.get(j).getCoinId(),
                                                        accBalInfoCoins.get(j).getCurrency(), params.get(k),
                                                        (i == 0 && dChildList.size() < 6));
                                                account.setExpand((i == 0));
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (category.equals("widget")) account.setExpand(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every account's child list is replaced, including accounts whose processing stopped
            // early.
            accountList.get(i).setChildObjectList(dChildList);
            parentObjects.add(accountList.get(i));
        }

        // Saved with the same prefix that mergeAccountsList reads back.
        setAccountList(context, accountList, category + accountListSize);
        return parentObjects;
    }

    /**
     * Returns the main account list with each account's children and expand state taken from the
     * widget list. When nothing is stored under category plus size, the list under the category
     * alone is used and that key is then emptied, so it is read only once.
     */
    public static List<Account> mergeAccountsList(Context context, String category, int accountListSize) {
        List<Account> accountListToSingleWidget = getAccountList(context, "");
        List<Account> accountListToWidget = getAccountList(context, category + accountListSize);
        if (accountListToWidget.isEmpty()) {
            accountListToWidget = getAccountList(context, category);
            setAccountList(context, new ArrayList<>(), category);
        }
        for (int i = 0; i < accountListToSingleWidget.size(); i++) {
            for (int j = 0; j < accountListToWidget.size(); j++) {
                if (accountListToSingleWidget.get(i).get_Id().equals(accountListToWidget.get(j).get_Id())) {
                    // Matching is by account id; accounts with no counterpart in the widget list
                    // keep their own children and expand state.
                    setChildes(context, accountListToSingleWidget.get(i), accountListToWidget.get(j).getChildObjectList());
                    accountListToSingleWidget.get(i).setExpand(accountListToWidget.get(j).isExpand());
                    break;
                }
            }
        }
        return accountListToSingleWidget;
    }

    /**
     * Rebuilds one account's children from the saved rows, keeping each row whose coin and
     * parameter still appear in the cached balance info, with its saved selection. If no row
     * survives the children become null; when the balance info or the saved rows are missing, the
     * account is not changed.
     */
    private static void setChildes(Context context, Account account, List<Object> childObjectList) {
        try {
            String accountId = account.get_Id();
            List<AccountBalanceInfoCoin> accBalInfoCoins;
            ArrayList<Object> dChildList = new ArrayList<>();
            accBalInfoCoins = getAccountCoinsList(context, accountId);
            if (accBalInfoCoins != null && childObjectList != null && !childObjectList.isEmpty()) {
                for (int k = 0; k < childObjectList.size(); k++) {
                    for (AccountBalanceInfoCoin accBalInfoCoin : accBalInfoCoins) {
                        // Saved rows have been through Gson, which stores a JSONObject's fields
                        // under "nameValuePairs", so the values are read from that inner object.
                        JSONObject jsonObject = objectToJSONObject(childObjectList.get(k)).optJSONObject("nameValuePairs");
                        if (jsonObject != null) {
                            for (String param : accBalInfoCoin.getParams()) {
                                if (accBalInfoCoin.getCoinId() != null &&
                                        jsonObject.getString("param").equals(param) &&
                                        accBalInfoCoin.getCoinId().equals(jsonObject.getString("coinId"))) {
                                    addChild(dChildList, accountId, accBalInfoCoin.getCoinId(),
                                            accBalInfoCoin.getCurrency(), param,
                                            jsonObject.getBoolean("isSelected"));
                                    // Stops at the first matching parameter, so each saved row
                                    // adds at most one row per coin.
                                    break;
                                }
                            }
                        }
                    }
                }
                if (dChildList.size() > 0) {
                    account.setChildObjectList(dChildList);
                } else {
                    account.setChildObjectList(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row only for parameters listed in Constants.accountBalanceAllowedKeys; any other
     * parameter is dropped without notice. Each row is a JSONObject with id, coinId, coinCurrency,
     * param and isSelected.
     */
    private static void addChild(ArrayList<Object> dChildList, String accountId, String coinId, String coinCurrency, String param, boolean isSelected) throws JSONException {

        if (Constants.accountBalanceAllowedKeys.contains(param)) {
            JSONObject childObjectJSON = new JSONObject();
            childObjectJSON.put("id", accountId);
            childObjectJSON.put("coinId", coinId);
            childObjectJSON.put("coinCurrency", coinCurrency);
            childObjectJSON.put("param", param);
            childObjectJSON.put("isSelected", isSelected);
            dChildList.add(childObjectJSON);
        }
    }

    /**
     * Looks through the signed-in user's cached balance info and returns the coin list of the
     * first entry with this account id, or null when there is none.
     */
    public static List<AccountBalanceInfoCoin> getAccountCoinsList(Context context, String accountId) {
        List<AccountBalanceInfoCoin> coinsList = null;
        List<AccountBalanceInfo> accountBalanceInfoList = getAccountBalanceInfoList(context, getUserIdPreferences(context));
        for (int i = 0; i < accountBalanceInfoList.size(); i++) {
            if (accountBalanceInfoList.get(i).get_id().equals(accountId)) {
                coinsList = accountBalanceInfoList.get(i).getCoins();
                break;
            }
        }
        return coinsList;
    }

    /**
     * The input is Unix time in seconds and is multiplied by 1000 for Calendar. It is formatted as
     * day/month/year with a 24-hour clock, in the device's default time zone and with US locale
     * digits.
     */
    public static String convertSecondsToDateAndTime(long seconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return formatter.format(calendar.getTime());
    }

    /**
     * The input is in milliseconds and is cut to whole seconds first; only the two largest units
     * are shown. Example: 90,061,000 ms is 90,061 s, that is 1 day, 1 hour, 1 minute and 1 second,
     * giving "1" with the day suffix, a space, then "1" with the hour suffix. Under one minute
     * only seconds are shown.
     */
    public static String formatMilliseconds(Context context, long millis) {
        millis = millis / 1000;

        int day = (int) TimeUnit.SECONDS.toDays(millis);
        // Each unit is the larger total minus what the next larger unit already covers. For 90,061
        // s: 25 hours minus 24 gives 1, 1501 minutes minus 1500 gives 1, and 90,061 minus 90,060
        // gives 1 second.
        long hours = TimeUnit.SECONDS.toHours(millis) - day * 24L;
        long minutes = TimeUnit.SECONDS.toMinutes(millis) - TimeUnit.SECONDS.toHours(millis) * 60;
        long seconds = TimeUnit.SECONDS.toSeconds(millis) - TimeUnit.SECONDS.toMinutes(millis) * 60;

        String time = "";

        if (day > 0) {
            time = time
                    .concat(day + context.getString(R.string.d))
                    .concat(" ")
                    .concat(hours + context.getString(R.string.hr));
        } else if (hours > 0) {
            time = time
                    .concat(hours + context.getString(R.string.hr))
                    .concat(" ")
                    .concat(minutes + context.getString(R.string.min));
        } else if (minutes > 0) {
            time = time
                    .concat(minutes + context.getString(R.string.min))
                    .concat(" ")
                    .concat(seconds + context.getString(R.string.sec));
        } else {
            time = time
                    .concat(seconds + context.getString(R.string.sec));
        }

        return time;
    }


    /**
     * From Android M this checks whether the active network reports the INTERNET capability; older
     * versions use NetworkInfo. A null context or any error gives false. This does not show the
     * server can be reached; isOnline tries that.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) return false;
        boolean value = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                value = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                value = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Whether the app's server can be reached: a connection to the host and port of the first
     * call SplashActivity makes, within 3 s. It blocks, so it must not run on the main thread.
     */
    public static boolean isOnline() {
        try {
            java.net.URL url = new java.net.URL(com.almevex.minerbox_android.api.ServerAddress.rewrite("http://203.0.113.25:3000/api/type/poolTypeList"));
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            try (java.net.Socket socket = new java.net.Socket()) {
                socket.connect(new java.net.InetSocketAddress(url.getHost(), port), 3000);
                return true;
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Any importance other than foreground, including visible but not focused, counts as
     * background.
     */
    public static boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Logs out only when both the id and the token are empty; otherwise it asks the server for the
     * user's state with the stored token. A success response is ignored, and a failure shows the
     * localized error text.
     */
    public static void checkAuth(Context ctx) {
        String id = getUserIdPreferences(ctx);
        String auth = getUserAuthPreferences(ctx);
        if (id.equals("") && auth.equals("")) {
            Toast.makeText(ctx, R.string.failed_auth, Toast.LENGTH_SHORT).show();
            logout(ctx);
        } else {
            Log.d("Tag", "checkAuth ");
            ApiRequestSecure apiRequest = new ApiRequestSecure(ctx, 25000);
            apiRequest.requestWithAuth(ctx, 0, "https://203.0.113.10:3043/api/user/" + id + "/state",
                    null, auth, new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(String response, String action) {
                        }

                        @Override
                        public void onTaskFailed(String errorResponse) {
                            if (errorResponse != null) {
                                Toast.makeText(ctx, localization(ctx, errorResponse), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Stores the identity, name, email and infoMsg, selects the currency that matches course,
     * updates the email history, sets the login and registration flags, sends device info and
     * records the version name. It then restarts at the splash screen, so ctx must be an Activity,
     * since it is finished at the end.
     */
    public static void login(Context ctx, String name, String email, String id, String message, String course, String infoMsg) {
        FirebaseCrashlytics.getInstance().setUserId(email);
        // Must run before the per-user steps below, because saveCurrencyByCurMode and
        // requestDeviceInfo read the id and token stored here.
        setUserPreferences(ctx, id, message);
        setSharedPreferences(ctx, "name", name);
        setSharedPreferences(ctx, "email", email);
        setSharedPreferences(ctx, "infoMsg", infoMsg);

        saveCurrencyByCurMode(ctx, course);
        // The new email goes first. Older entries are added only when the email is not already
        // among them, so logging in with an email already in the history stores a list holding
        // only that email.
        ArrayList<String> emailHistory = new ArrayList<>();
        emailHistory.add(email);
        if (getEmailHistory(ctx) != null && !getEmailHistory(ctx).contains(email)) {
            emailHistory.addAll(getEmailHistory(ctx));
        }
        setEmailHistory(ctx, emailHistory);
        setLogin(ctx, true);
        setRegistration(ctx, true);

        requestDeviceInfo(ctx);

        setVersionName(ctx, "1.4.39");
        Intent intent = new Intent(ctx, SplashActivity.class);
        intent.putExtra("NEW_USER", true);
        // Records which screen started the login under "fromLogin"; from any other context the
        // earlier value is left as it is.
        if (ctx instanceof LoginActivity) {
            setSharedPrefString(ctx, "fromLogin", "LoginActivity");
        } else if (ctx instanceof SignUpActivity) {
            setSharedPrefString(ctx, "fromLogin", "SignUpActivity");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        ((Activity) ctx).finish();
    }

    /**
     * Same sequence as the overload above, except that no infoMsg is written.
     */
    public static void login(Context ctx, String name, String email, String id, String message, String course) {
        FirebaseCrashlytics.getInstance().setUserId(email);
        setUserPreferences(ctx, id, message);
        setSharedPreferences(ctx, "name", name);
        setSharedPreferences(ctx, "email", email);

        saveCurrencyByCurMode(ctx, course);
        ArrayList<String> emailHistory = new ArrayList<>();
        emailHistory.add(email);
        if (getEmailHistory(ctx) != null && !getEmailHistory(ctx).contains(email)) {
            emailHistory.addAll(getEmailHistory(ctx));
        }
        setEmailHistory(ctx, emailHistory);
        setLogin(ctx, true);
        setRegistration(ctx, true);

        requestDeviceInfo(ctx);

        setVersionName(ctx, "1.4.39");
        Intent intent = new Intent(ctx, SplashActivity.class);
        intent.putExtra("NEW_USER", true);
        if (ctx instanceof LoginActivity) {
            setSharedPrefString(ctx, "fromLogin", "LoginActivity");
        } else if (ctx instanceof SignUpActivity) {
            setSharedPrefString(ctx, "fromLogin", "SignUpActivity");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        ((Activity) ctx).finish();
    }
    /**
     * Used for saving information about device (device model, app version and firebase token)
     */
    public static void requestDeviceInfo(Context ctx) {
        String id = getUserIdPreferences(ctx);
        String auth = getUserAuthPreferences(ctx);
        // The messaging token is read from the main file; it is an empty string when none has been
        // stored.
        String deviceFCMToken = getSharedPrefString(ctx, "deviceFCMToken");

        Log.d("MINER_BOX", "requestDeviceInfo");

        Map<String, String> params = new HashMap<>();
        params.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("appVersion", "1.4.39");
        params.put("deviceFCMToken", deviceFCMToken);
        params.put("deviceType", "0");

        JSONObject reqParams = new JSONObject(params);

        ApiRequestSecure apiRequest = new ApiRequestSecure(ctx, 25000);

        apiRequest.requestWithAuth(ctx, 1, "https://203.0.113.10:3043/api/user/" + id + "/deviceInfo",
                reqParams, auth, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String action) {
                        Log.e("MinerMiner", "requestDeviceInfo onComplete " + Build.MODEL);
                        // Only a success records the time that shouldDeviceInfoBeRequested
                        // measures from, so a failed request stays due for another try.
                        Global.saveDeviceInfoRequestTime(ctx);
                    }

                    @Override
                    public void onTaskFailed(String errorResponse) {
                        if (errorResponse != null) {
                            Toast.makeText(ctx, localization(ctx, errorResponse), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Clears login and subscription flags, wipes the "user" file, empties the cached account list
     * and favourites, starts the login screen, redraws widgets without scheduling, cancels
     * notifications and finishes the activity. ctx must be an Activity.
     */
    public static void  logout(final Context ctx) {
        setLogin(ctx, false);
        setIsRecreate(ctx, true);
        FirebaseCrashlytics.getInstance().setUserId("");
        setSubscription(ctx, "minerbox_standard", false);
        setSubscription(ctx, "minerbox_premium", false);
        // Wipes the id, token, name, email and everything else in the "user" file, including the
        // device-info time, so per-user keys read after this no longer use the old user's id.
        clearUserPreferences(ctx);
        setAccountList(ctx, new ArrayList<>(), "");
        setCoinPricesList(ctx, new ArrayList<>(), "favorite");
        setCoinsFavoriteId(ctx, new ArrayList<>());
        setSharedPrefString(ctx, "current_user_label", "");
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("isDisplayHomeAsUpEnabled", false);
        ctx.startActivity(intent);
        accountListSize = 0;
        // Passing false means widgets are only redrawn; no periodic refresh is scheduled after
        // logout.
        Global.updateWidgets(ctx, false, 0);
        MyFirebaseMessagingService.cancelAll(ctx);
        ((Activity) ctx).finish();
    }

    /**
     * Clears every key in the "user" file in one apply.
     */
    public static void clearUserPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("user", 0);
        preferences.edit().clear().apply();
    }

    public static void clearCoinPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("coin", 0);
        preferences.edit().clear().apply();
    }

    public static void clearWorkerGroupsPref(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("group", 0);
        preferences.edit().clear().apply();
    }

    /**
     * Compares each running service's class name with the update service; any exception gives
     * false. On recent Android getRunningServices only reports the caller's own services, which
     * includes this one.
     */
    public static boolean isServiceRunningCheck(Context ctx) {
        try {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if ("com.almevex.minerbox_android.services.UpdateService".equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Reads "firstLunch", true until firstLaunch writes a value.
     */
    public static boolean isFirstLaunch(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getBoolean("firstLunch", true);
    }

    /**
     * The toolbox is visible unless setToolBoxVisibility has stored false.
     */
    public static boolean isToolboxVisible(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getBoolean("isToolboxVisible", true);
    }

    public static void setToolBoxVisibility(Context ctx, boolean isToolboxVisible) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        preferences.edit().putBoolean("isToolboxVisible", isToolboxVisible).apply();
    }

    public static void firstLaunch(Context ctx, boolean visible) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firstLunch", visible);
        editor.apply();
    }

    /**
     * The default is the same constant the stored value is compared with, so an unset value counts
     * as unchanged; only a stored value that differs from it gives true.
     */
    public static boolean hasAppVersionChanged(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        return !preferences.getString("app_version", "1.4.39").equals("1.4.39");
    }

    /**
     * Stores the built-in constant, so hasAppVersionChanged returns false until a different value
     * is stored.
     */
    public static void saveAppVersion(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("minerbox", 0);
        preferences.edit().putString("app_version", "1.4.39").apply();
    }

    public static void firstLaunchForRunningMessage(Context ctx, boolean visible) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        preferences.edit().putBoolean("firstLaunchForRunningMessage", visible).apply();
    }


    /**
     * True until firstLaunchForRunningMessage stores a value.
     */
    public static boolean isFirstLaunchForRunningMessage(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("settings", 0);
        return preferences.getBoolean("firstLaunchForRunningMessage", true);
    }

    /**
     * Searches the in-memory advertsList and returns null when there is no match; every advert
     * needs a non-null provider id.
     */
    public static Advert getAdById(String adProviderId) {
        for (Advert advert : Global.advertsList) {
            if (advert.getProviderId().equals(adProviderId)) {
                return advert;
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first sub-item with the id, or null.
     */
    public static SubItem getSubItemById(List<SubItem> subItems, int id) {
        for (SubItem subItem : subItems) {
            if (subItem.getId() == id) {
                return subItem;
            }
        }
        return null;
    }

    /**
     * Reads the cached pool list on each call and returns the first pool with the id, or null.
     */
    public static Pool getPoolWithId(Context context, int id) {
        for (Pool pool : getPoolTypeList(context)) {
            if (pool.getPoolId() == id) {
                return pool;
            }
        }
        return null;
    }

    /**
     * Returns "" when the pool is unknown, and the plain substring shortening when the pool has no
     * URL parameter. Otherwise, when the miner id contains the parameter, the text after it up to
     * the next "&" is kept and shortened with dots at both ends. Example: parameter "id=" and
     * "x?id=abcdef&y=1" give "abcdef", then "...ab...ef...".
     */
    public static String getNewMinerId(Context context, String minerId, int poolId) {
        Pool pool = getPoolWithId(context, poolId);

        if (pool == null) return "";
        String urlParam = pool.getUrlParamAsId();
        if (urlParam == null) return substring(minerId);

        if (minerId.contains(urlParam)) {
            minerId = minerId.split(urlParam)[1].split("&")[0];
        }
        // Texts under 20 characters keep 2 characters at each end, longer ones keep 10.
        int length = minerId.length() < 20 ? 2 : 10;
        minerId = "..." + minerId.substring(0, length) + "..." + minerId.substring(minerId.length() - length) + "...";
        return minerId;
    }

    /**
     * The key is the category followed by "_list"; getAlgorithmsList returns an empty list when it
     * is missing.
     */
    public static void setAlgorithmsList(Context context, String category, List<Algorithm> algorithmList) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(algorithmList);
        editor.putString(category + "_list", json);
        editor.apply();
    }

    public static List<Algorithm> getAlgorithmsList(Context context, String category) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(category + "_list", null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<Algorithm>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Writes the ids under the given name and, in the same commit, removes a stored "all_ids"
     * entry whatever the name is.
     */
    public static void setAllIds(Context context, String name, ArrayList<String> ids) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains("all_ids")) {
            editor.remove("all_ids");
        }
        Gson gson = new Gson();
        String json = gson.toJson(ids);
        editor.putString(name, json);
        editor.apply();
    }

    public static ArrayList<String> getAllIds(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        Gson gson = new Gson();
        String json = preferences.getString(name, null);
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Returns the symbol of the first currency whose code equals curName, or "$" when nothing
     * matches or the list is empty.
     */
    public static String getCurrencySymbolByCurName(Context context, String curName) {
        String curSymbol = "$";
        for (Currency cur : Global.getCurrencyList(context)) {
            if (cur.getCur().equals(curName)) {
                curSymbol = cur.getSymbol();
                break;
            }
        }
        return curSymbol;
    }

    /**
     * Reverse lookup from symbol to code; returns "USD" when nothing matches.
     */
    public static String getCurrencyNameByCurSymbol(Context context, String curSymbol) {
        String curName = "USD";
        for (Currency cur : Global.getCurrencyList(context)) {
            if (cur.getSymbol().equals(curSymbol)) {
                curName = cur.getCur();
                break;
            }
        }
        return curName;
    }

    /**
     * Saves the first currency whose code matches for the current user. When none matches nothing
     * is written, and loadCurrency then returns its USD default.
     */
    private static void saveCurrencyByCurMode(Context context, String curMode) {
        for (Currency cur : getCurrencyList(context)) {
            if (cur.getCur().equals(curMode)) {
                Global.saveCurrency(context, cur);
                break;
            }
        }
    }

    /**
     * Uses the stored current pool and sub-item ids, which are strings parsed to integers. A pool
     * with sub-items takes the unit of the matching sub-item; otherwise the pool's own unit is
     * used. Returns null when nothing matches.
     */
    public static String getHsUnit(Context context) {
        List<Pool> poolList = Global.getPoolTypeList(context);
        for (Pool pool : poolList) {
            if (pool.getPoolId().equals(Integer.valueOf(Global.getSharedPrefString(context, "current_user_pool")))) {
                if (pool.getSubItems().size() != 0) {
                    List<SubItem> subItems = pool.getSubItems();
                    for (SubItem subItem : subItems) {
                        if (subItem.getId().equals(Integer.parseInt(Global.getSharedPrefString(context, "current_user_sub")))) {
                            return subItem.getHsUnit();
                        }
                    }
                } else if (pool.getHsUnit() != null) {
                    return pool.getHsUnit();
                }
            }
        }
        return null;
    }

    /**
     * True when the pool's own flag is set; otherwise the result is the matching sub-item's flag,
     * and false when that flag is unset or no sub-item matches.
     */
    public static boolean hasReportedHashrateAlert(Context context, int currentPoolId, int currentSubId) {
        for (Pool pool : Global.getPoolTypeList(context)) {
            if (pool.getPoolId() == currentPoolId) {
                if (pool.getExtRepHash()) {
                    return true;
                } else {
                    for (SubItem subItem : pool.getSubItems()) {
                        if (subItem.getId() == currentSubId) {
                            if (subItem.getExtRepHash() != null) {
                                return subItem.getExtRepHash();
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shares the graph settings file with setAxis; getGraphSettings treats an unset period as
     * visible.
     */
    public static void setGraphSettings(Context context, String period, boolean visibility) {
        SharedPreferences preferences = context.getSharedPreferences("graphSettings", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(period, visibility);
        editor.apply();
    }

    public static boolean getGraphSettings(Context context, String period) {
        SharedPreferences preferences = context.getSharedPreferences("graphSettings", 0);
        return preferences.getBoolean(period, true);
    }

    /**
     * "zh-Hans" is mapped to language "zh" with country "CN", since Locale expects a plain
     * language code; other codes are used as given. The change is applied to this context's
     * resources through updateConfiguration.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        if (language.equals("zh-Hans")) {
            locale = new Locale("zh", "CN", "");
        }
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Searches Constants.AD_PROVIDER_DATA by zone id and returns null when nothing matches.
     */
    public static AdProviderZones getNewAdById(String zoneId) {
        for (AdProviderZones adProviderZones : Constants.AD_PROVIDER_DATA) {
            if (adProviderZones.getZone().equals(zoneId)) {
                return adProviderZones;
            }
        }
        return null;
    }

    /**
     * Set true by login; isRegistration returns false until then.
     */
    public static void setRegistration(Context context, boolean registration) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("registration", registration);
        editor.apply();
    }

    public static boolean isRegistration(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("minerbox", 0);
        return preferences.getBoolean("registration", false);
    }

    /**
     * Raw JSON array text in the wallet file; the getter returns an empty string when it is unset.
     */
    public static void setAddressesTypeList(Context context, String jsonArrayInString) {
        SharedPreferences preferences = context.getSharedPreferences("wallet", 0);
        preferences.edit().putString("wallet_type_list", jsonArrayInString).apply();
    }

    public static String getAddressesTypeList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("wallet", 0);
        return preferences.getString("wallet_type_list", "");
    }

    /**
     * Stored in the "user" file, so logout clears it together with the rest of that file.
     */
    public static void setAccountsJson(Context context, String key, String jsonArrayInString) {
        SharedPreferences preferences = context.getSharedPreferences("user", 0);
        preferences.edit().putString(key, jsonArrayInString).apply();
    }

    public static String getAccountsJson(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("user", 0);
        return preferences.getString(key, "");
    }

    /**
     * True when the saved time for this key falls on today's day of year and year. Otherwise it
     * saves the current time and returns false, so the first call each day gets false and later
     * calls that day get true. An unset key reads as 0, which is never today.
     */
    public static boolean isSameDay(Context context, String current) {
        Calendar savedTime = Calendar.getInstance();
        savedTime.setTimeInMillis(Global.getSharedPrefLong(context, "time" + current));

        Calendar currentTime = Calendar.getInstance();
        if (savedTime.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR) &&
                savedTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
            return true;
        } else {
            Global.setSharedPrefLong(context, "time" + current, System.currentTimeMillis());
            return false;
        }
    }

    /**
     * Returns InputMethodManager.isActive(), which reports whether a view is active in the input
     * method rather than measuring a keyboard on screen.
     */
    public static boolean isKeyboardOpen(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
            return imm.isActive();
        }
        return false;
    }

    /**
     * Moves the field 10 px to the right and back; CycleInterpolator(4) makes four full swings in
     * the 500 ms.
     */
    public static void shakeEditText(EditText editText) {
        Animation shakeAnim = new TranslateAnimation(0, 10, 0, 0);
        shakeAnim.setDuration(500);
        shakeAnim.setInterpolator(new CycleInterpolator(4));
        editText.startAnimation(shakeAnim);
    }

    /**
     * Non-Activity contexts count as valid; an activity that is destroyed or finishing does not.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * When no view is given, a throwaway View is passed so the call still has a target.
     */
    public static void showKeyboard(Activity activity, View view) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
            if (view == null) {
                view = new View(activity);
            }
            Objects.requireNonNull(imm).showSoftInput(view, 0);
        }
    }

    /**
     * Night mode is on unless false has been stored.
     */
    public static boolean getNightMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("nightMode", 0);
        return preferences.getBoolean("night_mode", true);
    }

    public static void setNightMode(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("nightMode", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("night_mode", value);
        editor.apply();
    }

    public static void setNightModeChanged(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("nightMode", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("night_mode_changed", value);
        editor.apply();
    }

    /**
     * Returns false until setNightModeChanged stores a value.
     */
    public static boolean getNightModeChanged(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("nightMode", 0);
        return preferences.getBoolean("night_mode_changed", false);
    }

    public static void setToolbar(Context context, String toolbarName, boolean isVisible) {
        SharedPreferences preferences = context.getSharedPreferences("toolbar", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(toolbarName, isVisible);
        editor.apply();
    }

    /**
     * Each toolbar counts as visible unless false has been stored under its name.
     */
    public static boolean getToolbar(Context context, String toolbarName) {
        SharedPreferences preferences = context.getSharedPreferences("toolbar", 0);
        return preferences.getBoolean(toolbarName, true);
    }

}
