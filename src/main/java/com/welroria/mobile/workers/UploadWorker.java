/*
 * Logs and asks WorkManager to retry on every run, so the work is never reported as finished.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class UploadWorker extends Worker {
    private static final String TAG = UploadWorker.class.toString();
    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    @Override
    public Result doWork() {
        Log.d(TAG,"DO WORK");
        try {
            Log.d(TAG,"este es el que arroja el activity");
            Log.d(TAG,"este es el que arroja el activity");
            // The catch is reached only if logging itself throws, and in that case the work fails.
            return Result.retry();
        } catch (Throwable throwable) {
            Log.e(TAG, "Error applying blur", throwable);
            return Result.failure();
        }
    }
}
