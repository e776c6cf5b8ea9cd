/*
 * Uploads a prepared captures JSON string and a forms JSON string as the POST form fields "data"
 * and "forms" through the shared Volley queue. A response with status 1 marks the single Captura
 * handed to the constructor as synchronized, copies a server id out of the "ids" array and saves
 * the row through CapturaHandler. Any other status changes nothing, and a request error only
 * cancels the connection and logs. The user read from preferences is used only by setParams.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Usuario;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapturasNuevasConnection extends WebService implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_CAPTURE_NEW;
    private Usuario user;

    public static String TAG = CapturasNuevasConnection.class.getName();
    private Captura captura;
    private String captureList;
    private String lForms;

    public CapturasNuevasConnection(Context context, String captureList, String lFormRespuesta, Captura captura) {
        super(context);
        setUrl(URL);
        this.captureList = captureList;
        this.lForms = lFormRespuesta;
        this.captura = captura;
        // May be null when no user is stored in preferences; only setParams reads it.
        user = Usuario.getUserFromSharedPreferences(context);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        cancelConnection();
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String jsonResponse) {
        try {
            // Parsing json object response
            JSONObject response = new JSONObject(jsonResponse);
            int status = response.getInt("status");
            if (status == 1) {
                CapturaHandler captureHandler = new CapturaHandler(context);

                // Set in memory before the "ids" array is read, so if that read throws, the object
                // carries sincronizado 1 but updateCaptura is never called.
                captura.setSincronizado(1);

                //SE AGREGA ID DEL SERVIDOR
                JSONArray jIds = response.getJSONArray("ids");
                // The loop keeps only the last newId: for ids [{"newId":5},{"newId":9}] the
                // capture gets 9. An empty array leaves 0, and the stored server id is then left
                // unchanged.
                int newId = 0;
                for (int i = 0; i < jIds.length(); i++) {
                    JSONObject jId = jIds.getJSONObject(i);
                    newId = jId.getInt("newId");
                }
                if (newId != 0) {
                    captura.setIdOnServer(newId);
                }

                Log.d(TAG, "newId" + newId);

                captureHandler.updateCaptura(captura);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        final String data_capturas = captureList;
        Log.d(TAG, "ESTE ES EL JSON de las capturas" + data_capturas);
        Log.d(TAG, "ESTE ES EL JSON de las lForms" + lForms);
        // The app's one queue, not a new one with its own threads for every upload.
        RequestQueue requestQueue = ConnectionSingleton.getInstance(context).getRequestQueue();
        // This object acts as both the success and the error listener, so the result goes to
        // onResponse or onErrorResponse above.
        StringRequest jsonRequest = new StringRequest(Request.Method.POST,url, this, this) {

            // Volley calls this while building the form-encoded POST body, so the two strings are
            // sent as fields rather than as a JSON body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.d(TAG, "data_capturas" + data_capturas);
                params.put("data", data_capturas);
                params.put("forms", lForms);

                return params;
            }
        };
        Log.d(TAG, "jsonRequest" + jsonRequest);
        requestQueue.add(jsonRequest);
        Log.d(TAG, "jsonRequest" + requestQueue);

    }

    /**
     * Puts the user id, password and data into the URL parameters through setUrlParams; it needs a
     * non-null user.
     */
    private void setParams(String data) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("userid", String.valueOf(user.id));
        mapParams.put("password", user.password);
        mapParams.put("data", data);
        setUrlParams(mapParams);
    }

}
