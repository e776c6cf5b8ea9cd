/*
 * Posts one or more messages to the server in the background and records each one locally with its
 * sync flag. A caller builds it either with one message, optionally showing a progress dialog, or
 * with a list. onPreExecute wraps the single message in the list, and doInBackground posts each
 * message in turn as Gson JSON together with the stored user's name. onPostExecute dismisses the
 * dialog, shows a result alert, and inserts or updates every message through AlertaHandler.
 * Messages are changed in place, so the flags set on the worker thread are what the database
 * receives.
 */
package com.welroria.mobile.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.SendMessageActivity;
import com.welroria.mobile.sqlite.AlertaHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Mensaje;
import com.welroria.mobile.vo.Usuario;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MensajeDAO extends AsyncTask<Void, Void, Integer> {
    private static final String URL_POST_MESSAGE = Constants.BASE_URL
            + "Sincronizacion/SendMessage";
    /**
     * Messages to send; set by the list constructor, or built from mensaje in onPreExecute.
     */
    ArrayList<Mensaje> messages;
    Mensaje mensaje;
    Context appContext;
    private SharedPreferences prefs;
    /**
     * Status of the last server reply that was read. It is not reset per message, so with several
     * messages it reflects only the last one that got a reply, and it stays 0 if none did.
     */
    private int statusResponse = 0;
    /**
     * False for the list constructor, where no dialog is shown.
     */
    private boolean hasDialog;
    private ProgressDialog dialog;

    @Override
    protected Integer doInBackground(Void... arg0) {

        // Each message of the list is posted; the one of the single-message constructor is in it.
        for (Mensaje mensaje : messages) {
            // An offline device skips the message without touching its sync flag, so the message
            // keeps whatever value it already had.
            if (NetworkUtils.isOnline(appContext)) {
                HttpPost httppost = new HttpPost(URL_POST_MESSAGE);
                HttpClient httpClient = new DefaultHttpClient(MyApplication.params);
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(
                        2);
                Gson mGson = new Gson();
                // The user is read from the JSON kept under the usuario preference key, and its
                // user name goes into the email field.
                String pref_user = prefs.getString("usuario", "");
                Usuario mUser = mGson.fromJson(pref_user, Usuario.class);
                String usr = mUser.getUserName();
                String mensajeJson = mGson.toJson(mensaje);
                nameValuePairs.add(new BasicNameValuePair("mensaje", mensajeJson));
                nameValuePairs.add(new BasicNameValuePair("email", usr));
                try {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    Log.d("Send Message", appContext
                            .getString(R.string.post_mensaje));
                    HttpResponse response = httpClient.execute(httppost);
                    if (response != null) {
                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode == HttpStatus.SC_OK) {
                            HttpEntity httpEntity = response.getEntity();
                            if (httpEntity != null) {
                                String respuestaserver = NetworkUtils.Entity2String(response);
                                Log.d("respuesta", appContext.getString(R.string.respuesta_mensaje) + respuestaserver);
                                JSONObject objetoJson = new JSONObject(respuestaserver);
                                // The reply must be JSON with an integer status; 1 marks the
                                // message synced, and any other value marks it unsynced.
                                this.statusResponse = objetoJson.getInt("status");
                                if (statusResponse == 1) {
                                    mensaje.setSincronizado(1);
                                } else {
                                    mensaje.setSincronizado(0);
                                }
                            }
                        } else {
                            // A non-200 reply also queues an error carrying the status code in
                            // MyApplication.lErrors.
                            mensaje.setSincronizado(0);
                            Err err = new Err(statusCode, null, "send_message");
                            MyApplication.lErrors.add(err);
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    mensaje.setSincronizado(0);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    mensaje.setSincronizado(0);
                    e.printStackTrace();
                } catch (IOException e) {
                    mensaje.setSincronizado(0);
                    e.printStackTrace();
                } catch (JSONException e) {
                    mensaje.setSincronizado(0);
                    e.printStackTrace();
                }
            }
        }

        return statusResponse;
    }

    @Override
    protected void onCancelled() {
        if (this.hasDialog) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so prefs and messages are ready before the
        // worker reads them.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (mensaje != null) {
            messages = new ArrayList<Mensaje>();
            messages.add(mensaje);
        }

        if (hasDialog) {
            dialog = new ProgressDialog(appContext);
            dialog.setMessage(appContext.getString(R.string.mandando_mensaje));
            dialog.setIndeterminate(true);
            dialog.show();
        }
    }

    public MensajeDAO(Context appContext, Mensaje mensaje, boolean hasDialog) {
        this.appContext = appContext;
        this.mensaje = mensaje;
        this.hasDialog = hasDialog;
    }

    public MensajeDAO(Context appContext, ArrayList<Mensaje> messages) {
        this.appContext = appContext;
        this.messages = messages;
    }

    @Override
    protected void onPostExecute(Integer statusRespo) {
        if (this.hasDialog) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        appContext);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SendMessageActivity activity = (SendMessageActivity) appContext;
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }

                            }
                        });
                // statusRespo is the last reply's status; in the single-message case that is the
                // reply for mensaje, whose flag is set again here to match the alert.
                if (statusRespo == 1) {
                    builder.setTitle(appContext.getString(R.string.envio_exitoso));
                    mensaje.setSincronizado(1);
                } else {
                    builder.setTitle(appContext.getString(R.string.error_enviando_mensaje));
                    mensaje.setSincronizado(0);
                }
                builder.show();
            }
        }
        // Every message is saved whether it was sent or not, with the flag it now carries, so
        // unsent ones remain in the database for a later attempt.
        AlertaHandler myDb = new AlertaHandler(appContext);
        for (Mensaje mensaje : messages) {
            if (!myDb.existsMensaje(mensaje)) {
                myDb.addMessage(mensaje);
            } else {
                myDb.updateMessage(mensaje);
            }
        }

    }
}
