/*
 * Volley error callback that holds a request's context, URL, token, JSON body and result callback,
 * and on failure forwards them, with the VolleyError, to ApiRequestSecure.handleRequestFailure.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONObject;

public final class RequestFailureListener implements Response.ErrorListener {
    public final String url;
    public final JSONObject body;
    public final String token;
    public final OnTaskCompleted completed;
    public final Context context;

    /**
     * The argument order is context, url, token, body, callback. Passing url and token the wrong
     * way round still compiles, since both are Strings.
     */
    public RequestFailureListener(Context context, String url, String token, JSONObject body, OnTaskCompleted onTaskCompleted) {
        this.url = url;
        this.body = body;
        this.token = token;
        this.completed = onTaskCompleted;
        this.context = context;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        ApiRequestSecure.handleRequestFailure(url, body, token, completed, context, volleyError);
    }
}
