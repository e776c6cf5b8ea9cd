/*
 * A WorkManager worker whose doWork only writes a log line and reports success, so running it
 * sends nothing to the server and changes no stored data.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class EncuestasWorker extends Worker {

    private static final String TAG = EncuestasWorker.class.getSimpleName();

    public EncuestasWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d(TAG, "SE SUBEN LAS ENCUESTAS");

        return Result.success();
    }
}
