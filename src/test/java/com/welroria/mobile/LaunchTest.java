/*
 * Checks where a launch sends the app for each start state, using the default preferences and a
 * fresh AppHost per test. No session, no connection, a sync day of today or yesterday, and a
 * password that no longer works each lead somewhere different. The destinations are the login, the
 * splash with a connection dialog, the home with or without a sync first, or the login after a
 * minute on the splash. The last two tests hold the server's answers past that minute and check
 * that the late sync then records nothing.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.vo.Pdv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** Launch (job 1): where SplashScreen routes each kind of start. */
public class LaunchTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Stores the day as dd-MM-yyyy under dateSync. The tests pass yesterday to make the launch
     * sync before reaching the home.
     */
    private void syncedOn(Date day) {
        prefs.edit().putString("dateSync", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(day)).commit();
    }

    private static Date yesterday() {
        // 24 × 3600 × 1000 = 86,400,000 ms before now.
        return new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
    }

    @Test
    public void freshInstallOnlineStartsAtLogin() {
        // With no stored session and the connection up, the first activity launched is already the
        // login.
        assertEquals(LoginActivity.class, new AppHost().launch().getClass());
    }

    @Test
    public void offlineShowsConnectionNeeded() {
        // Offline, the splash stays in front and its dialog carries the Conexión necesaria text.
        offline(app);
        assertEquals(SplashScreen.class, new AppHost().launch().getClass());
        assertTrue(dialogTexts().contains("Conexión necesaria"));
    }

    @Test
    public void syncedTodayGoesHomeWithTheUserRestored() throws Exception {
        signIn(app, 7);
        syncedOn(new Date());
        // a new process: the application starts with the stored session
        MyApplication.user = null;
        resetWorkManager();
        // Calling onCreate again after clearing the static user must restore the user from the
        // stored session; the final assertion checks it is id 7.
        app.onCreate();
        AppHost host = new AppHost();
        host.launch();
        assertEquals(DashBoard.class, host.settleUntil(() -> host.front() instanceof DashBoard).getClass());
        assertEquals(7, MyApplication.user.getId());
    }

    @Test
    public void syncedBeforeTodaySyncsThenGoesHome() {
        signIn(app, 7);
        syncedOn(yesterday());
        AppHost host = new AppHost();
        host.launch();
        host.settleUntil(() -> host.front() instanceof DashBoard);
        // hasSyncToday becoming true and the three stores read back show that a sync ran on the
        // way to the home.
        assertTrue(SyncData.hasSyncToday(app));
        assertEquals(3, new PdvHandler(app).getAllTiendas().size());
    }

    @Test
    public void aMinuteOnTheSplashClearsTheSessionAndOpensLogin() {
        signIn(app, 7);
        // Replaces clave123 with another password inside the stored usuario text, so the launch
        // cannot get past the splash on its own.
        prefs.edit().putString("usuario", prefs.getString("usuario", "").replace("clave123", "caducada")).commit();
        syncedOn(yesterday());
        AppHost host = new AppHost();
        assertEquals(SplashScreen.class, host.launch().getClass());
        // Advancing the main looper by 60 seconds runs the splash's timed step. Afterwards the
        // login is in front and dateSync has been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(LoginActivity.class, host.settle().getClass());
        assertNull(prefs.getString("dateSync", null));
    }

    /** The splash's minute passes while the server holds its answers, which come once the login is in front. */
    private AppHost loginAfterAMinuteOfSlowSync() {
        server.slow = true;
        AppHost host = new AppHost();
        assertEquals(SplashScreen.class, host.launch().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(LoginActivity.class, host.settle().getClass());
        // slow is cleared only once the login is in front, so the held answers arrive while the
        // login shows.
        server.slow = false;
        return host;
    }

    /** Nothing more is fetched, the login stays in front and no sync is recorded. */
    private void staysAtLogin(AppHost host, int fetched) {
        // Settling four times gives any late answer several chances to move the app off the login
        // or fetch again before the counts are checked.
        for (int i = 0; i < 4; i++) {
            assertEquals(LoginActivity.class, host.settle().getClass());
        }
        assertEquals(fetched, server.received("Sincronizacion/Pdvs").size());
        assertNull(prefs.getString("dateSync", null));
    }

    @Test
    public void aSyncStillRunningAfterTheMinuteIsDropped() {
        signIn(app, 7);
        syncedOn(yesterday());
        // The Pdvs count is taken before the launch, so staysAtLogin checks that the launch added
        // no download requests.
        int fetched = server.received("Sincronizacion/Pdvs").size();
        // the download answers at last
        staysAtLogin(loginAfterAMinuteOfSlowSync(), fetched);
    }

    @Test
    public void aSyncStillUploadingAfterTheMinuteSendsItsVisitAndDownloadsNothing() {
        syncedSession(app, 7);
        syncedOn(yesterday());
        Pdv store = new PdvHandler(app).getTiendaById(102);
        // Store 102 marked unsynced and a finished visit at 101 give the sync something to upload
        // before its download would start.
        store.setSincronizado(0);
        new PdvHandler(app).updateTienda(store);
        finishedVisit(101, null);
        int fetched = server.received("Sincronizacion/Pdvs").size();
        AppHost host = loginAfterAMinuteOfSlowSync();
        // the upload ends at last, the visit in it too; the download that would follow is dropped
        host.settleUntil(() -> !server.received("Sincronizacion/UploadCapturas").isEmpty());
        staysAtLogin(host, fetched);
    }
}
