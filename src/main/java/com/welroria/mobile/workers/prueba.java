/*
 * Declares a ListenableWorker with only a constructor and a startWork that returns null rather
 * than a ListenableFuture holding a Result.
 */
package com.welroria.mobile.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

public class prueba  extends ListenableWorker {
    public prueba(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return null;
    }
}
