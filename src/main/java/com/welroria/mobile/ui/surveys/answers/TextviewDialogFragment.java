/*
 * Shows a question with one text field and stores the typed text as the user's answer. The type
 * set through setTypeKeyboard decides how the field is shaped. onCreateDialog loads any stored
 * answer for this question and child survey, prefills the field with it and wires the save and
 * cancel buttons. Saving goes through saveAnswer, which writes the text with answer id 0. When an
 * image name is set, it also adds an image row tied to the stored answer and, if online, queues an
 * upload.
 */
package com.welroria.mobile.ui.surveys.answers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.AnswerDB;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Question;
import com.welroria.mobile.vo.UserAnswer;
import com.welroria.mobile.workers.UploadPerPhoto;

import java.util.List;

public class TextviewDialogFragment extends AnswerDialogFragment {

    private static final String TAG = TextviewDialogFragment.class.getSimpleName();

    private List<Question> questionList;

    /**
     * Read by setKeyboard; set it through setTypeKeyboard before the dialog is created, since a
     * switch on a null enum throws NullPointerException.
     */
    private TypeAnswerDialog type;

    public static TextviewDialogFragment newInstance(int questionId, String question,
                                                     int childSurveyId, String path, int tiendaid, String image) {
        TextviewDialogFragment textviewDialogFragment = new TextviewDialogFragment();
        textviewDialogFragment.initArguments(questionId, childSurveyId, question, path , tiendaid, image);
        return textviewDialogFragment;
    }

