/*
 * Shows the questions of one survey for one point of sale. The user answers each one through a
 * dialog chosen by its data type, or attaches a camera photo, and required answers are checked
 * before leaving. onCreate reads the survey ids, the user and the point of sale. getQuestions then
 * builds questionList from the local database, inserting after each answered question the
 * sub-questions linked to its chosen answers; the adapter and onClick both index that expanded
 * list by position. Saving a dialog rebuilds the list and refreshes the adapter, while a finished
 * capture is scaled, marks the row's camera button and goes to MyService for upload. The back key,
 * the toolbar arrow and the Finalizar menu item all run the same three-level required-answer
 * check.
 */
package com.welroria.mobile.ui.surveys.questions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.MyService;
import com.welroria.mobile.R;
import com.welroria.mobile.RutaActivity;
import com.welroria.mobile.SettingsStorageActivity;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.interfaces.OnClickDialogListener;
import com.welroria.mobile.sqlite.QuestionDB;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.ui.surveys.answers.IAnswerDialog;
import com.welroria.mobile.ui.surveys.answers.IAnswerDialogFactory;
import com.welroria.mobile.ui.surveys.answers.TypeAnswerDialog;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.DialogUtils;
import com.welroria.mobile.util.PhotoUtils;
import com.welroria.mobile.vo.Answer;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Question;
import com.welroria.mobile.vo.UserAnswer;
import com.welroria.mobile.vo.Usuario;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class that represents the activity in charge of questions
 */
public class QuestionListActivity extends AppCompatActivity implements ItemClickListener, OnClickDialogListener {

    private static final String TAG = QuestionListActivity.class.getSimpleName();
    /**
     * Request code for the camera intent started by takePhoto and matched in onActivityResult;
     * results with any other code are ignored there.
     */
    private static final int REQUEST_CAMERA = 1001;
    private RecyclerView rvQuestions;
    /**
     * Normally holds the expanded list built by getQuestions. checkObligatorios and
     * onOptionsItemSelected replace it with the flat database list while counting, then rebuild it
     * so onClick positions line up with the rows again.
     */
    private List<Question> questionList;
    private Toolbar toolbar;
    private Context context;
    /**
     * File the camera writes to, set by takePhoto before the capture and replaced by the scaled
     * copy in onActivityResult.
     */
    private File photoFile;

    private QuestionsRvAdapter adapter;
    /**
     * Survey ids come from intent extras and are 0 when absent; every database query in this class
     * passes both.
     */
    private int childSurveyId;
    private int surveyId;
    private int usuarioid;
    private int projectId;
    /**
     * Never assigned in this class: getExtras parses the point of sale into a local of the same
     * name, so only its id and store name reach tiendaid and tienda.
     */
    private Pdv pdv = null;
    private String tienda;
    /**
     * Today's date as yyyy-MM-dd in the default time zone, taken once in onCreate and reused in
     * every photo path.
     */
    private String fecha;

    /**
     * Point of sale JSON exactly as received, forwarded unchanged to RutaActivity under the key
     * "pdv".
     */
    private String jsonPdv;

    /**
     * Camera button of the row tapped last. onActivityResult changes its icon, so onClick must set
     * it before a capture returns.
     */
    private ImageButton ibtnCamara;
    private int tiendaid;
    /**
     * Built in takePhoto as usuarioid_fecha_tienda_tiendaid; user 7, store "Centro" and id 12 give
     * "7_" + fecha + "_Centro_12". It stays null until the first photo in this activity, yet
     * onClick passes it to every answer dialog.
     */
    private String ultimatePath;

