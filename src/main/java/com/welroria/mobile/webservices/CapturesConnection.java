/*
 * Uploads a list of Captura objects and applies the server's id mapping to the local database.
 * execute first swaps each capture's store id for that store's server id, then posts the list as
 * Gson JSON with the user's credentials and a phone timestamp. On status 1, onResponse walks the
 * "ids" pairs, finds each local capture, moves its sincronizado state forward, stores its server
 * id and sends a local sync-finished broadcast. captureList is changed in place by execute and
 * read again by onResponse.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Usuario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapturesConnection extends WebService implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_CAPTURE;
    private Usuario user;

    public static String TAG = CapturesConnection.class.getName();

    /**
     * Changed in place by execute (store ids replaced), then searched in onResponse for the copy
     * that was sent.
     */
    private ArrayList<Captura> captureList;

    public CapturesConnection(Context context, ArrayList<Captura> captureList) {
        super(context);
        setUrl(URL);
        this.captureList = captureList;
        user = Usuario.getUserFromSharedPreferences(context);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        cancelConnection();
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String jsonResponse) {
        CapturaHandler captureHandler = new CapturaHandler(context);
        try {
            // Parsing json object response
            JSONObject response = new JSONObject(jsonResponse);

            int status = response.getInt("status");
            if (status == 1) {
                // Both variables are reassigned in each iteration's branch, so no value carries
                // over from a previous id pair.
                Captura captura = null, capturaAttemp = null;
                JSONArray jIds = response.getJSONArray("ids");
                for (int i = 0; i < jIds.length(); i++) {
                    JSONObject jId = jIds.getJSONObject(i);
                    int oldId = jId.getInt("oldId");
                    int newId = jId.getInt("newId");

                    //SI EL IDOLD ES DIFERENTE AL IDNEW SE BUSCA LA CAPTURA POR EL ID ANTERIOR
                    if (oldId != newId) {
                        capturaAttemp = captureHandler.getCaptura(oldId);
                        captura = capturaAttemp;
                    } else { //SI SON IGUALES SE BUSCA LA CAPTURA ENVIADA CON ESE ID
                        captura = captureHandler.getCaptura(newId);
                        capturaAttemp = null;
                        if (captureList != null) {
                            // If several sent captures share newId, the last one in the list wins.
                            for (Captura c : captureList) {
                                if (c.getId() == newId) {
                                    capturaAttemp = c;
                                }
                            }
                        }
                    }
                    if (captura != null) {
                        // Transitions: state 0 with start and end dates becomes 2, state 0 with
                        // only a start date becomes 1, state 0 with no start date or no match
                        // stays 0, and state 1 becomes 2. Any other state is left as is. For
                        // example, a capture at 0 whose sent copy has both dates goes straight to
                        // 2.
                        switch (captura.getSincronizado()) {
                            case 0:
                                if (capturaAttemp != null) {
                                    if (capturaAttemp.getFechaIni() != null && capturaAttemp.getFechaFin() != null) {
                                        captura.setSincronizado(2);
                                    } else if (capturaAttemp.getFechaIni() != null) {
                                        captura.setSincronizado(1);
                                    }
                                }
                                break;
                            case 1:
                                captura.setSincronizado(2);
                                break;
                        }
                        // Runs for every capture that was found, even when its state did not
                        // change, and one broadcast is sent per found capture, so n id pairs can
                        // produce up to n broadcasts.
                        captureHandler.updateCapturaIdOnServer(captura, newId);
                        Intent intent = new Intent(Constants.BROADCAST_FINISH_SYNC_SHOP);
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        Gson gson = new Gson();
        String data_capturas = null;
        PdvHandler pdvHandler = new PdvHandler(context);

        if (captureList != null) {
            for (Captura c : captureList) {
                Log.d(TAG, "captureList" + c.getId());
                Log.d(TAG, "captureList" + c.getIdOnServer());
                Log.d(TAG, "captureList" + c.getFechaIni());
                // Replaces the local store id with that store's server id, e.g. local store 3
                // whose server id is 41 becomes 41, so the upload refers to ids the server knows.
                c.setProyectoTiendaId(pdvHandler.getTiendaById(c.getProyectoTiendaId()).getIdOnServer());
                // c is the list element itself, already changed in place; this writes it back at
                // the first index equal to it.
                captureList.set(captureList.indexOf(c), c);
                Log.d(TAG, "estas son los datos de la tienda" + captureList);

            }
            // A null list leaves the "data" field as null.
            data_capturas = gson.toJson(captureList);
        }
        final String json = data_capturas;
        Log.d(TAG, "ESTE ES EL JSON de las capturas" + json);

        StringRequest capturesRequest = new StringRequest(Request.Method.POST,url, this, this) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", String.valueOf(user.id));
                params.put("password", user.password);
                params.put("data", json);
                // The phone's current time in epoch milliseconds, taken when Volley builds the
                // body.
                params.put("date_phone", String.valueOf(System.currentTimeMillis()));

                return params;
            }
        };
        addToRequestQueue(capturesRequest, TAG);

    }

    private void setParams(String data) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("userid", String.valueOf(user.id));
        mapParams.put("password", user.password);
        mapParams.put("data", data);
        setUrlParams(mapParams);
    }
}
