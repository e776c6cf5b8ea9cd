/*
 * Answers the surveys of a started visit through the real screens. Every test goes through
 * openQuestions. That helper signs in seed user 7, sets a last known position, opens a store from
 * the route, starts a visit without photo, and moves through the survey list and the child survey
 * list to the question list of a newly added child survey. The answer, choose and write helpers
 * tap a question row and fill the dialog it opens. Assertions read the saved rows back through
 * UserAnswerDb and ImagesHandler, or check what reached the backend server.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.ui.surveys.SurveyListActivity;
import com.welroria.mobile.ui.surveys.questions.QuestionListActivity;
import com.welroria.mobile.ui.surveys.sub_survey.ChildSurveyListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/** Answering the surveys of a started visit (job 9). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveysTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();
    /**
     * Set by openQuestions(int) and null until then; the finishing test goes back to this list
     * after closing the questions.
     */
    private ChildSurveyListActivity children;

    /** The questions of a first child survey of "Revisión de anaquel", added from its list. */
    private QuestionListActivity openQuestions() {
        return openQuestions(0);
    }

    /** The questions of a first child survey of the survey of the store in the given row. */
    private QuestionListActivity openQuestions(int store) {
        syncedSession(app, 7);
        positionAt(19.4194, -99.1617);
        RutaActivity ruta = openStore(host, store);
        // This waits until the visit has a server id, so the surveys open for a visit the backend
        // already knows.
        startVisitWithoutPhoto(host, ruta);
        ruta.findViewById(R.id.btn_surveys).performClick();
        SurveyListActivity surveys = (SurveyListActivity) host.settleUntil(() -> host.front() instanceof SurveyListActivity);
        row(surveys.findViewById(R.id.rv_surveys), 0).performClick();
        children = (ChildSurveyListActivity) host.settleUntil(() -> host.front() instanceof ChildSurveyListActivity);
        // Adds one child survey; the settle lets the list rebind before its row 0 is laid out and
        // tapped.
        children.findViewById(R.id.fabAddChildSurvey).performClick();
        host.settle();
        row(children.findViewById(R.id.rv_child_surveys), 0).performClick();
        return (QuestionListActivity) host.settleUntil(() -> host.front() instanceof QuestionListActivity);
    }

    /**
     * Only taps and settles. The dialog the tap opens is then picked up with getLatestAlertDialog
     * by choose, write or the test itself.
     */
    private void answer(QuestionListActivity questions, int row) {
        row(questions.findViewById(R.id.rv_questions), row).performClick();
        host.settle();
    }

    /** Answers the question in the row with its first choice. */
    private void choose(QuestionListActivity questions, int row) {
        answer(questions, row);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first choice; the positive button is what saves the answer.
        shadowOf(choice).clickOnItem(0);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Answers the question in the row with the text. */
    private void write(QuestionListActivity questions, int row, String answer) {
        answer(questions, row);
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.et_answer)).setText(answer);
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    @Test
    public void textAndSingleChoiceAnswersAreSaved() {
        QuestionListActivity questions = openQuestions();
        // The child survey id travels in the intent and keys the saved answers. It would read as 0
        // if the extra were absent.
        int child = questions.getIntent().getIntExtra(com.welroria.mobile.util.Constants.EXTRA_SURVEY_CHILD_ID, 0);
        choose(questions, 0);
        write(questions, 1, "Todo en orden");

        // Rows 0 and 1 hold questions 41 and 42; the first choice of 41 saves as "Sí".
        assertEquals("Sí", new UserAnswerDb(app).getAnswerByQuestion(41, child).get(0).getAnswerDescription());
        assertEquals("Todo en orden", new UserAnswerDb(app).getAnswerByQuestion(42, child).get(0).getAnswerDescription());
    }

    @Test
    public void aLowerCaseAnswerKeepsTheCursorWhereTheUserTypes() {
        // "Observaciones" of the survey at Abarrotes Centro takes lower case
        QuestionListActivity questions = openQuestions(1);
        // Worked case: "abc" with the cursor at 1. Inserting "X" gives "aXbc", which the field
        // lowers to "axbc" with the cursor after the x, at 2. Inserting "y" there gives "axybc". A
        // cursor reset to the start or end after lowering would put "y" elsewhere.
        answer(questions, 1);
        EditText text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_answer);
        text.setText("abc");
        text.setSelection(1);
        text.getText().insert(text.getSelectionStart(), "X");
        text.getText().insert(text.getSelectionStart(), "y");
        assertEquals("axybc", text.getText().toString());
    }

    @Test
    public void theNextChildSurveyWaitsForTheLastOneAndFinishingForItsRequiredQuestions() {
        QuestionListActivity questions = openQuestions();
        // finishing while "Frentes en anaquel" (required) is open
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) questions.findViewById(R.id.toolbar)).getMenu();
        // The send item is fed straight to the handler, taken from the toolbar's own menu.
        questions.onOptionsItemSelected(menu.findItem(R.id.menu_form_send));
        host.settle();
        // A required question without an answer brings the "Campos obligatorios" dialog instead of
        // closing the screen.
        assertTrue(dialogTexts().contains("Campos obligatorios"));
        assertEquals(QuestionListActivity.class, host.front().getClass());
        // the back key takes the same check, and the screen stays
        questions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        questions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertFalse(questions.isFinishing());

        // finish() skips the check and leaves this child survey unfinished.
        questions.finish();
        host.settle();
        RecyclerView list = children.findViewById(R.id.rv_child_surveys);
        children.findViewById(R.id.fabAddChildSurvey).performClick();
        host.settle();
        // With the last child survey unfinished, the add button creates no second one, so the
        // count stays at 1.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEvidencePhotoIsStoredAndUploaded() throws Exception {
        QuestionListActivity questions = openQuestions();
        // Row 2 is question 43, "Frentes en anaquel"; its camera button fires the capture intent
        // that takePicture answers.
        row(questions.findViewById(R.id.rv_questions), 2).findViewById(R.id.camButtonQuestion).performClick();
        host.settle();
        // Writes a JPEG where the intent's output points and returns RESULT_OK to the question
        // list.
        File photo = takePicture(host, questions);
        host.settle();
        int child = questions.getIntent().getIntExtra(com.welroria.mobile.util.Constants.EXTRA_SURVEY_CHILD_ID, 0);
        List<com.welroria.mobile.vo.UserAnswer> answers = new UserAnswerDb(app).getAnswerByQuestion(43, child);
        // Taking a photo alone already creates an answer for question 43, holding the file name.
        assertEquals(photo.getName(), answers.get(0).getImage());
        assertNotNull(new ImagesHandler(app).getImage(photo.getName()));
        // Polls until the upload lands under the sp-mobile/images/fotos/ key named after the file.
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/images/fotos/" + photo.getName()));
    }

    @Test
    public void aPhotoOfAnAnsweredQuestionIsFiledUnderItsAnswer() throws Exception {
        QuestionListActivity questions = openQuestions();
        int child = questions.getIntent().getIntExtra(com.welroria.mobile.util.Constants.EXTRA_SURVEY_CHILD_ID, 0);
        choose(questions, 0);
        // "Frentes en anaquel" answered first, then its evidence photo taken
        write(questions, 2, "4");
        row(questions.findViewById(R.id.rv_questions), 2).findViewById(R.id.camButtonQuestion).performClick();
        host.settle();
        File photo = takePicture(host, questions);
        host.settle();
        int answerId = new UserAnswerDb(app).getAnswerByQuestion(43, child).get(0).getId();
        // The image row's capturaid holds the answer's id, so the photo is filed under that
        // answer.
        assertEquals(answerId, new ImagesHandler(app).getImage(photo.getName()).getCapturaid());
    }
}
