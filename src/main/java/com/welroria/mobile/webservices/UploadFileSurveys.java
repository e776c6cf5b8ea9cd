/*
 * Uploads one survey-answer photo as a multipart request, with the constructor id in a
 * usersurveyid field, to the survey image endpoint. On a success reply, the id the server returns
 * selects an answer in the list given to the constructor. If that answer has no positive id yet,
 * its image flag is set and it is inserted through UserAnswerDb.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.UserAnswer;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileSurveys extends WebService implements Response.Listener<String>,
        Response.ErrorListener {

    private static String TAG = UploadFileConnection.class.getName();
    private File filePhoto;
    /**
     * The answers the reply's id indexes into. It must keep the order the server's positions refer
     * to, or the wrong answer is flagged.
     */
    private List<UserAnswer> lSurvey;
    private int id;
    public static final String URL = Constants.URL_UPLOAD_IMAGE_SURVEY;

    public UploadFileSurveys(Context context, File filePhoto, List<UserAnswer> lSurvey, int id) {
        super(context);

        setUrl(URL);

        this.filePhoto = filePhoto;
        this.lSurvey = lSurvey;
        this.id = id;
    }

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
            Log.d(TAG, "FILEPHOTO SURVEY" + filePhoto);
            FileBody fileBody = new FileBody(filePhoto);
            builder.addPart("uploaded_file", fileBody);
            // The constructor id goes in the usersurveyid field next to the uploaded_file part.
            builder.addTextBody("usersurveyid", String.valueOf(id));
            Log.d(TAG, "usersurveyid" + String.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        org.apache.http.HttpEntity builds = builder.build();

        CustomMultiPartRequest mr = new CustomMultiPartRequest(url, this, this, builds);
        addToRequestQueue(mr, TAG);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error.toString());
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse (String response) {
        Log.d(TAG, "onResponse de lo que tuvo que haber sido: " + response);
        try {
            JSONObject jsonResponse = new JSONObject(response);


            int status = jsonResponse.getInt("status");
            // Any status other than 1 ends here, so nothing is inserted.
            if (status != 1) {
                return;
            }


            int id = jsonResponse.getInt("id");

            UserAnswerDb user = new UserAnswerDb(this.context);


            // This inner catch takes every exception and only logs its message. A returned id of 3
            // with a two-element list makes get(2) throw IndexOutOfBoundsException, and nothing is
            // inserted.
            try {

                // the returned id is a 1-based position in lSurvey
                if (lSurvey.get(id - 1).getId() > 0) {
                    // An answer whose getId is positive is skipped, so only answers with an id of
                    // 0 or less are inserted.
                    return;
                }

                UserAnswer usa = lSurvey.get(id - 1);


                Log.d(TAG, "esto debereia insertar" + usa.getAnswerDescription());

                // The flag is set on the list's own object, so the element in lSurvey keeps
                // syncimage 1 after the insert.
                usa.setSyncimage(1);

                user.insert(usa);

            } catch (Exception e) {
                Log.d(TAG, "DENTRO DEL EXCEPTION" + e.getMessage());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
