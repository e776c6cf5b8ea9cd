/*
 * Posts a user's survey answers as form fields and, on a success status, updates the locally
 * stored answers for one capture. The constructor keeps the user id, the answer list and the
 * capture id. execute queues a POST whose parameters come from getParams, which calls
 * getJsonAnswers to group the list into one JSON object per run of answers. Volley delivers the
 * reply to this same object's onResponse or onErrorResponse.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.UserAnswer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAnswersSurveyConnection extends WebService implements Response.Listener<String>, Response.ErrorListener {

    public static final String URL = Constants.URL_UPLOAD_ANSWERS;

    private static String TAG = UploadAnswersSurveyConnection.class.getName();
    private int userId;
    private List<UserAnswer> userAnswerList;
    private UploadAnswersListener listener;
    /**
     * Capture id that is not sent in the request; onResponse uses it to load the stored answers
     * that get updated after a successful upload.
     */
    private int capturaid;

    public UploadAnswersSurveyConnection(Context context, int userId, List<UserAnswer> userAnswerList, int capturaid) {
        super(context);

        setUrl(URL);


        this.userId = userId;
        this.userAnswerList = userAnswerList;
        this.capturaid = capturaid;
    }

    public void execute() {

        // This object is passed as both the success listener and the error listener, so the reply
        // always lands in onResponse or onErrorResponse below.
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("usuario_id", String.valueOf(userId));

                map.put("encuestas", getJsonAnswers());

                return map;
            }

        };

        addToRequestQueue(request, TAG);

    }

    // Groups consecutive answers of the same child survey into one JSON object each
    public String getJsonAnswers() {

        Log.d(TAG, "ESTOY EN LA CREACION DE RESPUESTAS");


        JSONArray surveys = new JSONArray();


        JSONObject survey = new JSONObject();
        JSONArray questions = new JSONArray();



        // The first answer seeds the current group id, so the list must not be empty: get(0) on an
        // empty list throws IndexOutOfBoundsException.
        int surveyId = userAnswerList.get(0).getChildSurveyId();
        // The answer before the current one: a closed group takes its survey, capture and store.
        UserAnswer previous = null;

        // A 1-based position of the current answer, compared with the list size to detect the last
        // element.
        int size = 1;
        for (UserAnswer userAnswer : userAnswerList) {
            int currentSurveyId = userAnswer.getChildSurveyId();



            Log.d(TAG,"este es la imagen para hacer upload"+userAnswer.getImage());
            Log.d(TAG,"este es la imagen para hacer upload"+userAnswer.getCaptureId());
            Log.d(TAG,"surveyId"+surveyId);
            Log.d(TAG,"currentSurveyId"+currentSurveyId);

            try {
                // A change of child survey id means the previous group is complete, so its survey,
                // capture and pdv ids come from previous. previous is never null here, because on
                // the first pass surveyId equals the first answer's own id.
                if (surveyId != currentSurveyId) {
                    survey.put("encuesta_id", previous.getSurveyId());
                    survey.put("captura_id", previous.getCaptureId());
                    survey.put("pdv_id", previous.getPdvId());
                    survey.put("encuesta", questions);

                    surveys.put(survey);

                    questions = new JSONArray();
                    survey = new JSONObject();
                }

                JSONObject question = new JSONObject();
                question.put("pregunta_id", userAnswer.getQuestionId());
                // An answer id of 0 marks a free-text answer: respuesta_id is sent as an empty
                // string and the description goes in respuesta. Any other id is sent as is, and
                // respuesta is left empty.
                question.put("respuesta_id", (userAnswer.getAnswerId() == 0) ? "" : userAnswer.getAnswerId());
                question.put("respuesta", (userAnswer.getAnswerId() == 0) ? userAnswer.getAnswerDescription() : "");
                question.put("imagen",  userAnswer.getImage());

                questions.put(question);

                // After the last answer is added, the open group is closed with the current
                // answer's ids. With child ids [5,5,7], the third answer first closes the group of
                // two using the second answer. It is then added and, with size 3, closes a
                // one-question group, giving two objects.
                if (size == userAnswerList.size()) {
                    survey.put("encuesta_id", userAnswer.getSurveyId());
                    survey.put("captura_id", userAnswer.getCaptureId());
                    survey.put("pdv_id", userAnswer.getPdvId());
                    survey.put("encuesta", questions);

                    surveys.put(survey);

                    questions = new JSONArray();
                    survey = new JSONObject();
                }

                // These updates sit inside the try, so an answer whose put throws JSONException
                // leaves surveyId, previous and size unchanged for the next pass.
                surveyId = currentSurveyId;
                previous = userAnswer;
                size++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, surveys.toString());
        return surveys.toString();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error.toString());
        VolleyLog.v(TAG, "onErrorResponse: " + error);
    }

    public void setListener(UploadAnswersListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        Log.d(TAG, "onResponse: " + response);

        try {
            // A reply that is not a JSON object throws JSONException, which is only printed, so
            // nothing is updated.
            JSONObject jsonResponse = new JSONObject(response);

            // optInt yields 0 when status is missing or not numeric, so such a reply counts as not
            // successful.
            int status = jsonResponse.optInt("status");
            String message = jsonResponse.optString("message");



            // On success, the answers stored for capturaid are re-read from UserAnswerDb and
            // passed to update. The list that was sent is not used here.
            if (status == 1) {
                UserAnswerDb db = new UserAnswerDb(context);
                List<UserAnswer> user_dentri = db.getUserSurvey(capturaid);
                Log.d(TAG, "user_dentri" + user_dentri.size());
                db.update(user_dentri);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface UploadAnswersListener {
        void successUpload();

        void errorUpload(String message);
    }
}
