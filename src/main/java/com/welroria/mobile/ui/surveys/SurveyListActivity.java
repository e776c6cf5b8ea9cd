/*
 * Lists the surveys of one project and opens the chosen survey's child list. onCreate reads a
 * project id and a PDV JSON string from the launching Intent, loads the surveys from SurveyDb into
 * a SurveysRvAdapter and registers this activity as the row click listener. A row click forwards
 * the survey id and name, the project id and the same JSON string to ChildSurveyListActivity. The
 * toolbar navigation button hands only the JSON string to RutaActivity.
 */
package com.welroria.mobile.ui.surveys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welroria.mobile.R;
import com.welroria.mobile.RutaActivity;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.sqlite.SurveyDb;
import com.welroria.mobile.ui.surveys.sub_survey.ChildSurveyListActivity;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Survey;

import java.util.List;

public class SurveyListActivity extends AppCompatActivity implements ItemClickListener {

    private static final String TAG = SurveyListActivity.class.getSimpleName();

    private Pdv pdv=null;

    private List<Survey> surveyList;

    private RecyclerView rvSurveys;
    private SurveysRvAdapter adapter;
    private Toolbar toolbar;

    private int projectId;
    private String jsonPdv="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);

        getExtras();

        // setUI has to run before setData and setUpToolbar, because both use the views it looks up
        // and would otherwise find null fields.
        setUI();
        setData();
        setUpToolbar();

    }

    /**
     * A missing project id falls back to 0, and a missing PDV extra leaves jsonPdv null, which is
     * then passed on unchanged to both next screens.
     */
    private void getExtras() {

          Gson gson= new Gson();

          projectId=getIntent().getIntExtra(Constants.EXTRA_PROJECT_ID, 0);
          this.jsonPdv= getIntent().getStringExtra("PDV");

        Log.d(TAG,"jsonPdv2"+this.jsonPdv);
        Log.d(TAG, "projectId"+projectId);

    }

    /**
     * The JSON string goes out under the lowercase key "pdv", not the "PDV" key this screen reads.
     */
    private void sendCaptura(){
        Intent i = new Intent(this, RutaActivity.class);
        i.putExtra("pdv", jsonPdv);
        startActivity(i);
    }




    private void setData() {
        SurveyDb db = new SurveyDb(this);
        surveyList = db.getSurveysByProject(projectId,0);

        //Set RecyclerView parameters
        rvSurveys.setHasFixedSize(true); //size not changes depending on the quantity of items
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSurveys.setLayoutManager(layoutManager); //the items must to be represent in a linear way
        // The adapter keeps this same list object, so a row position in onClick indexes the survey
        // shown in that row until refreshData swaps in another list.
        adapter = new SurveysRvAdapter(surveyList);

        rvSurveys.setAdapter(adapter);

        // Each holder copies the listener when it is created, so the listener has to be in place
        // before the RecyclerView builds its first rows.
        adapter.setOnItemClickListener(this);
    }

    private void setUI() {
        rvSurveys = (RecyclerView) findViewById(R.id.rv_surveys);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCaptura();
            }
        });
    }

    /**
     * ViewHolderSurvey calls this with the tapped row's adapter position; fromImage and
     * imageButton are not used here.
     */
    @Override
    public void onClick(View view, int position, boolean fromImage, ImageButton imageButton) {

        Intent intent = new Intent(this, ChildSurveyListActivity.class);

        int surveyId = surveyList.get(position).getId();
        String surveyName = surveyList.get(position).getName();

        intent.putExtra(Constants.EXTRA_SURVEY_ID, surveyId);
        intent.putExtra(Constants.EXTRA_SURVEY_NAME, surveyName);
        intent.putExtra("PDV", this.jsonPdv);
        Log.d(TAG,"proyecto-antes de mandar"+projectId);
        intent.putExtra(Constants.EXTRA_ID_PROYECTO,projectId);
        startActivity(intent);

    }
}
