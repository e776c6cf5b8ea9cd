/*
 * Uploads one photo as a multipart request to the capture-image endpoint, with the constructor id
 * in a partidacapturaid field. On a success reply, it marks the stored Formulario whose id the
 * server returns as synced through FormHandler. The id used for the lookup comes from the reply,
 * not from the constructor. getStringImage separately gives the file's bytes as Base64.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Formulario;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileS3 extends WebService implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_IMAGE_CAPTURA;
    /**
     * The tag is taken from UploadFileConnection, so these log lines share that class's name.
     */
    private static String TAG = UploadFileConnection.class.getName();
    private File filePhoto;
    /**
     * Sent as partidacapturaid. onResponse declares its own id from the reply, so this value is
     * not used there.
     */
    private int id;

    public UploadFileS3(Context context, File filePhoto, int id) {
        super(context);

        setUrl(URL);

        this.filePhoto = filePhoto;
        this.id = id;
    }

    /**
     * Reads the whole file into an array sized by file.length(). Errors are printed and the array
     * is returned anyway, so a missing file gives an empty array.
     */
    private static byte[] readContentIntoByteArray(File file) {

        byte[] bFile = new byte[(int) file.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            //read file into bytes[]
            fileInputStream.read(bFile);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFile;
    }

    public void execute() {
        Log.d(TAG, "EXECUTE");

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            Log.d(TAG, "FILEPHOTOLALALALA" + filePhoto);
            // If the file part cannot be built, the exception is printed and the entity is still
            // built and queued.
            FileBody fileBody = new FileBody(filePhoto);
            builder.addPart("uploaded_file", fileBody);
            builder.addTextBody("partidacapturaid", String.valueOf(id));
            Log.d(TAG, "partidacapturaid" + String.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        org.apache.http.HttpEntity builds = builder.build();

        CustomMultiPartRequest mr = new CustomMultiPartRequest(url, this, this, builds);
        addToRequestQueue(mr, TAG);

    }

    public String getStringImage() {
        String imgString = Base64.encodeToString(readContentIntoByteArray(filePhoto), Base64.DEFAULT);
        return imgString;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error.toString());
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String response) {
        Log.d(TAG, "onResponse de lo que tuvo que haber sido: " + response);
        try {
            JSONObject jsonResponse = new JSONObject(response);


            // Only a stored photo (status 1) marks its form synced; any other answer leaves it for
            // the next upload.
            int status = jsonResponse.getInt("status");
            if (status != 1) {
                return;
            }

            // A reply with status 1 but no id throws JSONException here, and the form is left
            // unsynced.
            int id = jsonResponse.getInt("id");

            FormHandler db = new FormHandler(context);

            Log.d(TAG, "ESTE ES EL VALOR QUE DEVUELVE :" + id);

            // The returned id must match a stored form. The result is used without a null check,
            // and only JSONException is caught around it.
            Formulario form = db.getForm(id);

            form.setSync(1);

            db.update(form);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface UploadFileListener {
        void successUpload();

        void errorUpload();
    }
}
