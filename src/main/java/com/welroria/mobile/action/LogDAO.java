/*
 * Builds a plain-text diagnostic report and posts it to the server's log endpoint.
 * generateAndSendLog gathers the stored user's name, the device API level, an external-storage
 * flag, every locally stored capture serialized with Gson and an optional stack trace, then hands
 * the text to sendLog on a new thread. sendLog reads the stored user again and posts the user id,
 * password and text as form fields.
 */
package com.welroria.mobile.action;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Usuario;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogDAO {

	private static final String URL_SEND_LOG =  Constants.BASE_URL + "Sincronizacion/LogInFile";

	public static void generateAndSendLog(final Context context, final Exception ex, final String logTag) {
		StringWriter stackTrace = new StringWriter();

		// A null exception is allowed; the report then ends after the capture JSON, with no trace.
		if (ex != null) {
			ex.printStackTrace(new PrintWriter(stackTrace));
		}

		final int currentapiVersion = Build.VERSION.SDK_INT;
		final Usuario mUser = Usuario.getUserFromSharedPreferences(context);
		final Boolean hasStorage = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		final CapturaHandler db = new CapturaHandler(context);
		final ArrayList<Captura> allCapturas = db.getAllCapturas();
		final String capturasGSON = new Gson().toJson(allCapturas);
		final String logText = "======================== "+ logTag+" ====================\n" +
				"Usuario:" + mUser.getUserName() + "\n," + 
				"API:" + currentapiVersion + "\n" + " - hasStorage:"+ hasStorage.toString()+"\n"+
				"Capturas:" + capturasGSON + "\n\n" + 
				stackTrace.toString();

		// The report is assembled on the caller's thread, but the request runs on a fresh thread,
		// so a caller on the UI thread is not blocked by the network.
		Runnable sendLogInBackground = new Runnable() {
			@Override
			public void run() {
				sendLog(context, logText);
			}
		};
		new Thread(sendLogInBackground).start();
	}

	/**
	 * Runs the request on the calling thread, so it should be called off the UI thread, as
	 * generateAndSendLog does.
	 */
	public static void sendLog(Context context, String logText) {

		final Usuario mUser = Usuario.getUserFromSharedPreferences(context);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("userid", "" + mUser.id));
		nameValuePairs.add(new BasicNameValuePair("password", mUser.password));
		nameValuePairs.add(new BasicNameValuePair("mensaje", logText));

		NetworkUtils.retrieveStream(context, URL_SEND_LOG, nameValuePairs);
	}
}
