package com.welroria.mobile;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.welroria.mobile.tasks.SyncTask;

/**
 * The app's screens with a toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Uploads what is still pending, on the calling thread, before a new download wipes the tables.
     */
    public static void sync(Context ctx) {
        new SyncTask(ctx).upload();
    }
}
