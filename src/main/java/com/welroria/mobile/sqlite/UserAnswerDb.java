/*
 * Keeps the user_survey_answer rows, one per answer given to a question within a child survey, and
 * reads them back either alone or joined with questions, surveys and capturainfo. insert adds or
 * updates a row. insertPhotoInAnswer stores an image name on an existing row and also records it
 * through ImagesHandler. The delete methods remove rows by id, by question or by child survey.
 * getAnswersUnSync and getAnswersUnSyncOfCapture return rows with sync = 0; passing those answers
 * to update sets sync to 1, so later unsynced reads no longer return them. Each method that
 * touches the database opens it from SQLiteHelper and closes it before returning, and uses clause
 * fields shared across calls.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.UserAnswer;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerDb {

    private SQLiteHelper sqlHelper;
    private String table = "user_survey_answer";
    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;
    private SQLiteDatabase db;
    private static String TAG = "UserAnswerDb";

    public UserAnswerDb(Context context) {
        this.sqlHelper = new SQLiteHelper(context);
    }

    /**
     * Builds a UserAnswer from the cursor's current row, copying only id and sync. The cursor must
     * already be positioned on a row that has both columns.
     */
    public static UserAnswer getFormFromCursor(Cursor cursor) {

        UserAnswer answer = new UserAnswer();
        answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
        answer.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
        return answer;
    }

    private void resetArguments() {
        columns = null;
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        groupBy = null;
        having = null;
    }

    /**
     * delete user answer
     *
     * @param id
     */
    public void delete(int id) {

        resetArguments();

        db = sqlHelper.getWritableDatabase();

        selection = "id = ?";
        selectionArgs = new String[]{
                String.valueOf(id)
        };

        // Removes the rows whose id matches; an id with no row deletes nothing and raises no
        // error.
        db.delete(table, selection, selectionArgs);
        db.close();
    }

    public void deleteByQuestionId(int questionId) {

        resetArguments();

        db = sqlHelper.getWritableDatabase();

        selection = "question_id = ?";
        selectionArgs = new String[]{
                String.valueOf(questionId)
        };

        // Deletes this question's answers in every child survey, not only in one.
        db.delete(table, selection, selectionArgs);
        db.close();
    }

    public void deleteBySurvey(int surveyId) {

        resetArguments();

        db = sqlHelper.getWritableDatabase();

        // The argument is compared with child_survey_id, so surveyId here is the id of a child
        // survey.
        selectionArgs = new String[]{String.valueOf(surveyId)};

        // The answers of the child survey with this id, as long as that survey is stored.
        String queryTmpUserA = "SELECT surveys.child_survey_id" +
                " FROM " + table +
                " INNER JOIN surveys" +
                " ON surveys.id=" +
                table + ".child_survey_id" +
                " WHERE " + table + ".child_survey_id = ?";
        Cursor cursor = db.rawQuery(queryTmpUserA, selectionArgs);

        // Deletion runs only when the join returned a row. Example: answers exist for child survey
        // 12 but there is no surveys row with id 12, so the cursor is empty and those answers are
        // kept.
        if (cursor.moveToFirst()) {
            db.delete(table, "child_survey_id = ?", selectionArgs);
        }
        cursor.close();
        db.close();
    }

    /**
     * get the user answers of a question in a child survey
     *
     * @param QuestionId
     * @param childSurveyId
     * @return
     */
    public List<UserAnswer> getAnswerByQuestion(int QuestionId, int childSurveyId) {


        resetArguments();

        columns = new String[]{"*"};
        selection = "question_id = ? AND child_survey_id = ?";
        // Rows come back in ascending answer_id order.
        sortOrder = "answer_id ASC";

        selectionArgs = new String[]{
                String.valueOf(QuestionId),
                String.valueOf(childSurveyId)
        };

        db = sqlHelper.getReadableDatabase();

        List<UserAnswer> listAnswers = new ArrayList<>();

        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);

        if (cursor.moveToFirst()) {
            do {
                UserAnswer answer = new UserAnswer();
                answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                answer.setAnswerId(cursor.getInt(cursor.getColumnIndex("answer_id")));
                answer.setAnswerDescription(cursor.getString(cursor.getColumnIndex("answer")));
                answer.setImage(cursor.getString(cursor.getColumnIndex("image")));
                // questionId and childSurveyId are filled from the arguments, which the selection
                // guarantees equal the row's values, rather than read from the cursor.
                answer.setQuestionId(QuestionId);
                answer.setChildSurveyId(childSurveyId);
                listAnswers.add(answer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return listAnswers;
    }

    /**
     * get the user answers not yet synced, to be sent to the server
     *
     * @return answers
     */
    public List<UserAnswer> getAnswersUnSync() {

        resetArguments();

        columns = new String[]{"user_survey_answer.*", "survey_id"};

        db = sqlHelper.getReadableDatabase();

        List<UserAnswer> listAnswers = new ArrayList<>();

        // The inner joins drop any answer whose question, child survey or capture row is missing,
        // so only answers linked through surveys.capture_id to a capturainfo row are returned.
        // Rows are grouped by ascending child_survey_id.
        String query = "SELECT user_survey_answer.*, survey_id, pdv_id, idonserver, image, syncimage"
                + " FROM user_survey_answer" +
                " INNER JOIN questions ON questions.id=user_survey_answer.question_id" +
                " INNER JOIN surveys ON surveys.id = user_survey_answer.child_survey_id" +
                " INNER JOIN capturainfo ON capturainfo.capturainfoid = surveys.capture_id" +
                " WHERE sync = 0" +
                " ORDER BY child_survey_id ASC";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Log.d(TAG, "cursor.getInt(cursor.getColumnIndex(TableCapture.COLUMN_NAME_ID_SERVER))" + cursor.getInt(cursor.getColumnIndex("idonserver")));
                UserAnswer answer = new UserAnswer();

                answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                answer.setAnswerId(cursor.getInt(cursor.getColumnIndex("answer_id")));
                answer.setAnswerDescription(cursor.getString(cursor.getColumnIndex("answer")));
                answer.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                answer.setChildSurveyId(cursor.getInt(cursor.getColumnIndex("child_survey_id")));
                answer.setSurveyId(cursor.getInt(cursor.getColumnIndex("survey_id")));
                answer.setPdvId(cursor.getInt(cursor.getColumnIndex("pdv_id")));
                // captureId is set from capturainfo's idonserver, not from the local capture id
                // used by the join.
                answer.setCaptureId(cursor.getInt(cursor.getColumnIndex("idonserver")));
                answer.setImage(cursor.getString(cursor.getColumnIndex("image")));
                answer.setSyncimage(cursor.getInt(cursor.getColumnIndex("syncimage")));

                listAnswers.add(answer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();


        return listAnswers;
    }

    /**
     * Returns the same rows, mapped the same way as getAnswersUnSync, but limited to child surveys
     * whose capture_id equals the given local captureId. captureId is an int, so the concatenated
     * filter holds only digits.
     */
    public List<UserAnswer> getAnswersUnSyncOfCapture(int captureId) {
        resetArguments();

        String query = "SELECT user_survey_answer.*, survey_id, pdv_id, idonserver, image, syncimage"
                + " FROM user_survey_answer" +
                " INNER JOIN questions ON questions.id=user_survey_answer.question_id" +
                " INNER JOIN surveys ON surveys.id = user_survey_answer.child_survey_id" +
                " INNER JOIN capturainfo ON capturainfo.capturainfoid = surveys.capture_id" +
                " WHERE sync = 0 AND surveys.capture_id = " + captureId +
                " ORDER BY child_survey_id ASC";

        columns = new String[]{"user_survey_answer.*", "survey_id"};

        db = sqlHelper.getReadableDatabase();

        List<UserAnswer> listAnswers = new ArrayList<>();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {


            do {
                Log.d(TAG, "cursor.getInt(cursor.getColumnIndex(TableCapture.COLUMN_NAME_ID_SERVER))" + cursor.getInt(cursor.getColumnIndex("idonserver")));

                UserAnswer answer = new UserAnswer();

                answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                answer.setAnswerId(cursor.getInt(cursor.getColumnIndex("answer_id")));
                answer.setAnswerDescription(cursor.getString(cursor.getColumnIndex("answer")));
                answer.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                answer.setChildSurveyId(cursor.getInt(cursor.getColumnIndex("child_survey_id")));
                answer.setSurveyId(cursor.getInt(cursor.getColumnIndex("survey_id")));
                answer.setPdvId(cursor.getInt(cursor.getColumnIndex("pdv_id")));
                answer.setCaptureId(cursor.getInt(cursor.getColumnIndex("idonserver")));
                answer.setImage(cursor.getString(cursor.getColumnIndex("image")));
                answer.setSyncimage(cursor.getInt(cursor.getColumnIndex("syncimage")));

                listAnswers.add(answer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return listAnswers;

    }

    /**
     * get the user answers of a capture
     *
     * @param captureId
     * @return
     */
    public List<UserAnswer> getUserSurvey(int captureId) {

        db = sqlHelper.getReadableDatabase();

        List<UserAnswer> listAnswers = new ArrayList<>();

        // Unlike the two unsynced reads, this query has no sync filter. It returns the capture's
        // answers whether or not they were already synced, with no ORDER BY.
        String getForm = "SELECT user_survey_answer.*, survey_id, pdv_id, idonserver, image, syncimage"
                + " FROM user_survey_answer" +
                " INNER JOIN questions ON questions.id=user_survey_answer.question_id" +
                " INNER JOIN surveys ON surveys.id = user_survey_answer.child_survey_id" +
                " INNER JOIN capturainfo ON capturainfo.capturainfoid = surveys.capture_id" +
                " WHERE capture_id = " + captureId;

        Log.d("getForm", getForm);

        Cursor cursor = db.rawQuery(getForm, null);

        if (cursor.moveToFirst()) {

            do {
                UserAnswer answer = new UserAnswer();

                answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                answer.setAnswerId(cursor.getInt(cursor.getColumnIndex("answer_id")));
                answer.setAnswerDescription(cursor.getString(cursor.getColumnIndex("answer")));
                answer.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                answer.setChildSurveyId(cursor.getInt(cursor.getColumnIndex("child_survey_id")));
                answer.setSurveyId(cursor.getInt(cursor.getColumnIndex("survey_id")));
                answer.setPdvId(cursor.getInt(cursor.getColumnIndex("pdv_id")));
                answer.setCaptureId(cursor.getInt(cursor.getColumnIndex("idonserver")));
                answer.setImage(cursor.getString(cursor.getColumnIndex("image")));
                answer.setSyncimage(cursor.getInt(cursor.getColumnIndex("syncimage")));

                listAnswers.add(answer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return listAnswers;
    }

    /**
     * Insert USER ANSWER  into database
     *
     * @param answer
     * @return insert id
     */
    public synchronized long insert(UserAnswer answer) {

        // Updates the row whose id equals answer.getId(), or inserts a new one when none exists.
        // Either way the answer's row id is returned (-1 when the insert fails), which the answer
        // dialogs store on the answer's image. id is not placed in values, so a new row's id is
        // assigned by the table. sync
        // is not written either, so an update leaves the stored flag unchanged.
        resetArguments();

        columns = new String[]{"id"};
        selection = "id = ?";
        selectionArgs = new String[]{
                String.valueOf(answer.getId())
        };

        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("answer", answer.getAnswerDescription());
        values.put("answer_id", answer.getAnswerId());
        values.put("question_id", answer.getQuestionId());
        values.put("child_survey_id", answer.getChildSurveyId());
        values.put("image", answer.getImage());
        values.put("syncimage", answer.getSyncimage()   );

        Log.d(TAG,"esta es la tabla de respuestas"+table);
        Log.d(TAG, "estos son los valores respuestas"+ values);

        long id;


        Cursor cursor = db.query(
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        Log.d(TAG,"cursor.getCount()"+cursor.getCount());

        // Only the existence of the row decides the branch. An answer whose id matches no stored
        // row is inserted, and this method does not change the answer object's id, so calling it
        // again with the same object inserts another row.
        if (cursor.getCount() > 0) {
            db.update(table, values, selection, selectionArgs);
            id = answer.getId();
        } else {
            id = db.insert(table, null, values);
        }

        Log.d(TAG,"rowId"+id);

        db.close();

        return id;
    }

    /**
     * Writes imagePath into the image column of the row whose id is answer, and does so only when
     * that row exists. An empty imagePath still overwrites the column with an empty string but
     * records no Image. A non-empty one is also saved through ImagesHandler with the full path
     * path + "/" + imagePath; for path "dir" and imagePath "p.jpg" that gives "dir/p.jpg".
     * imagePath must not be null, because isEmpty is called on it.
     */
    public void insertPhotoInAnswer(int questionId, int childSurveyId, String imagePath, int image, int answer,
                              Context context, int tiendaid, String path){

        columns = new String[]{"id"};
        selection = "id = ?";
        selectionArgs = new String[]{
                String.valueOf(answer)
        };

        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("image", imagePath);

        Log.d(TAG, "esta es la tabla" + table);
        Log.d(TAG, "estos son los valores" + values);

        long rowId;

        Cursor cursor = db.query(
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        if (cursor.getCount() > 0) {

            Log.d(TAG, "Hacemos el insert");

            // rowId receives the number of rows updated, not a row id.
            rowId = db.update(table, values, selection, selectionArgs);

            if(!imagePath.isEmpty()){
                Image image1 = new Image();

                ImagesHandler imagesHandler = new ImagesHandler(context);
                image1.setImage(imagePath);
                image1.setPath(path + "/" + imagePath);
                // Survey images carry the id of their answer, as the answer dialogs store them.
                image1.setCapturaid(answer);
                image1.setTiendaid(tiendaid);
                imagesHandler.addRow(image1);
            }
        }

        db.close();
    }


        /**
         * Sets sync to 1 on the row whose id matches each listed answer. An id with no row changes
         * nothing, and an empty list only opens and closes the database. The updates run one at a
         * time outside a transaction, so rows updated before an exception stay marked.
         */
        public void update (List <UserAnswer> answerList){

        db = sqlHelper.getWritableDatabase();

        for (UserAnswer answer : answerList) {
            String id = String.valueOf(answer.getId());

            String[] arg = new String[]{id};
            ContentValues values = new ContentValues();
            values.put("sync", 1);
            db.update(table, values, "id = ?", arg);
        }
        db.close();
    }
}
