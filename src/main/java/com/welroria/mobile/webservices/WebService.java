package com.welroria.mobile.webservices;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebService {
    private static String TAG = WebService.class.getCanonicalName();

    protected Context context;
    protected String url;
    protected Map<String, String> params = null;
    protected String urlParams = "";
    /** Content type of the body that getBodyParams builds. */
    protected static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private String tag;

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
        this.tag = tag;
        ConnectionSingleton.getInstance(context).addToRequestQueue(request, tag);
    }

    /** Cancels the requests of this connection's kind, not those of other connections. */
    public void cancelConnection() {
        RequestQueue queue = ConnectionSingleton.getInstance(context).getRequestQueue();
        queue.cancelAll(tag);
    }

    protected void setUrlParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlParams += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
        }
        // only the keys are logged, the values may hold credentials
        Log.d(TAG, "setUrlParams: " + params.keySet());
    }

    /**
     * Keeps a param, such as the password, out of the URL, which server and proxy logs record: it
     * is sent in the POST body that getBodyParams builds.
     */
    protected void setBodyParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    /** A POST to the url whose answer is a JSON array; its body holds the params of setBodyParam. */
    protected JsonArrayRequest postForArray(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        return new JsonArrayRequest(Request.Method.POST, url, null, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return FORM_CONTENT_TYPE;
            }

            @Override
            public byte[] getBody() {
                return getBodyParams();
            }
        };
    }

    /** The params set by setBodyParam, form-encoded for a POST body. */
    protected byte[] getBodyParams() {
        Uri.Builder body = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return body.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
    }

    protected Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }
}
