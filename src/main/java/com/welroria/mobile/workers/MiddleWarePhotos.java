/*
 * Uploads the files named in the "PATHS" input to the S3 folder "sp-mobile/images/fotos", each
 * under its own file name with public-read access. When a transfer completes, updateRow is called
 * with that name. A file is sent only when verifySync returns true for its name. The "ZIPS" input
 * is copied into the output. Success is returned as soon as the uploads are queued, because
 * TransferUtility carries them out in the background and reports back through the listeners.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.util.S3Connection;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MiddleWarePhotos extends Worker {
    private static final String TAG = MiddleWarePhotos.class.getSimpleName();
    private S3Connection util;
    private TransferUtility transferUtility;
    private Context context;

    public MiddleWarePhotos(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG,"c");
        util = new S3Connection();
        transferUtility = util.getTransferUtility(context);
        // Missing or empty "PATHS" skips the loop and still ends in success.
        String []zip_file = getInputData().getStringArray("PATHS");
        String []zips = getInputData().getStringArray("ZIPS");
        ImagesHandler imagesHandler = new ImagesHandler(context);

        Log.d(TAG,"zip_file"+zip_file);
        Log.d(TAG,"zips"+(zip_file != null ? zip_file.length : 0));

        if(zip_file != null && zip_file.length > 0){

            for(int i =0; i<zip_file.length; i++){
                Log.d(TAG,"zip_file[]"+zip_file[i]);

                File file1 = new File(zip_file[i]);
                // Kept in a final local so the transfer listener, which can run after doWork
                // returns, can name the row to update.
                final String zipName= file1.getName();

                Log.d(TAG,"veremos si existes"+file1.exists());
                Log.d(TAG,"veremos si existes"+file1.getAbsolutePath());
                Log.d(TAG,"veremos si existes"+file1.getName());
                Log.d(TAG,"veremos si existes"+file1.canRead());
                Log.d(TAG,"veremos si existes"+file1.length());


                //using Uri
                Uri filePath = Uri.fromFile(new File(file1.getAbsolutePath()));
                Log.d(TAG,"filePath:"+filePath);

                // On API 26 and above the file is opened only to log its size; an IOException here
                // is printed and the loop goes on to the upload check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    Path imagePath = Paths.get(file1.getAbsolutePath());
                    try (FileChannel imageFileChannel = FileChannel.open(imagePath)) {
                        long imageSize = imageFileChannel.size();
                        Log.d(TAG,"imageFileChannel:"+imageSize);


                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // The upload depends on verifySync for the file name; a false result leaves the
                // file unsent.
                Boolean flag = imagesHandler.verifySync(file1.getName());
                Log.d(TAG,"verify"+flag);

                if(flag){
                     TransferObserver transferObserver= transferUtility.upload(
                            "sp-mobile/images/fotos",
                            file1.getName(),
                            file1,
                             CannedAccessControlList.PublicRead
                    );
                transferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Only the COMPLETED state updates the row; other states and onError leave
                        // it untouched, so a failed or cancelled transfer is not recorded.
                        if (TransferState.COMPLETED.equals(state)) {
                            imagesHandler.updateRow(zipName);
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        Log.d(TAG, "bytesCurrent imagen: " + bytesCurrent);
                        Log.d(TAG, "bytesTotal imagen : " + bytesTotal);
                        Log.d(TAG, "bytesTotal imagen : " + file1.getName());
                    }

                    @Override
                    public void onError(int id, Exception ex) {

                    }
                });
            }

            }
        }

        // ZIPS is forwarded exactly as received, so the next worker in a chain gets the same array
        // this one was given.
        Data outputData = new Data.Builder().putStringArray("ZIPS",zips).build();

        return Result.success(outputData);
    }
}
