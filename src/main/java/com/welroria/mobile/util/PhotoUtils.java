/*
 * Prepares, names, rescales and stores photo and signature files for the app. Camera targets are
 * built under the shared Pictures directory, optionally inside a per-record subfolder, and getUri
 * turns such a File into a Uri that another app can use. Once a picture exists at a path,
 * scalePhotoAndSave shrinks it, applies its EXIF rotation, re-encodes it over the same path and
 * copies it into the private photos folder, where deleteAllPhotos later clears it. The name and
 * path builders only compose strings and create no files. Instance methods use the Context given
 * to the constructor; the static ones take what they need as arguments.
 */
package com.welroria.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Normalizer;

public class PhotoUtils {

    /**
     * Used for the package manager lookup in the takePhoto methods and for the private files
     * directory in copyFileToPrivateDir.
     */
    private  Context context;
    static final String LOG_TAG = PhotoUtils.class.getSimpleName();

    public PhotoUtils(Context context){
        this.context = context;
    }

    /**
     * Returns the File the camera should write to, named nameFoto in public Pictures. It returns
     * null when no installed activity can handle takePictureIntent or when createImageFile throws.
     * It neither starts the intent nor attaches the file to it.
     */
    public File takePhoto(Intent takePictureIntent, String nameFoto) {

        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile(nameFoto);
            } catch (IOException e) {
                // Error occurred while creating the File
                Log.e(LOG_TAG, e.toString());
            }

