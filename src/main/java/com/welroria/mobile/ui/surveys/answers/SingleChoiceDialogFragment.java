/*
 * Shows a question as a single-choice dialog and stores the picked option as the user's answer.
 * onCreateDialog loads the question's options and any stored answer for this question and child
 * survey, then pre-checks the stored option. Each tap only records its index in selection.
 * Accepting writes the answer through UserAnswerDb. When an image name is set, it also adds an
 * image row tied to the returned id and, if online, queues an upload.
 */
package com.welroria.mobile.ui.surveys.answers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.AnswerDB;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.UserAnswer;
import com.welroria.mobile.workers.UploadPerPhoto;

public class SingleChoiceDialogFragment extends AnswerDialogFragment {

    private static final String TAG = SingleChoiceDialogFragment.class.getSimpleName();

    /**
     * Index into answers of the checked option; -1 means nothing is checked, which the dialog and
     * the accept handler both treat as no choice.
     */
    private int selection = -1;

    /**
     * Labels keep the order of answers, so the index the dialog reports maps straight back to
     * answers.
     */
    private CharSequence[] getCharSequence() {
        CharSequence[] charSequence = new CharSequence[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            Log.d(TAG, "description" + answers.get(i).getDescription());
            charSequence[i] = answers.get(i).getDescription();
        }
        return charSequence;
    }

    /**
     * Passes the question data to initArguments; onCreateDialog calls loadArguments before it
     * reads questionId, childSurveyId, question, path, storeId or image.
     */
    public static SingleChoiceDialogFragment newInstance(int questionId,
                                                         int childSurveyId, String question, String path, int tiendaid, String image) {
        SingleChoiceDialogFragment singleChoiceDialogFragment = new SingleChoiceDialogFragment();
        Log.d(TAG, "questionId" + questionId);
        Log.d(TAG, "childSurveyId" + childSurveyId);
        Log.d(TAG, "question" + question);
        Log.d(TAG, "tiendaid en ingle choice" + tiendaid);
        singleChoiceDialogFragment.initArguments(questionId, childSurveyId, question, path, tiendaid, image);
        return singleChoiceDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must run before the queries below, which read questionId and childSurveyId.
        loadArguments();

        AnswerDB answerDB = new AnswerDB(getActivity());
        answers = answerDB.getAnswersByQuestion(questionId);

        UserAnswerDb userAnswerDb = new UserAnswerDb(getActivity());
        userAnswers = userAnswerDb.getAnswerByQuestion(questionId, childSurveyId);
        // Only the first stored answer counts. Its answerId is matched against each option's id,
        // and with no match selection stays -1. Example: option ids 4, 7, 9 and a stored answerId
        // of 7 give selection 1.
        if(userAnswers.size() > 0){
            for (int i = 0; i < answers.size(); i++) {

                if(answers.get(i).getId() == userAnswers.get(0).getAnswerId()){
                    selection = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Nothing is saved on tap; only the positive button writes the answer.
        builder.setTitle(question)
                .setSingleChoiceItems(getCharSequence(), selection,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selection = i;
                            }
                        })
                .setPositiveButton(R.string.btn_acept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        Log.d(TAG, "is clicked an aceptar option");
                        // With nothing selected, no answer is written and the listener is not
                        // told, though AlertDialog still dismisses the dialog.
                        if (selection >= 0) {

                            UserAnswer userAnswer;

                            UserAnswerDb userAnswerDb = new UserAnswerDb(getActivity());
                            int answerId = answers.get(selection).getId();
                            Log.d(TAG, "selection" + selection);
                            String description = answers.get(selection).getDescription();
                            Log.d(TAG, "esta es la descripcion" + description);
                            Log.d(TAG, "esta es la descripcion" + userAnswers.size());
                            Log.d(TAG, "antes de mandarla" + image);
                            Log.d(TAG, "antes de mandarla" + storeId);
                            // An earlier answer is updated in place and reused; a first answer is
                            // built new; both go through the same insert.
                            if (userAnswers.size() > 0) {
                                userAnswer = userAnswers.get(0);
                                userAnswer.setAnswerId(answerId);
                                userAnswer.setAnswerDescription(description);
                                userAnswer.setImage(image);
                            } else {
                                userAnswer = new UserAnswer(answerId, description, questionId, childSurveyId, image);
                                Log.d(TAG, "userAnswer encuestas" + userAnswer.getId());
                            }

                            // The returned id becomes the capture id of the image row, linking the
                            // photo to this answer.
                            long idcaptura = userAnswerDb.insert(userAnswer);

                            // The image row and upload happen only when an image name is set.
                            if (!image.isEmpty()) {

                                Image pic = new Image();
                                ImagesHandler handler = new ImagesHandler(getContext());
                                pic.setCapturaid(idcaptura);
                                Log.d(TAG, "id de la captura"+idcaptura);
                                pic.setImage(image);
                                pic.setPath(path+ "/" + image);
                                pic.setTiendaid(storeId);
                                handler.addRow(pic);

                                if (NetworkUtils.isOnline(getActivity())) {
                                    Log.d(TAG, "hay internet");
                                    // The worker gets the bare file name and the path joined with
                                    // a slash, e.g. path "/pics" and image "a.jpg" give "a.jpg"
                                    // and "/pics/a.jpg".
                                    Data myData = new Data.Builder().putString("PATH", image)
                                            .putString("PATH_COMPLETED", path + "/" + image)
                                            .build();

                                    OneTimeWorkRequest myWork =
                                            new OneTimeWorkRequest.Builder(UploadPerPhoto.class)
                                                    .setInputData(myData)
                                                    .build();

                                    WorkManager.getInstance().enqueue(myWork);
                                }

                            }

                            // Reached only after a choice was stored.
                            listener.onDialogSave();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogCancel();
                    }
                });

        return builder.create();
    }
}
