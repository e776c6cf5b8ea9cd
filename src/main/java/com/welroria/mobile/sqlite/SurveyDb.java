/*
 * Reads and writes the surveys table through SQLiteHelper, building Survey objects with their
 * child surveys and, for a single lookup, the children's questions. Each public method opens the
 * database from the helper, runs one query or one batch, and closes it before returning. The query
 * clauses and the db handle are instance fields shared by all methods. Most methods call
 * resetArguments first so that clauses set by an earlier call are not carried over. A child survey
 * is a row whose child_survey_id holds a parent survey's id and whose pdv_id matches the pdvId
 * being loaded. insertList stores whole survey trees (surveys, questions, answers) in one
 * transaction.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welroria.mobile.vo.Answer;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Question;
import com.welroria.mobile.vo.Survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyDb {
    /**
     * Table that the db.query calls target; the rawQuery strings name surveys directly instead.
     */
    private String table = "surveys";
    private SQLiteHelper sqlHelper;
    /**
     * These query clauses are passed as-is to db.query, where null means the clause is left out.
     * They persist between calls, so a method must call resetArguments before setting only the
     * clauses it needs.
     */
    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;
    private Context context;
    /**
     * Holds the database most recently opened by any method. Each method reassigns it, so a nested
     * call such as getChildSurvey replaces it.
     */
    private SQLiteDatabase db;
    private static String TAG = "SurveyDb";

    public SurveyDb(Context context) {
        this.sqlHelper = new SQLiteHelper(context);
        this.context = context;
    }

    /**
     * Returns the child surveys of surveyId for the given pdvId, or an empty list when none match.
     * It copies id, project_id, name, child_num, child_survey_id and pdv_id, but loads no
     * questions. It opens and closes db itself. Its two callers close their own cursor and
     * database before calling it.
     */
    private List<Survey> getChildSurvey(int surveyId, int pdvId) {

        resetArguments();
        db = sqlHelper.getReadableDatabase();

        columns = new String[]{"*"};
        selection = "child_survey_id = ?  AND pdv_id = ?";
        selectionArgs = new String[]{
                String.valueOf(surveyId),
                String.valueOf(pdvId)
        };

        List<Survey> surveys = new ArrayList<>();

        Cursor cursor = db.query(
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        // moveToFirst returns false on an empty result, which skips the do-while so no row is read
        // from a cursor that has none.
        if (cursor.moveToFirst()) {
            do {
                Survey survey = new Survey();
                survey.setId(cursor.getInt(cursor.getColumnIndex("id")));
                survey.setProjectId(cursor.getInt(cursor.getColumnIndex("project_id")));
                survey.setName(cursor.getString(cursor.getColumnIndex("name")));
                survey.setChildNum(cursor.getInt(cursor.getColumnIndex("child_num")));
                survey.setChildSurveyId(cursor.getInt(cursor.getColumnIndex("child_survey_id")));
                survey.setPdvId(cursor.getInt(cursor.getColumnIndex("pdv_id")));
                surveys.add(survey);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return surveys;
    }

    /**
     * insert survey
     *
     * @param radio
     */
    private void insetSingleRow(Survey radio) {


        // Writes through whatever database this.db currently holds, without opening or closing it,
        // so a writable database must already be open. date is the current time in milliseconds.
        ContentValues values = new ContentValues();
        values.put("id", radio.getId());
        values.put("name", radio.getName());
        values.put("date", System.currentTimeMillis());

        this.db.insert("surveys", null, values);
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
     * Reads column 0 of the row that the MAX(id) aggregate yields; 0 is returned only when the
     * cursor has no row at all.
     */
    public int getMaxId() {

        resetArguments();

        columns = new String[]{"MAX(id)"};

        db = sqlHelper.getReadableDatabase();

        Cursor cursor = db.query(
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        int max = (cursor.moveToNext()) ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();

        return max;
    }

    /**
     * Finds the parent by surveyId alone; pdvId only filters its children. If no row matches, the
     * returned Survey keeps its initial values, and its children are searched under that id. Each
     * child gets the questions QuestionDB returns for the pair (surveyId, child id). The parent
     * itself gets no question list here.
     */
    public Survey getSurveyById(int surveyId, int pdvId) {
        resetArguments();

        this.db = sqlHelper.getReadableDatabase();
        columns = new String[]{"*"};
        selection = "id = ?";
        selectionArgs = new String[]{
                String.valueOf(surveyId)
        };

        Cursor cursor = this.db.query(
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        Survey survey = new Survey();

        if (cursor.moveToFirst()) {

            survey.setId(cursor.getInt(cursor.getColumnIndex("id")));
            survey.setProjectId(cursor.getInt(cursor.getColumnIndex("project_id")));
            survey.setName(cursor.getString(cursor.getColumnIndex("name")));
            survey.setChildSurveyId(cursor.getInt(cursor.getColumnIndex("child_survey_id")));
            survey.setPdvId(cursor.getInt(cursor.getColumnIndex("pdv_id")));

        }
        // Closed before getChildSurvey runs, because that call resets the shared clauses and opens
        // and closes db itself.
        cursor.close();
        this.db.close();

        List<Survey> surveys = this.getChildSurvey(survey.getId(), pdvId);

        survey.setSubListSurveys(surveys);
        QuestionDB questionHandler = new QuestionDB(context);

        for (Survey s : surveys) {
            s.setQuestionList(questionHandler.getQuestionsBySurvey(surveyId, s.getId()));
        }

        return survey;
    }

    /**
     * Returns how many surveys rows have this project_id. The loop only logs column indexes and
     * does not change the count.
     */
    public int getSurveyByProject(int projectId) {

        resetArguments();

        Log.d(TAG, "dentro de proyecto");

        db = sqlHelper.getReadableDatabase();



        // projectId is an int, so the concatenated condition holds only digits and an optional
        // minus sign.
        String querySurvey = "SELECT * FROM surveys WHERE project_id=" + projectId;
        Log.d("querySurvey", querySurvey);
        Cursor cursor = db.rawQuery(querySurvey,null);

        if (cursor.moveToFirst()) {
            do {
                Log.d(TAG,"este es el proyecto de las encuestas"+cursor.getColumnIndex("id"));
                Log.d(TAG,"este es el id de las encuestas"+cursor.getColumnIndex("project_id"));

            } while (cursor.moveToNext());
        }

        int num = cursor.getCount();



        cursor.close();
        db.close();

        return num;
    }

    /**
     * get surveys of a project that have no answers, with their child surveys
     *
     * @param projectId
     * @param pdvId
     * @return List<Survey>
     */
    public List<Survey> getSurveysByProject(int projectId, int pdvId) {

        resetArguments();

        db = sqlHelper.getReadableDatabase();

        columns = new String[]{"*"};
        selection = "project_id = ?";
        selectionArgs = new String[]{
                String.valueOf(projectId)
        };

        List<Survey> surveys = new ArrayList<>();

        // The LEFT JOIN keeps every survey of the project, and the IS NULL test drops each survey
        // that has at least one row in answers. Example: project 2 has surveys 5 and 6, and
        // answers has a row with survey_id 5, so only survey 6 is returned. child_num and
        // child_survey_id are not copied into these parents.
        String querySurvey = "SELECT surveys.* FROM surveys " +
                "LEFT JOIN answers ON answers.survey_id = surveys.id " +
                "WHERE answers.survey_id IS NULL AND surveys.project_id = " + projectId;

        Log.d(TAG,"ESTA ES LA QUERY SURVEY"+querySurvey);

        Cursor cursor = db.rawQuery(querySurvey,null);


        if (cursor.moveToFirst()) {
            do {

                Survey survey = new Survey();
                survey.setId(cursor.getInt(cursor.getColumnIndex("id")));
                survey.setProjectId(cursor.getInt(cursor.getColumnIndex("project_id")));
                survey.setName(cursor.getString(cursor.getColumnIndex("name")));
                survey.setPdvId(cursor.getInt(cursor.getColumnIndex("pdv_id")));
                surveys.add(survey);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // Children are attached only after the cursor and database are closed, since
        // getChildSurvey resets the shared clauses and reopens db.
        for (Survey survey : surveys) {
            survey.setSubListSurveys(getChildSurvey(survey.getId(), pdvId));
        }

        return surveys;
    }

    /**
     * Returns the total number of rows in surveys; only id and project_id are selected, and the
     * loop just logs.
     */
    public int getSurveysNumber() {

        resetArguments();


        columns = new String[]{
                "id",
                "project_id"
        };

        db = sqlHelper.getReadableDatabase();

        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);

        if (cursor.moveToFirst()) {
            do {
                Log.d(TAG,"este es el proyecto de las encuestas"+cursor.getColumnIndex("id"));
                Log.d(TAG,"este es el id de las encuestas"+cursor.getColumnIndex("project_id"));

            } while (cursor.moveToNext());
        }

        int num = cursor.getCount();

        cursor.close();
        db.close();

        return num;
    }

    /**
     * insert a new survey into database survey table
     *
     * @param survey
     * @param captura
     * @return insert id
     */
    public synchronized long insert(Survey survey, Captura captura) {
        resetArguments();

        db = sqlHelper.getWritableDatabase();

        // pdv_id and capture_id come from the Captura, not from the Survey: pdv_id is its
        // getProyectoTiendaId and capture_id its getId. project_id is not written here.
        ContentValues values = new ContentValues();
        values.put("id", survey.getId());
        values.put("name", survey.getName());
        values.put("child_num", survey.getChildNum());
        values.put("date", System.currentTimeMillis());
        values.put("child_survey_id", survey.getChildSurveyId());
        values.put("pdv_id", captura.getProyectoTiendaId());
        values.put("capture_id", captura.getId());


        // SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row.
        long id = db.insert(table, null, values);
        db.close();

        return id;
    }

    /**
     * insert a list with surveys, questions and answers into database
     *
     * @param surveyList
     * @return boolean
     */
    public synchronized boolean insertList(List<Survey> surveyList) {

        // Writes each survey, then its questions, then each question's answers, all in one
        // transaction, reusing three statements compiled once. REPLACE INTO first deletes any row
        // that conflicts on a unique key and then inserts, so loading the same ids again
        // overwrites the rows instead of failing.
        db = sqlHelper.getWritableDatabase();

        db.beginTransaction();

        SQLiteStatement stmtSurvey = this.db.compileStatement(
                "REPLACE INTO surveys(id,survey_proyecto,name,project_id) VALUES(?,?,?,?)"
        );

        SQLiteStatement stmtQuestion = this.db.compileStatement(
                "REPLACE INTO questions(id,description,type,type_data,survey_id,required,requiere_foto) VALUES(?,?,?,?,?,?,?)"
        );


        SQLiteStatement stmtAnswer = this.db.compileStatement(
                "REPLACE INTO answers(id,description,editable,survey_id,question_id) VALUES(?,?,?,?,?)"
        );

        try {
            for (Survey survey : surveyList) {

                Log.d(TAG,"ESTE ES EL SURVEYLIST"+surveyList.toString());

                Log.d(TAG,"query por ID encuesta"+String.valueOf(survey.getId()));

                Log.d(TAG,"query por NOMBRE encuesta"+survey.getName());

                Log.d(TAG,"query por PROYECTOID encuesta"+String.valueOf(survey.getProjectId()));

                Log.d(TAG,"query por PROYECTOID encuesta"+String.valueOf(survey.getProjectId()));

                Log.d(TAG,"query por getSurvey_proyecto()"+String.valueOf(survey.getSurvey_proyecto()));

                // Every value is bound as text, relying on SQLite column affinity to store
                // numbers. bindString throws on null, so a null name or description ends the batch
                // through the catch.
                stmtSurvey.bindString(1, String.valueOf(survey.getId()));
                stmtSurvey.bindString(2, String.valueOf(survey.getSurvey_proyecto()));
                stmtSurvey.bindString(3, survey.getName());
                stmtSurvey.bindString(4, String.valueOf(survey.getProjectId()));
                stmtSurvey.execute();
                // clearBindings empties the parameters before the same statement is reused for the
                // next row.
                stmtSurvey.clearBindings();

                for (Question question : survey.getQuestionList()) {

                    Log.d(TAG,"ESTE ES EL ID DE LAS PREGUNTAS"+question.getId());

                    stmtQuestion.bindString(1, String.valueOf(question.getId()));
                    stmtQuestion.bindString(2, question.getDescription());
                    stmtQuestion.bindString(3, question.getType());
                    stmtQuestion.bindString(4, String.valueOf(question.getTypeData()));
                    // A question is linked to the id of the survey that encloses it. An answer
                    // below takes survey_id from the Answer itself and question_id from the
                    // enclosing question.
                    stmtQuestion.bindString(5, String.valueOf(survey.getId()));
                    stmtQuestion.bindString(6, String.valueOf(question.getRequired()));
                    stmtQuestion.bindString(7, String.valueOf(question.getRequiere_foto()));

                    stmtQuestion.execute();
                    stmtQuestion.clearBindings();

                    for (Answer answer : question.getAnswerList()) {

                        stmtAnswer.bindString(1, String.valueOf(answer.getId()));
                        stmtAnswer.bindString(2, answer.getDescription());
                        stmtAnswer.bindString(3, String.valueOf(answer.getEditable()));
                        stmtAnswer.bindString(4, String.valueOf(answer.getSurveyId()));
                        stmtAnswer.bindString(5, String.valueOf(question.getId()));

                        stmtAnswer.execute();
                        stmtAnswer.clearBindings();
                    }
                }
            }
            // Marked successful only after every row is written. If any step throws,
            // endTransaction in the finally block rolls the whole batch back, the method returns
            // false, and the database is still closed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }

        return true;
    }
}