            if (photoFile != null) {
                return photoFile;
            }else{
                return null;
            }
        }

        return null;
    }
    /**
     * Same as takePhoto, but the File goes into a Pictures subfolder built from the group,
     * subgroup, short date string and project id (see createImageFilePublic).
     */
    public File takePhotoPublic(Intent takePictureIntent, String nameFoto,String  strFechaCorta,int proyectoid,int grupoId,String subgrupoNombre) {

        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFilePublic(nameFoto,strFechaCorta,proyectoid,grupoId,subgrupoNombre);
            } catch (IOException e) {
                // Error occurred while creating the File
                Log.e(LOG_TAG, e.toString());
            }

            if (photoFile != null) {
                return photoFile;
            }else{
                return null;
            }
        }

        return null;
    }
    /**
     * mkdir creates only the last directory level. nameFoto is appended as given, so any
     * separators in it become subfolders that are not created here.
     */
    private static File createImageFile(String nameFoto) throws IOException {

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()){
            storageDir.mkdir();
        }
        return  new File(storageDir + File.separator + nameFoto);
    }
    /**
     * The subfolder name joins its parts with underscores. For example, grupoId 3, subgrupoNombre
     * "Norte", strFechaCorta "F" and proyectoid 12 give Pictures/3_Norte_F_12. Pictures is created
     * first because mkdir makes a single level and fails for the subfolder if its parent is
     * missing. Calls with the same arguments reuse the folder.
     */
    private static File createImageFilePublic(String nameFoto,String strFechaCorta,int proyectoid,int grupoId,String subgrupoNombre) throws IOException {

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Log.d(LOG_TAG, "storageDirfirst"+storageDir);
        if (!storageDir.exists()){
            storageDir.mkdir();
        }
        File storageDirregistro = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES +File.separator+ grupoId+"_"+subgrupoNombre+"_"+strFechaCorta+"_"+proyectoid);
        if (!storageDirregistro.exists()){
            storageDirregistro.mkdir();
        }
        return  new File(storageDirregistro + File.separator + nameFoto);
    }
    /**
     * Copies all of src into dst in one channel transfer, from offset 0 to src's size. Opening dst
     * truncates any file already there. Both channels are closed even if the transfer throws, and
     * IOExceptions reach the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {

        Log.d(LOG_TAG, "archivo origen: " +src.getAbsolutePath());
        Log.d(LOG_TAG, "archivo destino: " +dst.getAbsolutePath());

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Copies the file at imageFromGaleria into the private photos folder under the same file name,
     * so an earlier copy with that name is overwritten. A copy failure is only printed. Either way
     * the returned File is the intended target, which may then be missing or incomplete.
     */
    public File copyFileToPrivateDir(String imageFromGaleria) {

        File originFile = new File(imageFromGaleria);
        Log.d(LOG_TAG, "path"+ imageFromGaleria);
        Log.d(LOG_TAG, "path"+ originFile.getAbsolutePath());
        File storageDir = new File(context.getFilesDir(), Constants.DIRECTORY_PHOTOS);

        if (!storageDir.exists()){
            storageDir.mkdir();
        }

        File cloneFile = new File(storageDir.getAbsolutePath() + File.separator + originFile.getName());
        Log.d(LOG_TAG, "originFile"+ originFile);
        try {
            copyFile(originFile,cloneFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cloneFile;
    }

    /**
     * Deletes the entries directly inside the private photos folder on a new background thread and
     * returns at once, so the folder may still hold files when this returns. Subfolders are
     * removed only if already empty, because File.delete does not recurse.
     */
    public static void deleteAllPhotos(Context context) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File picturesFolder = new File(context.getFilesDir() + File.separator + Constants.DIRECTORY_PHOTOS);
                if (picturesFolder.isDirectory()) {
                    String[] dir = picturesFolder.list();

                    for (String file : dir) {
                        File currentFile = new File(picturesFolder, file);
                        currentFile.delete();
                    }
                }
            }
        });
        thread.start();

    }

    /**
     * Builds a unique JPEG name as textAntibg_date_brand_model_product_user_millis.jpg. \W strips
     * every character other than ASCII letters, digits and underscore from product, brand and
     * model, so "Café 1" becomes "Caf1". Each of these is then cut to 50 characters, and the email
     * keeps only its part before '@'.
     */
    public static String namePhotoProduct(String textAntibg, String product, String email, String brand, String model){

        String nameClean = product.replaceAll("\\W", "");
        String categoryClean = brand.replaceAll("\\W", "");
        String briefClean = model.replaceAll("\\W", "");

        int index = email.indexOf("@");
        if(index!=-1)
            email = email.substring(0, index);

        if(nameClean.length() > 50){
            nameClean = nameClean.substring(0, 50);
        }

        if(categoryClean.length() > 50){
            categoryClean = categoryClean.substring(0, 50);
        }

        if(briefClean.length() > 50){
            briefClean = briefClean.substring(0, 50);
        }

        String fileName = categoryClean + "_" + briefClean + "_" + nameClean + "_" + email;
        // The 230-character cap applies only to the middle part. The prefix, date and timestamp
        // added next can push the full name past it.
        if(fileName.length() > 230){
            fileName = fileName.substring(0, 230);
        }

        fileName = textAntibg + "_" + DateUtils.getDateYearMonthDay() + "_" + fileName + "_" + System.currentTimeMillis() + ".jpg";

        // NFD splits an accented letter into its base letter plus a combining mark, and the mark
        // is then dropped, so "ó" in textAntibg or the email becomes "o".
        String stripped = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

        // Spaces, which can still come from textAntibg or the email, become dots.
        stripped = stripped.replace(" ",".");

        return stripped;
    }

    /**
     * Like namePhotoProduct, but it uses only the product and the user part of the email, applies
     * no 50-character limits and keeps spaces.
     */
    public static String namePhotoAssistance(String textAntibg, String product, String email){

        String nameClean = product.replaceAll("\\W", "");

        int index = email.indexOf("@");
        if(index!=-1)
            email = email.substring(0, index);

        String fileName = nameClean + "_" + email;
        if(fileName.length() > 230){
            fileName = fileName.substring(0, 230);
        }

        fileName = textAntibg + "_" + DateUtils.getDateYearMonthDay() + "_" + fileName + "_" + System.currentTimeMillis() + ".jpg";

        // Here non-ASCII characters become underscores instead of being dropped, so after NFD
        // "Revisión" turns into "Revisio_n".
        String stripped = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "_");

        return stripped;
    }

    public static String getPathSignature(Context context, String number, String email){

        String finalName = "Firma_" + number + "_" + email + "_" + DateUtils.fechaCorta() + "_" + System.currentTimeMillis();
        finalName = finalName.replaceAll("[^a-zA-Z0-9]", "_");
        finalName = context.getFilesDir().getAbsolutePath() + File.separator + finalName;

        return finalName;
    }

    /**
     * Builds the same name as getPathSignature but places it in a strFechaCorta subfolder of the
     * files directory. That folder name is not sanitized and the folder is not created here.
     */
    public static String getPathSignaturePublic(Context context, String number, String email, String strFechaCorta){

        String finalName = "Firma_" + number + "_" + email + "_" + DateUtils.fechaCorta() + "_" + System.currentTimeMillis();
        finalName = finalName.replaceAll("[^a-zA-Z0-9]", "_");
        finalName = context.getFilesDir().getAbsolutePath() + File.separator+strFechaCorta+File.separator + finalName;

        return finalName;
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on. For 90 and 270 the width
     * and height are swapped in the result, and source is left as is.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Reads the EXIF orientation tag from the file at photoPath and undoes rotations of 90, 180 or
     * 270 degrees. Any other value, including flips and a missing tag, returns the bitmap
     * unchanged. The tag must be read before saveImageFromBitmap overwrites the file, because
     * Bitmap.compress writes no EXIF orientation.
     */
    private static Bitmap fixPhotoOrientation(String photoPath, Bitmap bitmap){
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
            // No readable EXIF: the photo stays as it was taken.
            return bitmap;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                Log.d(LOG_TAG, "The image rotated 90 grades" );
                bitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                Log.d(LOG_TAG, "The image rotated 180 grades" );
                bitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                Log.d(LOG_TAG, "The image rotated 270 grades" );
                bitmap = rotateImage(bitmap, 270);
                break;
        }

        return bitmap;
    }

    /**
     * Rotates the bitmap by 180 degrees whatever its EXIF data says and writes the result over
     * photoPath. The ExifInterface constructed here is never consulted.
     */
    public static Bitmap fixPhotoOrientationPublic(String photoPath, Bitmap bitmap){
        try {
            new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "The image rotated 270 grades" );
        bitmap = rotateImage(bitmap, 180);

        saveImageFromBitmap(bitmap,photoPath);
        return bitmap;
    }
    /**
     * Writes the bitmap as a JPEG at quality 85 over the file at photo, then recycles it, so the
     * caller must not draw or reuse that bitmap afterwards. Write errors are only printed and
     * leave a missing or partial file.
     */
    public static void saveImageFromBitmap(Bitmap bitmap, String photo){

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        bitmap.recycle();
    }

    public Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            return Uri.fromFile(file);
        }else {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }

    }

    /**
     * Shrinks the bitmap in steps of one fifth of its original size until the width is at most
     * 1632 (landscape) or 1224 (otherwise), keeping the aspect ratio. A 4000x3000 image goes
     * 3200x2400, 2400x1800, then 1600x1200, and a 3000x4000 one ends at 1200x1600. The result is
     * rotated per the EXIF at path, saved over path and copied into the private photos folder, and
     * that copy's File is returned.
     */
    public File scalePhotoAndSave(Bitmap imgOriginal, String path){

        int widthInit = imgOriginal.getWidth();
        int heightInit = imgOriginal.getHeight();

        int razonX = imgOriginal.getWidth() / 5;
        int razonY = imgOriginal.getHeight() / 5;

        Log.d(LOG_TAG, "scalePhotoSize: widthInit -> " + widthInit);
        Log.d(LOG_TAG, "scalePhotoSize: heightInit -> " + heightInit);

        int maxSize;

        if(imgOriginal.getWidth() > imgOriginal.getHeight()){
            maxSize = 1632;
        }else {
            maxSize = 1224;
        }

        // The loop runs only when the original width exceeds 1224, so each step removes at least
        // 245 pixels and the loop always ends. An image already within the limit keeps its size.
        while (widthInit > maxSize) {
            widthInit -= razonX;
            heightInit -= razonY;
        }

        Log.d(LOG_TAG, "scalePhotoSize: widthFinal -> " + widthInit);
        Log.d(LOG_TAG, "scalePhotoSize: heightFinal -> " + heightInit);

        // Scaling happens before rotation, so the width and height above refer to the unrotated
        // image.
        Bitmap imgresize =  fixPhotoOrientation(path, Bitmap.createScaledBitmap(imgOriginal,widthInit, heightInit,false));

        saveImageFromBitmap(imgresize, path);

        return copyFileToPrivateDir(path);
    }

}
