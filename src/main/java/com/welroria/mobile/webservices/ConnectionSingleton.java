/*
 * Lazily builds one Volley RequestQueue and hands it to every caller; each request added through
 * it carries a tag, by which Volley can cancel them together.
 */
package com.welroria.mobile.webservices;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, built on the application context.
 */
public class ConnectionSingleton {

    private static ConnectionSingleton instance;
    private final RequestQueue requestQueue;

    private ConnectionSingleton(Context context) {
        // The application context keeps the queue from holding on to the activity that first asked
        // for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that two threads can't build two queues.
     */
    public static synchronized ConnectionSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionSingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