    /**
     * Relies on userAnswers loaded in onCreateDialog. Free text carries answer id 0 because it
     * points to no option.
     */
    private void saveAnswer(String answer) {
        loadArguments();
        UserAnswer userAnswer;
        Log.d(TAG, "guardando respuesta");
        UserAnswerDb userAnswerDb = new UserAnswerDb(getActivity());
        if (userAnswers.size() > 0) {
            userAnswer = userAnswers.get(0);
            userAnswer.setAnswerId(0);
            userAnswer.setAnswerDescription(answer);

            // When updating, an empty image name keeps the stored image; a new answer takes the
            // image name as given, empty or not.
            if(!"".equals(image)){
                Log.d(TAG, "esta es la imagen al momento de guardarla multiple" + image);
                userAnswer.setImage(image);
            }

        } else {
            Log.d(TAG, "esta es la imagen al momento de guardarla normal" + image);
            userAnswer = new UserAnswer(0, answer, questionId,
                    childSurveyId, image);
        }

        // The returned id becomes the capture id of the image row below.
        long idcaptura = userAnswerDb.insert(userAnswer);

        if (!image.isEmpty()) {

            Image pic = new Image();
            ImagesHandler handler = new ImagesHandler(getContext());
            pic.setCapturaid(idcaptura);
            Log.d(TAG, "id de la captura" + idcaptura);
            pic.setImage(image);
            pic.setPath(path+ "/" + image);
            pic.setTiendaid(storeId);
            handler.addRow(pic);

            // Offline, only the image row is written. Online, the worker receives the file name
            // under "PATH" and path plus "/" plus name under "PATH_COMPLETED".
            if (NetworkUtils.isOnline(getActivity())) {
                Log.d(TAG, "hay internet");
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
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before the queries, which read questionId and childSurveyId.
        loadArguments();

        AnswerDB answerDB = new AnswerDB(getActivity());
        answers = answerDB.getAnswersByQuestion(questionId);

        UserAnswerDb userAnswerDb = new UserAnswerDb(getActivity());
        userAnswers = userAnswerDb.getAnswerByQuestion(questionId, childSurveyId);

        Log.d(TAG, "AQUI TAMBIEN TENEMOS LA IMAGEN" + image);
        Log.d(TAG, "AQUI TAMBIEN TENEMOS LA IMAGEN" + storeId);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater()
                .inflate(R.layout.single_edittext, null);

        builder.setView(view);
        final EditText editText = view.findViewById(R.id.et_answer);

        // Applied before the stored text is set, so the filters and, for LOWER_CASE, the lowercase
        // watcher also act on that prefilled text.
        setKeyboard(editText);

        if (userAnswers.size() > 0) {
            editText.setText(userAnswers.get(0).getAnswerDescription());
        }

        builder.setTitle(question)
                .setPositiveButton(R.string.title_btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The text is taken as it stands when the button is pressed and is saved
                        // even when empty.
                        String text = editText.getText().toString();

                        saveAnswer(text);
                        listener.onDialogSave();
                    }
                }).setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogCancel();
                    }
                });

        return builder.create();
    }

    /**
     * Keeps an insertion only if every character is an ASCII letter or a space; returning "" drops
     * the whole insertion, so pasting "ab1" inserts nothing.
     */
    InputFilter alphaOnlyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source, as in a deletion, passes through unchanged.
            if (source.equals("")) {
                return source;
            }

            if (source.toString().matches("[a-zA-Z ]+")) {
                return source;
            }

            return "";
        }
    };

    InputFilter alphaLowerCaseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals("")) {
                return source;
            }

            if (source.toString().matches("[a-zA-Z ]+")) {
                return source.toString().toLowerCase();
            }

            return "";
        }
    };

    private void setKeyboard(final EditText et) {
        Log.d(TAG, "tipo de dato" + type);
        switch (type) {
            case INTEGER:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case UPPER_CASE:
                // Filters run in order, so AllCaps upper-cases first and the letter check sees the
                // result: typing "a" yields "A", typing "7" yields nothing.
                et.setFilters(new InputFilter[] {new InputFilter.AllCaps() , alphaOnlyFilter});
                break;
            case LOWER_CASE:
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String s=editable.toString();
                        // Rewrites only while upper-case letters remain. The setText below fires
                        // this watcher again, and this check ends that second pass because the
                        // text is already lower case.
                        if(!s.equals(s.toLowerCase()))
                        {
                            s=s.toLowerCase();
                            // The cursor stays where the user was typing.
                            int cursor = et.getSelectionStart();
                            et.setText(s);
                            et.setSelection(cursor);
                        }
                    }
                });
                break;
            case FLOAT_TWO_DECIMALS:
                InputFilter filter = new InputFilter() {
                    final int maxDigitsBeforeDecimalPoint=5;
                    final int maxDigitsAfterDecimalPoint=2;

                    // Builds the text as it would read after the edit. The edit is rejected when
                    // that text breaks the pattern: an optional minus, up to 5 digits, and
                    // optionally a dot with up to 2 digits.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Deletions are always accepted; insertions must keep the text a valid number
                        if (end > start) {
                            StringBuilder builder = new StringBuilder(dest);
                            builder.replace(dstart, dend, source
                                    .subSequence(start, end).toString());
                            // Example: "12345.6" plus "7" gives "12345.67", accepted, while
                            // "12345.678" and "123456" fail and are dropped. Partial forms such as
                            // "-", "." or "12." match, so typing can continue.
                            if (!builder.toString().matches(
                                    "^\\-?(\\d{0," + maxDigitsBeforeDecimalPoint + "}|\\d{0," + maxDigitsBeforeDecimalPoint + "}\\.\\d{0,"+ maxDigitsAfterDecimalPoint + "})$"

                            )) {
                                return "";
                            }
                        }

                        // Returning null keeps the inserted text exactly as typed.
                        return null;
                    }
                };
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // setFilters replaces any filters already on the field, so this is the only filter
                // for this type.
                et.setFilters(new InputFilter[] { filter });
                break;
            // DEFAULT, DATE, TEXT, MULTIPLE_CHOICE and SINGLE_CHOICE leave the field as the layout
            // defines it.
            default:
                break;
        }
    }

    /**
     * Must be called before onCreateDialog, which reads type through setKeyboard.
     */
    public void setTypeKeyboard(TypeAnswerDialog type){
        this.type = type;
    }
}