    /**
     * Returns true at the first element equal to pivot, case-sensitive and untrimmed; an empty
     * array gives false. Used to test whether a multiple-choice option is among the chosen
     * answers: {"Rojo","Azul"} with pivot "Azul" gives true.
     */
    public static boolean checkIfExists(String arr[], String pivot) {
        for (String number : arr) {
            if (number.equals(pivot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method reads the survey ids and the point of sale from the intent
     * extras and the current user from the preferences
     */
    private void getExtras() {
        Gson gson = new Gson();
        // Absent extras fall back to 0, which the queries then use as ids.
        surveyId = getIntent().getIntExtra(Constants.EXTRA_SURVEY_ID, 0);
        childSurveyId = getIntent().getIntExtra(Constants.EXTRA_SURVEY_CHILD_ID, 0);
        projectId = getIntent().getIntExtra(Constants.EXTRA_ID_PROYECTO, 0);
        jsonPdv = getIntent().getStringExtra("PDV");

        Log.d(TAG, "este es el PDV de preguntas" + jsonPdv);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Requires a user stored under "usuario" and a "PDV" extra. Gson returns null for an empty
        // string, and the getId calls below would then throw.
        Usuario usua = gson.fromJson(preferences.getString("usuario", ""), Usuario.class);
        Pdv pdv = gson.fromJson(jsonPdv, Pdv.class);

        usuarioid = usua.getId();
        tiendaid = pdv.getId();
        tienda = pdv.getTienda();

        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        Date fecha_actual = new Date(currentDate.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        fecha = dateFormat.format(fecha_actual);
    }

    /**
     * This method loads the questions of the survey and inserts after each
     * question the sub-questions of its chosen answers
     */
    private void getQuestions() {
        // questionList is rebuilt from the database on every call, so earlier insertions never
        // pile up. The loop re-reads size() on each pass, so sub-questions inserted at i + 1 are
        // visited in turn. When those are answered, their own linked questions get inserted after
        // them the same way, which is how deeper levels appear.
        QuestionDB questionDB = new QuestionDB(this);

        UserAnswerDb userAnswerDb = new UserAnswerDb(this);

        // Returns top-level questions only; sub-questions come from getQuestionsByAnswer, keyed by
        // an answer's survey id.
        questionList = questionDB.getQuestionsBySurvey(surveyId, childSurveyId);
        Log.d(TAG, "aqui empezamos la encuestas" + questionList.size());
        Log.d(TAG, "aqui empezamos la encuestas" + surveyId);
        Log.d(TAG, "aqui empezamos la encuestas" + childSurveyId);


        Map<Integer, List<Question>> map = new HashMap<Integer, List<Question>>();

        for (int i = 0; i < questionList.size(); i++) {


            Question question = questionList.get(i);
            if (question.getUserAnswerList().size() > 0) {
                Log.d(TAG, "posicion de la pregunta" + question.getId());
                Log.d(TAG, "tipo de pregunta" + question.getType());
                Log.d(TAG, "tipo de pregunta" + question.getTypeData());



                // The first stored answer decides single-choice matching. An answer id of 0 skips
                // expansion for this question entirely, multiple choice included.
                int posicion_respuesta = question.getUserAnswerList().get(0).getAnswerId();


                Log.d(TAG, "esto que es ?" + question.getUserAnswersStringWithoutSpace());


                String comparacion = question.getUserAnswersStringWithoutSpace();

                Log.d(TAG, "esto que es ?" + comparacion);
                // Multiple-choice answers arrive as one comma-joined string; "Rojo,Azul" splits
                // into {"Rojo","Azul"}, the descriptions matched below.
                String[] midiArreglo = comparacion.split(",");


                // Runs exactly once per question; the body is the per-question expansion.
                for (int k1 = 0; k1 < 1; k1++) {
                    if (posicion_respuesta != 0) {
                        for (Answer respuesta : question.getAnswerList()) {

                            Log.d(TAG, "ESTAMOS EN LA PREGUNTA" + i);
                            Log.d(TAG, "y esta es su respuesta" + respuesta.getDescription());
                            Log.d(TAG, "este es el id de la respuesta " + respuesta.getId());
                            Log.d(TAG, "esta es la encuesta asociada" + respuesta.getSurveyId());
                            Log.d(TAG, "esta es answerId" + posicion_respuesta);

                            Log.d(TAG, "veremos si existe la respuesta" + checkIfExists(midiArreglo,respuesta.getDescription()));


                            // An option opens sub-questions when it is the chosen answer and links
                            // to a survey, or, for data type 6, when its description is among the
                            // chosen ones. Several options can match for type 6, and each one
                            // inserts its own group.
                            if ((posicion_respuesta == respuesta.getId() && respuesta.getSurveyId() != (0))
                                    || (question.getTypeData() == 6 && checkIfExists(midiArreglo,respuesta.getDescription()) )    )
                            {
                                Log.d(TAG, "ESTA ES LA RESPUESTA QUE TIENE UNA ENCUESTA ASOCIADA" + respuesta.getDescription());
                                List<Question> listSub = questionDB.getQuestionsByAnswer(respuesta.getSurveyId(), childSurveyId);

                                // Every sub-question goes to the same index, so each lands ahead
                                // of those added before it. Linked questions [A, B] after question
                                // Q2 give ..., Q2, B, A, ...
                                int pos = i + 1;
                                for (Question a : listSub) {

                                    a.setSubQuestion(true);
                                    questionList.add(pos, a);


                                    // This lookup only flags the questions behind the
                                    // sub-question's chosen answer. They reach the list when the
                                    // outer loop arrives at this inserted question and runs the
                                    // same matching on it.
                                    if (a.getUserAnswerList().size() > 0) {

                                        int posicion_respuesta_sub = a.getUserAnswerList().get(0).getAnswerId();

                                        if (posicion_respuesta_sub != 0) {
                                            for (Answer answersub : a.getAnswerList()) {
                                                if (posicion_respuesta_sub == answersub.getId() && answersub.getSurveyId() != 0) {
                                                    Log.d(TAG, "entramos a subquestion" + answersub.getDescription());

                                                    List<Question> listSub1 = questionDB.getQuestionsByAnswer(answersub.getSurveyId(), childSurveyId);

                                                    for (Question a1 : listSub1) {
                                                        a1.setSubQuestion(true);
                                                    }

                                                } else {
                                                    Log.d(TAG, "answersub.getSurveyId()" + answersub.getSurveyId());
                                                }

                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                }
            }

        }

        Iterator<Map.Entry<Integer, List<Question>>> iterator = map.entrySet().iterator();
        Log.d(TAG, "iterator" + iterator);

        while (iterator.hasNext()) { Log.d(TAG, "iterator.hasNext()" + iterator.hasNext());
            Map.Entry<Integer, List<Question>> entry = iterator.next();
            questionList.addAll((entry).getKey(), entry.getValue());
        }


    }

    /**
     * This method is in charge of assign the data source
     * to the RecyclerView
     */
    private void setData() {
        Log.d(TAG, "get questions funcion");
        // Must run after getExtras and setUI: the queries need the survey ids, and the view setup
        // needs rvQuestions.
        getQuestions();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvQuestions.setLayoutManager(layoutManager);

        // The adapter gets this list object. Later rebuilds create new lists, which reach the
        // adapter only through refreshData in onDialogSave.
        adapter = new QuestionsRvAdapter(this.questionList, this);
        rvQuestions.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvQuestions.addItemDecoration(divider);

        // Row taps come back to onClick with the row position, the isSwitch flag and that row's
        // camera button.
        adapter.setListener(this);
    }

    /**
     * This method is in charge of bind views of xml layout
     */
    private void setUI() {
        rvQuestions = (RecyclerView) findViewById(R.id.rv_questions);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Configure and set toolbar into activity
     */
    private void setUpToolbar() {
        // Must come before the navigation listener; setting the support action bar replaces a
        // listener set earlier.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow leaves only through the required-answer check, the same as the back
                // key.
                checkObligatorios();
            }
        });
    }

    private void takePhoto(String filename, int requestCode, int posicion, ImageButton ibtnCamara) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PhotoUtils photoUtils = new PhotoUtils(this);
        // The photo name is recorded on the in-memory question at this position of the expanded
        // list.
        Question pregunta = questionList.get(posicion);
        pregunta.setImage(filename);
        Log.d(TAG, "esto es la foto desde activity image" + pregunta.getImage());
        Log.d(TAG, "esto es la foto desde activity position" + pregunta.getId());
        UserAnswerDb db = new UserAnswerDb(this);

        List<UserAnswer> res = db.getAnswerByQuestion(surveyId, childSurveyId);
        List<UserAnswer> userAnswers = pregunta.getUserAnswerList();

        ultimatePath = usuarioid + "_" + fecha + "_" + tienda + "_" + tiendaid;

        // Each existing answer of the question gets the filename through insertPhotoInAnswer;
        // otherwise a new answer carrying only the filename is inserted. Both writes happen before
        // the camera starts, so a cancelled or failed capture still leaves the name stored.
        if (userAnswers.size() > 0) {

            for (int l = 0; l < userAnswers.size(); l++) {

                int miId = userAnswers.get(l).getId();
                db.insertPhotoInAnswer(pregunta.getId(), surveyId, filename, childSurveyId, miId, getBaseContext(), tiendaid, ultimatePath);
            }

        } else { //si no habia mandado la respuesta
            UserAnswerDb userAnswerDb = new UserAnswerDb(this);
            UserAnswer photoAnswer = new UserAnswer(0, "", pregunta.getId(), childSurveyId, filename);
            userAnswerDb.insert(photoAnswer);
            Log.d(TAG, "tamaño de la respuesta" + photoAnswer.getId());

        }

        Log.d(TAG, "tienda" + tienda);
        Log.d(TAG, "tiendaid" + tiendaid);
        Log.d(TAG, "usuarioid" + usuarioid);
        Log.d(TAG, "fecha" + fecha);
        // Creates the target file from the store, user and date values. A null result means no
        // camera is launched and nothing comes back to onActivityResult.
        photoFile = photoUtils.takePhotoPublic(intent, filename, tienda, tiendaid, usuarioid, fecha);
        if (photoFile != null) {
            // "output" is the value of MediaStore.EXTRA_OUTPUT; it tells the camera app where to
            // write the full-size image.
            intent.putExtra("output", photoUtils.getUri(this.getApplicationContext(), photoFile));
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Checks that every required question and required sub-question is answered;
     * goes back if so, otherwise shows the missing ones
     */
    public void checkObligatorios()
    {
        // Works on the flat database list and walks three levels itself. The first is top-level
        // questions. The second is questions linked to a chosen answer, single choice by id with a
        // linked survey or multiple choice by description. The third is questions linked to a
        // sub-question's first chosen answer, by id only. Each required question with no stored
        // answer adds one to the count and its description to the message.
        QuestionDB questionDB = new QuestionDB(this);

        UserAnswerDb userAnswerDb = new UserAnswerDb(this);

        questionList = questionDB.getQuestionsBySurvey(surveyId,childSurveyId);

        questionList = questionDB.getQuestionsBySurvey(surveyId, childSurveyId );
        // Top-level names are appended with no separator, and deeper ones with ", " or " ,". Two
        // missing top-level questions A and B give "La pregunta : AB".
        String camposmalos = "La pregunta : ";
        int cantidadErrores = 0;

        for ( int i = 0; i < questionList.size(); i++ ) {

            Question question = questionList.get(i);
            // An unanswered question is only counted; it cannot open sub-questions.
            if (question.getUserAnswerList().size() == 0) { if (question.getRequired() == 1) {
                camposmalos += question.getDescription();
                cantidadErrores++;
            }
            }

            if (question.getUserAnswerList().size() > 0)
            {

                Log.d(TAG, "ENTRAMOS EN EL PRIMER FOR");
                int posicion_respuesta = question.getUserAnswerList().get(0).getAnswerId();
                String comparacion = question.getUserAnswersStringWithoutSpace();
                String[] miArreglo = comparacion.split(",");

                if (posicion_respuesta != 0)
                {

                    Log.d(TAG, "LE CONTESTO");

                    for (Answer respuesta : question.getAnswerList())
                    {
                        if ((posicion_respuesta == respuesta.getId() && respuesta.getSurveyId() != (0))
                                || question.getTypeData() == 6 && checkIfExists(miArreglo,respuesta.getDescription())
                                )
                        {
                            List<Question> questionList1 = questionDB.getQuestionsByAnswer(respuesta.getSurveyId(), childSurveyId);
                            for (Question subPregunta : questionList1)
                            {
                                Log.d(TAG, "subquestions" + subPregunta.getDescription());
                                // Answered sub-questions and unanswered optional ones both reach
                                // the else branch; only answered ones are followed one level
                                // further.
                                if (subPregunta.getUserAnswerList().size() == 0 && subPregunta.getRequired() == 1) {
                                    cantidadErrores++;
                                    camposmalos += ", "+subPregunta.getDescription();
                                }else{
                                    Log.d(TAG, "obvio entra a qui por que ya esta resuelta");

                                    if (subPregunta.getUserAnswerList().size() > 0)
                                    {
                                        int posicion_respuesta_sub = subPregunta.getUserAnswerList().get(0).getAnswerId();
                                        if (posicion_respuesta_sub != 0)
                                        {
                                            for (Answer answersub : subPregunta.getAnswerList())
                                            {
                                                Log.d(TAG, "LALA" + subPregunta.getDescription());
                                                if ((posicion_respuesta_sub == answersub.getId() && answersub.getSurveyId() != (0)))
                                                {
                                                    List<Question> listSub1 = questionDB.getQuestionsByAnswer(answersub.getSurveyId(), childSurveyId);
                                                    for (Question subSubPregunta : listSub1)
                                                    {
                                                        if (subSubPregunta.getUserAnswerList().size() == 0 && subSubPregunta.getRequired() == 1) {
                                                            cantidadErrores++;
                                                            camposmalos += " ," + subSubPregunta.getDescription();
                                                            Log.d(TAG, "los que entran " + subPregunta.getDescription());
                                                        }else{
                                                            Log.d(TAG, "los que no entran " + subPregunta.getDescription());
                                                        }

                                                    }

                                                }
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // With nothing missing, onBackPressed leaves directly rather than through onKeyDown, so
        // the check does not run a second time.
        if(cantidadErrores == 0){
            onBackPressed();
        }else{
            DialogUtils.showErrorInMetricas(this,"Campos obligatorios",camposmalos);
            // Refills questionList in expanded order so onClick positions match the rows again;
            // the adapter itself is not refreshed here.
            getQuestions();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode" + requestCode);

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing here; the answer rows already written by takePhoto
        // stay.
        if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (photoFile != null) {
                    Bitmap bitmapOrg = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    // A null bitmap means the camera wrote no readable image, so nothing is
                    // scaled, the icon stays the same and nothing is uploaded.
                    if(bitmapOrg != null){
                        PhotoUtils photoUtils = new PhotoUtils(this);
                        // photoFile now points at the file scalePhotoAndSave returns, and that
                        // file is the one uploaded.
                        photoFile = photoUtils.scalePhotoAndSave(bitmapOrg, photoFile.getAbsolutePath());
                        Log.d(TAG,"la foto no esta vacia"+photoFile);

                        // From API 21 the drawable is loaded through ContextCompat, and on 16 to
                        // 20 the resource id is set directly. Below 16 the icon stays unchanged,
                        // but the upload still starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Log.d(TAG,"ENTRA AQUI ES MAYOR A 16");
                            Drawable res = ContextCompat.getDrawable(this, R.drawable.ic_camera_photo_taken);
                            ibtnCamara.setImageDrawable(res);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Log.d(TAG,"ENTRA AQUI ES MENOR A 16");
                            ibtnCamara.setImageResource(R.drawable.ic_camera_photo_taken);
                        }


                        // The upload request uses the file name as key, plus the
                        // user_date_store_id folder name built in takePhoto.
                        Intent i = new Intent(this, MyService.class);
                        i.putExtra("key", photoFile.getName());
                        i.putExtra("transferOperation", "upload");
                        i.putExtra("file", photoFile);
                        i.putExtra("alternative_path", ultimatePath);
                        startService(i);
                    }



                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view, int position, boolean isSwitch, ImageButton ibtnCamara) {
        String nameEncuesta = null;

        Log.d(TAG, "le acaba de dar click a la pregunta" + tiendaid);

        // position indexes the expanded list, so it is valid only while questionList matches the
        // adapter rows.
        Question pregunta = questionList.get(position);

        IAnswerDialogFactory factory = new IAnswerDialogFactory();

        IAnswerDialog dialog = null;

        // Kept so onActivityResult can change this row's camera icon once the capture returns.
        this.ibtnCamara = ibtnCamara;
        nameEncuesta = "respuesta";
        // Computed on every tap but used only by the photo path; it needs MyApplication.user to be
        // set.
        String filename = PhotoUtils.namePhotoAssistance(nameEncuesta, "encuesta", MyApplication.user.getUserName());
        Log.d(TAG, "IMAGEN ANTES DE LA MANDARLA" + pregunta.getTypeData());
        // false opens an answer dialog chosen by the question's data type; true starts a photo
        // capture for this row.
        if (!isSwitch) {
            switch (pregunta.getTypeData())
            {
                // Types 1 and 5 share the DEFAULT dialog. The remaining types each map to one
                // dialog kind, and types not listed leave dialog null.
                case 1:
                case 5:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.DEFAULT, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 2:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.DATE, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 3:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.INTEGER, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 4:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.FLOAT_TWO_DECIMALS, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 6:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.MULTIPLE_CHOICE, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 7:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.SINGLE_CHOICE, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 10:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.UPPER_CASE, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
                case 11:
                    dialog = factory.getAnswerDialog(TypeAnswerDialog.LOWER_CASE, pregunta, childSurveyId,tiendaid,ultimatePath);
                    break;
            }
            // question types without an answer dialog are ignored
            if (dialog != null) {
                // Saving or cancelling the dialog comes back to onDialogSave or onDialogCancel.
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
        } else {


            takePhoto(filename, REQUEST_CAMERA, position, this.ibtnCamara);
            return;

        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        invalidateOptionsMenu();

        // Order matters: getExtras sets the ids and store values the queries need, and setUI binds
        // the views that setData and setUpToolbar use.
        getExtras();
        setUI();
        setData();

        setUpToolbar();



    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the items that onOptionsItemSelected tells apart by title.
        getMenuInflater().inflate(R.menu.metrica_tabs, menu);
        return true;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogCancel() {
        Log.d(TAG, "cancel");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogSave()
    {
        Log.d(TAG, "ESTO ES DESPUES DE GUARDAR");
        // Rebuilding from the database picks up the answer just saved, so any sub-questions it
        // opens show at once; refreshData hands the new list object to the adapter.
        getQuestions();
        adapter.refreshData(questionList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The check decides alone: it leaves the screen only when nothing required is missing.
            checkObligatorios();
            return true;

        }
        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        Log.d(TAG, "NO SE QUE HACEMOS A QUI");



        // Repeats checkObligatorios' three-level count for every menu item, Ajustes included, but
        // reports the result only for Finalizar.
        QuestionDB questionDB = new QuestionDB(this);

        UserAnswerDb userAnswerDb = new UserAnswerDb(this);

        questionList = questionDB.getQuestionsBySurvey(surveyId, childSurveyId );
        String camposmalos = "La pregunta : ";
        int cantidadErrores = 0;

        for ( int i = 0; i < questionList.size(); i++ ) {

            Question question = questionList.get(i);
            if (question.getUserAnswerList().size() == 0) { if (question.getRequired() == 1) {
                camposmalos += question.getDescription();
                cantidadErrores++;
            }
            }

            if (question.getUserAnswerList().size() > 0)
            {

                Log.d(TAG, "ENTRAMOS EN EL PRIMER FOR");
                int posicion_respuesta = question.getUserAnswerList().get(0).getAnswerId();
                String comparacion = question.getUserAnswersStringWithoutSpace();
                String[] miArreglo = comparacion.split(",");

                if (posicion_respuesta != 0)
                {

                    Log.d(TAG, "LE CONTESTO");

                    for (Answer respuesta : question.getAnswerList())
                    {
                        if ((posicion_respuesta == respuesta.getId() && respuesta.getSurveyId() != (0))
                                || question.getTypeData() == 6 && checkIfExists(miArreglo,respuesta.getDescription())
                                )
                        {
                            List<Question> questionList1 = questionDB.getQuestionsByAnswer(respuesta.getSurveyId(), childSurveyId);
                            for (Question subPregunta : questionList1)
                            {

                                if (subPregunta.getUserAnswerList().size() == 0) { if (subPregunta.getRequired() == 1) {
                                    cantidadErrores++;
                                    camposmalos += ", "+subPregunta.getDescription();
                                }
                                }else{


                                    if (subPregunta.getUserAnswerList().size() > 0)
                                    {
                                        int posicion_respuesta_sub = subPregunta.getUserAnswerList().get(0).getAnswerId();
                                        if (posicion_respuesta_sub != 0)
                                        {
                                            for (Answer answersub : subPregunta.getAnswerList())
                                            {

                                                if ((posicion_respuesta_sub == answersub.getId() && answersub.getSurveyId() != (0)))
                                                {
                                                    List<Question> listSub1 = questionDB.getQuestionsByAnswer(answersub.getSurveyId(), childSurveyId);
                                                    for (Question subSubPregunta : listSub1)
                                                    {
                                                        if (subSubPregunta.getUserAnswerList().size() == 0) { if (subSubPregunta.getRequired() == 1) {
                                                            cantidadErrores++;
                                                            camposmalos += " ," + subSubPregunta.getDescription();

                                                        }
                                                        }

                                                    }

                                                }
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // Items are matched by title text, so renaming a menu title changes which branch runs.
        if(menuItem.getTitle().equals("Finalizar")){
            if(cantidadErrores == 0){

                // Opens the route screen with the PDV JSON and project id; this activity is not
                // finished and stays on the back stack.
                Intent intent = new Intent(this,RutaActivity.class);

                Log.d(TAG, "este es el pdv en preguntas antes de mandarlo"+jsonPdv);
                intent.putExtra("pdv",jsonPdv);

                intent.putExtra(Constants.EXTRA_PROJECT_ID,projectId);

                startActivity(intent);
            }else{
                DialogUtils.showErrorInMetricas(this,"Campos obligatorios",camposmalos);
            }
        }
        // The check above left the flat list; the adapter shows the expanded one.
        getQuestions();
        Log.d(TAG,"item.getTitle()"+ menuItem.getTitle());
        if(menuItem.getTitle().equals("Ajustes")){

            // Opens the storage settings screen after the check and the rebuild above have already
            // run.
            startActivity(new Intent(getBaseContext(), SettingsStorageActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * This method opens the route screen and closes this activity
     */
    public void validateAndFinishMetricsCapture() {
        // Starts RutaActivity with no extras, then finishes this screen so the route screen takes
        // its place.
        startActivity(new Intent(this, RutaActivity.class));
        finish();
    }
}
