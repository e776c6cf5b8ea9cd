/*
 * Stores answers in the "answers" table and reads them back by question. Each call opens a handle
 * from SQLiteHelper and closes it before returning. Query arguments are kept in fields that are
 * cleared at the start of each call. Only insertion is synchronized and wrapped in a transaction.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welroria.mobile.vo.Answer;

import java.util.ArrayList;
import java.util.List;

public class AnswerDB {

    private static String TAG = AnswerDB.class.getSimpleName();
    private SQLiteHelper sqlHelper;
    private SQLiteDatabase db;
    private String table = "answers";
    private String[] columns   = null;
    private String selection   = null;
    private String[] selectionArgs = null;
    private String sortOrder   = null;
    private String groupBy     = null;
    private String having      = null;
    private Context context;

    public AnswerDB(Context context){
        sqlHelper = new SQLiteHelper(context);
        this.context = context;
    }

    private void resetArguments(){
        columns   = null;
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        groupBy = null;
        having = null;
    }

    /**
     * The query filters on question_id, but that column is not copied into the returned Answer
     * objects; an unknown question gives an empty list.
     */
    public List<Answer> getAnswersByQuestion(int questionId){
        resetArguments();
        db = sqlHelper.getReadableDatabase();
        columns      = new String[]{"*"};
        selection    = "question_id = ?";
        selectionArgs= new String[]{String.valueOf(questionId)};

        List<Answer> answers = new ArrayList<>();

        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);
        if (cursor.moveToFirst()) {
            do {
                Answer answer = new Answer();
                answer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                answer.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                // The column is read as int and narrowed to byte, so values outside -128..127
                // wrap; insert widens the byte back to int.
                answer.setEditable((byte) cursor.getInt(cursor.getColumnIndex("editable")));
                answer.setSurveyId(cursor.getInt(cursor.getColumnIndex("survey_id")));
                answers.add(answer);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return answers;
    }

    /**
     * Synchronized, so two threads cannot interleave on the shared db field while inserting.
     */
    public synchronized long insert(Answer answer){
        resetArguments();
        long id = 0;
        db = sqlHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", answer.getId());
            values.put("description", answer.getDescription());
            values.put("editable", (int) answer.getEditable());
            values.put("survey_id", answer.getSurveyId());
            // SQLiteDatabase.insert returns the new row id, or -1 when the row cannot be inserted,
            // for example a duplicate id if the schema forbids one.
            id = db.insert(table,null,values);
            db.setTransactionSuccessful();
        } finally{
            // Runs even when insert throws, so the transaction is ended and the handle is closed;
            // without setTransactionSuccessful the insert is rolled back.
            db.endTransaction();
            db.close();
        }
        return id;
    }
}
