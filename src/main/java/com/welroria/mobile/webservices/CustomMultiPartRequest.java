/*
 * Sends an httpmime multipart entity through Volley as a POST: Volley asks for the content type
 * and the body when it sends, both taken from the entity, and the raw answer is decoded to text on
 * Volley's worker thread and handed to the listener on the main thread.
 */
package com.welroria.mobile.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A POST of a multipart entity built with httpmime; the body is the entity, the content type its
 * own, boundary included. The answer is handed on as text.
 */
public class CustomMultiPartRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final HttpEntity entity;

    public CustomMultiPartRequest(String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener, HttpEntity entity) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type carries the multipart boundary; without it the server could
        // not split the parts.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole entity is buffered in memory; if writing fails, the bytes written so far are
        // sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header; an unsupported one falls back to the
            // platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
