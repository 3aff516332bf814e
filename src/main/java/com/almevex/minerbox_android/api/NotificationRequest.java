/*
 * Sends the current user's stored alert history to the notification API, and lists and deletes
 * notifications on the server, each through ApiRequest.requestWithAuth with an authenticated call.
 * Saving reads three locally stored history groups (coin, pool, info) and converts them with Gson
 * into JSON text. It then parses that text back into JSONArrays and flattens every kept entry into
 * a map of data, content, title and sentDate in one shared list. The list and its size become the
 * request body. The device "notification saved" flag in Global is cleared when nothing is stored
 * or when the save succeeds. The list and delete methods only build the URL and forward the
 * outcome to the caller's callback.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UrlBuilder;

public class NotificationRequest {

    /*
    Save all notification alert types (coin, pool, info) and send to the server.
     */
    public void saveNotification(Context context, String notificationSaveApi, String userId) {
        HashMap<String, Object> requestData = new HashMap<>();

        // Built before the request. When every group is empty, count is 0 and no network call is
        // made at all.
        ArrayList<Map<String, Object>> allNot = getAllNotifications(context);
        int count = allNot.size();
        if (count == 0){
            Global.setNotificationSaveInDevice(context, false);
            return; //If there is no notification, ignore and exit.
        }

        // The body carries both the list and its size; for example, two coin alerts and one info
        // alert give count 3.
        requestData.put("notifications", allNot);
        requestData.put("count", count);

        JSONObject reqObj = new JSONObject(requestData);

        // Method code 1 is the value of Volley's Request.Method.POST. The URL is the base
        // notification path plus the user id plus "/save".
        new ApiRequest().requestWithAuth(context, 1, UrlBuilder.concat3("https://203.0.113.25:3000/api/notification/", userId, "/save"), reqObj, notificationSaveApi, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                // The flag is cleared only on success. A failed save leaves it as it was, because
                // onTaskFailed does nothing.
                Global.setNotificationSaveInDevice(context, false);
            }

            @Override
            public void onTaskFailed(String message) {
            }
        });
    }

    /*
    convert notifications data (JSONArray) to a list of maps
    (Map<String, Object>), skipping entries with notificationId "-10"
     */
    private void createNotificationsList(String response, ArrayList<Map<String, Object>> notificationList) {
        try {
            JSONArray notificationsArr = new JSONArray(response);

            Gson gson = new Gson();
            // Appends to the caller's list rather than replacing it, so successive calls add to
            // one result in call order.
            for(int i = 0; i < notificationsArr.length(); i++){
                JSONObject notificationObj= notificationsArr.getJSONObject(i);
                // optString gives "" for a missing id, so entries without a notificationId are
                // kept; only the exact string "-10" is skipped.
                if (notificationObj.optString("notificationId").equals("-10")){
                    continue;
                }
                Notification notObj = gson.fromJson(notificationObj.toString(), Notification.class);

                Map<String, Object> notMap = new HashMap<>();

                notMap.put("data", notObj.getData());
                notMap.put("content", notObj.getContent());
                notMap.put("title", notObj.getTitle());
                // Long integer division by 1000L drops the remainder, for example 1500 becomes 1
                // and 999 becomes 0.
                notMap.put("sentDate", notObj.getSentDate()/1000L);

                notificationList.add(notMap);
            }

        } catch (JSONException e) {
            // A JSONException stops this group at the failing entry, but maps already added to the
            // list stay there.
            e.printStackTrace();
        }

    }
    /*
    Collect all stored notification alert types (coin, pool, info) of the current user.
     */
    private ArrayList<Map<String, Object>> getAllNotifications(Context context) {
        // Each history is read under the user id from preferences plus a suffix, so each user's
        // alerts are kept apart.
        ArrayList<Map<String, Object>> notificationList = new ArrayList<>();

        //Coin notifications
        ArrayList<Map<String, String>> coinNot = Global.getMsgHistory(context,
                Global.getUserIdPreferences(context) + "coin_alert");
        //Pool notifications
        ArrayList<Map<String, String>> poolNot = Global.getMsgHistory(context,
                Global.getUserIdPreferences(context) + "pool_alert");
        //Info notifications
        ArrayList<Map<String, String>> infoNot = Global.getMsgHistory(context,
                Global.getUserIdPreferences(context) + "info_alert");

        Gson gson = new Gson();
        JsonElement elementObj;
        String notificationData;

        //Coin
        elementObj = gson.toJsonTree(coinNot);
        notificationData = gson.toJson(elementObj.getAsJsonArray());
        createNotificationsList(notificationData, notificationList);

        //Pool
        elementObj = gson.toJsonTree(poolNot);
        notificationData = gson.toJson(elementObj.getAsJsonArray());
        createNotificationsList(notificationData, notificationList);

        //Info
        elementObj = gson.toJsonTree(infoNot);
        notificationData = gson.toJson(elementObj.getAsJsonArray());
        createNotificationsList(notificationData, notificationList);

        return notificationList;
    }

    /**
     * Overloads the private collector by parameter list. Method code 0 is Volley's GET, with a
     * null body. The callback must not be null, since both outcomes are passed straight to it.
     */
    public void getAllNotifications(Context context, String notificationsApi, String userId, String installationId, OnTaskCompleted onTaskCompleted){
        new ApiRequest().requestWithAuth(context, 0, UrlBuilder.concat5("https://203.0.113.25:3000/api/notification/", userId, "/", installationId, "/list"), null, notificationsApi, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                onTaskCompleted.onTaskCompleted(response, url);
            }

            @Override
            public void onTaskFailed(String message) {
                onTaskCompleted.onTaskFailed(message);
            }
        });
    }

    public void deleteNotificationByType(Context context, String notificationDeleteByTypeApi, String userId, String type, OnTaskCompleted onTaskCompleted) {
        // Method code 3 is Volley's DELETE. The type string is appended to the URL as is.
        new ApiRequest().requestWithAuth(context, 3, UrlBuilder.concat4("https://203.0.113.25:3000/api/notification/", userId, "/deleteByType/", type), null, notificationDeleteByTypeApi, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                // Unlike the other forwarding methods, this one accepts a null callback and then
                // discards the outcome.
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskCompleted(response, url);
                }
            }

            @Override
            public void onTaskFailed(String message) {
                if (onTaskCompleted != null) {
                    onTaskCompleted.onTaskFailed(message);
                }
            }
        });
    }

    public void deleteNotification(Context context, String notificationDeleteApi, String userId, String notificationId, OnTaskCompleted onTaskCompleted) {
        // The callback is invoked without a null check, so callers must supply one.
        new ApiRequest().requestWithAuth(context, 3, UrlBuilder.concat4("https://203.0.113.25:3000/api/notification/", userId, "/delete/", notificationId), null, notificationDeleteApi, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                onTaskCompleted.onTaskCompleted(response, url);
            }

            @Override
            public void onTaskFailed(String message) {
                onTaskCompleted.onTaskFailed(message);
            }
        });
    }
}
