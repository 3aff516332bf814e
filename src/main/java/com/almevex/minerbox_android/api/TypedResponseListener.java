/*
 * Volley success callback that passes the response, cast to JSONObject, with the result callback
 * and context to one of five static response handlers in ApiRequest or ApiRequestSecure. The
 * handler is chosen by the requestType code given at construction.
 */
package com.almevex.minerbox_android.api;

import android.content.Context;

import com.android.volley.Response;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONObject;

public final class TypedResponseListener implements Response.Listener {
    public final int requestType;
    public final OnTaskCompleted completed;
    public final Context context;
    public TypedResponseListener(OnTaskCompleted onTaskCompleted, Context context, int requestType) {
        this.requestType = requestType;
        this.completed = onTaskCompleted;
        this.context = context;
    }

    @Override
    public final void onResponse(Object object) {
        // Codes 0 and 1 go to ApiRequest and codes 2 and 3 to ApiRequestSecure. Any other value,
        // such as 4 or -1, goes to handleAuthRetryResponse. Every branch casts to JSONObject, so a
        // String response throws ClassCastException.
        switch (requestType){
            case 0:
                ApiRequest.handleResponse(completed, context, (JSONObject) object);
                break;
            case 1:
                ApiRequest.handleAuthResponse(completed, context, (JSONObject) object);
                break;
            case 2:
                ApiRequestSecure.handleResponse(completed, context, (JSONObject) object);
                break;
            case 3:
                ApiRequestSecure.handleAuthResponse(completed, context, (JSONObject) object);
                break;
            default:
                ApiRequestSecure.handleAuthRetryResponse(completed, context, (JSONObject) object);
                break;
        }
    }
}
