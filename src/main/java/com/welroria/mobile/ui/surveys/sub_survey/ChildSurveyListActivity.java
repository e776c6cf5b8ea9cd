/*
 * Shows the child surveys of one parent survey for the most recent capture and lets the user add
 * and open them. onCreate reads the intent extras, finds the views, loads the parent survey with
 * its children from the database and then wires the list and the add button. That order matters
 * because loading needs both the survey id and the views. Adding a child is allowed only when the
 * last existing child has its required questions answered, and tapping a child opens
 * QuestionListActivity for it. onRestart reloads the survey so the list reflects changes made on
 * other screens.
 */
package com.welroria.mobile.ui.surveys.sub_survey;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.SurveyDb;
import com.welroria.mobile.ui.surveys.SurveysRvAdapter;
import com.welroria.mobile.ui.surveys.questions.QuestionListActivity;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Question;
import com.welroria.mobile.vo.Survey;

public class ChildSurveyListActivity  extends AppCompatActivity implements ItemClickListener, View.OnClickListener {

    private int surveyId;
    private String mainSurveyName;
    private SurveysRvAdapter adapter;
    private Captura capture;
    private RecyclerView rvChildSurveys;
    private String jsonPdv;
    private Pdv pdv =null;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton fabAddChildSurvey;
    private Survey survey;
    private Toolbar toolbar ;
    private TextView tvTitle;
    private ConstraintLayout emptyLayout;
    private int projectId;
    private static final String TAG = "ChildSurveyListActivity";


    /**
     * Shows the empty-state layout in place of the list when the parent has no children. It is
     * called after loading and after each add attempt.
     */
    private void checkEmptyList() {
        if (survey.getSubListSurveys().isEmpty()) {
            rvChildSurveys.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            rvChildSurveys.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }


    private void createNewSurvey() {
        Log.d(TAG, "se crea nueva encuensta" );
        SurveyDb surveyDb = new SurveyDb(this);
        Survey childSurvey = new Survey();
        // The new id is one above the highest stored id, and the child is numbered after the
        // existing children, e.g. a parent named Shelf with two children yields Shelf 3 with child
        // number 3.
        childSurvey.setId(surveyDb.getMaxId() + 1);
        childSurvey.setName(survey.getName() + " " + (survey.getSubListSurveys().size() + 1));
        childSurvey.setChildNum(survey.getSubListSurveys().size() + 1);
        childSurvey.setChildSurveyId(survey.getId());
        childSurvey.setQuestionList(null);
        childSurvey.setPdvId(capture.getProyectoTiendaId());
        // Only a positive row id counts as saved. On failure nothing is added to the list, yet the
        // empty-state check below still runs.
        long id = surveyDb.insert(childSurvey, capture);
        if (id > 0) {
            adapter.addItem(childSurvey);
            rvChildSurveys.smoothScrollToPosition(survey.getSubListSurveys().size() - 1);
        }
        checkEmptyList();
    }

    private void getExtras() {
        // Missing integer extras default to 0. The PDV string is kept as raw JSON and only
        // forwarded to the question screen.
        surveyId = getIntent().getIntExtra(Constants.EXTRA_SURVEY_ID, 0);
        mainSurveyName = getIntent().getStringExtra(Constants.EXTRA_SURVEY_NAME);
        jsonPdv = getIntent().getStringExtra("PDV");
        projectId =getIntent().getIntExtra(Constants.EXTRA_ID_PROYECTO,0);
        Log.d(TAG, "EXTRA_ID_PROYECTO FROM child" + projectId);
    }

    // The last child survey must have every required question answered
    private boolean isSurveyComplete() {
        // With no children yet this returns true, so the first child can always be created.
        if (survey.getSubListSurveys().size() > 0) {
            Survey lastChildSurvey = survey.getSubListSurveys().get(survey.getSubListSurveys().size() - 1);
            // A child built by createNewSurvey has a null question list, so another add is refused
            // until that child is reloaded with questions.
            if (lastChildSurvey.getQuestionList() == null)return false;

            if (lastChildSurvey.getQuestionList().size() > 0) {
                for (Question question : lastChildSurvey.getQuestionList()) {
                    if (question.getRequired() == 1) {
                        // A single answer is enough to satisfy a required question, and questions
                        // that are not required are skipped.
                        if (question.getUserAnswerList().size() > 0) continue;
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void setData() {
        SurveyDb surveyDb = new SurveyDb(this);
        // The survey is fetched for the store of the latest capture, so the children shown belong
        // to that capture's store. onRestart repeats this lookup.
        capture = new CapturaHandler(this).getLastCapture();
        survey = surveyDb.getSurveyById(surveyId, capture.getProyectoTiendaId());
        tvTitle.setText(mainSurveyName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvChildSurveys.setLayoutManager(layoutManager);
        adapter = new SurveysRvAdapter(survey.getSubListSurveys());
        rvChildSurveys.setAdapter(adapter);
        checkEmptyList();
        adapter.setOnItemClickListener(this);
        fabAddChildSurvey.setOnClickListener(this);
    }

    private void setUI() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvChildSurveys = (RecyclerView)findViewById(R.id.rv_child_surveys);
        fabAddChildSurvey = (FloatingActionButton) findViewById(R.id.fabAddChildSurvey);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.container);
        emptyLayout = (ConstraintLayout) findViewById(R.id.empty_layout);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }



    /**
     * The camera flag and button are ignored here. Every tap opens the question list with the
     * parent id and the id of the child at the tapped position.
     */
    @Override
    public void onClick(View v,int position,boolean isCameraClick,ImageButton cameraButton ) {
        Intent intent = new Intent(this, QuestionListActivity.class);
        int id = survey.getId();
        intent.putExtra(Constants.EXTRA_SURVEY_ID,id);
        intent.putExtra(Constants.EXTRA_SURVEY_CHILD_ID, survey.getSubListSurveys().get(position).getId());
        intent.putExtra("PDV",jsonPdv);
        intent.putExtra(Constants.EXTRA_ID_PROYECTO,projectId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_survey_list);
        getExtras();
        setUI();
        setData();
        setUpToolbar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SurveyDb surveyDb = new SurveyDb(this);
        capture = new CapturaHandler(this).getLastCapture();
        // Reloading here picks up answers saved on the question screen, which isSurveyComplete
        // then checks on the next add.
        survey= surveyDb.getSurveyById(surveyId, capture.getProyectoTiendaId());
        adapter.refreshData(survey.getSubListSurveys());
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled. When the last child is incomplete, a short snackbar asks
        // the user to finish it first.
        if (v.getId() == R.id.fabAddChildSurvey) {
            if (isSurveyComplete()) {
                createNewSurvey();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.msg_finish_survey), Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
