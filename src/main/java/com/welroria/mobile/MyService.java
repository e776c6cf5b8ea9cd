package com.welroria.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welroria.mobile.workers.UploadPerPhoto;

/**
 * Uploads a photo just taken to S3. Extras: "key" the file name (its copy in files/photos),
 * "transferOperation" "upload", "file" that copy and "alternative_path" the Pictures folder the
 * original stands in. The upload itself is UploadPerPhoto's, which marks the image synced.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "upload".equals(intent.getStringExtra("transferOperation"))) {
            String key = intent.getStringExtra("key");
            Data data = new Data.Builder().putString("PATH", key)
                    .putString("PATH_COMPLETED", intent.getStringExtra("alternative_path") + "/" + key)
                    .build();
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(UploadPerPhoto.class)
                    .setInputData(data).setConstraints(constraints).build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
