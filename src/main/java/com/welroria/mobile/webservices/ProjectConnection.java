/*
 * Drives the data synchronization by fetching the projects of a plan, storing them and starting
 * the follow-up downloads. Stores, points of sale and dialogs are requested on every response, and
 * promoters only when the saved profile id is 5. The stores reply feeds the survey request, and
 * survey success starts the metrics request. Failures at the project, store or survey step
 * broadcast the sync error, and MetricsConnection's broadcasts signal the end of the chain.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.UserSharedPref;
import com.welroria.mobile.sqlite.ProyectoHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.StringUtils;
import com.welroria.mobile.vo.Dialog;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Promotor;
import com.welroria.mobile.vo.Proyecto;
import com.welroria.mobile.vo.Usuario;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProjectConnection extends WebService implements
		Response.Listener<JSONArray>, Response.ErrorListener, ShopConnection.ShopConnectionListener , SurveyConnection.SurveyConnectionListener, PdvsConnection.PdvsConnectionListener, PromotorConnection.PromotorConnectionListener, DialogConnection.DialogConnectionListener {

	public static final String URL = Constants.URL_PROJECT;
	private static String TAG = ProjectConnection.class.getName();

	public ProjectConnection(Context context) {
		super(context);
		setUrl(URL);
	}

	public void execute() {
		if (!urlParams.isEmpty())
			url = url + urlParams;
		
		// Unlike most sibling connections, this is a plain JsonArrayRequest with no body, so it is
		// sent as GET. It is raised to HIGH priority so the queue serves it ahead of
		// normal-priority requests.
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
				this, this) {
			@Override
			public Request.Priority getPriority() {
				return Request.Priority.HIGH;
			}
		};
				
		Log.d(TAG,"proyectos ruta"+jsonArrayRequest);

		addToRequestQueue(jsonArrayRequest, TAG);

	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		VolleyLog.v(TAG, "onErrorResponse: " + arg0);
		cancelConnection();
		Intent intent = new Intent(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * planId becomes the planid query parameter; execute must follow.
	 */
	public void setParams(String planId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("planid", planId);
		setUrlParams(params);
	}

	@Override
	public void onResponse(JSONArray response) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Proyecto>>() {
		}.getType();
		
		// Gson yields an ArrayList for a List type token, so the declared type holds.
		ArrayList<Proyecto> lItems = gson.fromJson(response.toString(), listType);

		new ProyectoHandler(context).insertAllProyectos(lItems);

		Usuario user = Usuario.getUser(context);
		// The follow-up requests are all queued here without waiting on each other, and their
		// callbacks return to this object through the listener interfaces.
		ShopConnection shopConnection = new ShopConnection(context, this);
		shopConnection.setParams(String.valueOf(user.getId()), user.getPassword());
		shopConnection.execute();


			PdvsConnection pdvsConnection = new PdvsConnection(context, this);
			pdvsConnection.setParams(String.valueOf(user.getId()), user.getPassword());
			pdvsConnection.execute();

		SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getContext());
		Log.d(TAG,"PERFIL_DI"+sharedPreferences.getInt("PERFIL_ID",0 ));

		// The profile id is read from the default shared preferences, with 0 when absent, so
		// promoters are skipped unless a profile has been saved.
		if (sharedPreferences.getInt("PERFIL_ID",0 )==5){
				PromotorConnection promotorConnection =  new PromotorConnection(context,this);
				promotorConnection.setParams(String.valueOf(user.getId()));
				promotorConnection.execute();
		}

		DialogConnection dialogConnection = new DialogConnection(context,this);
		dialogConnection.setParams(String.valueOf(user.getId()), user.getPassword());
		dialogConnection.execute();

	}

	@Override
	public void shopResponse(List<Pdv> tiendaList) {
		// A null list stops the chain here with no broadcast. Otherwise the stores are joined into
		// one delimited string, saved for surveySuccessResponse to read back, and sent as the
		// survey filter.
		if (tiendaList != null) {
			String tiendas = StringUtils.getListWithDelimiter(tiendaList);
			new UserSharedPref(context).saveProjects(tiendas);

			SurveyConnection surveyConnection = new SurveyConnection(context);
			surveyConnection.setListener(this);
			surveyConnection.setParams(tiendas);
			surveyConnection.execute();
		}
	}

	@Override
	public void shopError(String error) {

		Log.d(TAG,"shopError: " + error);

		Intent intent = new Intent(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Reads the store string saved in shopResponse, so it depends on that call having run first.
	 */
	@Override
	public void surveySuccessResponse() {
		
		Usuario user = Usuario.getUser(context);
		String tiendas = new UserSharedPref(context).getProjects();
		
		MetricsConnection metricsConnection = new MetricsConnection(context);
		metricsConnection.setParams(String.valueOf(user.getId()), user.getPassword(), tiendas);
		metricsConnection.execute();
	}

	@Override
	public void surveyError(String error) {
		
		Intent intent = new Intent(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}


	/**
	 * Promoter and dialog results need no further step in the chain.
	 */
	@Override
	public void shopResponsePromotor(ArrayList<Promotor> promotorList) {

	}

	@Override
	public void shopResponseDialog(ArrayList<Dialog> dialogArrayList) {

	}
}
