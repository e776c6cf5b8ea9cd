/*
 * Posts form data to two server endpoints and writes the server's answers back to the local
 * database. uploadForms sends a list of Formulario as JSON. For each returned oldId/newId pair it
 * marks the stored form as synced and records its server id. uploadAllTheForms sends a ready-made
 * captura JSON and stores the returned total on the captura found for the returned id.
 * uploadFormsOfCapt reads the current captura id from default preferences and passes that
 * captura's unsynced forms to uploadFormsWithPics, which uploads each form's images through
 * UploadFile before calling uploadForms. Failures are appended to MyApplication.lErrors rather
 * than thrown, and the response body is kept in an instance field shared by all calls.
 */
package com.welroria.mobile.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Usuario;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDAO {
	
	/**
	 * Reassigned from the context on each call; only uploadFormsOfCapt reads a value from it.
	 */
	SharedPreferences preferences;
	private static final String URL_POST_FORMS = Constants.BASE_URL + "Sincronizacion/UploadForms";
	private static final String URL_POST_ALL_FORMS = Constants.BASE_URL + "Sincronizacion/UploadAllForms";
	/**
	 * Holds the latest response body. If a 200 response has no entity, it keeps the body of an
	 * earlier call on the same instance, and that body is what gets parsed.
	 */
	private String message;

	
	
	/**
	 * sube a el servidor los formularios pasados por parámetro en formato JSON.
	 * Regresa el status devuelto por el servidor o -1 si hubo un error.
	 */
	Integer uploadForms(Context context, ArrayList<Formulario> formularios){
		Usuario currentUser = Usuario.getUserFromSharedPreferences(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Log.d("com.welroria.mobile", context.getString(R.string.entrando_upload_form));


		// Stays -1 when the device is offline, when no request is sent, and when any exception is
		// caught.
		int result = -1;
		DefaultHttpClient httpclient = new DefaultHttpClient(MyApplication.params);
		try {
			String json = null;
			// A null list leaves json null, and the code fails before any request is sent,
			// returning -1 through the generic catch.
			if(formularios != null){
				
				Gson gson = new Gson();
				Type type = new TypeToken<List<Formulario>>(){}.getType();
				json = gson.toJson(formularios, type);
			}
			HttpPost methodPost = new HttpPost(URL_POST_FORMS);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("captura", json));
			nameValuePairs.add(new BasicNameValuePair("userid", currentUser.id+""));
			nameValuePairs.add(new BasicNameValuePair("password", currentUser.password));
			// sin la contraseña en el log
			Log.d("com.welroria.mobile", "es lo que se mandara"+nameValuePairs.subList(0, 2));
			methodPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.d("com.welroria.mobile", context.getString(R.string.post_form));
			Log.d("com.welroria.mobile", json);
			//Reportando los formularios con CapturaId = 0
			for (Formulario formulario : formularios) {
				// Forms with capturaId 0 are reported to Crashlytics with the user's name, id and
				// form attributes, but they are still sent.
				if(formulario.getCapturaId() == 0){
					Log.d("com.welroria.mobile", "NO DEBERIA ENTRAR AQUI"+formulario.getCapturaId());
					Crashlytics.getInstance().core.setUserEmail(MyApplication.user.getUserName());
					Crashlytics.getInstance().core.setUserIdentifier(currentUser.id+"");
					Crashlytics.getInstance().core.log(Log.INFO, "com.welroria.mobile" + "Json Tienda", formulario.getStringAttributesObject());
					Crashlytics.getInstance().core.log(Log.INFO, "com.welroria.mobile" + "Json Captura", formulario.getStringAttributesObject());
					Crashlytics.getInstance().core.logException(new Throwable(""));
				}
			}
			// When offline, no request is made and no error is recorded; the caller just gets -1.
			if(NetworkUtils.isOnline(context)){
				HttpResponse httpResponse = httpclient.execute(methodPost);

				if(httpResponse != null){

					//200
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						if (httpResponse.getEntity() != null){
							message = NetworkUtils.Entity2String(httpResponse);
							Log.d("com.welroria.mobile", context.getString(R.string.post_form_result) + message);
						}
					}else{
						message = NetworkUtils.Entity2String(httpResponse);
						Log.d("com.welroria.mobile", message);
						return -1;
					}
				}
				FormHandler capturarecibida = new FormHandler(context);
				JSONObject jsonres = null;
				Log.d("com.welroria.mobile", "MESAJE "+message);
					// The body must contain status and an ids array of oldId/newId pairs; a
					// missing key throws JSONException.
					jsonres = new JSONObject(message);
					int status = jsonres.getInt("status");
					JSONArray idsArr = jsonres.getJSONArray("ids");
					JSONObject obj;
					Formulario formbd = null;
					for (int i = 0; i < idsArr.length(); i++) {
						obj = idsArr.getJSONObject(i);
						int oldId = obj.getInt("oldId");
						int newId = obj.getInt("newId");
						// Forms are found by their local id. If getForm returns null, the
						// NullPointerException goes to the generic catch and the method returns
						// -1, even though the server accepted the upload.
						formbd = capturarecibida.getForm(oldId);
						formbd.setSync(1);
						Log.d("com.welroria.mobile", "newId_captura"+newId);
						formbd.setIdOnServer(newId);
						capturarecibida.update(formbd);
					}
					// The status is returned only after every pair has been applied. A failure
					// partway leaves earlier forms updated but returns -1.
					result = status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Err err = new Err(context.getString(R.string.json_exception_form));
			MyApplication.lErrors.add(err);
		} catch(ConnectTimeoutException ce){
			ce.printStackTrace();
			Err err = new Err(context.getString(R.string.timeout_form));
			MyApplication.lErrors.add(err);
		} catch (Exception e) {
			e.printStackTrace();
			Err err = new Err("uploadFormsWithoutPics");
			MyApplication.lErrors.add(err);
		} finally {
			// The client's connections are released on every path, the early returns too.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
		
	}



	/**
	 * sube a el servidor los formularios pasados por parámetro en formato JSON.
	 * Regresa el id de la captura devuelto por el servidor o -1 si hubo un error.
	 */
	public Integer uploadAllTheForms(String jsonCaptura, Context context){
		Usuario currentUser = Usuario.getUserFromSharedPreferences(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Log.d("com.welroria.mobile", context.getString(R.string.entrando_upload_form));


		// Becomes the server's capturainfoid on success and stays -1 otherwise.
		int result = -1;
		DefaultHttpClient httpclient = new DefaultHttpClient(MyApplication.params);
		try {
			HttpPost methodPost = new HttpPost(URL_POST_ALL_FORMS);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("capturas", jsonCaptura));
			nameValuePairs.add(new BasicNameValuePair("userid", currentUser.id+""));
			nameValuePairs.add(new BasicNameValuePair("password", currentUser.password));
			// sin la contraseña en el log
			Log.d("com.welroria.mobile", "es lo que se mandara en forms"+nameValuePairs.subList(0, 2));
			methodPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.d("com.welroria.mobile", context.getString(R.string.post_form));
			Log.d("com.welroria.mobile", "URL"+nameValuePairs.subList(0, 2));
			Log.d("com.welroria.mobile", "NetworkUtils.isOnline(ctx)" + NetworkUtils.isOnline(context));
			// Offline calls send nothing and return -1 with no error recorded.
			if(NetworkUtils.isOnline(context)){
				HttpResponse httpResponse = httpclient.execute(methodPost);
				Log.d("com.welroria.mobile", "httpResponse" + httpResponse.getStatusLine().getStatusCode());
				if(httpResponse != null){
					//200
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						if (httpResponse.getEntity() != null){
							message = NetworkUtils.Entity2String(httpResponse);
							Log.d("com.welroria.mobile", context.getString(R.string.post_form_result) + message);
						}
					}else{
						message = NetworkUtils.Entity2String(httpResponse);
						Log.d("com.welroria.mobile", message);
						return -1;
					}
				}

				JSONObject jsonres = null;
				jsonres = new JSONObject(message);
				// For example, a body of {"capturainfoid":57,"totales":12} stores a total of 12 on
				// the captura looked up by 57, and the method returns 57.
				int idCaptInfo = jsonres.getInt("capturainfoid");
				int totales = jsonres.getInt("totales");
				Log.d("com.welroria.mobile", "resultado de all the forms" + idCaptInfo);
				Log.d("com.welroria.mobile", "resultado de all totales" + totales);
				CapturaHandler captHandler = new CapturaHandler(context);
				// If no captura is found for that id, the NullPointerException on the next line
				// goes to the generic catch and the method returns -1.
				Captura currentCapt = captHandler.getCaptureSincronizada(idCaptInfo);
				Log.d("com.welroria.mobile", "CURRENTCAPT" + currentCapt.getId());
				currentCapt.setTotal_capturas(totales);
				// The update's return value is not checked, so result is set whether or not a row
				// changed.
				new CapturaHandler(context).updateCapturaTotalesCapts(currentCapt, totales);
				result = idCaptInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Err err = new Err(context.getString(R.string.json_exception_form));
			MyApplication.lErrors.add(err);
		} catch(ConnectTimeoutException ce){
			ce.printStackTrace();
			Err err = new Err(context.getString(R.string.timeout_form));
			MyApplication.lErrors.add(err);
		} catch (Exception e) {
			e.printStackTrace();
			Err err = new Err("uploadFormsWithoutPics");
			MyApplication.lErrors.add(err);
		} finally {
			// The client's connections are released on every path, the early returns too.
			httpclient.getConnectionManager().shutdown();
		}
		return result;

	}
	
	
	
	/***************************FORMS ALTERNATIVOS***************************/
	/**
	 * Metodo que realiza la subida  los formulario pertenecientes a la actual captura
	 * @param ctx contexto
	 * @return 1 si fue correcto todo el upload de formularios y -1 si hubo error en al menos un formulario o no hay captura actual
	 */
	public int uploadFormsOfCapt(Context ctx){
		FormHandler fh = new FormHandler(ctx);
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// A stored id of 0, including when no key exists, means there is no current captura, and
		// the method returns -1 without uploading.
		int idcaptura = preferences.getInt("capturaId", 0);

		if(idcaptura != 0){
			//Obteniendo los formularios para subir primero las imágenes a el servidor
			Integer result = uploadFormsWithPics(fh.getUnSincronizedFormsOfCapt(idcaptura), ctx);
			return result;
		}else
			return -1;
	}
	
	
	/**
	 * metodo para subir formularios al servidor
	 * @param formularios lista de formularios relacionados la captura que se subira su informacion
	 * @param context contexto
	 * @return 1 si las imágenes y la información se enviaron correctamente, -1 en caso contrario
	 */
	public Integer uploadFormsWithPics(ArrayList<Formulario> formularios, Context context){
		// Used as a failure flag: 0 until any image upload or the form upload fails, then 1. It is
		// turned into 1 or -1 when returned.
		int resultPics = 0;
		
		//Subiendo las imágenes al servidor
		for (Formulario form : formularios) {
			// The image field holds comma-separated values, and each one is uploaded on its own;
			// for example, a value of x,y leads to two UploadFile calls.
			if(form.getImagen() != null && !TextUtils.isEmpty(form.getImagen())){
				String[] valuesImages = form.getImagen().split(",");
				for (int i = 0; i < valuesImages.length; i++) {
					Log.d("dentro del for", "value foto"+valuesImages[i]);
					UploadFile uploadFiles = new UploadFile(context, valuesImages[i]);
					// A failed image only sets the flag. The remaining images and the form upload
					// still go ahead.
					if(uploadFiles.upload() != UploadFile.SUCCESS)
						resultPics = 1;
				}
			}
		}

		//Subiendo la información de los formularios al servidor
		if(uploadForms(context, formularios) < 0){
			resultPics = 1;
		}
		return  (resultPics == 0) ? 1 : -1;
		
	}
}
