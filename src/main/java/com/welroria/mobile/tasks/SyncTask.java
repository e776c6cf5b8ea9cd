package com.welroria.mobile.tasks;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welroria.mobile.MyApplication;
import com.welroria.mobile.action.CapturaDAO;
import com.welroria.mobile.action.PdvDAO;
import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.action.UploadFile;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.Notifications;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Pdv;

import java.util.ArrayList;

/**
 * The upload sweep: pending store edits with their photos, then each finished capture with its
 * photos and forms, once its photos are up. The DAOs gather their errors in MyApplication.lErrors;
 * a clean sweep records the last sync and broadcasts BROADCAST_SYNCHRONIZATION, a failed one ends
 * in a notification.
 */
public class SyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    public SyncTask(Context context) {
        this.context = context;
    }

    /**
     * Runs the sweep on the calling thread and tells whether nothing failed.
     */
    public boolean upload() {
        MyApplication.lErrors.clear();
        ArrayList<Pdv> tiendas = new PdvHandler(context).getUnSincronizedTiendas();
        if (!tiendas.isEmpty()) {
            PdvDAO.uploadPdv(tiendas, context);
        }
        for (Captura captura : new CapturaHandler(context).getUnSincronizedCapturas()) {
            // A capture whose photos did not all go up waits for the next sweep, which sends them
            // again.
            if (UploadFile.uploadFile(captura, context) != UploadFile.SUCCESS) {
                MyApplication.lErrors.add(new Err("uploadFile"));
                continue;
            }
            ArrayList<Captura> one = new ArrayList<>();
            one.add(captura);
            CapturaDAO.uploadCapturas(context, one);
        }
        return MyApplication.lErrors.isEmpty();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return upload();
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            SyncData.addLastSyncDateToPrefs(context, false, true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.BROADCAST_SYNCHRONIZATION));
        } else {
            Notifications.SendNotification(context, "Error en la sincronización: "
                    + MyApplication.lErrors.size() + " envíos fallaron");
        }
        if (context instanceof Service) {
            ((Service) context).stopSelf();
        }
    }
}
