/*
 * Sends a login request with the username in the URL parameters and the password in a form-encoded
 * body, through a JsonObjectRequest whose body and content type are overridden. The JSON reply
 * goes straight to the listener's loginResponse. A NoConnectionError goes to errorNoConnection and
 * any other error to loginError with its message. setParams must be called before execute.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welroria.mobile.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginConnection extends WebService implements Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String URL = Constants.URL_LOGIN;
    public static String TAG = LoginConnection.class.getName();

    private LoginConnectionListener listener;

    public LoginConnection(Context context, LoginConnectionListener listener) {
        super(context);
        setUrl(URL);
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Lets the caller tell a missing network apart from a server or parsing failure.
        if (error instanceof NoConnectionError) {
            listener.errorNoConnection();
        } else {
            listener.loginError(error.getMessage());
        }
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(JSONObject responseJSON) {
        listener.loginResponse(responseJSON);
    }

    public void execute() {
        // url is extended in place, so each call to execute appends the parameters again.
        if (!urlParams.isEmpty()) url += urlParams;
        JSONObject jsonParams = null;
        if (params != null) jsonParams = new JSONObject(params);

        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                this, this) {
            @Override
            public String getBodyContentType() {
                return FORM_CONTENT_TYPE;
            }

            // The bytes sent come from the body parameters set in setParams, not from jsonParams,
            // and getBodyContentType declares them as form data to match.
            @Override
            public byte[] getBody() {
                return getBodyParams();
            }
        };
        addToRequestQueue(loginRequest, TAG);
    }

    public interface LoginConnectionListener {
        void loginResponse(JSONObject response);

        void errorNoConnection();

        void loginError(String message);
    }


    /**
     * The username is sent in the URL query and the password only in the body.
     */
    public void setParams(String username, String password) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("username", username);
        setBodyParam("password", password);

        setUrlParams(mapParams);
    }
}
