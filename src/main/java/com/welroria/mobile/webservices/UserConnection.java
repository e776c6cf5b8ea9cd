/*
 * Logs a user in. setParams turns the user id, app version, device maker and model, SDK level,
 * location and a date into URL query text, while the password goes into the POST body. execute
 * sends the request, and Gson parses the answer into a Usuario. On success, the profile id and an
 * optional camera flag are saved in the default shared preferences before the listener gets the
 * user. On failure, the listener gets the error message.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Usuario;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConnection extends WebService
        implements Response.Listener<Usuario>, Response.ErrorListener {

    public static final String URL = Constants.URL_USER;

    private static String TAG = UserConnection.class.getName();

    private UserConnectionListener listener;

    public UserConnection(Context context, UserConnectionListener listener) {
        super(context);
        setUrl(URL);
        this.listener = listener;
    }

    public void execute() {
        Log.d(TAG, "DENTRO DE EL EXECUTE" + url);
        Log.d(TAG, "Usuario.class" + Usuario.class);
        // Appends the query text from setParams to url itself. Without setParams, urlParams is
        // empty and params stays null, so the request carries neither query nor password.
        if (!urlParams.isEmpty()) {
            url += urlParams;
        }

        GsonRequest gsonRequest = new GsonRequest<Usuario>(Request.Method.POST, url, Usuario.class, null, this, this) {
            @Override
            protected Map<String, String> getParams() {
                // Holds only the body params from setBodyParam, here the password; every other
                // value travels in the URL.
                return params;
            }
        };
        Log.d(TAG, "gsonRequest" + gsonRequest.getMethod());
        addToRequestQueue(gsonRequest, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message may be null when the VolleyError carries none.
        listener.userError(error.getMessage());
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    public void setParams(final String userId, final String password, final String versionCode,
                          final String versionName, final Double latitude, final Double longitude,
                          String fecha1) {
        Map<String, String> params = new HashMap<>();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Whitespace is stripped, so a model such as "Pixel 7" is sent as "Pixel7".
        model = model.replaceAll("\\s", "");
        manufacturer = manufacturer.replaceAll("\\s", "");
        Log.d(TAG, "model" + model);
        Log.d(TAG, "manufacturer" + manufacturer);
        Log.d(TAG, "versionName" + versionName);
        params.put("userId", userId);
        setBodyParam("password", password);
        if (versionCode != null) {
            params.put("versionCode",  versionCode);
        }
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        params.put("manufacturer", manufacturer);
        params.put("model", model);
        if (versionName != null) {
            params.put("versionName", versionName);
        }
        if (latitude != null) {
            params.put("latitude", String.valueOf(latitude));
        }

        if (latitude != null) {
            params.put("longitude", String.valueOf(longitude));
        }
        if (fecha1 != null) {
            params.put("fecha", fecha1);
        }
        Log.d(TAG,"PARAMS"+params.keySet());
        setUrlParams(params);
    }


    @Override
    public void onResponse(Usuario response) {
        Log.d(TAG, "onResponse: " + response.toString());
        // The parsed Usuario is turned back into JSON so its fields can be read by JSON name. If
        // perfilid is missing, getInt throws, CAMARA_BETA is not saved, and the listener still
        // gets the user.
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(response);
        try {
            JSONObject jsonUser = new JSONObject(jsonString);
            SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(getContext());
            sharedPref.edit().putInt("PERFIL_ID", jsonUser.getInt("perfilid")).apply();
            Log.d(TAG, "camara_beta"+ jsonUser.toString());
            // When camara_beta is absent, the stored CAMARA_BETA keeps any earlier value.
            if(jsonUser.has("camara_beta")) {
                Log.d(TAG, "la contiene");
                sharedPref.edit().putInt("CAMARA_BETA", jsonUser.getInt("camara_beta")).apply();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.userResponse(response);
    }

    public interface UserConnectionListener {

        void userResponse(Usuario user);

        void userError(String error);
    }
}
