package com.almevex.minerbox_android.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley requests to the HTTPS endpoints and to outside hosts, with the timeout given by the
 * caller. The JSON requests map the server envelope (status, description, data) onto
 * OnTaskCompleted the way ApiRequest does; simpleRequest hands on the raw response text. All go
 * through MySingleton's queue.
 */
public class ApiRequestSecure {
    private final Context context;
    /**
     * The caller's timeout, with Volley's default retry count and backoff.
     */
    private final DefaultRetryPolicy retryPolicy;

    public ApiRequestSecure(Context context, int timeoutMs) {
        this.context = context;
        // timeoutMs applies to each attempt. Volley grows the timeout by the backoff on every
        // retry: with its default of one retry and multiplier 1, 10000 ms gives 10 s and then 20
        // s.
        this.retryPolicy = new DefaultRetryPolicy(timeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Sends no auth header (login, register).
     */
    public void request(final Context context, int method, final String url, final JSONObject jsonValue, final OnTaskCompleted listener) {
        // With no network, nothing is queued. The listener still gets a null failure so the caller
        // can stop its spinners; the dialog has already told the user.
        if (!Global.isNetworkAvailable(context)) {
            Global.showCheckInetDialog(context);
            Global.hideProgressAnim();
            listener.onTaskFailed(null);
            return;
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jsonValue,
                new TypedResponseListener(listener, context, 2),
                new TypedErrorListener(url, jsonValue, listener, context, 0));
        send(jsObjRequest);
    }

    /**
     * Sends the token in the "auth" header; a null token sends no header.
     */
    public void requestWithAuth(final Context context, int method, final String url, final JSONObject jsonValue, final String authToken, final OnTaskCompleted listener) {
        if (!Global.isNetworkAvailable(context)) {
            Global.showCheckInetDialog(context);
            Global.hideProgressAnim();
            listener.onTaskFailed(null);
            return;
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jsonValue,
                new TypedResponseListener(listener, context, 3),
                new RequestFailureListener(context, url, authToken, jsonValue, listener)) {
            @Override
            public Map<String, String> getHeaders() {
                // Only the "auth" header is sent.
                return authHeaders(authToken);
            }
        };
        send(jsObjRequest);
    }

    /**
     * The subscription report (/api/subscription/{userId}/add), with the token in the "auth"
     * header.
     */
    public void subInfoRequestWithAuth(final Context context, int method, final String url, final JSONObject jsonValue, final String authToken, final OnTaskCompleted listener) {
        if (!Global.isNetworkAvailable(context)) {
            Global.showCheckInetDialog(context);
            Global.hideProgressAnim();
            listener.onTaskFailed(null);
            return;
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jsonValue,
                new TypedResponseListener(listener, context, 4),
                new TypedErrorListener(context, url, jsonValue, listener)) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeaders(authToken);
            }
        };
        send(jsObjRequest);
    }

    /**
     * A request to an outside host (ad provider, impression URL): the response text is handed on
     * as it is, with no envelope. The listener may be null when nobody needs the answer.
     */
    public void simpleRequest(final Context context, int method, final String url, final JSONObject jsonValue, final OnTaskCompleted listener) {
        // One object handles both success and error.
        SecureRequestListener requestListener = new SecureRequestListener(listener, 2);
        StringRequest stringRequest = new StringRequest(method, url, requestListener, requestListener) {
            @Override
            public String getBodyContentType() {
                // Without a body, Volley's default content type is used and no body is sent.
                return jsonValue != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                // The body is encoded as UTF-8 explicitly, so non-ASCII text is the same on every
                // device.
                return jsonValue != null ? jsonValue.toString().getBytes(StandardCharsets.UTF_8) : null;
            }
        };
        send(stringRequest);
    }

    private void send(com.android.volley.Request<?> request) {
        // The policy is set before the request is queued, because the queue can dispatch it at
        // once.
        request.setRetryPolicy(retryPolicy);
        // Every request goes through one queue and one connection factory, so the address rewrite
        // applies to all of them.
        MySingleton.getInstance(context).a(request);
    }

    private static Map<String, String> authHeaders(String authToken) {
        Map<String, String> map = new HashMap<>();
        // A null token leaves the header out instead of sending an empty value.
        if (authToken != null) {
            map.put("auth", authToken);
        }
        return map;
    }

