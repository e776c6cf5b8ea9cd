/*
 * Resumes pending S3 uploads known to TransferUtility and offers helpers that report upload
 * progress in a notification. doWork lists every transfer of type UPLOAD and refreshes each one's
 * state. It resumes those that are waiting, waiting for network, failed or in progress, then
 * returns success without waiting for them. notifyObject uses a counter pair, completedItems over
 * totalItems, to turn finished items into a percentage, and removes each finished image from the
 * list kept by SaveCache.
 */
package com.welroria.mobile.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.util.S3Connection;
import com.welroria.mobile.util.SaveCache;
import com.welroria.mobile.vo.Image;

import java.io.IOException;
import java.util.List;

public class UploadImagesCache extends Worker {
    private static final String TAG = UploadImagesCache.class.getName();
    /**
     * Field initialisers run after the Worker constructor, so getApplicationContext already
     * returns the context given to the worker.
     */
    final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),"default");
    /**
     * notifyObject divides by totalItems, so it has to hold the item count before the first call;
     * completedItems counts the calls made so far.
     */
    int totalItems=0;
    int completedItems=0;
    Context context;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void sendNotification(String title, String message, int id) {
        Intent intent = new Intent(getApplicationContext(), MyApplication.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("DENTRO",id);
        PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        NotificationManager myNM = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
            myNM.createNotificationChannel(channel);
        }
        NotificationCompat.Builder myNotification =  new NotificationCompat.Builder(getApplicationContext(),"default")
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 20, false)
                .setAutoCancel(false);
        myNM.notify(id, myNotification.build());
        myNotification.setProgress(100, 25, false);
        myNM.notify(id, myNotification.build());
        myNotification.setProgress(100, 30, false);
        myNM.notify(id, myNotification.build());
        myNotification.setProgress(100, 35, false);
        myNM.notify(id, myNotification.build());
        myNotification.setProgress(100, 40, false);
        myNotification.setProgress(100, 100, false);
        myNM.notify(id, myNotification.build());
    }
    TransferUtility transferUtility;
    S3Connection s3Connection;
    public UploadImagesCache(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        this.context=appContext;
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @NonNull
    @Override
    public Result doWork() {
        s3Connection= new S3Connection();
        transferUtility=  s3Connection.getTransferUtility(getApplicationContext());
        List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
        Log.d(TAG,"observers_SIZE"+observers.size());

        for(TransferObserver observer: observers){
            // refresh reloads the transfer's current state so that the checks below do not act on
            // a stale value.
            observer.refresh();
            Log.d(TAG,"observer_id"+observer.getId());
            Log.d(TAG,"observer_id"+observer);
            // Any other state, such as COMPLETED or CANCELED, is left alone; resume restarts the
            // transfer by its id.
            if (TransferState.WAITING.equals(observer.getState())||TransferState.WAITING_FOR_NETWORK.equals(observer.getState())||TransferState.FAILED.equals(observer.getState())||TransferState.IN_PROGRESS.equals(observer.getState())) {
                transferUtility.resume(observer.getId());
            }
        }
        return Result.success();
    }

    public void notifyObject(int key){
        SaveCache saveCache = new SaveCache();
        completedItems++;
        // Integer division truncates: with totalItems 3, the first call gives 33, the second 66
        // and the third 100, which also cancels the notification below.
        int percent = completedItems*100/totalItems;
        Log.d(TAG,"procentaje_"+percent);
        notificationBuilder.setProgress(100,percent,false);
        notificationManager.notify(1, notificationBuilder.build());
        List<Image> images = saveCache.getObject(context);
        // An int argument selects List.remove(int), so key is the index of the finished image in
        // the cached list, and the images after it shift down by one.
        images.remove(key);
        try {
            saveCache.saveObject(images,context);
            Log.d(TAG,"se_borro");
        } catch (RuntimeException e) {
            Log.d(TAG,"error_en_borroar"+e.getMessage());
        }
        if(percent==100){
            notificationManager.cancel(1);
        }
    }
}
