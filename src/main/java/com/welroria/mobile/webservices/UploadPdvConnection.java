/*
 * Sends the device's list of stores (Pdv) to the upload URL as one JSON string in the form field
 * data, and starts a separate upload for each store photo. The caller builds the connection with
 * the list and then calls execute with a listener. The server's answer arrives in onResponse or
 * onErrorResponse. On success, each local store id is mapped to the id the server gave it and the
 * store is marked synced in the local database. Either way, the listener is then told success or
 * error.
 */
package com.welroria.mobile.webservices;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Pdv;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPdvConnection extends WebService
        implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_PDV;

    public static String TAG = UploadPdvConnection.class.getName();

    private UploadPdvListener listener;
    private List<Pdv> shopList;

    public UploadPdvConnection(Context context, List<Pdv> shopList) {
        super(context);
        setUrl(URL);
        this.shopList = shopList;
    }

    public void execute(UploadPdvListener listener) {

        this.listener = listener;

        final String data;
        if (shopList != null) {
            Gson gson = new Gson();
            // The TypeToken carries the generic type List<Pdv>, which a plain class literal can't,
            // so Gson serializes each item as a Pdv.
            Type type = new TypeToken<List<Pdv>>() {
            }.getType();
            String jsonData = gson.toJson(shopList, type);
            data = jsonData;
            // Each photo upload is started here and not awaited, so the store data can reach the
            // server before or without its photos; getPic is a file name under the photos folder
            // of the app's files directory.
            for (Pdv item : shopList) {
                if (item.getPic() != null) {
                    File path = new File(context.getFilesDir(), Constants.DIRECTORY_PHOTOS);
                    File fileName = new File(path, item.getPic());
                    new UploadFileConnection(context, fileName, null).execute();
                }
            }
        } else {
            data = null;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("data", data);
                return params;
            }
        };
        addToRequestQueue(stringRequest, TAG);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Drops any queued request with this tag before the listener hears of the failure.
        cancelConnection();

        if (listener != null) {
            listener.errorUpload();
        }
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String response) {
        // Success is told only when the server took the stores; any other answer is an error.
        boolean synced = false;
        try {
            PdvHandler db = new PdvHandler(context);
            if (response != null) {
                JSONObject jsonResponse = new JSONObject(response);
                int status = jsonResponse.getInt("status");
                if (status == 1) {
                    // Each entry pairs a local id with the server's id, e.g.
                    // {"status":1,"ids":[{"oldId":5,"newId":120}]} sets store 5 to idOnServer 120
                    // and sincronizado 1, then reports success.
                    JSONArray ids = jsonResponse.getJSONArray("ids");
                    for (int index = 0; index < ids.length(); index++) {
                        JSONObject pair = ids.getJSONObject(index);
                        int oldId = pair.getInt("oldId");
                        int newId = pair.getInt("newId");

                        Pdv cliente = db.getTiendaById(oldId);
                        cliente.setIdOnServer(newId);
                        cliente.setSincronizado(1);
                        db.updateTienda(cliente);
                    }
                    synced = true;
                }
            }
        } catch (JSONException e) {
            // A parse error partway through leaves the stores already updated in the database, yet
            // synced stays false and the listener hears errorUpload.
            e.printStackTrace();
        }
        if (listener != null) {
            if (synced) {
                listener.successUpload();
            } else {
                listener.errorUpload();
            }
        }
    }

    public interface UploadPdvListener {
        void successUpload();

        void errorUpload();
    }
}
