/*
 * Uploads one local photo or audio file to the server's file endpoint as a multipart form and
 * reports the server's numeric status. The constructor turns a bare file name into an absolute
 * path chosen by its extension. upload reads the whole file into memory, wraps the multipart
 * entity in ProgressiveEntity, posts it when the device is online and parses status from the JSON
 * reply. The static helpers build one instance per file, and the Captura variant uses the
 * capture's sync flag to pick which of its images to send.
 */
package com.welroria.mobile.action;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Err;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile {
    private static final String TAG = UploadFile.class.getSimpleName();
    public static final String INITIAL_PIC = "ini";
    public static final String FINAL_PIC = "fin";
    public static final String END_WITHOUT_PIC = "end_without_pic";
    /**
     * Status the server returns for an accepted file; every other result, including the local -1,
     * counts as a failure.
     */
    public static int SUCCESS = 1;
    private String fileName;
    private Context ctx;

    public UploadFile(Context ctx, String fileName) {
        if (fileName != null) {
        /* elegir directorio segun la extension */
            String temp[] = fileName.split("\\.");
            // The extension is the text after the last dot. "a.b.m4a" splits into a, b and m4a, so
            // it goes to the audio cache folder; a name with no dot is its own extension and falls
            // to the default photo folder.
            String extension = temp[temp.length - 1];
            File path = null;
            switch (extension) {
                case "jpg":
                    path = new File(ctx.getFilesDir(), Constants.DIRECTORY_PHOTOS);
                    break;
                case "mp3":
                    path = new File(ctx.getCacheDir(), "Notas" + File.separator + "Audio");
                    break;
                case "m4a":
                    path = new File(ctx.getCacheDir(), "Notas" + File.separator + "Audio");
                    break;
                default:
                    path = new File(ctx.getFilesDir(), Constants.DIRECTORY_PHOTOS);
                    break;
            }
            // A null name leaves fileName null, so upload fails at the file read and returns -1.
            this.fileName = (new File(path, fileName)).getAbsolutePath();
        }
        this.ctx = ctx;
    }

    /**
     * Reads the body line by line, rejoins the lines with newlines and trims the result, so a
     * one-line JSON reply comes back without its trailing line break.
     */
    public static String getContent(HttpResponse response) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(response
                .getEntity().getContent()));

        String body = "";
        String content = "";

        while ((body = rd.readLine()) != null) {
            content += body + "\n";
        }

        rd.close();
        return content.trim();
    }

    public static int uploadFile(String file, Context ctx) {
        UploadFile ul = new UploadFile(ctx, file);
        return ul.upload();
    }

    public Integer upload() {
        int result = -1;
        String entityContentAsString = null;
        HttpClient httpclient = new DefaultHttpClient(MyApplication.params);
        HttpPost post = new HttpPost(Constants.BASE_URL
                + "Sincronizacion/PostFile");

        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // The whole file is held in memory before sending, so its size is bounded by the available
        // heap.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(new File(fileName));
            byte[] buf = new byte[1024];
            int n;
                while ((n = fis.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing readable to send: the upload fails, as a rejected one does.
            return result;
        }
        // The part's file name is the absolute local path built in the constructor.
        ByteArrayBody byteArrayBody = new ByteArrayBody(bos.toByteArray(),fileName);
        entityBuilder.addPart("uploaded_file", byteArrayBody);
        HttpEntity entity = entityBuilder.build();

        ProgressiveEntity myEntity = new ProgressiveEntity(this, entity);

        post.setEntity(myEntity);

        try {

            // When offline, no request is made and entityContentAsString stays null, so -1 is
            // returned without queuing an error.
            if(NetworkUtils.isOnline(ctx)) {
                HttpResponse response = httpclient.execute(post);
                entityContentAsString = getContent(response);
                Log.d("MSG", entityContentAsString);

            }

        } catch (IOException e) {
            Err err = new Err("uploadFile");
            MyApplication.lErrors.add(err);
            Crashlytics.getInstance().core.log(1, TAG + "_upload", "IOException: " + e.getMessage());
            e.printStackTrace();
        }

        if (entityContentAsString != null) {
            Log.d("Upload", "onPostExecuteUpload");

            try {

                // The reply must be JSON whose status parses as an integer. A JSON error leaves
                // result at -1, which also triggers the failure branch below, so two errors are
                // queued.
                JSONObject temp = new JSONObject(entityContentAsString);
                String status = temp.getString("status");
                result = Integer.parseInt(status);
            } catch (JSONException e) {
                Err err = new Err(0, e.getMessage(), "uploadFile");
                MyApplication.lErrors.add(err);
                Crashlytics.getInstance().core.log(1, TAG + "_upload", "IOException: " + e.getMessage());
                e.printStackTrace();
            }
            if (result == SUCCESS) {
                Log.d("Upload", "Subimos 1 foto");
            } else {
                Err err = new Err("uploadFile");
                MyApplication.lErrors.add(err);
                Crashlytics.getInstance().core.log(1, TAG + "_upload", "status: " + result);
            }

        }
        return result;
    }

    /**
     * Returns 1 when there is nothing to send: both images are null, or the flag is neither 0 nor
     * 1.
     */
    public static int uploadFile(Captura captura, Context ctx) {
        int result = 1;

        // A capture flagged 1 sends only its final image; one flagged 0 sends the final image and
        // then the initial one.
        if (captura.getSincronizado() == 1) {
            String imgFin = captura.getImgFin();
            if (imgFin != null) {
                UploadFile ul = new UploadFile(ctx, imgFin);
                result = ul.upload();
            }
        } else if (captura.getSincronizado() == 0) {
            String imgIni = captura.getImgIni();
            String imgFin = captura.getImgFin();
            if (imgFin != null) {

                UploadFile ul = new UploadFile(ctx, imgFin);
                result = ul.upload();
            }
            if (imgIni != null) {
                UploadFile ul2 = new UploadFile(ctx, imgIni);
                int resultIni = ul2.upload();
                // A failed final image keeps the failure, so the capture is tried again.
                if (result == SUCCESS) {
                    result = resultIni;
                }
            }
        }

        return result;
    }
}
