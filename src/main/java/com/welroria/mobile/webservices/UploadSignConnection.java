/*
 * Uploads one signature image file to the sign URL as a multipart POST, with the file in the part
 * uploaded_file and the capture id in the text field id_captura. execute builds the body and
 * queues the request. The server's answer is only logged and its status read, and no callback
 * reaches a caller. getStringImage gives the same file as Base64 text instead.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welroria.mobile.util.Constants;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadSignConnection extends WebService
        implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_SIGN;

    private static String TAG = UploadSignConnection.class.getName();
    private File filePhoto;
    private int idCapture;


    public UploadSignConnection(Context context, String filePhotoName, int idCapture) {
        super(context);
        setUrl(URL);
        this.filePhoto = new File(filePhotoName);
        this.idCapture = idCapture;
    }

    /**
     * Sizes the buffer from the file's length and fills it with one read. A missing file has
     * length 0 and gives an empty array. A read failure is printed and the buffer is returned as
     * it stands.
     */
    private static byte[] readContentIntoByteArray(File file) {
        FileInputStream fileInputStream = null;
        byte[] bFile = new byte[(int) file.length()];
        try {
            //convert file into array of bytes
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFile;
    }

    public void execute() {

        Log.d(TAG, "dentro execute");

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // If adding a part throws, the error is printed and the body is still built and sent with
        // whatever parts were added.
        try {
            builder.addPart("uploaded_file", new FileBody(filePhoto));
            builder.addTextBody("id_captura", String.valueOf(idCapture));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpEntity entity = builder.build();
        CustomMultiPartRequest multiPartRequest = new CustomMultiPartRequest(url, this, this, entity);
        addToRequestQueue(multiPartRequest, TAG);

    }

    /**
     * Base64.DEFAULT wraps its output with line breaks, so the receiver must accept wrapped
     * Base64.
     */
    public String getStringImage() {
        //file content as byte array
        byte[] bitArray = readContentIntoByteArray(filePhoto);
        //aply base64 encode
        return Base64.encodeToString(bitArray, Base64.DEFAULT);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error.toString());
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String response) {
        Log.d(TAG, "onResponse: " + response);
        // A non-JSON answer, or one without status, only prints a stack trace.
        try {
            JSONObject jsonResponse = new JSONObject(response);
            jsonResponse.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface UploadFileListener {

        void successUpload();

        void errorUpload();


    }
}
