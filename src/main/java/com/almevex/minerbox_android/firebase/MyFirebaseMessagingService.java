/*
 * Handles Firebase data messages for a signed-in user. It turns each alert type into localized
 * title and body text, saves the message in a per-user history list and posts a custom-layout
 * notification with a group summary. onMessageReceived reads the payload and calls the static
 * content builders. It then updates a per-type counter and the history list through Global, and
 * hands off to showNotifications. getPoolAlertTitle sets the static hsUnit that the two hashrate
 * builders read, so it must run before them for the same message. The argb and pattern fields are
 * set per message and read later when the notification is built.
 */
package com.almevex.minerbox_android.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.SplashActivity;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Vibration timings in milliseconds, starting with an initial delay and then alternating on
     * and off. They are set in onMessageReceived before showNotifications passes them to
     * setVibrate: three 100 ms pulses for a zero current value, two otherwise.
     */
    private long[] pattern;
    /**
     * LED colour given to setLights. Every message that reaches the switch overwrites it with red
     * or green, so this initial value is replaced before it is used there.
     */
    private int argb = 0xff5cbd38;
    /**
     * Hashrate unit of the sub item matched by the last getPoolAlertTitle call. It is static, so
     * all callers share it, and it stays null when no sub item matched.
     */
    private static String hsUnit;
    /**
     * Shared group key that places each alert and the summary notification in one group.
     */
    private final String GROUP_KEY_MINERBOX_NOTIFICATION = "com.almevex.minerbox_android.MINERBOX_NOTIFICATION";


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        // An empty stored auth string means no user is signed in, so the message is dropped
        // without saving or showing anything.
        if (Global.getUserAuthPreferences(this).equals("")) return;

        if (remoteMessage.getData().size() > 0 && !Global.getPoolTypeList(this).isEmpty()) {

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            Date date = new Date();
            Map<String, String> msg = remoteMessage.getData();
            // The locale is applied before any getString call below, so the built texts use the
            // user's chosen language.
            Global.setLocale(this, Global.getLanguage(this));

            Log.d("Tag", "msg " + msg);
            // The receive time is stored in the map that goes into history, formatted as
            // day/month/year and 24-hour time under a fixed US locale.
            msg.put("time", dateFormat.format(date));

            String title = msg.get("title");
            String content;
            String name = "";
            String value = "";
            String currency;

            String notificationType = msg.get("notificationType");
            if (notificationType == null) return;

            // The notification id defaults to -1. A bundleId under 10 characters has at most 9
            // digits, which fits in an int, e.g. "123456789". A non-numeric value throws
            // NumberFormatException.
            int id = -1;
            if (msg.get("bundleId") != null && Objects.requireNonNull(msg.get("bundleId")).length() < 10)
                id = Integer.parseInt(Objects.requireNonNull(msg.get("bundleId")));

            name = msg.get("name");
            String argument = msg.get("alertValue");
            String res1 = msg.get("currentValue");
            notificationType = msg.get("notificationType");
            String num = msg.get("comparison");

            // Info alerts show their raw title as the label text, because there is no pool or coin
            // name for them.
            if (notificationType != null && notificationType.equals("info_alert"))
                name = title;

            // A current value of exactly "0" picks a red light and the longer vibration. Any other
            // value, including a missing one, picks green.
            if (res1 != null && res1.equals("0")) {
                argb = 0xffff0000;
                pattern = new long[]{0, 100, 500, 100, 500, 100, 500};
            } else {
                argb = 0xff00ff00;
                pattern = new long[]{0, 100, 500, 100, 500};
            }

            // The comparison code defaults to "0". It is later used as an index into the Constants
            // string arrays and into Constants.arrow.
            if (num == null) {
                num = "0";
            }

            switch (Objects.requireNonNull(notificationType)) {
                // Each pool alert rewrites the raw "poolId,subId" title before building its
                // content, so hsUnit is set for the hashrate builders.
                case "hashrate_alert":
                    title = getPoolAlertTitle(this, title);
                    msg.put("title", title);
                    // A missing isAuto key becomes "", so the builder takes the comparison-string
                    // path instead of the auto-change text.
                    String isAutoHashrate = msg.containsKey("isAuto") ? msg.get("isAuto") : "";
                    content = getHashrateAlertContent(this, num, argument, res1, isAutoHashrate);
                    msg.put("content", content);
                    break;
                case "repHash_alert":
                    title = getPoolAlertTitle(this, title);
                    msg.put("title", title);
                    String isAutoRepHash = msg.containsKey("isAuto") ? msg.get("isAuto") : "";
                    content = getReportedHashrateAlertContent(this, num, argument, res1, isAutoRepHash);
                    msg.put("content", content);
                    break;
                case "worker_alert":
                    title = getPoolAlertTitle(this, title);
                    msg.put("title", title);
                    String isAutoWorker = msg.containsKey("isAuto") ? msg.get("isAuto") : "";
                    content = "";
                    // The key can exist with a null value. Then the content stays empty, because
                    // getWorkerAlertContent would throw on isAuto.equals.
                    if (isAutoWorker != null)
                        content = getWorkerAlertContent(this, num, argument, res1, isAutoWorker);
                    msg.put("content", content);
                    break;
                case "coin_alert":
                    // Coin alerts keep the title as sent. The currency defaults to "$" and is also
                    // saved as "symbol" in history.
                    currency = msg.get("currency");
                    if (currency == null)
                        currency = "$";
                    content = getCoinAlertContent(this, num, argument, res1, currency);
                    msg.put("content", content);
                    msg.put("symbol", currency);
                    break;
                case "payout_alert":
                    title = getPoolAlertTitle(this, title);
                    msg.put("title", title);
                    value = msg.get("value");
                    currency = msg.get("currency");
                    if (value == null || currency == null)
                        FirebaseCrashlytics.getInstance().log(title + " Payout alert value is " + value + " currency is " + currency);
                    // A missing value leaves the content empty. The Crashlytics log line above
                    // records the missing fields.
                    content = value == null ? "" : String.format(getString(R.string.payout_detected), DetailsActivity.formatDouble(Double.parseDouble(value)), currency);
                    msg.put("content", content);
                    break;
                case "info_alert":
                    Log.e("MinerMiner", " " + msg);
                    title = msg.get("title");
                    // Info content is used as sent. It is only written back when non-null.
                    content = msg.get("content");
                    if (content != null)
                        msg.put("content", content);
                    break;
                default:
                    content = "";
                    break;
            }

            // The counter key joins the user id, the raw type and "count", e.g.
            // "u1worker_alertcount", so each raw alert type keeps its own count.
            int notificationCount = Global.getNotificationCount(this, Global.getUserIdPreferences(this) + msg.get("notificationType") + "count");
            notificationCount = notificationCount + 1;

            Global.setNotificationCount(this, Global.getUserIdPreferences(this) + msg.get("notificationType") + "count", notificationCount);

            // The four pool alert types share one history list under "pool_alert". This merged
            // value also becomes the channel id in showNotifications.
            if (notificationType.equals("worker_alert") || notificationType.equals("hashrate_alert") || notificationType.equals("payout_alert") || notificationType.equals("repHash_alert")) {
                notificationType = "pool_alert";
            }

            ArrayList<Map<String, String>> msgHistory = Global.getMsgHistory(this, Global.getUserIdPreferences(this) + notificationType);

            // History is kept newest first. When it holds 100 entries, the oldest at index 99 is
            // dropped before the new one is inserted at index 0.
            if (msgHistory.size() == 100) {
                msgHistory.remove(99);
            }

            msgHistory.add(0, msg);
            Global.setMsgHistory(this, Global.getUserIdPreferences(this) + notificationType, msgHistory);

            // The raw type from the map is passed separately as channelId, because
            // notificationType may now be the merged "pool_alert".
            showNotifications(title, name, content, id, notificationType, Integer.parseInt(num), msg.get("notificationType"));
        }
    }

    /**
     * notificationType is the channel id, merged for pool alerts. channelId is the raw alert type,
     * used for the intent action and the per-type layout choices.
     */
    private void showNotifications(String title, String titleText, String content, int id, String notificationType, int noti, String channelId) {
        Intent pIntent = new Intent(this, SplashActivity.class);
        pIntent.putExtra("from", "notification");
        // The raw type as action makes intents for different alert types unequal, so they don't
        // resolve to the same PendingIntent under request code 6. SplashActivity can also read it.
        pIntent.setAction(channelId);
        pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent activity;
        // FLAG_IMMUTABLE exists from API 23, so older versions use FLAG_ONE_SHOT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity = PendingIntent.getActivity(this, 6, pIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            activity = PendingIntent.getActivity(this, 6, pIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //oreo code

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationType, notificationType, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("description");
            NotificationChannel channelSummary = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            manager.createNotificationChannel(channelSummary);
        }

        // The collapsed and expanded views use the same layout and text. The content is parsed as
        // HTML, with flag 0 being the legacy parsing mode on API 24 and above.
        RemoteViews remoteCollapsedView = new RemoteViews(getPackageName(), R.layout.notification_title_view);
        remoteCollapsedView.setTextViewText(R.id.title, title);
        remoteCollapsedView.setTextViewText(R.id.label, titleText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            remoteCollapsedView.setTextViewText(R.id.content, Html.fromHtml(content, 0));
        } else {
            remoteCollapsedView.setTextViewText(R.id.content, Html.fromHtml(content));
        }

        RemoteViews remoteExpandedView = new RemoteViews(getPackageName(), R.layout.notification_title_view);
        remoteExpandedView.setTextViewText(R.id.title, title);
        remoteExpandedView.setTextViewText(R.id.label, titleText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            remoteExpandedView.setTextViewText(R.id.content, Html.fromHtml(content, 0));
        } else {
            remoteExpandedView.setTextViewText(R.id.content, Html.fromHtml(content));
        }


        // The arrow icon is chosen by comparison index, e.g. noti 1 takes Constants.arrow[1]. An
        // index outside the array throws.
        remoteCollapsedView.setImageViewResource(R.id.img, Constants.arrow[noti]);
        remoteExpandedView.setImageViewResource(R.id.img, Constants.arrow[noti]);

        // Info alerts have no comparison to show. The arrow and title row are hidden and the title
        // moves into the label.
        if (channelId.equals("info_alert")) {
            remoteCollapsedView.setViewVisibility(R.id.img, View.GONE);
            remoteExpandedView.setViewVisibility(R.id.img, View.GONE);

            remoteCollapsedView.setTextViewText(R.id.label, title);
            remoteExpandedView.setTextViewText(R.id.label, title);

            remoteCollapsedView.setViewVisibility(R.id.title, View.GONE);
            remoteExpandedView.setViewVisibility(R.id.title, View.GONE);

        }

        // Payout alerts hide the arrow but keep the pool title row.
        if (channelId.equals("payout_alert")) {
            remoteCollapsedView.setViewVisibility(R.id.img, View.GONE);
            remoteExpandedView.setViewVisibility(R.id.img, View.GONE);
        }

        // The builder is tied to the channel created above for this notification type, which is
        // required on API 26 and above.
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, notificationType).setCustomContentView(remoteCollapsedView).setCustomBigContentView(remoteExpandedView);

        b.setSmallIcon(R.drawable.logo)
                .setContentIntent(activity).setColorized(true)
                .setContentTitle(titleText)
                .setContentText(Html.fromHtml(content))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setPriority(Notification.PRIORITY_HIGH)
                .setLights(argb, 300, 1000)
                .setVibrate(this.pattern)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setGroupSummary(false)
                .setGroup(GROUP_KEY_MINERBOX_NOTIFICATION)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // The notification is posted under the bundle id. Messages without one all share id -1 and
        // replace one another.
        manager.notify(id, b.build());

        // GROUP_ALERT_CHILDREN makes only the child notifications sound or vibrate, not this
        // summary.
        NotificationCompat.Builder c = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.logo)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.InboxStyle())
                .setColorized(true)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setGroup(GROUP_KEY_MINERBOX_NOTIFICATION);

        switch (channelId) {
            case "hashrate_alert":
            case "repHash_alert":
                b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_hashrate_sp));
                b.setContentTitle(getString(R.string.reported_hashrate));
                break;
            case "payout_alert":
                b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_payout_alert));
                b.setContentTitle(getString(R.string.payouts));
                break;
            case "coin_alert":
                b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_coin));
                b.setContentTitle(getString(R.string.coins));
                break;
            case "info_alert":
                b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_info));
                b.setContentTitle(getString(R.string.nav_bar_info));
                break;
            case "worker_alert":
                b.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_workers_sp));
                b.setContentTitle(getString(R.string.workers));
                break;
        }

        // The summary uses a fixed id of 15, so each new alert replaces it. It is posted only on
        // API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.notify(15, c.build());

    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The new messaging token is saved under "deviceFCMToken" in shared preferences.
        Global.setSharedPrefString(this, "deviceFCMToken", s);
    }

    /**
     * The title is expected as "poolId,subId", e.g. "3,7" becomes "PoolName / ShortName", falling
     * back to the sub item's name. A sub id of "undefined" gives the pool name alone. If no pool
     * id matches, the title is returned unchanged. hsUnit is cleared for each pool checked, so it
     * stays set only when a sub item matches. A non-numeric pool id throws NumberFormatException.
     */
    public static String getPoolAlertTitle(Context context, String title) {

        String[] splits = Objects.requireNonNull(title).split(",");
        for (Pool p : Global.getAllPoolTypeList(context)) {
            hsUnit = null;
            if (!p.getPoolId().equals(Integer.valueOf(splits[0]))) continue;
            if (splits[1].equals("undefined")) {
                title = p.getPoolName();
            } else {
                for (SubItem subItem : p.getSubItems()) {
                    if (subItem.getId().equals(Integer.valueOf(splits[1]))) {
                        hsUnit = subItem.getHsUnit();
                        String shortName = subItem.getShortName();
                        if (shortName == null) shortName = subItem.getName();
                        title = p.getPoolName() + " / " + shortName;
                        break;
                    }
                }
            }
            break;
        }
        return title;
    }

    /**
     * The auto text shows "old -> new!" with both numbers formatted. Otherwise a comparison string
     * chosen by num gets the alert value, then the current value. A null argument or res1 makes
     * Double.parseDouble throw.
     */
    public static String getWorkerAlertContent(Context context, String num, String argument, String res1, String isAuto) {
        Resources res = context.getResources();
        String content;
        if (isAuto.equals("true")) {
            content = res.getString(R.string.workers_count_change_detected) + " " + DetailsActivity.formatDouble(Double.parseDouble(argument)) + " -> " + DetailsActivity.formatDouble(Double.parseDouble(res1)) + "!";
        } else
            content = String.format(res.getString(Constants.comparisionWorkers[Integer.parseInt(num)]), DetailsActivity.formatDouble(Double.parseDouble(argument)), DetailsActivity.formatDouble(Double.parseDouble(res1)));
        return content;
    }

    /**
     * A missing current value counts as 0. Both values are formatted with hsUnit from the most
     * recent getPoolAlertTitle call.
     */
    public static String getHashrateAlertContent(Context context, String num, String argument, String res1, String isAuto) {
        Resources res = context.getResources();
        String content;
        double d1 = Double.parseDouble(Objects.requireNonNull(argument));
        double d2 = 0;
        if (res1 != null) d2 = Double.parseDouble(res1);
        if (isAuto.equals("true")) {
            content = res.getString(R.string.hashrate_state_change_detected) + " " + DetailsActivity.formatHashrate(d1, hsUnit) + " -> " + DetailsActivity.formatHashrate(d2, hsUnit) + "!";
        } else
            content = String.format(res.getString(Constants.comparisionHashrate[Integer.parseInt(num)]), DetailsActivity.formatHashrate(d1, hsUnit), DetailsActivity.formatHashrate(d2, hsUnit));
        return content;
    }

    /**
     * Same as the hashrate builder, except the auto case fills a format string instead of joining
     * the values with an arrow.
     */
    public static String getReportedHashrateAlertContent(Context context, String num, String argument, String res1, String isAuto) {
        Resources res = context.getResources();
        String content;
        double d1 = Double.parseDouble(Objects.requireNonNull(argument));
        double d2 = 0;
        if (res1 != null) d2 = Double.parseDouble(res1);
        if (isAuto.equals("true")) {
            content = String.format(res.getString(R.string.reported_hashrate_change_detected), DetailsActivity.formatHashrate(d1, hsUnit), DetailsActivity.formatHashrate(d2, hsUnit));
        } else
            content = String.format(res.getString(Constants.comparisionReportedHashrate[Integer.parseInt(num)]), DetailsActivity.formatHashrate(d1, hsUnit), DetailsActivity.formatHashrate(d2, hsUnit));
        return content;
    }

    public static String getCoinAlertContent(Context context, String num, String argument, String res1, String currency) {
        Resources res = context.getResources();
        String content;
        // The currency symbol is prefixed to both formatted numbers, e.g. "$" and 1.5 give "$"
        // followed by the formatted 1.5.
        content = String.format(res.getString(Constants.comparisionCoin[Integer.parseInt(num)]), currency + DetailsActivity.formatDouble(Double.parseDouble(argument)), currency + DetailsActivity.formatDouble(Double.parseDouble(res1)));
        return content;
    }

    public static void cancelAll(Context context) {
        // All notifications this app has posted are removed, including the group summary.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

}
