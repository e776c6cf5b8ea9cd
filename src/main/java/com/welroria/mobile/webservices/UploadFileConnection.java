/*
 * Uploads one photo file as a multipart request with a single uploaded_file part. On a success
 * reply, it starts a CapturesConnection for the captures given to the constructor, so those
 * captures are sent only after the photo's upload succeeds. UploadFormConnection passes null for
 * the captures, so nothing follows its photo uploads. getStringImage separately gives the file's
 * bytes as Base64.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Captura;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileConnection extends WebService implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_IMAGE;
    private static String TAG = UploadFileConnection.class.getName();
    private File filePhoto;
    /**
     * The captures to send after the photo succeeds. It may be null or empty, and then nothing
     * follows the upload.
     */
    private ArrayList<Captura> lCapt;

    public UploadFileConnection(Context context, File filePhoto, ArrayList<Captura> lCapt) {
        super(context);

        setUrl(URL);

        this.filePhoto = filePhoto;
        this.lCapt = lCapt;
    }

    /**
     * Array size comes from file.length(). Errors are printed and the array is still returned, so
     * a missing file yields an empty array.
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
            // A failure building the file part is only printed, and the request is still queued,
            // possibly with no file part.
            FileBody fileBody = new FileBody(filePhoto);
            builder.addPart("uploaded_file", fileBody);
        } catch (Exception e) {
            e.printStackTrace();
        }

        org.apache.http.HttpEntity builds = builder.build();

        CustomMultiPartRequest mr = new CustomMultiPartRequest(url, this, this, builds);
        addToRequestQueue(mr, TAG);

    }

    public String getStringImage() {
        // Base64.DEFAULT inserts line breaks in the output, so the string spans several lines for
        // any file longer than a few dozen bytes.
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

            // A reply without status throws JSONException, which is caught below, so no captures
            // are sent.
            int status = jsonResponse.getInt("status");
            if (status == 1) {
                // Once the photo is uploaded, send the pending captures
                if (lCapt != null && lCapt.size() > 0) {
                    // Each success reply creates its own CapturesConnection, and its execute
                    // queues a separate request.
                    CapturesConnection capturesConnection = new CapturesConnection(context, lCapt);
                    capturesConnection.execute();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface UploadFileListener {
        void successUpload();

        void errorUpload();
    }
}
