/*
 * Uploads locally stored capturas to the server's capture-upload endpoint, then updates the local
 * database from the ids the server returns. Both methods take the same path: each captura's store
 * id is replaced by that store's server id and route id from PdvHandler, the capturas and their
 * forms from FormHandler are serialized with Gson, and both JSON strings are posted as form fields
 * with the signed-in user's credentials. A 200 response with a body is read into a string and
 * triggers a local end-of-sync broadcast. Other statuses are appended to the shared
 * MyApplication.lErrors list. The response's ids array is then walked, and each local captura
 * found may have its sync level raised before its server id is stored through CapturaHandler.
 */
package com.welroria.mobile.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.LogUtils;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Usuario;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapturaDAO {
	
	/**
	 * Shared by every call and reassigned from the given context at the start of each upload
	 * method.
	 */
	static SharedPreferences preferences;

	private static String TAG = "CapturaDAO";
	/**
	 * Both upload methods post to this address.
	 */
	private static final String URL_POST_CAPTURAS = Constants.BASE_URL + "Sincronizacion/UploadCapturas";
	
	/**
	 * sube a el servidor las capturas pasadas por parámetro en formato JSON.
	 * Regresa el status devuelto por el servidor, -1 si la respuesta no se pudo procesar o falló la actualización local,
	 * 0 si ocurrió un NullPointerException antes de leer la respuesta
	 */
	public static Integer uploadCapturas(Context context, ArrayList<Captura> list){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		Log.d(TAG, context.getString(R.string.log_upload_captura));
			// Stays 0 when a NullPointerException ends the method before the server status is
			// read.
			Integer result = 0;
			Gson gson = new Gson();
			Gson gsonForms = new Gson();
			String json = null;
			String jsonForm = null;
			Captura captura = null;
			String responseString = null;
		 	//datos del usuario logeado
			Usuario usuario = Usuario.getUserFromSharedPreferences(context);
			PdvHandler pdvHandler = new PdvHandler(context);
		try {
			Pdv currentPdv = null;
			Captura currentCapt = null;
			JSONArray idsArr = null;
			ArrayList<Formulario> formularios = new ArrayList<Formulario>();
			if(list!= null){
				for (Captura captura2 : list) {
					// The lookup uses the local store id still held in the captura. If it returns
					// null, the NullPointerException that follows ends the method with result 0.
					currentPdv = pdvHandler.getTiendaById(captura2.getProyectoTiendaId());
					captura2.setProyectoTiendaId(currentPdv.getIdOnServer());
					Log.d(TAG, "usuarioproyectotineda"+currentPdv.getIdRuta());
					captura2.setUsuarioproyectotiendaid(currentPdv.getIdRuta());
					list.set(list.indexOf(captura2), captura2);
					// json is rebuilt on every pass, so the value sent reflects all edits made up
					// to the last element; jsonForm gathers the forms of every captura iterated.
					json = gson.toJson(list);
					Log.d(TAG, "ESTE DEBE DE SER EL JSON que manda"+json);
					//Ahora agregamos los formularios de la captura
					formularios.addAll(new FormHandler(context).getFormsByCaptura(captura2.getId()));
					// The TypeToken keeps the generic element type, so Gson serializes the list as
					// a List of Formulario.
					Type type = new TypeToken<List<Formulario>>(){}.getType();
					jsonForm = gsonForms.toJson(formularios, type);
					Log.d(TAG, "ESTE DEBE DE SER LAS CAPUTAS DENTRO DE LAS ASISTENCIAS"+jsonForm);
				}
			}else{
				// On a null list, json and jsonForm stay null and execution carries on past this
				// branch.
				LogDAO.generateAndSendLog(context, null, context.getString(R.string.log_captura_vacia));
			}
			Log.d("com.spg.movil 2", json);
			HttpPost methodPost = new HttpPost(URL_POST_CAPTURAS);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(MyApplication.params);
			// Prepare a request object
			HttpEntity entity = null;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("data", json));
			nameValuePairs.add(new BasicNameValuePair("data_capturas", jsonForm));
			nameValuePairs.add(new BasicNameValuePair("userid", usuario.id+""));
			nameValuePairs.add(new BasicNameValuePair("password", usuario.password));
			// Device time in milliseconds since the epoch, taken when the request is built.
			nameValuePairs.add(new BasicNameValuePair("date_phone", String.valueOf(System.currentTimeMillis())));
			methodPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// sin la contraseña en el log
			Log.d("com.spg.movil", "Ejecutando POST: Mandando capturas"+nameValuePairs.subList(0, 3));
			// Execute the request
			HttpResponse httpResponse = httpclient.execute(methodPost);
			Log.d(TAG, "httpResponse"+httpResponse);
			if(httpResponse != null){
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG, "statusCode"+statusCode);
				if (statusCode == HttpStatus.SC_OK) { //== 200
					entity = httpResponse.getEntity();
					if (entity != null) {
						//recibe del servidor el ejemplo
						//{"ids":  [{oldId: 1, newId: 2}, {oldId: 100, newId: 3}]}
						responseString = NetworkUtils.Entity2String(httpResponse);
						Log.d("com.spg.movil", context.getString(R.string.respuesta_captura) + responseString);
						//Intent para mandar un broadcast de fin de sincronización
						Intent resultadoSync = new Intent(Constants.BROADCAST_FINISH_SYNC_SHOP);
						LocalBroadcastManager.getInstance(context.getApplicationContext())
								.sendBroadcast(resultadoSync);
					}
				}else {
					//ERROR
					Log.d(TAG, "statusCode"+httpResponse.getStatusLine().getReasonPhrase());
					Log.d(TAG, "statusCode"+httpResponse.getStatusLine().getStatusCode());
					// On this path responseString stays null, so the parsing below fails and falls
					// into one of the catch blocks.
					Err error = new Err(statusCode, null, "upload_capturas");
					MyApplication.lErrors.add(error);
				}

			}
			CapturaHandler dbCaptura = new CapturaHandler(context);
			JSONObject jsonres = null;

				// If no body was read, responseString is still null here, and whatever this throws
				// is handled by the catch blocks below.
				jsonres = new JSONObject(responseString);
				if(jsonres != null){
					// The server status becomes the return value unless a failed local update
					// below changes it to -1.
					result = jsonres.getInt("status");
					// A response without an ids array throws JSONException here, after result has
					// already taken the status.
					idsArr = jsonres.getJSONArray("ids"); 
					JSONObject obj;
					int oldId;
					int newId;
					
					for (int i = 0; i < idsArr.length(); i++) {
						//Obteniendo el JSONObject y el oldId de las capturas
						obj = idsArr.getJSONObject(i);
						oldId = obj.getInt("oldId");
						newId = obj.getInt("newId");
						// When the ids differ, the dates tested below come from the stored record
						// itself. When they match, the sent captura with that id is looked up in
						// list, and the last match wins.
						if(oldId != newId){
							currentCapt = dbCaptura.getCaptura(oldId);
							captura = currentCapt;
						}else{
							currentCapt = dbCaptura.getCaptura(newId);
							captura = null;
							if(list!= null){
								for (Captura captura2 : list) {
									if(captura2.getId() == newId){
										captura = captura2;
									}
								}
							}
						}
						if(currentCapt!=null){
								// Sync levels move forward only: 0 becomes 2 if start and end
								// dates are both set, or 1 if only the start date is set. 1 always
								// becomes 2. Other values are left as they are. For example, a
								// level-0 captura with only fechaIni becomes 1, and the next
								// upload moves it to 2.
								if (currentCapt.getSincronizado() == 0) {
									if(captura != null){
										if(captura.getFechaIni() != null && captura.getFechaFin() != null){
											currentCapt.setSincronizado(2);
										}else if(captura.getFechaIni() != null ){
											currentCapt.setSincronizado(1);
										}
									}
								} else if (currentCapt.getSincronizado() == 1) {
									currentCapt.setSincronizado(2);

								}
							//Actualizando el status de las capturas en la base de datos local
							if(new CapturaHandler(context).updateCapturaIdOnServer(currentCapt, newId) != 1){
								Err err = new Err("local_update_captura");
								MyApplication.lErrors.add(err);
								result = -1;
							}
						}
				}
			}
			} catch(NullPointerException npe){
				// result keeps the value it had when the exception was thrown: 0 before the status
				// is read, or the server status after it.
				LogDAO.generateAndSendLog(context, npe, context.getString(R.string.npe_in_captura));
			}catch (JSONException e) {
				// For example, a body of exactly {"ids":[],"badIds":[]} parses but has no status,
				// so getInt throws and result stays 0. Any other unparseable or null body returns
				// -1.
				if(responseString == null || !responseString.equals("{\"ids\":[],\"badIds\":[]}")){
					result = -1;
				}
		} catch (Exception e) {
			// result takes whatever LogUtils.logError returns for this exception.
			result = LogUtils.logError(e, "postExecuteUploadCapturas");
		}
		
		
		return result;
	}
	
	
	/**
	 * Single-captura form of uploadCapturas, sending a one-element list and only that captura's
	 * forms. It returns nothing, so results show up only in logs, MyApplication.lErrors and the
	 * local database. A null captura skips all work.
	 */
	public static void uploadNewCapturas(Context context, Captura captura){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		Log.d(TAG, context.getString(R.string.log_upload_captura));

		Gson gson = new Gson();
		Gson gsonForms = new Gson();
		String json = null;
		String jsonForm = null;
		String responseString = null;
		List<Captura> listF = new ArrayList<Captura>();
		//datos del usuario logeado
		Usuario usuario = Usuario.getUserFromSharedPreferences(context);
		PdvHandler pdvHandler = new PdvHandler(context);
		if(captura != null){
		try {
			Pdv currentPdv = null;
			JSONArray idsArr = null;
					currentPdv = pdvHandler.getTiendaById(captura.getProyectoTiendaId());
					// The caller's captura is changed in place, so after this call its store field
					// holds the server id.
					captura.setProyectoTiendaId(currentPdv.getIdOnServer());
					Log.d(TAG, "usuarioproyectotineda"+currentPdv.getIdRuta());
					captura.setUsuarioproyectotiendaid(currentPdv.getIdRuta());
					listF.add(captura);
					json = gson.toJson(listF);
					Log.d(TAG, "ESTE DEBE DE SER EL JSON que manda"+json);
					//Ahora agregamos los formularios de la captura
					ArrayList<Formulario> formularios = new FormHandler(context).getFormsByCaptura(captura.getId());
					Type type = new TypeToken<List<Formulario>>(){}.getType();
					jsonForm = gsonForms.toJson(formularios, type);
					Log.d(TAG, "ESTE DEBE DE SER LAS CAPUTAS DENTRO DE LAS ASISTENCIAS"+jsonForm);
			Log.d("com.spg.movil 2", json);
			HttpPost methodPost = new HttpPost(URL_POST_CAPTURAS);

			DefaultHttpClient httpclient = new DefaultHttpClient(MyApplication.params);
			// Prepare a request object
			HttpEntity entity = null;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("data", json));
			nameValuePairs.add(new BasicNameValuePair("data_capturas", jsonForm));
			nameValuePairs.add(new BasicNameValuePair("userid", usuario.id+""));
			nameValuePairs.add(new BasicNameValuePair("password", usuario.password));
			nameValuePairs.add(new BasicNameValuePair("date_phone", String.valueOf(System.currentTimeMillis())));
			methodPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// sin la contraseña en el log
			Log.d("com.spg.movil", "Ejecutando POST: Mandando capturas"+nameValuePairs.subList(0, 3));
			// Execute the request
			HttpResponse httpResponse = httpclient.execute(methodPost);
			Log.d(TAG, "httpResponse"+httpResponse);
			if(httpResponse != null){
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG, "statusCode"+statusCode);
				if (statusCode == HttpStatus.SC_OK) { //== 200
					entity = httpResponse.getEntity();
					if (entity != null) {
						//recibe del servidor el ejemplo
						//{"ids":  [{oldId: 1, newId: 2}, {oldId: 100, newId: 3}]}
						responseString = NetworkUtils.Entity2String(httpResponse);
						Log.d("com.spg.movil", context.getString(R.string.respuesta_captura) + responseString);
						//Intent para mandar un broadcast de fin de sincronización
						Intent resultadoSync = new Intent(Constants.BROADCAST_FINISH_SYNC_SHOP);
						LocalBroadcastManager.getInstance(context.getApplicationContext())
								.sendBroadcast(resultadoSync);
					}
				}else {
					//ERROR
					Log.d(TAG, "statusCode"+httpResponse.getStatusLine().getReasonPhrase());
					Log.d(TAG, "statusCode"+httpResponse.getStatusLine().getStatusCode());
					Err error = new Err(statusCode, null, "upload_capturas");
					MyApplication.lErrors.add(error);
				}

			}
			CapturaHandler dbCaptura = new CapturaHandler(context);
			JSONObject jsonres = null;
			Captura currentCapt = null;

				jsonres = new JSONObject(responseString);
				if(jsonres != null){
					int result = jsonres.getInt("status");
					idsArr = jsonres.getJSONArray("ids");
					JSONObject obj;
					int oldId, newId;
					for (int i = 0; i < idsArr.length(); i++) {
						//Obteniendo el JSONObject y el oldId de las capturas
						obj = idsArr.getJSONObject(i);
						oldId = obj.getInt("oldId");
						newId = obj.getInt("newId");
						if(oldId != newId){
							currentCapt = dbCaptura.getCaptura(oldId);
						}else{
							currentCapt = dbCaptura.getCaptura(newId);
						}
						if(currentCapt!=null){
							if (currentCapt.getSincronizado() == 0) {
								// Unlike uploadCapturas, the dates tested here always come from
								// the captura passed in, not from the stored record.
								if(formularios != null){
									if(captura.getFechaIni() != null && captura.getFechaFin() != null){
										currentCapt.setSincronizado(2);
									}else if(captura.getFechaIni() != null ){
										currentCapt.setSincronizado(1);
									}
								}
							} else if (currentCapt.getSincronizado() == 1) {
								currentCapt.setSincronizado(2);

							}
							//Actualizando el status de las capturas en la base de datos local
							result = new CapturaHandler(context).updateCapturaIdOnServer(currentCapt, newId);
							if(result != 1){
								Err err = new Err("local_update_captura");
								MyApplication.lErrors.add(err);
							}
						}
					}
				}
			} catch(NullPointerException npe){
				LogDAO.generateAndSendLog(context, npe, context.getString(R.string.npe_in_captura));
			}catch (JSONException e) {
				if (responseString != null){
					responseString.equals("{\"ids\":[],\"badIds\":[]}");
				}
		} catch (Exception e) {
			LogUtils.logError(e, "postExecuteUploadCapturas");
		}
		}
	}

}
