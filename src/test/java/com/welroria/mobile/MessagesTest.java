/*
 * Sends a message from the home and checks both what the server received and what stays in the
 * local table. send() launches, opens the messages screen from the home, types the text, ticks
 * urgent and sends. The tests then wait for the success or the error dialog. A sent message is
 * checked field by field in the last SendMessage request and leaves nothing unsynced, while a
 * rejected one stays queued with its text.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.welroria.mobile.sqlite.AlertaHandler;
import com.welroria.mobile.vo.Mensaje;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** A message to the office (job 13), from the home. */
public class MessagesTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    /**
     * A synced session must already be stored so the launch goes to the home. Each screen is
     * awaited until it is in front before its views are used.
     */
    private void send(String text) {
        host.launch();
        host.settleUntil(() -> host.front() instanceof DashBoard).findViewById(R.id.btn_mensajes).performClick();
        SendMessageActivity screen = (SendMessageActivity) host.settleUntil(() -> host.front() instanceof SendMessageActivity);
        ((EditText) screen.findViewById(R.id.et_mensaje)).setText(text);
        ((CheckBox) screen.findViewById(R.id.cb_urgente)).setChecked(true);
        screen.findViewById(R.id.btn_enviar).performClick();
    }

    @Test
    public void aMessageReachesTheOfficeAndIsStoredAsSynced() {
        syncedSession(app, 7);
        // The count before sending lets the test expect exactly one new request, which is the last
        // in the list.
        int before = server.received("Sincronizacion/SendMessage").size();
        send("Falta producto en anaquel");
        host.settleUntil(() -> dialogTexts().contains(app.getString(R.string.envio_exitoso)));

        List<Map<String, String>> received = server.received("Sincronizacion/SendMessage");
        assertEquals(before + 1, received.size());
        Map<String, String> last = received.get(received.size() - 1);
        // email carries the signed-in user name from the stored session.
        assertEquals("ana.promotora", last.get("email"));
        // mensaje holds a JSON text inside the request field; it is parsed to read message and
        // urgent, the latter set by the ticked checkbox.
        assertEquals("Falta producto en anaquel", JsonParser.parseString(last.get("mensaje")).getAsJsonObject().get("message").getAsString());
        assertTrue(JsonParser.parseString(last.get("mensaje")).getAsJsonObject().get("urgent").getAsBoolean());
        assertTrue(new AlertaHandler(app).getUnSincronizedMessage().isEmpty());

        // Confirming the success dialog closes the messages screen and leaves the home in front.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DashBoard.class, host.settle().getClass());
    }

    @Test
    public void aRejectedMessageShowsTheErrorAndStaysUnsynced() {
        syncedSession(app, 7);
        // Renames the user inside the stored usuario text, so the server receives a sender it
        // rejects.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("usuario",
                PreferenceManager.getDefaultSharedPreferences(app).getString("usuario", "").replace("ana.promotora", "quien.sabe")).commit();
        send("Mensaje de prueba");
        host.settleUntil(() -> dialogTexts().contains(app.getString(R.string.error_enviando_mensaje)));
        // The rejected message remains in the local table, unsynced, with its text unchanged.
        List<Mensaje> pending = new AlertaHandler(app).getUnSincronizedMessage();
        assertEquals(1, pending.size());
        assertEquals("Mensaje de prueba", pending.get(0).getMessage());
    }
}
