/*
 * Fetches surveys for a delimited list of store ids with a GET request, writes them through
 * SurveyDb and tells its listener whether the download worked. setListener and setParams must both
 * run before execute, since the callbacks call the listener unconditionally.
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
import com.welroria.mobile.sqlite.SurveyDb;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Survey;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SurveyConnection extends WebService implements
		Response.Listener<JSONArray>, Response.ErrorListener {

	private static String TAG = SurveyConnection.class.getName();

	public static final String URL = Constants.URL_SURVEYS;

	private SurveyConnectionListener listener;

	/**
	 * The same Context passed to the superclass, kept here for the database writer.
	 */
	private Context context;

	public SurveyConnection(Context context) {
		super(context);
		this.context = context;

		setUrl(URL);

	}

	public void execute() {
		if (!urlParams.isEmpty())
			url = url + urlParams;

		Log.d(TAG, "url_surveys" + url);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, this,
				this);

		Log.d(TAG, "url_surveys json" + jsonArrayRequest);

		addToRequestQueue(jsonArrayRequest, TAG);

	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		VolleyLog.v(TAG, "onErrorResponse: " + arg0);
		cancelConnection();
		// The connection is cancelled before the listener hears of the failure, and the message
		// may be null.
		listener.surveyError(arg0.getMessage());

	}

	
	public void setListener(SurveyConnectionListener listener) {
		this.listener = listener;
	}

	public void setParams(String tiendas) {
		Map<String, String> params = new HashMap<String, String>();
		// The whole delimited string travels as one proyecto_id value.
		params.put("proyecto_id", tiendas);
		setUrlParams(params);
	}

	@Override
	public void onResponse(JSONArray response) {

		Gson gson = new Gson();
		Type listType = new TypeToken<List<Survey>>() {
		}.getType();

		Log.d(TAG, response.toString());

		List<Survey> lItems = gson.fromJson(response.toString(), listType);

		new SurveyDb(context).insertList(lItems);
		// Success is reported only after insertList returns, so the next step sees the surveys
		// already stored.
		listener.surveySuccessResponse();

	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface SurveyConnectionListener {
		public void surveySuccessResponse();

		public void surveyError(String message);
	}
}
