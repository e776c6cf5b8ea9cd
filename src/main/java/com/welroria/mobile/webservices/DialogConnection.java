/*
 * Fetches the dialog list as a JSON array through postForArray, turns it into Dialog objects with
 * Gson, replaces every stored dialog record through DialogHandler and then hands the list to the
 * listener. setParams has to run before execute, placing userId in the URL parameters and the
 * password in the body. Errors go to the listener's shopError with the Volley message.
 */
package com.welroria.mobile.webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welroria.mobile.sqlite.DialogHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Dialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DialogConnection extends WebService implements Response.Listener<JSONArray>, Response.ErrorListener {
    private DialogConnectionListener listener;

    public static final String URL = Constants.URL_DIALOG;

    public static String TAG = DialogConnection.class.getName();

    public DialogConnection(Context context, DialogConnectionListener listener) {
        super(context);
        setUrl(URL);
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.shopError(error.getMessage());
    }

    @Override
    public void onResponse(JSONArray dialogs) {
        final Gson gson = new Gson();
        final Type dialogList = new TypeToken<List<Dialog>>() {
        }.getType();

        ArrayList<Dialog> dialogArray = gson.fromJson(dialogs.toString(), dialogList);
        DialogHandler dh = new DialogHandler(context);
        Log.d(TAG, "dialogList" + dialogArray.size());
        // Both branches delete the stored records, so an empty server list clears the table and a
        // non-empty one fully replaces it.
        if (dialogArray.size() == 0) {
            Log.d(TAG, "ENTRAMOS EN EL DELETE");
            dh.deleteRecords();

        }else {
            dh.deleteRecords();
            dh.insertAllRelease(dialogArray);
        }
        listener.shopResponseDialog(dialogArray);

    }

    public void execute() {
        // url is extended in place, so each call to execute appends the parameters once more.
        if (!urlParams.isEmpty()) url += urlParams;

        JsonArrayRequest requestDialog = postForArray(this, this);

        addToRequestQueue(requestDialog, TAG);
    }

    public interface DialogConnectionListener {
        void shopResponseDialog(ArrayList<Dialog> dialogList);

        void shopError(String message);
    }

    /**
     * Splits the credentials: userId goes into the URL query and the password into the request
     * body.
     */
    public void setParams(String userid, String userPassword) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("userId", userid);
        setBodyParam("password", userPassword);
        setUrlParams(mapParams);
    }
}
