/*
 * Answers a multiple-choice question with a checkbox AlertDialog. onCreateDialog loads the choices
 * from AnswerDB and the saved picks from UserAnswerDb, and lines the picks up with the choices
 * index by index. On accept, each checked choice is written through UserAnswerDb and each saved
 * row whose choice is now unchecked is deleted. When the question has an image, each saved choice
 * also gets an Image row, plus an UploadPerPhoto job if the device is online. Both buttons report
 * to the listener.
 */
package com.welroria.mobile.ui.surveys.answers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.OnClickDialogListener;
import com.welroria.mobile.sqlite.AnswerDB;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.UserAnswer;
import com.welroria.mobile.workers.UploadPerPhoto;

public class MultipleChoiceDialogFragment extends AnswerDialogFragment implements IAnswerDialog {

    private static final String TAG = MultipleChoiceDialogFragment.class.getSimpleName();

    /**
     * The labels follow the order of answers, so dialog item i is choice i.
     */
    private CharSequence[] getCharSequence() {
        CharSequence sequence[] = new CharSequence[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            sequence[i] = answers.get(i).getDescription();
        }
        return sequence;
    }

    public static MultipleChoiceDialogFragment newInstance(int questionId, int childSurveyId, String question, String image, int storeId, String path){
        MultipleChoiceDialogFragment dialog = new MultipleChoiceDialogFragment();
        dialog.initArguments(questionId, childSurveyId, question, image,storeId, path);
        return dialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        loadArguments();

        AnswerDB answerDB = new AnswerDB(getActivity());
        answers = answerDB.getAnswersByQuestion(questionId);

        UserAnswerDb userAnswerDb = new UserAnswerDb(getActivity());
        userAnswers = userAnswerDb.getAnswerByQuestion(questionId, childSurveyId);

        // The item listener writes every toggle into this array, so it holds the final state when
        // the accept handler reads it.
        final boolean[] checked = new boolean[answers.size()];

        if(userAnswers.size() > 0){
            for (int i = 0; i < answers.size(); i++) {
                // Choice i counts as picked only if the saved answer at the same index points to
                // it; otherwise a new UserAnswer is inserted at i, shifting later saved answers
                // right. For example, take choice ids 4, 5 and 6 with one saved answer for 5. At
                // i=0 a slot is inserted and the saved answer moves to index 1, where it matches
                // at i=1. At i=2 a slot is appended, leaving one entry per choice.
                if(userAnswers.size() > i && answers.get(i).getId() == userAnswers.get(i).getAnswerId())
                    checked[i] = true;
                else{
                    checked[i] = false;
                    userAnswers.add(i, new UserAnswer());
                }
            }
        }
        else{
            // With no saved answers, every choice starts unchecked and gets an empty slot, so
            // index i of userAnswers exists in the accept handler.
            for (int i = 0; i < answers.size(); i++) {
                checked[i] = false;
                userAnswers.add(i, new UserAnswer());
            }
        }


        final AlertDialog.Builder ventana = new AlertDialog.Builder(getActivity());
        ventana.setTitle(question)
                .setMultiChoiceItems(getCharSequence(), checked, new DialogInterface.OnMultiChoiceClickListener( ) {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                }).setPositiveButton(R.string.btn_acept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //guardar respuestas
                UserAnswerDb db = new UserAnswerDb(getActivity());

                for (int i = 0; i < checked.length; i++) {

                    if(checked[i]){

                        UserAnswer answer;
                        int answerId = answers.get(i).getId();
                        String answerDescription = answers.get(i).getDescription();

                        // A non-zero id marks a saved row, which is updated in place; an empty
                        // slot is replaced by a new UserAnswer built from the choice.
                        if(userAnswers.get(i).getId() != 0) {
                            answer = userAnswers.get(i);
                            answer.setAnswerId(answerId);
                            answer.setAnswerDescription(answerDescription);
                        }else{
                            answer = new UserAnswer(answerId, answerDescription,
                                    questionId, childSurveyId, image);
                        }

                            long id = db.insert(answer);

                            // Here image is still the field holding the question's image name. The
                            // local Image declared below shadows it, so the lines after reach the
                            // field through MultipleChoiceDialogFragment.this.
                            if (!image.isEmpty()) {

                                Image image = new Image();

                                ImagesHandler handler = new ImagesHandler(getContext());

                                // The row id returned by insert links the image record to the
                                // saved answer.
                                image.setCapturaid(id);

                                Log.d(TAG,"id de la captura"+id);

                                image.setImage(MultipleChoiceDialogFragment.this.image);

                                image.setPath(path+"/"+MultipleChoiceDialogFragment.this.image);

                                image.setTiendaid(storeId);

                                handler.addRow(image);

                                // When offline, the Image row is still stored but no upload is
                                // queued here.
                                if (NetworkUtils.isOnline(getActivity())) {
                                    Log.d(TAG, "hay internet");
                                    // PATH carries the bare image name and PATH_COMPLETED the name
                                    // under path; for example, path "dir" and image "a.jpg" give
                                    // "dir/a.jpg".
                                    Data inputData = new Data.Builder().putString("PATH", MultipleChoiceDialogFragment.this.image)
                                            .putString("PATH_COMPLETED",path+"/"+MultipleChoiceDialogFragment.this.image).build();

                                    OneTimeWorkRequest request =
                                            new OneTimeWorkRequest.Builder(UploadPerPhoto.class)
                                                    .setInputData(inputData).build();
                                    WorkManager.getInstance().enqueue(request);
                                }

                            }


                    }else{
                        // Only slots that were saved before trigger a delete, so empty slots cause
                        // no database call.
                        if(userAnswers.get(i).getId() != 0){
                            db.delete(userAnswers.get(i).getId());
                        }
                    }

                }

                listener.onDialogSave();
            }
        }).setNegativeButton(R.string.btn_cancel,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogCancel();
            }
        });

        return ventana.create();
    }

    @Override
    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }
}
