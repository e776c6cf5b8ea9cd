package com.welroria.mobile;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Usuario;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user, the errors an upload gathers and the HTTP settings of the DAOs.
 */
public class MyApplication extends Application {

    private static final int TIMEOUT_MS = 30000;

    public static Usuario user;
    public static List<Err> lErrors = new ArrayList<>();
    public static HttpParams params = new BasicHttpParams();

    static {
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every start path reads the user from here, also the ones that skip the login.
        user = Usuario.getUser(this);
        // No library manifest is merged, so WorkManager's own initializer never runs.
        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
