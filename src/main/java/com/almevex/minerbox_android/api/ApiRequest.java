/*
 * Sends JSON requests with Volley and routes each reply to an OnTaskCompleted listener. Both entry
 * points first check connectivity, then build a JsonObjectRequest with the shared retry policy and
 * hand it to the MySingleton instance through a. Successful replies go through static handlers
 * that read the status, description and data fields. Depending on the status, these handlers call
 * onTaskCompleted, call onTaskFailed, or log out. Error callbacks hide the progress animation and
 * show the timed-out dialog, unless the caller opted out of that handling.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    /**
     * One policy object is reused by every request built here. It sets a 25 s timeout and one
     * retry. With a backoff multiplier of 1, Volley grows the timeout by 100 %, so the retry waits
     * up to 50 s.
     */
    private final DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(25000, 1, 1f);

    /**
     * This overload passes needHideProgress as true, so errors are always reported to the
     * listener.
     */
    public JsonObjectRequest request(final Context context, int method, String url, final JSONObject jsonValue, OnTaskCompleted listener) {
        return request(context, method, url, jsonValue, listener, true);
    }

    public void requestWithAuth(final Context context, int method, final String url, final JSONObject jsonValue, final String authToken, OnTaskCompleted listener) {
        requestWithAuth(context, method, url, jsonValue, authToken, listener, true);
    }

    /**
     * Returns null when there is no network, so callers that keep the request must handle null. In
     * that case onTaskFailed(null) has already been called synchronously, before this method
     * returns.
     */
    public JsonObjectRequest request(final Context context, int method, final String url, final JSONObject jsonValue, final OnTaskCompleted listener, boolean needHideProgress) {

        if (!Global.isNetworkAvailable(context)) {
            Global.showCheckInetDialog(context);
            Global.hideProgressAnim();
            listener.onTaskFailed(null);
            return null;
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jsonValue,
                response -> handleResponse(listener, context, response),
                error -> {
                    Log.d("Tag", "request  error - > " + error.getMessage() + " " + url + " params " + jsonValue);
                    // Errors are reported when needHideProgress is true, or when
                    // Global.isInBackground is false. If both needHideProgress is false and the
                    // app is in the background, the error is only logged and the listener is never
                    // called.
                    if (needHideProgress || !Global.isInBackground()) {
                        listener.onTaskFailed(null);
                        Global.hideProgressAnim();
                        Global.showTimedOutDialog(context);
                    }
                });
        jsObjRequest.setRetryPolicy(defaultRetryPolicy);
        MySingleton.getInstance(context).a(jsObjRequest);
        return jsObjRequest;
    }

    /**
     * Unlike request, this returns nothing, so the caller gets no handle to the queued request.
     */
    public void requestWithAuth(final Context context, int method, final String url, final JSONObject jsonValue, final String authToken, final OnTaskCompleted listener, final boolean needHideProgress) {

        if (!Global.isNetworkAvailable(context)) {
            Global.showCheckInetDialog(context);
            Global.hideProgressAnim();
            listener.onTaskFailed(null);
            return;
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jsonValue, response -> handleAuthResponse(listener, context, response), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Tag", "requestWithAuth  error - > " + error.getMessage() + " " + url);
                // Here only the flag matters: with needHideProgress false the listener gets no
                // callback, whatever the foreground state.
                if (!needHideProgress) return;
                Global.hideProgressAnim();
                listener.onTaskFailed(null);
                Global.showTimedOutDialog(context);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("auth", authToken);
                return map;
            }
        };

        jsObjRequest.setRetryPolicy(defaultRetryPolicy);
        MySingleton.getInstance(context).a(jsObjRequest);
    }

    /**
     * Reads status and description first. If either key is missing, the outer catch prints the
     * exception and the listener gets no callback.
     */
    private static void processResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        Global.hideProgressAnim();

        try {
            int status = response.getInt("status");
            String description = response.getString("description");
            if (status == 0) {
                String data = response.getString("data");
                listener.onTaskCompleted(data, description);
            } else if (status == 401) {
                Toast.makeText(context, Global.localization(context, description), Toast.LENGTH_SHORT).show();
                Global.logout(context);
            } else if (status == 315) {
                String data = response.getString("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int attemptsTimeoutSeconds = jsonObject.optInt("attemptsTimeoutSeconds");
                    String message = String.format(Locale.getDefault(), context.getString(R.string.request_after), String.valueOf(attemptsTimeoutSeconds));
                    listener.onTaskFailed(message);
                } catch (JSONException e) {
                    // If data is not valid JSON, the stack trace is printed and the listener gets
                    // no callback.
                    e.printStackTrace();
                }
            } else {
                // Any other nonzero status reports the description after passing it through
                // Global.localization.
                listener.onTaskFailed(Global.localization(context, description));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches processResponse, except there is no 315 branch. Other failures also pass description
     * to onTaskFailed without localization.
     */
    private static void processAuthResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        Global.hideProgressAnim();
        try {
            int status = response.getInt("status");
            String description = response.getString("description");
            if (status == 0) {
                String data = response.getString("data");
                listener.onTaskCompleted(data, description);
            } else if (status == 401) {
                Toast.makeText(context, Global.localization(context, description), Toast.LENGTH_SHORT).show();
                Global.logout(context);
            } else {
                listener.onTaskFailed(description);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as the inline error listener in requestWithAuth. Progress is hidden and the
     * listener notified only when needHideProgress is true.
     */
    private static void processAuthError(String url, JSONObject jsonValue, String authToken, boolean needHideProgress, OnTaskCompleted listener, Context context, VolleyError error) {
        Log.d("Tag", "requestWithAuth  error - > " + error.getMessage() + " " + url);
        if (!needHideProgress) return;
        Global.hideProgressAnim();
        listener.onTaskFailed(null);
        Global.showTimedOutDialog(context);
    }

    /**
     * This public wrapper and the two below it only delegate to the private handlers, so the
     * request lambdas share one code path.
     */
    public static void handleResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        processResponse(listener, context, response);
    }

    public static void handleAuthResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        processAuthResponse(listener, context, response);
    }

    public static void handleAuthError(String url, JSONObject jsonValue, String authToken, boolean needHideProgress, OnTaskCompleted listener, Context context, VolleyError error) {
        processAuthError(url, jsonValue, authToken, needHideProgress, listener, context, error);
    }

}
