/*
 * Uploads one photo as a multipart request together with a capture id and, on a success reply,
 * marks one image flag of the stored Captura as synced. The constructor keeps the file, the id
 * sent as partidacapturaid, and a type that chooses the flag: INI, END or SIGN. execute builds the
 * multipart entity and queues it with this object as listener. onResponse then looks up the
 * Captura by the id the server returns. getStringImage separately gives the file's bytes as
 * Base64.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welroria.mobile.sqlite.CapturaHandler;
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

public class UploadFileAsistencia extends WebService implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_IMAGE_CAPTURA;
    /**
     * The tag is taken from UploadFileConnection, so this class's log lines appear under that
     * class name.
     */
    private static String TAG = UploadFileConnection.class.getName();
    private File filePhoto;
    private ArrayList<Captura> lCapt;
    private int id;
    /**
     * Chooses the flag set in onResponse. type.equals is called on it, so it must not be null when
     * a success reply arrives.
     */
    private String type;

    public UploadFileAsistencia(Context context, File filePhoto, ArrayList<Captura> lCapt, int id, String type) {
        super(context);

        setUrl(URL);

        this.filePhoto = filePhoto;
        this.lCapt = lCapt;
        this.id = id;
        this.type = type;
    }

    /**
     * Sizes the array from file.length() and fills it with one read. Exceptions are only printed
     * and the array is returned anyway; a missing file has length 0 and gives an empty array.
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
            // If building the file part throws, the exception is printed and the entity is still
            // built and sent with whatever parts were added.
            FileBody fileBody = new FileBody(filePhoto);
            builder.addPart("uploaded_file", fileBody);
            // The constructor id goes in the text field partidacapturaid next to the uploaded_file
            // part.
            builder.addTextBody("partidacapturaid", String.valueOf(id));
            Log.d(TAG, "asistenciaid" + String.valueOf(id));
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

            // getInt throws JSONException when status is missing, and the catch below then skips
            // the update.
            int status = jsonResponse.getInt("status");
            if (status == 1) {
                // The id from the reply shadows the field. The reply's value, not the one that was
                // sent, picks the Captura to update.
                int id = jsonResponse.getInt("id");

                CapturaHandler db = new CapturaHandler(context);

                Log.d(TAG, "ESTE ES EL VALOR QUE DEVUELVE :" + id);

                Captura capt = db.getCaptura(id);


                // If no Captura is stored under the returned id, nothing is changed.
                if (capt != null) {

                    Log.d(TAG, "this.type" + type);


                    // The three checks are independent and the strings are distinct, so at most
                    // one flag is set. Any other type still reaches updateCaptura with no flag
                    // changed.
                    if (type.equals("INI"))
                        capt.setImagen_ini_sync(1);
                    if (type.equals("END"))
                        capt.setImagen_end_sync(1);
                    if (type.equals("SIGN"))
                        capt.setImagen_sing_sync(1);



                    db.updateCaptura(capt);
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
