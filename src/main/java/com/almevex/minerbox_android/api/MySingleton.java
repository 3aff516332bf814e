package com.almevex.minerbox_android.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the app's one Volley request queue. Every request that ApiRequest and ApiRequestSecure
 * make is queued through a(Request), and each connection's address goes through
 * ServerAddress.rewrite on its way out.
 */
public class MySingleton {
    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The application context keeps the queue from holding on to the first activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                // The address is rewritten only when the connection opens. The request keeps its
                // own URL, so its cache key and logs are unchanged.
                return super.createConnection(new URL(ServerAddress.rewrite(url.toString())));
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues. Only the first
     * caller's context is used.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void a(Request<T> request) {
        requestQueue.add(request);
    }
}
