/*
 * Sends each image the images table lists as unsynced to the S3 folder "sp-mobile/images/fotos"
 * with public-read access. Once S3 reports a transfer complete, the image's sync flag is set to 1
 * and the image is saved back through ImagesHandler. Transfers run in the background through
 * TransferUtility, so doWork returns success once they are queued, before any flag changes. A
 * later run can therefore pick up images whose transfers are still in progress.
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
import com.welroria.mobile.vo.Pdv;

import java.io.File;
import java.util.List;

/**
 * Uploads every image from getAllTheUnSyncedImages to S3, from app-private storage or, failing that, the
 * public Pictures folder.
 */
public class PhotosSync extends Worker {


    /*****IMAGES*****/
    private S3Connection util;
    private TransferUtility transferUtility;
    private Context context;
    private static final String TAG = PhotosSync.class.getSimpleName();
    /*****IMAGES*****/

    public PhotosSync(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        util = new S3Connection();
        transferUtility = util.getTransferUtility(context);

        ImagesHandler pdvHandler = new ImagesHandler(context);
        // Grouped by point of sale: each Pdv carries its own image list, and an empty result
        // returns success without any upload.
        List<Pdv> pdv = pdvHandler.getAllTheUnSyncedImages();

        for(Pdv p: pdv){
            for(final Image image : p.getlImage()){
                // Primary location: the image name inside the Constants.DIRECTORY_PHOTOS folder of
                // app-private storage.
                File localFolder = new File(context.getFilesDir(), Constants.DIRECTORY_PHOTOS);
                String ups = new File(localFolder,image.getImage()).getAbsolutePath();

                /*******************************************************
                 *******************************************************
                 * ***BUSQUEDA EN EL DIRECTORIO PRINCIPALES DE IMAGENES*
                 **********************************************************
                 ******************************************************* */
                Log.d(TAG,"img.get"+image.getId());
               final File file1 = new File(ups);
               // Created per image and captured by the listeners below, which call update on it
               // after doWork may already have returned.
               ImagesHandler imagesHandler = new ImagesHandler(context);


                /*******************************************************
                 *******************************************************
                 * ***DIRECiTORIO QUE SALE DEL ZIP******************
                 *******************************************************
                 *******************************************************/
                File other_PATH =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"+ image.getPath() + "/");
                // other_PATH names a file directly under Pictures by the image's stored path; File
                // drops the trailing slash, so exists() checks that file.
                Log.d(TAG,"other_PATH"+other_PATH.getAbsolutePath());
                Log.d(TAG,"other_PATH"+other_PATH.exists());
                Log.d(TAG,"other_PATH"+image.getImage());


                // This branch and the next exclude each other. This one runs only when the private
                // copy is missing and the Pictures copy exists, the next only when the private
                // copy exists. So each image is queued at most once per run, and an image found in
                // neither place is skipped with its sync flag unchanged.
                if(!file1.exists() && other_PATH.exists()){
                    // The object key is the image name, while the bytes come from the Pictures
                    // path.
                    final TransferObserver transferObserver= transferUtility.upload(
                            "sp-mobile/images/fotos",
                            image.getImage(),
                            other_PATH,
                            CannedAccessControlList.PublicRead
                    );
                    transferObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // Only COMPLETED marks the image: setSync changes the same Image
                            // object taken from the loop, and update writes it through the
                            // handler.
                            if (TransferState.COMPLETED.equals(state)) {
                                Log.d(TAG,"compleated"+image.getImage());
                                image.setSync(1);
                                Long id_image = imagesHandler.update(image);
                                Log.d(TAG,"id_image"+id_image);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            Log.d(TAG, "bytesCurrent imagen: " + bytesCurrent);
                            Log.d(TAG, "bytesTotal imagen : " + bytesTotal);
                            Log.d(TAG, "bytesTotal imagen : " + file1.getName());
                        }

                        // Transfer errors are not handled, so a failed upload leaves the sync flag
                        // at its old value.
                        @Override
                        public void onError(int id, Exception ex) {

                        }
                    });

                }

                if(file1.exists()){
                    // img points at the same path as file1; its name, the last segment of that
                    // path, becomes the object key.
                    final File img = new File(ups);
                     final TransferObserver transferObserver= transferUtility.upload(
                            "sp-mobile/images/fotos",
                            img.getName(),
                            img,
                            CannedAccessControlList.PublicRead
                    );
                    transferObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            if (TransferState.COMPLETED.equals(state)) {
                                Log.d(TAG,"compleated"+image.getImage());
                               image.setSync(1);
                               Long id_image = imagesHandler.update(image);
                               Log.d(TAG,"id_image"+id_image);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            Log.d(TAG, "bytesCurrent imagen: " + bytesCurrent);
                            Log.d(TAG, "bytesTotal imagen : " + bytesTotal);
                            Log.d(TAG, "bytesTotal imagen : " + img.getName());
                        }

                        @Override
                        public void onError(int id, Exception ex) {

                        }
                    });

                }

            }

        }

        // Returned right after queuing; the worker does not wait for any transfer to finish.
        return Result.success();
    }
}
