/*
 * Uploads one photo to S3 under sp-mobile/images/fotos with public read access, and reports
 * success or retry once the upload ends. PATH names a file in the app's photos directory and
 * PATH_COMPLETED names a file under the public Pictures directory. The object key is always the
 * PATH file's name, whichever file is sent. If the PATH file exists it is sent first, and the
 * Pictures file replaces it when that upload reports zero total bytes; otherwise the Pictures file
 * is sent directly. doWork blocks on a latch shared with the listeners and returns the flag left
 * by the upload that released it.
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
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.S3Connection;
import com.welroria.mobile.vo.Image;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class UploadPerPhoto extends  Worker {
  private Context context;
  private static final String TAG = UploadPerPhoto.class.getSimpleName();
  private TransferUtility transferUtility;
  private S3Connection util;
  public UploadPerPhoto(@NonNull Context appContext, @NonNull WorkerParameters params) {
    super(appContext, params);
    context=appContext;
  }
  @NonNull
  @Override
  public Result doWork() {

    util= new S3Connection();
    transferUtility=  util.getTransferUtility(context);
    final String imagePath = getInputData().getString("PATH");
    String imagePathExtend= getInputData().getString("PATH_COMPLETED");
    Log.d(TAG,"image name"+imagePath);
    Log.d(TAG,"image name"+imagePathExtend);
    final File completedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +"/"+imagePathExtend);
    Log.d(TAG, "imagen_extend"+completedFile.exists());
    Log.d(TAG, "imagen_extend"+completedFile.canRead());
    Log.d(TAG, "imagen_extend"+completedFile.length());
    File fileDirectory = new File(context.getFilesDir(), Constants.DIRECTORY_PHOTOS);
    String pathImage = new File(fileDirectory, imagePath).getAbsolutePath();
    final File imageFile = new File(pathImage);
    final ImagesHandler imagesHandler = new ImagesHandler(context);
    // The work ends with the upload: success once it completes, a retry when it fails. When the
    // local copy is empty, the upload of the complete file that follows decides.
    final CountDownLatch ended = new CountDownLatch(1);
    // One-element arrays because the anonymous listeners can only capture effectively final
    // locals; the arrays let them write results that doWork reads after await. uploaded records
    // whether the deciding upload completed, and completing marks that the Pictures file upload
    // has taken over.
    final boolean[] uploaded = {false};
    final boolean[] completing = {false};

    if(imageFile.exists()){
      TransferObserver  observerImage=  transferUtility.upload("sp-mobile/images/fotos",
              imageFile.getName(),
              imageFile,
              CannedAccessControlList.PublicRead);
      observerImage.setTransferListener(new TransferListener(){
        @Override
        public void onStateChanged(int id, TransferState state) {
          if (TransferState.COMPLETED.equals(state)) {
            Log.d(TAG,"COMPLEATED fileNameSurvey"+imagePath);
            // Only this first upload marks the image row synced, looked up by PATH; completion of
            // the Pictures file upload started below does not touch the row.
            Image image = imagesHandler.getImage(imagePath);
            image.setSync(1);
            imagesHandler.update(image);
          }
          // The completing check stops this transfer's end from releasing the latch once the
          // replacement upload has started.
          if ((TransferState.COMPLETED.equals(state) || TransferState.FAILED.equals(state)) && !completing[0]) {
            uploaded[0] = TransferState.COMPLETED.equals(state);
            ended.countDown();
          }
        }
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
          Log.d(TAG,"bytesCurrent imagen: "+bytesCurrent);
          Log.d(TAG,"bytesTotal imagesn : " +bytesTotal);
          Log.d(TAG,"bytesTotal imagen : " +imageFile.getName());
          // Si el archivo local está vacío, se sube el archivo completo
          if(bytesTotal==0){
            // Set before the second upload starts, so the first listener stops counting down from
            // this point on.
            completing[0] = true;
            transferUtility.upload("sp-mobile/images/fotos",
                    imageFile.getName(),
                    completedFile,
                    CannedAccessControlList.PublicRead).setTransferListener(new TransferListener() {
              @Override
              public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED.equals(state) || TransferState.FAILED.equals(state)) {
                  uploaded[0] = TransferState.COMPLETED.equals(state);
                  ended.countDown();
                }
              }

              @Override
              public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.d(TAG,"bytesCurrent2 imagen2: "+bytesCurrent);
                Log.d(TAG,"bytesTotal2 imagen2 : " +bytesTotal);
                Log.d(TAG,"bytesTotal2 imagen2 : " +imageFile.getName());
              }

              @Override
              public void onError(int id, Exception ex) {
              }
            });
          }
        }
        @Override
        public void onError(int id, Exception ex) {

        }
      });
    }else{
      TransferObserver  observerImage=  transferUtility.upload("sp-mobile/images/fotos",
              imageFile.getName(),
              completedFile,
              CannedAccessControlList.PublicRead);
      observerImage.setTransferListener(new TransferListener(){
        @Override
        public void onStateChanged(int id, TransferState state) {
          // uploaded follows every state change, so it holds the value for the state that released
          // the latch: true for COMPLETED, false for FAILED.
          uploaded[0] = TransferState.COMPLETED.equals(state);
          if (TransferState.COMPLETED.equals(state) || TransferState.FAILED.equals(state)) {
            ended.countDown();
          }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
          Log.d(TAG,"bytesCurrent2 imagen2: "+bytesCurrent);
          Log.d(TAG,"bytesTotal2 imagen2 : " +bytesTotal);
          Log.d(TAG,"bytesTotal2 imagen2 : " +imageFile.getName());
        }

        @Override
        public void onError(int id, Exception ex) {
        }
      });
    }
    try {
      // Blocks the worker thread until a listener counts down; a transfer that never reaches
      // COMPLETED or FAILED keeps doWork waiting, and an interruption while waiting ends in a
      // retry.
      ended.await();
    } catch (InterruptedException e) {
      return Result.retry();
    }
    // COMPLETED gives success; FAILED gives retry, so WorkManager runs the whole worker again and
    // a fresh upload is started.
    return uploaded[0] ? Result.success() : Result.retry();
  }
}
