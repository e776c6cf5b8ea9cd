package com.welroria.mobile.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.webservices.ConnectionSingleton;
import com.welroria.mobile.webservices.ProjectConnection;

/**
 * The day's sync off the main thread: SyncData.init_sync_download, which uploads when the day is
 * already synced and otherwise rebuilds the database and downloads it again. The download's
 * broadcasts tell when it ends.
 */
public class SyncDataTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;

    public SyncDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return new SyncData(context).init_sync_download();
    }

    /** A sync given up while it ran drops the download it went on to start. */
    @Override
    protected void onCancelled(Integer result) {
        ConnectionSingleton.getInstance(context).getRequestQueue().cancelAll(ProjectConnection.class.getName());
    }
}
