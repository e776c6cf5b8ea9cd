/*
 * Downloads the stores assigned to a user, saves them through PdvHandler and hands the same list
 * to the listener, which in the sync chain uses it to request surveys. Failures call the
 * listener's shopError with Volley's message.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Pdv;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShopConnection extends WebService implements Response.Listener<JSONArray>,
		Response.ErrorListener {

	public static String TAG = ShopConnection.class.getName();
	private ShopConnectionListener listener;
	
	public static final String URL = Constants.URL_SHOP;

	public ShopConnection(Context context, ShopConnectionListener listener) {
		super(context);
		setUrl(URL);
		this.listener = listener;
	}
	
	public void execute() {
		if (!urlParams.isEmpty())
			url = url + urlParams;
		
		

		JsonArrayRequest jsonArrayRequest = postForArray(this, this);

		addToRequestQueue(jsonArrayRequest, TAG);
	}

	/**
	 * The listener is told before the connection is cancelled, and the message can be null.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		listener.shopError(arg0.getMessage());
		cancelConnection();
		VolleyLog.v(TAG, "onErrorResponse: " + arg0);

	}

	/**
	 * Call this before execute: the user id goes in the URL and the password in the body.
	 */
	public void setParams(String user, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", user);
		setBodyParam("password", password);
		setUrlParams(params);
		
	}

	@Override
	public void onResponse(JSONArray response) {
		
		Log.d(TAG, "llego" + response);
		
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Pdv>>() {
		}.getType();
		
		ArrayList<Pdv> listTiendas = gson.fromJson(response.toString(),
				listType);

		// Stores are saved before the listener runs, so the listener can rely on them being in the
		// database.
		new PdvHandler(context).addAllTienda(listTiendas);
		listener.shopResponse(listTiendas);
	}


	/**
	 * Implemented in the sync chain by ProjectConnection.
	 */
	public interface ShopConnectionListener {

		public void shopResponse(List<Pdv> tiendaList);

		public void shopError(String error);
	}


}
