package com.welroria.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welroria.mobile.MyApplication;
import com.welroria.mobile.action.UploadFile;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.List;

/**
 * Connectivity check and the plain HTTP helpers the DAOs share.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String Entity2String(HttpResponse response) throws IOException {
        return UploadFile.getContent(response);
    }

    /**
     * POSTs the params form-encoded to url and returns the answer, or null on any error: it runs on
     * plain threads, where an escaping exception would end the app.
     */
    public static String retrieveStream(Context context, String url, List<NameValuePair> params) {
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = new DefaultHttpClient(MyApplication.params).execute(httpPost);
            return Entity2String(response);
        } catch (Exception e) {
            LogUtils.logError(e, "retrieveStream");
            return null;
        }
    }
}
