/*
 * Backs up the app's SQLite database file spgmovil.db to S3 under sp-mobile/backups, naming the
 * copy after the stored user's id and the current day. doWork starts the upload and returns
 * success at once; the listener only logs completion and ignores progress and errors.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.gson.Gson;
import com.welroria.mobile.util.S3Connection;
import com.welroria.mobile.vo.Usuario;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SqLiteWorker extends Worker {
  private Context context;
  /**
   * Static and shared by all instances; reassigned on every doWork call.
   */
  private static TransferUtility transferUtility;
  private static S3Connection util;
  private final static String TAG = SqLiteWorker.class.getSimpleName();
  private File bdFile;
  public SqLiteWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
    super(appContext, params);
    context = appContext;
  }
  @NonNull
  @Override
  public Result doWork() {
    Log.d(TAG,"entramos bs");
    util= new S3Connection();
    transferUtility=  util.getTransferUtility(context);
    // getDatabasePath gives the location of the named database file inside the app's private
    // storage.
    String bdPath = context.getDatabasePath("spgmovil.db").getAbsolutePath();
    Calendar calendar = Calendar.getInstance();
    Date dayToday = calendar.getTime();
    // Pattern yyyy-MM-dd in the device's default time zone, so one user uploading twice on the
    // same day produces the same key, and the later upload replaces the earlier object.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    String dateToday= format.format(dayToday);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    String userJson=  sharedPreferences.getString("usuario","");
    // Requires the usuario preference to hold the user's JSON; its getId supplies the key prefix,
    // so id 7 gives 7_ followed by the day and .db.
    Usuario usuario = new Gson().fromJson(userJson,Usuario.class);
    bdFile = new File(bdPath);
    String nameDb = usuario.getId()+"_"+dateToday+".db";
    Log.d(TAG,"BASE DE DATOS"+nameDb);
    TransferObserver observerDb=  transferUtility.upload("sp-mobile/backups",
            nameDb,
            bdFile,
            CannedAccessControlList.Private);
    observerDb.setTransferListener(new TransferListener(){
      @Override
      public void onStateChanged(int id, TransferState state) {
        if (TransferState.COMPLETED.equals(state)) {
          Log.d(TAG,"COMPLETED DATA BASE");
        }
      }
      @Override
      public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
      }
      @Override
      public void onError(int id, Exception ex) {
      }
    });
    return Result.success();
  }

}
