/*
 * Volley error callback that keeps a failed request's URL, body, context and result callback. It
 * routes them, with the VolleyError, to one of three ApiRequestSecure error handlers chosen by
 * requestType.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONObject;

public final class TypedErrorListener implements Response.ErrorListener {
    public final int requestType;
    public final String url;
    /**
     * Kept as Object because the chosen handler decides its type: JSONObject for codes 0 and 1,
     * String otherwise.
     */
    public final Object body;
    public final Context context;
    public final OnTaskCompleted completed;
    public TypedErrorListener(String url, Object body, OnTaskCompleted onTaskCompleted, Context context, int requestType) {
        this.requestType = requestType;
        this.url = url;
        this.body = body;
        this.completed = onTaskCompleted;
        this.context = context;
    }

    /**
     * A shortcut that always selects code 1, the authenticated JSON error path. Its parameters
     * come in a different order from the general constructor.
     */
    public TypedErrorListener(Context context, String url, JSONObject body, OnTaskCompleted onTaskCompleted) {
        this.requestType = 1;
        this.url = url;
        this.body = body;
        this.context = context;
        this.completed = onTaskCompleted;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The cast happens only when an error arrives, so a mismatched body, such as a String with
        // code 0, fails here with ClassCastException. A null body passes any cast.
        switch (requestType){
            case 0:
                ApiRequestSecure.handleJsonRequestError(url, (JSONObject) body, context, completed, error);
                break;
            case 1:
                ApiRequestSecure.handleAuthRequestError(url, (JSONObject) body, context, completed, error);
                break;
            default:
                ApiRequestSecure.handleStringRequestError(url, (String) body, completed, context, error);
                break;
        }
    }
}
