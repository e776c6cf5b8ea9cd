/*
 * Answers a date question with a DatePickerDialog. onCreateDialog starts the picker on the first
 * stored answer's date, or on today when none is stored. onDateSet formats the pick as dd-MM-yyyy,
 * saves it through UserAnswerDb, notifies the listener and dismisses. The picker counts months
 * from zero while the stored text counts from one, so the month is converted in both directions.
 */
package com.welroria.mobile.ui.surveys.answers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welroria.mobile.sqlite.AnswerDB;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.vo.UserAnswer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarDialogFragment extends AnswerDialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = CalendarDialogFragment.class.getSimpleName();

    public static CalendarDialogFragment newInstance(int questionId, int childSurveyId, String question, int storeId, String path){
        CalendarDialogFragment dialog = new CalendarDialogFragment();
        // Date questions carry no image, so an empty string is stored as the image name.
        dialog.initArguments(questionId, childSurveyId, question, "", storeId, path);
        return dialog;
    }

    private String formatDate(int day, int month, int year) {
        // GregorianCalendar also takes a zero-based month, so the picker's month passes through
        // unchanged and the MM pattern prints it one-based; for example, month 10 becomes "11".
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String date = dateFormat.format(calendar.getTime());

        return date;
    }

    private void saveAnswer(String date) {

        loadArguments();

        UserAnswerDb db = new UserAnswerDb(getActivity());
        UserAnswer answer;

        // If an answer is already stored, it is reused with a new description and an answer id of
        // 0, keeping its other fields; otherwise a new answer with answer id 0 is built. This
        // depends on userAnswers having been loaded in onCreateDialog.
        if(userAnswers.size() > 0){
            answer = userAnswers.get(0);
            answer.setAnswerId(0);
            answer.setAnswerDescription(date);
        }
        else{
            answer = new UserAnswer(0, date, questionId, childSurveyId, image);
        }

        db.insert(answer);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        loadArguments();

        AnswerDB answerDB = new AnswerDB(getActivity());
        answers = answerDB.getAnswersByQuestion(questionId);

        UserAnswerDb userAnswerDb = new UserAnswerDb(getActivity());
        userAnswers = userAnswerDb.getAnswerByQuestion(questionId, childSurveyId);

        int day, month, year;

        if(userAnswers.size() > 0){
            // stored as dd-MM-yyyy; DatePickerDialog months are zero-based
            String date= userAnswers.get(0).getAnswerDescription();
            String[] date2=date.split("-");

            // For example, a middle field of 11 yields month 10, which the picker shows as
            // November.
            day=Integer.valueOf(date2[0]);
            month=Integer.valueOf(date2[1])-1;
            year=Integer.valueOf(date2[2]);

        }
        else{
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        return datePickerDialog;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        String surveyDate= formatDate(day, month, year);

        saveAnswer(surveyDate);
        // setListener must have been called before the user picks a date.
        listener.onDialogSave();
        dismiss();
    }

}
