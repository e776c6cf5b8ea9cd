/*
 * Pushes each capture that the local database marks as unsynchronized to the server, one capture
 * at a time, along with its signature, its forms and its pending answers. The order inside each
 * pass matters. The capture is uploaded first, then its row is read again so the signature upload
 * uses the server id stored at that point, and then forms and answers follow. The worker reports
 * success whatever the upload calls do, since no result from them is checked.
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
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.UploadAnswersSurveyConnection;
import com.welroria.mobile.webservices.UploadSignConnection;

import java.util.ArrayList;
import java.util.List;

public class CapturasWorker extends Worker {

    private static final String TAG = CapturasWorker.class.getSimpleName();
    private Context context;

    public CapturasWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context =  context;
    }

    @NonNull
    @Override
    public Result doWork() {

        //EL TRABAJO esta en esta seccion
        CapturaHandler captura_db = new CapturaHandler(context);
        // Loaded once before the loop; an empty list makes doWork return success without any
        // network call.
        ArrayList<Captura> lCapturas = captura_db.getUnSincronizedCapturas();
        int i = 0;
        for(Captura captura : lCapturas){
            Log.d(TAG, "asincrona"+captura.getId());
            Log.d(TAG, "asincrona"+captura.getIdOnServer());
            /******FIRMAS***/
            Log.d(TAG,"estamos dentro de las firmas");
            // Wraps only the current capture in a one-element list, so uploadCapturas handles a
            // single capture per pass; i advances with the loop, so lCapturas.get(i) is always the
            // same element as captura.
            ArrayList<Captura> l = new ArrayList<>();
            l.add(lCapturas.get(i));
            CapturaDAO.uploadCapturas(context, l);
            CapturaHandler c = new CapturaHandler(context);
            // Re-read from the database by local id instead of reusing captura, whose idOnServer
            // was loaded before the upload call.
            Captura f = c.getCaptura(captura.getId());
            Log.d(TAG,"buscando otra vez el id del servidor"+f.getIdOnServer());
            //por ultimo iriciamos el proceso de las firmas
            UploadSignConnection us = new UploadSignConnection(context, captura.getSignaturePath(), f.getIdOnServer());
            us.execute();
            /******FIRMAS***/
            FormHandler meetForm = new FormHandler(context);
            Log.d(TAG, "CAPTURA id"+captura.getId());
            Log.d(TAG, "CAPTURA id"+captura.getIdOnServer());
            ArrayList<Formulario> lForms = meetForm.getFormsByCaptura(captura.getId());
            String form = new Gson().toJson(lForms, new TypeToken<List<Formulario>>() {
            }.getType());
            Log.d(TAG, "VERIFICAMOS EL TAMAÑO DE LAS CAPTURAS"+lForms.size());
            Log.d(TAG, "VERIFICAMOS EL TAMAÑO DE LAS CAPTURAS"+captura.getTotal_capturas());

            // Forms are sent only when the stored form count for this capture differs from its
            // total_capturas value: 3 local forms against a total of 5 sends all 3 as JSON, while
            // 5 against 5 skips the call.
            if(lForms.size() != captura.getTotal_capturas()){

                new FormDAO().uploadAllTheForms(form, context);

            }

            UserAnswerDb userAnswerDb = new UserAnswerDb(context);
            List userAnswerList = userAnswerDb.getAnswersUnSyncOfCapture(captura.getId());
            // Relies on MyApplication.user having been set earlier; a null user makes the id read
            // throw and ends the whole loop.
            Usuario usuario = MyApplication.user;
            int userId = usuario.id;
            Log.d(TAG, "userAnswerList.size()"+userAnswerList.size());
            // Answers are uploaded only when at least one unsynced answer exists for this capture.
            if(userAnswerList.size() > 0){

                UploadAnswersSurveyConnection uploadAnswers = new UploadAnswersSurveyConnection(context, userId, userAnswerList,captura.getId());
                uploadAnswers.execute();

            }
            i++;
        }
        return Result.success();
    }
}
