/*
 * Downloads metric definitions for a list of project ids and saves them to the local database,
 * together with one product form per metric. setParams must run before execute, which appends the
 * URL parameters and queues the request. onResponse reads the JSON array twice: once through Gson
 * into Metrica objects, and once by hand into Producto entries matched by index. It then
 * broadcasts the end or the failure of the whole sync.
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
import com.welroria.mobile.UserSharedPref;
import com.welroria.mobile.sqlite.MetricaHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.sqlite.ProductoHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Producto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricsConnection extends WebService implements
		Response.Listener<JSONArray>, Response.ErrorListener {

	public static String TAG = MetricsConnection.class.getName();

	public static final String URL = Constants.URL_METRICS;

	public MetricsConnection(Context context) {
		super(context);
		setUrl(URL);
	}
	
	public void execute() {
		if (!urlParams.isEmpty())
			url = url + urlParams;
		
		   JsonArrayRequest jsonArrayRequest = postForArray(this, this);

		Log.d(TAG, "metricas json");


		addToRequestQueue(jsonArrayRequest, TAG);

	}

	/**
	 * A failed request cancels the connection and broadcasts the sync error that
	 * UpdateDataConnection listens for.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		VolleyLog.v(TAG, "onErrorResponse: " + arg0);
		cancelConnection();
		Intent intent = new Intent(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public void setParams(String userId, String userPassword, String ids) {
		Log.d(TAG, "setParams: " + ids);
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		// The password goes in the request body, while the user id and the project id list go in
		// the URL.
		setBodyParam("password", userPassword);
		params.put("proyectoIdList", ids);
		setUrlParams(params);
	}

	@Override
	public void onResponse(JSONArray response) {

		Gson gson = new Gson();
		Type listType = new TypeToken<List<Metrica>>() {
		}.getType();
		
		List<Metrica> listaMetrica = gson.fromJson(response.toString(), listType);

		new MetricaHandler(context).addAllMetricas((ArrayList<Metrica>) listaMetrica);


		// Element i of the raw array matches element i of listaMetrica because Gson keeps array
		// order. Each pass builds exactly one Formulario and makes it that metric's whole form
		// list.
		for (int position = 0; position < response.length(); position++) {

			ArrayList<Formulario>  alist = new  ArrayList<>();
			Formulario formulario = new Formulario();
			Producto producto = new Producto();
			JSONObject obj = null;
			try {
				obj = response.getJSONObject(position);
				// getInt and getString throw when their key is missing, which skips this element
				// and leaves its metric's forms as Gson set them. The opt calls fall back to 0 or
				// an empty string.
				producto.setId(obj.getInt("id"));
				producto.setMarca(obj.getString("marca"));
				producto.setMetricaId(listaMetrica.get(position).getId());
				producto.setProducto(obj.getString("productodsc"));
				producto.setProyectoId(listaMetrica.get(position).getProyectoId());
				producto.setMandatory(obj.optInt("mandatory"));
				producto.setDatoValido(obj.getString("datovalido"));
				producto.setImage(obj.optString("productoimg"));
				producto.setOption(obj.optInt("type"));
				producto.setOptionDsc(obj.optString("tipoDesc"));
				producto.setMandatory_image(obj.optInt("foto_obligatoria"));
				Log.d(TAG, "fotos"+obj.optInt("fotos"));
				producto.setFotos(obj.optInt("fotos"));
				formulario.setProducto(producto);
				formulario.setCapturaId(0);

				// Only the literal text null clears the quantity; any other value leaves the
				// Formulario's own default.
				if (obj.getString("cantidad").equals("null")) {
					formulario.setCantidad(null);
				}

				alist.add(formulario);

				listaMetrica.get(position).setlForms(alist);
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		new ProductoHandler(context).addProducts((ArrayList<Metrica>)listaMetrica);

		// Success is judged by the stored store count. A run with zero stores ends with the error
		// broadcast even though its metrics were saved. On success the update date is recorded.
		if(new PdvHandler(this.context).getTiendasCount()>0) {

			Intent intent = new Intent(Constants.BROADCAST_FINISH_DOWNLOAD);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			UserSharedPref userSharedPref = new UserSharedPref(context);
			userSharedPref.saveDateUpdate();
		}else{
			Intent intent = new Intent(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
