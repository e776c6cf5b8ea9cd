/*
 * Reads survey questions from the questions table and attaches their answers. getQuestionsByAnswer
 * and getQuestionsBySurvey both select the questions with one survey_id and close the database.
 * Only then do they fill each question's answer list from AnswerDB and the given user's answers
 * from UserAnswerDb, one pair of calls per question. getById returns the rows for a single id
 * without answers, and insert adds a question. Each method opens its own database into the shared
 * db field and closes it before returning.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welroria.mobile.vo.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionDB {

    private static String TAG = QuestionDB.class.getSimpleName();

    private Context context;
    private SQLiteHelper sqlHelper;
    private SQLiteDatabase db;

    private String table = "questions";
    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;

    public QuestionDB(Context context) {
        this.sqlHelper = new SQLiteHelper(context);
        // The context is kept so the answer helpers can be built later, in the lookup methods.
        this.context = context;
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
     * Returns a list that is empty when no row has this id; the answer lists are not filled.
     */
    public List<Question> getById(int questionId) {
        this.resetArguments();

        this.db = sqlHelper.getReadableDatabase();

        // questionId is an int, so concatenation yields SQL such as "WHERE id = 12".
        String query = "SELECT * FROM questions WHERE id = " + questionId;

        Cursor cursor = this.db.rawQuery(query, null);

        List<Question> questionsList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Question question = new Question();

                question.setId(cursor.getInt(cursor.getColumnIndex("id")));
                question.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                question.setType(cursor.getString(cursor.getColumnIndex("type")));
                question.setTypeData(cursor.getInt(cursor.getColumnIndex("type_data")));
                question.setRequired(cursor.getInt(cursor.getColumnIndex("required")));
                question.setRequiere_foto(cursor.getInt(cursor.getColumnIndex("requiere_foto")));
                questionsList.add(question);
            } while (cursor.moveToNext());
        }

        cursor.close();

        this.db.close();

        return questionsList;
    }

    /**
     * answerId is matched against survey_id, not against an answer id. Results run from the
     * highest id to the lowest, so ids 3, 5, 4 come back as 5, 4, 3.
     */
    public List<Question> getQuestionsByAnswer(int answerId, int userId) {
        this.resetArguments();

        this.db = sqlHelper.getReadableDatabase();

        String query = "SELECT * FROM questions WHERE survey_id = " + answerId +
                " ORDER BY id DESC";

        Cursor cursor = this.db.rawQuery(query, null);

        List<Question> questionsList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                Log.d(TAG, "cursor.getColumnIndex(TableQuestions.COLUMN_NAME_ID)" + cursor.getInt(cursor.getColumnIndex("id")));
                Question question = new Question();

                question.setId(cursor.getInt(cursor.getColumnIndex("id")));
                question.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                question.setType(cursor.getString(cursor.getColumnIndex("type")));
                question.setTypeData(cursor.getInt(cursor.getColumnIndex("type_data")));
                question.setRequired(cursor.getInt(cursor.getColumnIndex("required")));
                question.setRequiere_foto(cursor.getInt(cursor.getColumnIndex("requiere_foto")));
                questionsList.add(question);
            } while (cursor.moveToNext());
        }

        cursor.close();

        this.db.close();

        // Built after this.db is closed. Each question then costs two more helper calls, so a
        // survey of 10 questions makes 20 further lookups.
        AnswerDB answerDB = new AnswerDB(this.context);
        UserAnswerDb userAnswerDb = new UserAnswerDb(this.context);

        for (Question question : questionsList) {
            question.setAnswerList(answerDB.getAnswersByQuestion(question.getId()));
            question.setUserAnswerList(userAnswerDb.getAnswerByQuestion(question.getId(), userId));
        }

        return questionsList;
    }

    /**
     * Same result as getQuestionsByAnswer, except the survey id is bound as a parameter and there
     * is no ORDER BY, so rows come in the order SQLite returns them.
     */
    public List<Question> getQuestionsBySurvey(int childSurveyId, int userId) {
        this.resetArguments();

        this.db = sqlHelper.getReadableDatabase();

        this.columns = new String[]{"*"};
        this.selection = "survey_id = ?";
        this.selectionArgs = new String[]{String.valueOf(childSurveyId)};

        List<Question> questionsList = new ArrayList<Question>();

        // The arguments follow query(table, columns, selection, args, groupBy, having, orderBy);
        // groupBy, having and sortOrder are null after resetArguments.
        Cursor cursor = this.db.query(this.table, columns,
                this.selection, this.selectionArgs, this.groupBy, this.having, this.sortOrder);

        if (cursor.moveToFirst()) {
            do {

                Question question = new Question();

                question.setId(cursor.getInt(cursor.getColumnIndex("id")));
                question.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                question.setType(cursor.getString(cursor.getColumnIndex("type")));
                question.setTypeData(cursor.getInt(cursor.getColumnIndex("type_data")));
                question.setRequired(cursor.getInt(cursor.getColumnIndex("required")));
                question.setRequiere_foto(cursor.getInt(cursor.getColumnIndex("requiere_foto")));

                questionsList.add(question);
            } while (cursor.moveToNext());
        }

        cursor.close();

        this.db.close();

        AnswerDB answerDB = new AnswerDB(this.context);
        UserAnswerDb userAnswerDb = new UserAnswerDb(this.context);

        for (Question question : questionsList) {

            question.setAnswerList(answerDB.getAnswersByQuestion(question.getId()));
            Log.d(TAG, "uestion.getId(), childSurveyId" + question.getDescription());
            Log.d(TAG, "uestion.getId(), childSurveyId" + question.getId());
            Log.d(TAG, "uestion.getId(), childSurveyId" + userId);
            question.setUserAnswerList(userAnswerDb.getAnswerByQuestion(question.getId(), userId));
        }

        return questionsList;
    }

    /**
     * Writes only id, description, type and type_data; required and requiere_foto are not stored.
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The method is
     * synchronized, so concurrent inserts through one instance run one at a time.
     */
    public synchronized long insert(Question question) {
        this.resetArguments();

        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("id", question.getId());
        values.put("description", question.getDescription());
        values.put("type", question.getType());
        values.put("type_data", question.getTypeData());

        long insertId = db.insert(table, null, values);

        db.close();

        return insertId;
    }
}
