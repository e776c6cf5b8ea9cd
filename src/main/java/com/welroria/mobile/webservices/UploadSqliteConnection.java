/*
 * Backs up the app's SQLite database file to the server as a multipart POST, sending the file
 * under uploaded_file and the current user's id under userId. Errors are only logged and the
 * server's answer is ignored.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.util.Constants;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class UploadSqliteConnection extends WebService
        implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_DB_BACKUP;

    private static String TAG = UploadFileConnection.class.getName();

    private File bdFile;
    /**
     * Field initializers run after super(context) has stored the context, so the path can be
     * resolved here.
     */
    String dbPath = context.getDatabasePath("spgmovil.db").getAbsolutePath();

    public UploadSqliteConnection(Context context) {
        super(context);
        setUrl(URL);
    }

    public void execute() {
        Log.d(TAG, "DEBEMOS DE ENTRAR A QUI" + dbPath);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        bdFile = new File(dbPath);
        if (bdFile.exists()) {
            Log.d(TAG, "SE CREA LA BASE ");
        } else {
            Log.d(TAG, "NO SE CREO LA BASE");
        }
        try {
            FileBody fileBody = new FileBody(bdFile);
            // Getting the input stream opens the file, so a missing database throws here; the
            // catch then skips both parts and an empty body is still sent. A null
            // MyApplication.user throws on the next line instead, leaving only the file part.
            Log.d(TAG, "fileBody" + fileBody.getInputStream());
            builder.addPart("uploaded_file", fileBody);
            builder.addTextBody("userId", String.valueOf(MyApplication.user.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "builder" + builder);
        HttpEntity entity = builder.build();
        CustomMultiPartRequest multiPartRequest = new CustomMultiPartRequest(url, this, this, entity);
        addToRequestQueue(multiPartRequest, TAG);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error.toString());
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(String response) {
    }

}
