/*
 * Models an alert notification that arrives as JSON and can be turned back into maps. The value of
 * notificationType decides which fields matter. getNotificationData and getData both switch on it
 * and copy only the fields belonging to that type: the first as strings, the second as typed
 * values. The time is kept as a formatted string. setSentDate writes that string through Global,
 * and getSentDate parses it back to epoch milliseconds with the pattern dd/MM/yyyy HH:mm:ss, so
 * the string Global produces must match that pattern.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.almevex.minerbox_android.Global;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Notification {

    @SerializedName("notificationType")
    private String notificationType;
    @SerializedName("comparison")
    private int comparison;
    @SerializedName("name")
    private String name;
    /**
     * alertValue and currentValue are Double wrappers, but their getters return a primitive
     * double. Both fields must be set before those getters run, or the unboxing fails.
     */
    @SerializedName("alertValue")
    private Double alertValue;
    @SerializedName("currentValue")
    private Double currentValue;
    @SerializedName("isAuto")
    private boolean isAuto;
    @SerializedName("poolId")
    private String poolId;
    @SerializedName("coinId")
    private String coinId;
    @SerializedName("currency")
    private String currency;
    @SerializedName("value")
    private Double value;
    @SerializedName("_id")
    private String notificationId;
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    @SerializedName("content")
    private String content;
    private long sentDate;

    public double getAlertValue() {
        return alertValue;
    }

    public String getCoinId() {
        return coinId;
    }

    public int getComparison() {
        return comparison;
    }

    public String getContent() {
        return content;
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public String getName() {
        return name;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getPoolId() {
        return poolId;
    }

    /**
     * Recomputes the value from the time string on every call through
     * convertDateAndTimeToMilliseconds, instead of returning the stored sentDate field.
     */
    public long getSentDate() {
        return convertDateAndTimeToMilliseconds(getTime());
    }

    public String getTitle() {
        return title;
    }

    public Double getValue() {
        return value;
    }

    public boolean isAuto() {
        return isAuto;
    }

    /**
     * Sets both the formatted time string and the raw field. Because getSentDate reparses time, a
     * round trip keeps only whole seconds of the given value, provided Global emits the parser's
     * pattern.
     */
    public void setSentDate(long milliseconds) {
        this.time = Global.convertSecondsToDateAndTime(milliseconds);
        this.sentDate = milliseconds;
    }

    /**
     * Read internally only by getSentDate. The same raw string is also copied into the map built
     * by getNotificationData.
     */
    private String getTime() {
        return time;
    }

    public void setAlertValue(double alertValue) {
        this.alertValue = alertValue;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setComparison(int comparison) {
        this.comparison = comparison;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * Builds a String-to-String map that starts with six common keys and then adds keys for the
     * specific type. Numbers and booleans pass through String.valueOf, so a comparison of 2
     * becomes "2" and an unset Double becomes "null". A type matching no case leaves only the six
     * common keys.
     */
    public Map<String, String> getNotificationData() {
        Map<String, String> data = new HashMap<>();
        data.put("notificationId", notificationId);
        data.put("notificationType", notificationType);
        data.put("title", title);
        data.put("name", name);
        data.put("content", content);
        data.put("time", time);
        // A switch on a String requires notificationType to be non-null. repHash_alert,
        // worker_alert and hashrate_alert share one branch, and info_alert adds no keys.
        switch (notificationType) {
            case "coin_alert":
                data.put("coinId", coinId);
                data.put("comparison", String.valueOf(comparison));
                data.put("name", name);
                data.put("alertValue", String.valueOf(alertValue));
                data.put("currentValue", String.valueOf(currentValue));
                data.put("currency", currency);
                break;
            case "repHash_alert":
            case "worker_alert":
            case "hashrate_alert":
                data.put("comparison", String.valueOf(comparison));
                data.put("name", name);
                data.put("alertValue", String.valueOf(alertValue));
                data.put("currentValue", String.valueOf(currentValue));
                data.put("isAuto", String.valueOf(isAuto));
                data.put("poolId", poolId);
                break;
            case "payout_alert":
                data.put("name", name);
                data.put("currency", currency);
                data.put("value", String.valueOf(value));
                data.put("isAuto", String.valueOf(isAuto));
                data.put("poolId", poolId);
                break;
            case "info_alert":
                break;
        }
        return data;
    }

    /**
     * Branches the same way as getNotificationData, but values keep their types (Integer, Double,
     * Boolean). The id, title, content and time are omitted, so the map holds notificationType
     * plus the type-specific fields only.
     */
    public Map<String, Object> getData() {
        Map<String, Object> data = new HashMap<>();
        data.put("notificationType", notificationType);
        switch (notificationType) {
            case "coin_alert":
                data.put("coinId", coinId);
                data.put("comparison", comparison);
                data.put("name", name);
                data.put("alertValue", alertValue);
                data.put("currentValue", currentValue);
                data.put("currency", currency);
                break;
            case "repHash_alert":
            case "worker_alert":
            case "hashrate_alert":
                data.put("comparison", comparison);
                data.put("name", name);
                data.put("alertValue", alertValue);
                data.put("currentValue", currentValue);
                data.put("isAuto", isAuto);
                data.put("poolId", poolId);
                break;
            case "payout_alert":
                data.put("name", name);
                data.put("currency", currency);
                data.put("value", value);
                data.put("isAuto", isAuto);
                data.put("poolId", poolId);
                break;
            case "info_alert":
                break;
        }
        return data;
    }

    /**
     * Parses with a SimpleDateFormat fixed to Locale.US, so the expected digits and layout do not
     * change with the device locale. The parsed instant is read in the default time zone. If the
     * text cannot be parsed, the stack trace is printed and 0 is returned, so callers receive
     * epoch zero instead of an exception.
     */
    private long convertDateAndTimeToMilliseconds(String date) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Date sentDate;
        try {
            sentDate = formatter.parse(date);
            return sentDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The sentDate printed here is the stored field. It can differ from getSentDate when time was
     * set through setTime or by Gson.
     */
    @NonNull
    @Override
    public String toString() {
        return "Notification{" +
                "notificationType='" + notificationType + '\'' +
                ", comparison=" + comparison +
                ", name='" + name + '\'' +
                ", alertValue=" + alertValue +
                ", currentValue=" + currentValue +
                ", isAuto=" + isAuto +
                ", poolId='" + poolId + '\'' +
                ", coinId='" + coinId + '\'' +
                ", currency='" + currency + '\'' +
                ", value=" + value +
                ", notificationId='" + notificationId + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", sentDate=" + sentDate +
                '}';
    }
}
