package com.welroria.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonElement;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.webservices.ProjectConnection;
import com.welroria.stubs.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: the backend stand-in of stubs/ (started before any app class
 * reads its settings), waiting on the main looper, and the reset of the process-wide WorkManager
 * that each test's application initialises again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected static final BackendServer server;

    static {
        try {
            server = BackendServer.start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the seed user as the app keeps a signed-in user (the UserInfos answer). */
    public static void signIn(Context context, int userId) {
        for (JsonElement u : server.seed("users")) {
            if (u.getAsJsonObject().get("usuarioid").getAsInt() == userId) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("usuario", u.toString())
                        .putInt("PERFIL_ID", u.getAsJsonObject().get("perfilid").getAsInt())
                        .commit();
                MyApplication.user = com.welroria.mobile.vo.Usuario.getUser(context);
            }
        }
    }

    /**
     * A session as the login leaves it: the user stored, the day's data downloaded by the app's
     * own download chain from the stand-in, and today's sync recorded.
     */
    public static void syncedSession(Context context, int userId) {
        signIn(context, userId);
        AtomicBoolean finished = new AtomicBoolean();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                finished.set(true);
            }
        }, new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD));
        ProjectConnection connection = new ProjectConnection(context);
        connection.setParams(String.valueOf(MyApplication.user.planId));
        connection.execute();
        waitFor(finished::get);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("dateSync", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()))
                .commit();
    }

    /** The device with no network. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return AppHost.texts(window);
    }

    /**
     * The device: its clock shows today (the framework's starts in 1970 under Robolectric) and
     * takes the date, time and time zone from the network.
     */
    @Before
    public void device() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 1);
    }

    @After
    public void stayOnline() {
        server.down = false;
    }

    @After
    public void resetWorkManager() throws Exception {
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
