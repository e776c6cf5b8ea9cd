package com.welroria.mobile.webservices;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

import java.util.Map;

public class WebService {
    private static String TAG = WebService.class.getCanonicalName();

    protected Context context;
    protected String url;
    protected Map<String, String> params = null;
    protected String urlParams = "";

    public WebService(Context context) {
        setContext(context);
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    public void addToRequestQueue(Request request, String tag) {
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        ConnectionSingleton.getInstance(context).addToRequestQueue(request, TAG);
    }

    public void cancelConnection() {
        RequestQueue queue = ConnectionSingleton.getInstance(context).getRequestQueue();
        queue.cancelAll(TAG);
    }

    protected void setUrlParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlParams += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
        }
        // only the keys are logged, the values may hold credentials
        Log.d(TAG, "setUrlParams: " + params.keySet());
    }

    protected Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }
}
