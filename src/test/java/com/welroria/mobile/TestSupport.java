package com.welroria.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonElement;
import com.welroria.stubs.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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

    /** The device with no network. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** The framework's clock starts in 1970 under Robolectric; the device's shows today. */
    @Before
    public void clockAtNow() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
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
