/*
 * Volley error callback for an authenticated request. It captures the request's URL, body, key,
 * retry flag, result callback and context when it is built, then passes all of them, with the
 * VolleyError, to ApiRequest.handleAuthError when the request fails.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONObject;

public final class ApiRequestErrorListener implements Response.ErrorListener {
    public final String url;
    public final JSONObject body;
    public final String key;
    public final boolean retry;
    public final OnTaskCompleted completed;
    public final Context context;

    public ApiRequestErrorListener(String url, JSONObject body, String key, boolean retry, OnTaskCompleted onTaskCompleted, Context context) {
        this.url = url;
        this.body = body;
        this.key = key;
        this.retry = retry;
        this.completed = onTaskCompleted;
        this.context = context;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Every failure, of any kind, goes to the static handler unchanged; this listener does no
        // handling of its own.
        ApiRequest.handleAuthError(url, body, key, retry, completed, context, error);
    }
}
