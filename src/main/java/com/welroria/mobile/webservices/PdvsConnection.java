/*
 * Posts the user's credentials to the points-of-sale endpoint and stores the returned array as
 * Calendar records through CalendarHandler. Request failures go to the listener's shopError, while
 * a successful response is only stored.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.welroria.mobile.sqlite.CalendarHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Calendar;
import com.welroria.mobile.vo.Pdv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PdvsConnection extends WebService implements Response.Listener<JSONArray>,
		Response.ErrorListener {

	public static String TAG = PdvsConnection.class.getName();
	private PdvsConnectionListener listener;
	
	public static final String URL = Constants.URL_PDVS;

	public PdvsConnection(Context context, PdvsConnectionListener listener) {
		super(context);
		setUrl(URL);
		this.listener = listener;
	}
	
	public void execute() {
		
		Log.d(TAG,"ESTAMOS EN EL EXECUTE");
		
		if (!urlParams.isEmpty())
			url = url + urlParams;

		JsonArrayRequest jsonArrayRequest = postForArray(this, this);


		addToRequestQueue(jsonArrayRequest, TAG);
	}

	/**
	 * shopError receives the Volley message, which can be null, before the connection is
	 * cancelled.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		listener.shopError(arg0.getMessage());
		cancelConnection();
		VolleyLog.v(TAG, "onErrorResponse: " + arg0);

	}

	/**
	 * The user id travels in the URL and the password in the body; call this before execute.
	 */
	public void setParams(String user, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", user);
		setBodyParam("password", password);
		setUrlParams(params);
		
	}

	@Override
	public void onResponse(JSONArray response) {
	
        	Gson gson = new Gson();
            // Gson maps each JSON object onto a Calendar by field name, and the array is handed
            // whole to CalendarHandler.
            Calendar[] arrayPdv = gson.fromJson(response.toString(),Calendar[].class);

			Log.d(TAG,"ESTE ESE EL RESPONSE DE LAS PDVS"+arrayPdv);

			new CalendarHandler(context).addAllTienda(arrayPdv);
					
	}


	/**
	 * Callback contract for the caller; shopError is invoked when the request fails.
	 */
	public interface PdvsConnectionListener{
		
		public void shopResponse(List<Pdv> tiendaList);
		public void shopError(String error);
	}

}
