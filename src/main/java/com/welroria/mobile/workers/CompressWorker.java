/*
 * Builds one zip archive per point of sale from the images recorded in the local database, writes
 * it into the public Pictures directory and records each fully written archive in the zip table.
 * The archive paths are returned as the "ZIPS" string array of the output Data. Archive and
 * source-folder names share a pattern of user id, today's date, store and point-of-sale id, so
 * images are found only under the folder matching the stored user and today's date. An archive
 * already on disk is left as it is, so a repeated run on the same day builds only the missing
 * ones.
 */
package com.welroria.mobile.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.ZipHandler;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.vo.Zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressWorker extends Worker {

    private Context context;
    private static final String TAG = CompressWorker.class.getSimpleName();
    private Gson gson = new Gson();

    public CompressWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d(TAG,"llegams");

        Data.Builder dataBuilder = new Data.Builder();

        ImagesHandler imagesHandler = new ImagesHandler(context);
        ArrayList<Pdv> imageList = imagesHandler.getAllTheImages();

        Log.d(TAG,"imageList.size()"+imageList.size());

        // Sized to the number of points of sale; each slot gets the archive path for the pdv at
        // the same index, whether that archive is built, already exists or fails to build.
        String paths [] = new String[imageList.size()];

        Type listType = new TypeToken<List<Pdv>>(){}.getType();
        Log.d(TAG, "JSON-IMAES"+gson.toJson(imageList, listType));

        //Obtenemos el usuario actual
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Expects a Usuario serialized as JSON under "usuario"; u is dereferenced on every pass,
        // so a null result makes the first pass of the loop throw.
        String userStr = sharedPreferences.getString("usuario", "");
        Usuario u = gson.fromJson(userStr, Usuario.class);
        //obtenemos la fecha

        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = dateformat.format(currentTime);

        ArrayList<String> imgs = new ArrayList<>();

        int i=0;
        for(Pdv pdv: imageList){

            Log.d(TAG, "imagenPojo-image"+pdv.getlImage().size());

            Log.d(TAG, "veremos adentro"+pdv.getTienda());
            Log.d(TAG, "veremos adentro"+pdv.getId());

            // Example: user 7, store "Centro" and pdv 12 give 7_<date>_Centro_12.zip, where <date>
            // is today formatted as yyyy-MM-dd.
            String zipFile = u.getId() + "_" + stringDate + "_" + pdv.getTienda() + "_" + pdv.getId() + ".zip";

            Log.d(TAG, "zipFile"+zipFile);

            ZipOutputStream zous;

            // Copy buffer: each read moves at most 1024 bytes, so a 2500-byte image goes into its
            // entry as 1024, 1024 and 452 bytes before read returns -1 and the copy loop ends.
            byte data[] = new byte[1024];

            // File drops the trailing slash, so this names the .zip file itself, and exists()
            // tests that file.
            File srcDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + zipFile + "/");
            Boolean flag = srcDir.exists();
            Log.d(TAG, "verificamos si existe :" + flag);
            paths[i] = srcDir.getAbsolutePath();

            // Only a missing archive is built; an existing one keeps its contents even if more
            // images were recorded since.
            if (!flag) {

                Log.d(TAG, "srcDir" + srcDir.getAbsolutePath());
                /**********************************************************
                 * *******************************************************
                 * ***********INSERTAR EN TABLA RELACIONAL*********** *
                 *********************************************************
                 * *******************************************************/
                ZipHandler zipHandler = new ZipHandler(context);
                // The row is recorded once the file is written, so a failed write leaves no row.
                Zip zip = new Zip(srcDir.getName(), stringDate, 0);

                try {
                    FileOutputStream dest = new FileOutputStream(srcDir);
                    zous = new ZipOutputStream(dest);

                    for (Image image : pdv.getlImage()) {
                        Log.d(TAG, "veremos adentro IMAGEN" + image.getImage());
                        Log.d(TAG, "veremos que tra" + context.getFilesDir());
                        // Source images sit in a folder named like the archive without the .zip
                        // suffix, e.g. Pictures/7_<date>_Centro_12/<image name> for the archive
                        // above.
                        String fileName = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + u.getId() + "_" + stringDate + "_" + pdv.getTienda() + "_" + pdv.getId() + "/" + image.getImage()).getAbsoluteFile().getAbsolutePath();
                        Log.d(TAG, "fileName" + fileName);
                        FileInputStream fw = new FileInputStream(fileName);
                        Log.d(TAG, "agregando al zip" + fileName);
                        // Each entry takes the bare image name, so the archive holds the images
                        // flat with no folder structure.
                        zous.putNextEntry(new ZipEntry(image.getImage()));
                        int count;
                        while ((count = fw.read(data)) > 0) {
                            zous.write(data, 0, count);
                        }
                        zous.closeEntry();
                        fw.close();
                    }

                    // Closing the stream writes the zip's central directory; before that the file
                    // is not a readable archive.
                    zous.close();
                    zipHandler.addRow(zip);
                } catch (IOException e) {
                    Log.d(TAG, "Error creating zip file" + e.getMessage());
                    // The broken zip goes, so the next run builds it again.
                    srcDir.delete();
                }
            } // if
            i++;
        }

        //REGRESAMOS LOS PATHS

        Log.d(TAG, "PATHS"+imgs.size());

        // The output key "ZIPS" carries one path per pdv, in the order getAllTheImages returned
        // them.
        dataBuilder.putStringArray("ZIPS", paths);

        return Result.success(dataBuilder.build());
    }
}