    /**
     * status 0 hands on data and description, 401 shows the description and logs out without
     * calling the listener, 315 reports the wait before the next attempt, and any other status
     * reports the localised description. A malformed envelope is printed and the listener gets no
     * callback, as in ApiRequest.
     */
    private static void processResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        // The progress is hidden before anything is parsed, so it is hidden even when the envelope
        // is malformed.
        Global.hideProgressAnim();
        try {
            // A missing status or description, or a non-numeric status, ends in the catch below
            // and the listener gets no callback.
            int status = response.getInt("status");
            String description = response.getString("description");
            if (status == 0) {
                // An object or array in "data" is handed on as its JSON text.
                listener.onTaskCompleted(response.getString("data"), description);
            } else if (status == 401) {
                Toast.makeText(context, Global.localization(context, description), Toast.LENGTH_SHORT).show();
                // The listener is not called here.
                Global.logout(context);
            } else if (status == 315) {
                // For 315, "data" holds JSON text and is parsed again. A missing
                // attemptsTimeoutSeconds gives 0. For example, 30 is formatted into
                // R.string.request_after as "30".
                JSONObject data = new JSONObject(response.getString("data"));
                int attemptsTimeoutSeconds = data.optInt("attemptsTimeoutSeconds");
                listener.onTaskFailed(String.format(Locale.getDefault(), context.getString(R.string.request_after), String.valueOf(attemptsTimeoutSeconds)));
            } else {
                listener.onTaskFailed(Global.localization(context, description));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request (timeout, no connection, TLS or HTTP error): hides the progress, reports
     * a failure with no message and shows the timed-out dialog.
     */
    private static void processError(String tag, String url, Object body, OnTaskCompleted listener, Context context, VolleyError error) {
        Log.d("Tag", tag + " error - > " + error.getMessage() + " " + url);
        Global.hideProgressAnim();
        // The listener may be null (simpleRequest). The timed-out dialog is shown either way.
        if (listener != null) {
            listener.onTaskFailed(null);
        }
        Global.showTimedOutDialog(context);
    }

    private static void fail(OnTaskCompleted listener, String tag, VolleyError error) {
        Log.d(tag, "request error - > " + error.getMessage());
        if (listener != null) {
            listener.onTaskFailed(null);
        }
    }

    // Response handlers, chosen by the listener classes of this package.

    public static void handleResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        processResponse(listener, context, response);
    }

    public static void handleAuthResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        processResponse(listener, context, response);
    }

    public static void handleAuthRetryResponse(OnTaskCompleted listener, Context context, JSONObject response) {
        processResponse(listener, context, response);
    }

    /**
     * Hands on the whole JSON object as text, with no envelope.
     */
    public static void handleJsonResponse(OnTaskCompleted listener, JSONObject response) {
        if (listener != null) {
            listener.onTaskCompleted(response.toString(), null);
        }
    }

    public static void handleJsonResult(OnTaskCompleted listener, JSONObject response) {
        handleJsonResponse(listener, response);
    }

    /**
     * The envelope without a context: status 0 hands on data, any other status its description.
     */
    public static void handleDataResponse(OnTaskCompleted listener, JSONObject response) {
        if (listener == null) return;
        try {
            // A missing description becomes null, and that null can reach onTaskFailed.
            String description = response.optString("description", null);
            if (response.getInt("status") == 0) {
                listener.onTaskCompleted(response.getString("data"), description);
            } else {
                listener.onTaskFailed(description);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleStringResponse(OnTaskCompleted listener, String response) {
        if (listener != null) {
            listener.onTaskCompleted(response, null);
        }
    }

    // Error handlers.

    public static void handleError(OnTaskCompleted listener, VolleyError error) {
        fail(listener, "Tag", error);
    }

    public static void handleTaggedError(OnTaskCompleted listener, String tag, VolleyError error) {
        fail(listener, tag, error);
    }

    public static void handleTaggedFailure(OnTaskCompleted listener, String tag, VolleyError error) {
        fail(listener, tag, error);
    }

    public static void handleJsonRequestError(String url, JSONObject body, Context context, OnTaskCompleted listener, VolleyError error) {
        processError("request", url, body, listener, context, error);
    }

    public static void handleAuthRequestError(String url, JSONObject body, Context context, OnTaskCompleted listener, VolleyError error) {
        processError("subInfoRequestWithAuth", url, body, listener, context, error);
    }

    public static void handleStringRequestError(String url, String body, OnTaskCompleted listener, Context context, VolleyError error) {
        processError("stringRequest", url, body, listener, context, error);
    }

    public static void handleRequestFailure(String url, JSONObject body, String token, OnTaskCompleted listener, Context context, VolleyError error) {
        // Only whether a token was set goes into the log, never its value.
        processError("requestWithAuth (auth " + (token != null ? "set" : "none") + ")", url, body, listener, context, error);
    }
}
