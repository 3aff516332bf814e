/*
 * Handles both success and failure of one secure request. It keeps the result callback and a
 * requestType code that selects which ApiRequestSecure handler gets a successful response. Every
 * failure, whatever the code, goes to ApiRequestSecure.handleError.
 */
package com.almevex.minerbox_android.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import org.json.JSONObject;

public final class SecureRequestListener implements Response.Listener, Response.ErrorListener {
    public final int requestType;
    public final OnTaskCompleted completed;

    public SecureRequestListener(OnTaskCompleted onTaskCompleted, int requestType) {
        this.requestType = requestType;
        this.completed = onTaskCompleted;
    }

    @Override
    public final void onResponse(Object o) {
        // The raw listener gets an Object, which is cast to match the code: 0, 1 and any unknown
        // code expect a JSONObject, and 2 expects a String. A requestType of 2 paired with a
        // JSONObject response throws ClassCastException.
        switch (requestType){
            case 0:
                ApiRequestSecure.handleJsonResponse(completed, (JSONObject) o);
                break;
            case 1:
                ApiRequestSecure.handleDataResponse(completed, (JSONObject) o);
                break;
            case 2:
                ApiRequestSecure.handleStringResponse(completed, (String) o);
                break;
            default:
                ApiRequestSecure.handleJsonResult(completed, (JSONObject) o);
                break;
        }
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        ApiRequestSecure.handleError(completed, volleyError);
    }
}
