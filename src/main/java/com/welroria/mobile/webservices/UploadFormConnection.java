/*
 * Sends a list of Formulario records as JSON, with the user id and password read from shared
 * preferences. On a success reply, it records each form's server id and marks the form synced.
 * execute serializes the forms with Gson and queues an UploadFileConnection for each form that
 * names an image. It then queues the form POST without waiting for the photo replies. onResponse
 * maps each oldId to newId through FormHandler.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Usuario;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFormConnection extends WebService implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_FORM;
    public static String TAG = UploadFormConnection.class.getName();
    private List<Formulario> formList;
    private Usuario user;

    public UploadFormConnection(Context context, List<Formulario> formList) {
        super(context);

        setUrl(URL);

        this.formList = formList;
    }

    public void execute() {

        // The parameters are appended to this.url itself, so calling execute twice on one instance
        // appends them twice.
        if(!urlParams.isEmpty()){
            this.url = this.url + urlParams;
        }

        // The user is read when execute runs, and getParams later takes its id and password from
        // this field.
        user =  Usuario.getUserFromSharedPreferences(context);

        final Gson gson = new Gson();
        // The TypeToken keeps the generic List<Formulario> type, so Gson serializes the list with
        // its element type.
        Type captureType = new TypeToken<List<Formulario>>() {
        }.getType();


        // The JSON is fixed here, so changes to the forms after execute runs are not sent.
        final String json = gson.toJson(this.formList, captureType);

        // Upload each form's photo before sending the forms themselves
        for(Formulario f : formList){
            // Forms with no image name are skipped. The others get their own photo request, with
            // null captures, so nothing follows that upload.
            if (f.getImagen() != null && !TextUtils.isEmpty(f.getImagen())) {

                // The photo is expected at the app's files directory, under DIRECTORY_PHOTOS, with
                // the form's image name as file name.
                File photoDir = new File(context.getFilesDir(), Constants.DIRECTORY_PHOTOS);

                File filePhoto = new File(photoDir, f.getImagen());

                UploadFileConnection uploadFileConnection = new UploadFileConnection(context, filePhoto, null);
                uploadFileConnection.execute();
            }
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("captura", json);
                map.put("userid", String.valueOf(user.id));
                map.put("password", user.password);
                return map;
            }

        };

        addToRequestQueue(request, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        cancelConnection();
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String response) {
        FormHandler db = new FormHandler(context);

        try {
            JSONObject jsonResponse = new JSONObject(response);
            int status = jsonResponse.getInt("status");
            if (status == 1) {
                // Each entry pairs a local id with the server's id. {"oldId":4,"newId":120} makes
                // local form 4 get idOnServer 120 and sync 1.
                JSONArray ids = jsonResponse.getJSONArray("ids");

                for (int i = 0; i < ids.length(); i++) {
                    JSONObject formResponse = ids.getJSONObject(i);

                    int oldId = formResponse.getInt("oldId");
                    int newId = formResponse.getInt("newId");

                    // A JSONException partway through stops the loop. Forms from earlier entries
                    // stay updated and later ones stay unsynced.
                    Formulario form = db.getForm(oldId);

                    form.setSync(1);
                    form.setIdOnServer(newId);

                    db.update(form);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
