/*
 * Drives the home screen through one AppHost and the default shared preferences. Each test signs a
 * user in and stores today's date as the sync day, so the launch goes straight to the home. It
 * then clicks buttons or menu items and checks which activity ends up in front. The tests cover
 * the home's texts and entries, the promoters button per user, a manual sync rewriting the
 * last-sync label, and a log out that clears the preferences and deletes the database file.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.welroria.mobile.ui.promotor.PromotorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The home (job 4), settings and log out (job 14), from a session synced today. */
public class HomeTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * JUnit builds a new test instance for each test, so each test gets its own host and no
     * launched activity carries over.
     */
    private final AppHost host = new AppHost();

    /**
     * Stores today's date as dd-MM-yyyy under dateSync and a fixed lastSync text, then launches
     * and waits for the home. The fixed text is what the first test reads on the label and what
     * the sync test waits to see replaced.
     */
    private DashBoard home(int userId) {
        signIn(app, userId);
        // commit() writes synchronously, so both values are stored before the launch reads them.
        prefs.edit().putString("dateSync", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()))
                .putString("lastSync", "16-12-2026 08:00").commit();
        host.launch();
        return (DashBoard) host.settleUntil(() -> host.front() instanceof DashBoard);
    }

    /**
     * Clicks one home button and checks that the expected screen is in front. It then finishes
     * that screen and checks the home is back, so the same home can serve the next button.
     */
    private void opens(DashBoard home, int button, Class<?> screen) {
        home.findViewById(button).performClick();
        assertEquals(screen, host.settle().getClass());
        host.front().finish();
        assertEquals(DashBoard.class, host.settle().getClass());
    }

    @Test
    public void homeShowsItsPartsAndOpensEachEntry() {
        DashBoard home = home(9);
        // The label is the stored lastSync behind a fixed prefix: 16-12-2026 08:00 becomes Ult.
        // Sync: 16-12-2026 08:00.
        assertEquals("Ult. Sync: 16-12-2026 08:00", ((TextView) home.findViewById(R.id.lastSync)).getText().toString());
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                app.getString(R.string.app_name), app.getString(R.string.title_admin_message),
                app.getString(R.string.title_last_ticket))));
        opens(home, R.id.btn_ruta, TabsPdvActivity.class);
        opens(home, R.id.btn_calendario, TabsCalendario.class);
        opens(home, R.id.btn_promotores, PromotorActivity.class);
        opens(home, R.id.btn_mensajes, SendMessageActivity.class);
        // Settings comes last because its screen is left in front and never finished, so no
        // further home button could be clicked after it.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsStorageActivity.class, host.settle().getClass());
    }

    @Test
    public void onlyASupervisorSeesThePromoters() {
        assertEquals(View.VISIBLE, home(9).findViewById(R.id.btn_promotores).getVisibility());
        // The first home is finished and settled before home(7) runs, so its wait for a DashBoard
        // finds a new home and not the one left by user 9.
        host.front().finish();
        host.settle();
        assertEquals(View.GONE, home(7).findViewById(R.id.btn_promotores).getVisibility());
    }

    @Test
    public void manualSyncUpdatesTheLastSync() {
        DashBoard home = home(7);
        shadowOf(home).clickMenuItem(R.id.menu_sync);
        // Waits until lastSync differs from the fixed value home() stored. The label is then
        // compared with whatever the sync wrote, since that time is not known in advance.
        host.settleUntil(() -> !"16-12-2026 08:00".equals(prefs.getString("lastSync", null)));
        TextView lastSync = host.front().findViewById(R.id.lastSync);
        assertEquals("Ult. Sync: " + prefs.getString("lastSync", null), lastSync.getText().toString());
    }

    @Test
    public void logOutLandsOnLoginWithAnEmptySession() {
        DashBoard home = home(7);
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        host.settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the latest dialog shown after settling is what logs out here.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, host.settle().getClass());
        // An empty session is checked by two traces: no dateSync in the preferences and no
        // spgmovil.db file on disk.
        assertNull(prefs.getString("dateSync", null));
        assertFalse(app.getDatabasePath("spgmovil.db").exists());
    }
}
