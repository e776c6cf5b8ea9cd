/*
 * Uploads to S3 every zip row returned by ZipHandler.getRows, reading each archive from the public
 * Pictures directory under the row's name. doWork opens each file as a ZipFile only to count its
 * entries. It picks a key prefix from that count, starts the transfer and returns success without
 * waiting. Completion is handled later by the listener that setListener attaches: it marks the row
 * synced through the same ZipHandler and deletes the local archive, so a zip whose upload never
 * completes keeps its row and its file.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.welroria.mobile.sqlite.ZipHandler;
import com.welroria.mobile.util.S3Connection;
import com.welroria.mobile.vo.Zip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipFile;

/**
 * Sube a S3 los zips registrados y, al completarse, los marca como sincronizados
 * y borra el archivo local.
 * */

public class PhotosWorker extends Worker {
    private static final String TAG = PhotosWorker.class.getSimpleName();
    private Context context;
    /**
     * Static, so all instances share these two fields; doWork replaces both at the start of each
     * run.
     */
    private static TransferUtility transferUtility;
    private static S3Connection util;
    public PhotosWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        context = appContext;
    }
    @NonNull
    @Override
    public Result doWork() {

        util= new S3Connection();
        transferUtility=  util.getTransferUtility(context);
        ZipHandler zipHandler = new ZipHandler(context);
        // An empty list means no uploads are started and the worker returns success at once.
        ArrayList<Zip> lZips=   zipHandler.getRows();
        Log.d(TAG,"lZips"+lZips.size());
        for(Zip zip: lZips){
            Log.d(TAG,"<ASDS"+zip.getName());
            try {
                String zipPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+zip.getName()+"/").getAbsolutePath();
                Log.d(TAG,"zipPath"+zipPath);
                // The constructor throws IOException when the file is missing or is not a readable
                // zip; the catch below logs it and the loop moves on to the next row.
                ZipFile zipFile = new ZipFile(zipPath);
                Log.d(TAG,"ifRoom"+zipFile.size());
                File myFile = new File(zipPath);
                Log.d(TAG,"lo sube zip");
                // size() counts entries, not bytes: an archive with 40 entries goes under
                // sp-mobile/zipShort, and one with 100 or more under sp-mobile/zip. Both branches
                // use the row name as the object key and keep the object private.
                if(zipFile.size()<100){
                    TransferObserver  observerZip=  transferUtility.upload("sp-mobile/zipShort",
                            zip.getName(),
                            myFile,
                            CannedAccessControlList.Private);
                    setListener(observerZip,zipHandler,zip,zipPath);
                }else{
                    TransferObserver  observerZip=  transferUtility.upload("sp-mobile/zip",
                            zip.getName(),
                            myFile,
                            CannedAccessControlList.Private);
                    setListener(observerZip,zipHandler,zip,zipPath);
                }
                // The ZipFile handle was only needed for the entry count; the transfer was given
                // the File, not this handle.
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Result.success();
    }
    /**
     * Attaches a listener that finalises one zip after its upload; a null observer gets no
     * listener, so that zip is left as it was.
     */
    private void setListener(TransferObserver observer, final ZipHandler zipHandler, final Zip zip, final String zipPath) {
        if(observer!=null){
            observer.setTransferListener(new TransferListener(){
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED acts; every other state, including a failure, leaves the row
                    // unsynced and the file on disk.
                    if (TransferState.COMPLETED.equals(state)) {
                        // The row is updated before the file is deleted, so a failed delete still
                        // leaves the zip recorded as synced.
                        zip.setSync(1);
                        long id_updated=zipHandler.update(zip);
                        Log.d(TAG,"id_updated"+id_updated);
                        File file = new File(zipPath);
                        if (file.exists()) {
                            if (file.delete()) {
                                System.out.println("file Deleted :" + zipPath);
                            } else {
                                System.out.println("file not Deleted :" + zipPath);
                            }
                        }
                    }
                }
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.d(TAG,"bytesCurrent: "+bytesCurrent);
                    Log.d(TAG,"bytesTotal : " +bytesTotal);
                }
                @Override
                public void onError(int id, Exception ex) {
                    Log.d(TAG,"ex tranfer "+ex.getMessage());
                }
            });
        }
    }
}
