/*
 * Fetches the promoters linked to a user id and replaces the locally stored promoter table with
 * them. The request is a GET with the user id in the query string. On success the listener
 * receives the parsed list; on failure the sync error broadcast is sent instead of a listener
 * call.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.sqlite.PromotorHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Promotor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PromotorConnection extends WebService implements
		Response.Listener<JSONArray>, Response.ErrorListener {


    private static String TAG = PromotorConnection.class.getName();

	public static final String URL = Constants.URL_SUPERVISOR;


	private PromotorConnectionListener listener;

	public PromotorConnection(Context context, PromotorConnectionListener listener) {
		super(context);
		setUrl(URL);
		this.listener = listener;
	}

	public void execute() {
		if (!urlParams.isEmpty())
			url = url + urlParams;

		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
				this,this);

		Log.d(TAG,"jsonArrayRequest"+jsonArrayRequest);

		addToRequestQueue(jsonArrayRequest, TAG);
	}

	/**
	 * Errors go out as a broadcast, not through listener.shopError.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		VolleyLog.v(TAG, "onErrorResponse: " + arg0);
		cancelConnection();
		Intent intent = new Intent(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Only the user id is sent, with no password or body.
	 */
	public void setParams(String user) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", user);
		setUrlParams(params);

	}

	@Override
	public void onResponse(JSONArray response) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Promotor>>() {
		}.getType();

		ArrayList<Promotor> lItems = gson.fromJson(response.toString(), listType);
		Log.d(TAG,"PROMOTOR+"+response.toString());

		PromotorHandler promotorHandler = new PromotorHandler(context);
		// Both branches clear the table first, so an empty reply leaves no promoters stored and a
		// reply of three leaves exactly those three.
		if(lItems.size()==0){
			Log.d(TAG,"ENTRAMOS EN EL DELETE");
			promotorHandler.deleteRecords();
		}else {

			promotorHandler.deleteRecords();
			promotorHandler.insertAllPromotores(lItems);

			}
		// The listener gets the same list that was stored, including an empty one.
		listener.shopResponsePromotor(lItems);
	}


	/**
	 * shopResponsePromotor is called after the table has been updated.
	 */
	public interface PromotorConnectionListener{

		public void shopResponsePromotor(ArrayList<Promotor> promotorList);
		public void shopError(String error);
	}
}
