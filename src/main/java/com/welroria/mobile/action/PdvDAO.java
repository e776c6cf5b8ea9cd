/*
 * Uploads local Pdv records and applies the ids the server assigns to them. uploadPdv first
 * uploads each record's picture through UploadFile, then posts the whole list as one JSON form
 * field. When a reply arrives, it rewrites each local record named in the reply with its server id
 * and marks it synced through PdvHandler.
 */
package com.welroria.mobile.action;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.LogUtils;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Pdv;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdvDAO {
    private static final String TAG = "com.welroria.mobile";

    private static final String URL_POST_TIENDAS = Constants.BASE_URL
            + "Sincronizacion/SendInfo";

    public static Integer uploadPdv(ArrayList<Pdv> listTiendas, Context context) {
        // Return values: the server's status when a reply is parsed; -1 when a response came back
        // with no readable body (non-200 or no entity); 0 when execute returned null or any
        // exception was thrown.
        int estatus = 0;

        try {
            String resuesta = null;

            String requestPdvs = null;
            // With a null list, nothing is serialized and no pictures are uploaded.
            if (listTiendas != null) {
                Gson gson = new Gson();
                requestPdvs = gson.toJson(listTiendas,
                        new TypeToken<List<Pdv>>() {
                        }.getType());
                // Each picture is uploaded with its own blocking request before the data post, so
                // the caller must be off the UI thread.
                for(Pdv t: listTiendas){
                    if(t.getPic() != null){
                        new UploadFile(context, t.getPic()).upload();
                    }
                }
            }
            HttpPost httppost = new HttpPost(URL_POST_TIENDAS);
            HttpClient httpClient = new DefaultHttpClient(MyApplication.params);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("data", requestPdvs));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            Log.d(TAG, context.getString(R.string.mandando_tiendas));
            Log.d(TAG, String.valueOf(requestPdvs));
            HttpResponse response = httpClient.execute(httppost);
            if (response != null) {

                int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = response.getEntity();

                    if (httpEntity != null) {
                        resuesta = NetworkUtils.Entity2String(response);
                        // we have a response, hooray!
                        Log.d("com.spg.movil",
                                context.getString(R.string.resuesta_post_tienda)
                                        + resuesta);
                    }
                } else {
                    // A non-200 reply leaves resuesta null, queues an error and logs the status
                    // with the request JSON to Crashlytics; the method then returns -1.
                    Err err = new Err(statusCode, null, "upload_tiendas");
                    MyApplication.lErrors.add(err);
                    Crashlytics.getInstance().core.log(1, TAG+"_uploadPdv", "statusCode: " + statusCode +", "+requestPdvs);
                }
                Log.d("com.spg.movil",
                        context.getString(R.string.parseando_json_tienda));

                PdvHandler db = new PdvHandler(context);
                if (resuesta != null) {
                    // The reply is expected to be JSON with an ids array of oldId/newId pairs and
                    // an integer status. For example, {"status":1,"ids":[{"oldId":5,"newId":120}]}
                    // gives local record 5 the server id 120, marks it synced and returns 1.
                    JSONObject respuesta = new JSONObject(resuesta);
                    JSONArray temp = respuesta.getJSONArray("ids");
                    for (int i = 0; i < temp.length(); i++) {
                        JSONObject obj = temp.getJSONObject(i);
                        int oldId = obj.getInt("oldId");
                        int newId = obj.getInt("newId");

                        // The ids are applied before status is read, so records named in the reply
                        // are marked synced even when status is not 1.
                        Pdv t = db.getTiendaById(oldId);

                        t.setIdOnServer(newId);
                        t.setSincronizado(1);
                        db.updateTienda(t);
                        // guardar el id para cada una
                    }
                    estatus = respuesta.getInt("status");
                    if (estatus != 1) {
                        Err err = new Err("upload_tiendas");
                        MyApplication.lErrors.add(err);
                        Crashlytics.getInstance().core.log(1, TAG+"_uploadPdv", "estatus: " + estatus +", "+requestPdvs);
                    }
                } else {
                    estatus = -1;
                }


            }
        } catch (JSONException e) {
            // Every failure, including JSON parse errors and timeouts, is only logged; since
            // estatus is set only near the end, these cases return 0.
            LogUtils.logError(e, "retrieveStream");
        } catch (ConnectTimeoutException | SocketTimeoutException e){
            LogUtils.logError(e, "retrieveStream");
        } catch (Exception e) {
            LogUtils.logError(e, "retrieveStream");
        }
        return estatus;
    }

}
