/*
 * Drives the login form from a fresh launch and checks what each sign-in attempt leaves behind. A
 * good login is followed by the first sync. That test counts the finish-download broadcast, reads
 * back the stored user and each local table the sync fills, and scans every URI the server saw for
 * the password. The other tests cover empty fields, a wrong password, the server down and a user
 * whose sync fails. In each of them the login stays in front with an error on the form or in a
 * dialog.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.sqlite.CalendarHandler;
import com.welroria.mobile.sqlite.DialogHandler;
import com.welroria.mobile.sqlite.MetricaHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.sqlite.PromotorHandler;
import com.welroria.mobile.sqlite.SurveyDb;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Usuario;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Log in (job 2) and the first sync (job 3), from the app's start. */
public class LoginTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    /**
     * The cast assumes the launch lands on the login, as it does with no stored session. Both
     * fields are set before one click, and the same activity is returned so a test can read its
     * views afterwards.
     */
    private LoginActivity logIn(String user, String password) {
        LoginActivity login = (LoginActivity) host.launch();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void goodLoginStoresTheUserSyncsAndOpensHome() {
        AtomicInteger finished = new AtomicInteger();
        // Counts BROADCAST_FINISH_DOWNLOAD arrivals through the local broadcast manager; a count
        // of exactly 1 shows the first sync finished once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                finished.incrementAndGet();
            }
        }, new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD));

        logIn("luis.supervisor", "super456");
        host.settleUntil(() -> host.front() instanceof DashBoard);

        Usuario stored = Usuario.getUser(app);
        // Id 9 and the typed password show that the stored user is the one these credentials
        // signed in.
        assertEquals(9, stored.getId());
        assertEquals("super456", stored.getPassword());
        assertTrue(SyncData.hasSyncToday(app));
        assertEquals(1, finished.get());
        // the first sync: every family the seed holds for this supervisor and plan
        assertEquals("Bodega Oriente", new PdvHandler(app).getAllTiendas().get(0).getTienda());
        assertEquals(1, new SurveyDb(app).getSurveysByProject(11, 0).size());
        // Sums the forms across every metric returned, so the total of 3 holds however the forms
        // are grouped among metrics.
        assertEquals(3, new MetricaHandler(app).getAllMetricaWithForms(0, 0, 11).stream().mapToInt(m -> m.getlForms().size()).sum());
        assertEquals(1, new CalendarHandler(app).getTiendas("lunes").length);
        assertEquals(2, new DialogHandler(app).getDialog().size());
        assertEquals(2, new PromotorHandler(app).selectAllPromotores().size());
        // the password travelled in the bodies, never in a URL that logs keep
        assertTrue(server.uris.stream().noneMatch(uri -> uri.contains("super456")));
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        // Counting before the click means equal counts afterwards prove the empty form sent no
        // login request.
        int sent = server.received("Authenticate/Login").size();
        LoginActivity login = logIn("", "");
        host.settle();
        assertNotNull(((TextInputLayout) login.findViewById(R.id.til_username)).getError());
        assertNotNull(((TextInputLayout) login.findViewById(R.id.til_password)).getError());
        assertEquals(sent, server.received("Authenticate/Login").size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn("ana.promotora", "equivocada");
        // The dialog text comes from the server's answer to a failed login.
        host.settleUntil(() -> dialogTexts().contains("Usuario o contraseña incorrectos"));
        assertEquals(LoginActivity.class, host.front().getClass());
    }

    @Test
    public void noConnectionShowsItsDialog() {
        // server.down makes requests fail, which should bring up the internet-connection message
        // and not the server's own.
        server.down = true;
        logIn("ana.promotora", "clave123");
        host.settleUntil(() -> dialogTexts().contains(app.getString(R.string.msg_error_internet_connection)));
    }

    @Test
    public void syncErrorBringsTheFormBackWithItsMessage() {
        // This user's login gets through but its sync ends in an error.
        LoginActivity login = logIn("marta.nueva", "nueva789");
        host.settleUntil(() -> dialogTexts().contains(app.getString(R.string.msg_error_connection)));
        // The ViewSwitcher is back on its first child, so the form is shown again.
        assertEquals(0, ((ViewSwitcher) login.findViewById(R.id.vWitcher)).getDisplayedChild());
        assertEquals(LoginActivity.class, host.front().getClass());
    }
}
