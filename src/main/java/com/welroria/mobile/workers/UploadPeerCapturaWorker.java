/*
 * Pushes one captura and its related data to the server, found by the ID and ID_FROM_SERVER input
 * values, both 0 when absent. It uploads the captura first, then its forms when their local count
 * differs from the captura's total, then any unsynced answers. Last comes its signature, sent with
 * the server id read back from the database, and then the worker returns success.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.action.CapturaDAO;
import com.welroria.mobile.action.FormDAO;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.webservices.UploadAnswersSurveyConnection;
import com.welroria.mobile.webservices.UploadSignConnection;

import java.util.ArrayList;
import java.util.List;

public class UploadPeerCapturaWorker extends Worker {
    private static final String TAG = UploadPeerCapturaWorker.class.getSimpleName();
    private Context context;

    public UploadPeerCapturaWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        context=appContext;
    }
    @NonNull
    @Override
    public Result doWork() {

        CapturaHandler capturaHandler = new CapturaHandler(context);
        FormHandler formHandler = new FormHandler(context);

        int idFromServer = getInputData().getInt("ID_FROM_SERVER",0);
        int id = getInputData().getInt("ID",0);
        Log.d(TAG,"idfromServer");
        Log.d(TAG,"id");
        // Looks the captura up by both ids; every step below reads from it, so it has to exist.
        Captura captura = capturaHandler.getCapturaFromIds(id,idFromServer);
        CapturaDAO.uploadNewCapturas(context,captura);
        ArrayList<Formulario> formularios = formHandler.getFormsByCaptura(captura.getId());
        // Serialised before the count check but used only when the counts differ; for example, 3
        // stored forms against a total of 5 triggers the upload of all forms.
        String json = new Gson().toJson(formularios, new TypeToken<List<Formulario>>() {}.getType());
        Log.d(TAG,"VERIFICAMOS EL TAMAÑO DE LAS CAPTURAS"+formularios.size());
        Log.d(TAG,"VERIFICAMOS EL TAMAÑO DE LAS CAPTURAS"+captura.getTotal_capturas());
        if(formularios.size()!=captura.getTotal_capturas()){
            new FormDAO().uploadAllTheForms(json,context);
        }
        UserAnswerDb userAnswerDb = new UserAnswerDb(context);
        List userAnswerList =userAnswerDb.getAnswersUnSyncOfCapture(captura.getId());
        // Reads the id from the static user held by MyApplication, which must already be set.
        int userId = MyApplication.user.id;
        Log.d(TAG,"userAnswerList.size()"+userAnswerList.size());
        // Answers are sent only when this captura has at least one unsynced answer.
        if(userAnswerList.size()>0){
            new UploadAnswersSurveyConnection(context,userId,userAnswerList,captura.getId()).execute();
        }
        Log.d(TAG,"getSignaturePath()"+captura.getSignaturePath());
        // Reloaded after the upload, which stores the server id only in the database, as
        // CapturasWorker does.
        new UploadSignConnection(context,captura.getSignaturePath(),capturaHandler.getCaptura(captura.getId()).getIdOnServer()).execute();

        return Result.success();
    }

}
