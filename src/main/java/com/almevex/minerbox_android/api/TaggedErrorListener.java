/*
 * Volley error callback that sends a failure, with a fixed tag string and the result callback, to
 * one of two ApiRequestSecure tagged handlers chosen by requestType.
 */
package com.almevex.minerbox_android.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

public final class TaggedErrorListener implements Response.ErrorListener {
    public final int requestType;
    public final OnTaskCompleted completed;
    public final String tag;
    public TaggedErrorListener(OnTaskCompleted onTaskCompleted, String tag, int requestType) {
        this.requestType = requestType;
        this.completed = onTaskCompleted;
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Only the code 0 reaches handleTaggedError; any other value, such as 1 or -1, goes to
        // handleTaggedFailure. The tag is passed through untouched.
        switch (requestType) {
            case 0:
                ApiRequestSecure.handleTaggedError(completed, tag, volleyError);
                break;
            default:
                ApiRequestSecure.handleTaggedFailure(completed, tag, volleyError);
                break;
        }
    }
}
