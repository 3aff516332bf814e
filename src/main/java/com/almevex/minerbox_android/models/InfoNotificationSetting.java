/*
 * Holds a single boolean flag for informational messages, which Gson maps under the key "infoMsg",
 * and sends it to a user-specific update endpoint. The send method reads the user id and auth
 * token from stored preferences, builds a one-field JSON body and issues an authenticated request.
 * Its callbacks hide the progress animation shown at the start.
 */
package com.almevex.minerbox_android.models;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoNotificationSetting {

    @SerializedName("infoMsg")
    public boolean infoMsg;

    /**
     * Sends the flag of the passed-in setting, not of this instance, so a caller may pass any
     * object.
     */
    public void sendInfoNotifSettingToServer(InfoNotificationSetting infoNotificationSetting, Context context) {
        Global.showProgressAnim(context);
        String userId = Global.getUserIdPreferences(context);
        String token = Global.getUserAuthPreferences(context);

        try {
            JSONObject object = new JSONObject();
            object.put("infoMsg", infoNotificationSetting.getInfoMsg());
            Log.i("infoSw_MoreActivity", "send to server() params:" + object);
            ApiRequest apiRequest = new ApiRequest();
            // The user id is joined into the path as read. The request is asynchronous, so this
            // method returns before either callback runs.
            apiRequest.requestWithAuth(context, 2, "https://203.0.113.25:3000/api/user" +
                            "/" + userId + "/infoMsg/update",
                    object, token, new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(String response, String params) {
                            // Success and failure both hide the animation shown on entry, so it
                            // does not stay on screen once the request ends.
                            Global.hideProgressAnim();
                            Log.i("infoSw_MoreActivity", "sendInfoNotif to server task completed output" + response);
                            Log.i("infoSw_MoreActivity", "sendInfoNotif to server task completed params" + object);
                        }

                        @Override
                        public void onTaskFailed(String error) {
                            Log.i("infoSw_MoreActivity", "onTaskFailed");
                            Global.hideProgressAnim();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(boolean infoMsg) {
        this.infoMsg = infoMsg;
    }

    @Override
    public String toString() {
        return "InfoNotificationSetting { " +
                "infoMsg:" + infoMsg +
                "}";
    }
}
