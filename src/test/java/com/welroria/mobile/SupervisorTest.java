/*
 * Drives the supervisor screens through the real activities. It signs in seed user 9 with the
 * day's data downloaded, opens the promoter list from the dashboard, and taps the first promoter
 * to reach that promoter's stores. It then edits that promoter's seed row on the backend server so
 * the row reports an open check-in, and refreshes the list. The server is a static shared by every
 * test in the process, so the final block writes the check-in fields back to an idle state for
 * later tests.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welroria.mobile.ui.promotor.PromotorActivity;
import com.welroria.mobile.ui.tiendaspromotor.TiendasPromotorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A supervisor's promoters and their stores (job 12). */
public class SupervisorTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void promotersListTheirStoresAndRefreshShowsACheckIn() {
        // The session comes first: the dashboard, and the promoter list it leads to, read the
        // stored user and the downloaded data.
        syncedSession(app, 9);
        AppHost host = new AppHost();
        host.launch();
        host.settleUntil(() -> host.front() instanceof DashBoard).findViewById(R.id.btn_promotores).performClick();
        PromotorActivity promotores = (PromotorActivity) host.settleUntil(() -> host.front() instanceof PromotorActivity);
        ListView list = promotores.findViewById(R.id.lv_promotores);
        // Seed user 9 supervises exactly two promoters.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ana López", list.getAdapter().getItem(0));
        // The store screen's title must match the text of list row 0, which shows that the tapped
        // promoter was passed on.
        shadowOf(list).performItemClick(0);
        TiendasPromotorActivity tiendas = (TiendasPromotorActivity) host.settleUntil(() -> host.front() instanceof TiendasPromotorActivity);
        assertEquals("Ana López", ((TextView) tiendas.findViewById(R.id.tv_title_promotor)).getText().toString());
        RecyclerView stores = tiendas.findViewById(R.id.recyclerId2);
        assertEquals(2, stores.getAdapter().getItemCount());

        // Ana checks in at Super Norte; the supervisor refreshes
        JsonObject row = server.seed("promotores").get(0).getAsJsonObject();
        // The row is the live seed object the server answers from, so these edits show up in the
        // next download without a restart.
        row.addProperty("checkin", 1);
        row.addProperty("capturaid", 2001);
        row.addProperty("fechainicial", "2026-12-17 09:15:00");
        // Gson stores a null value as JsonNull, so fechafin is present but empty, meaning the
        // visit has not ended.
        row.add("fechafin", null);
        try {
            shadowOf(tiendas).clickMenuItem(R.id.action_refresh);
            // Each poll taps the row again, because the refresh finishes asynchronously. Until the
            // new data lands, the dialog shows the old row without capture id 2001.
            host.settleUntil(() -> {
                row(stores, 0).performClick();
                return dialogTexts().toString().contains("2001");
            });
            // The hour is the time part of fechainicial "… 09:15:00", cut to hours and minutes.
            assertTrue(dialogTexts().toString().contains("Hora inicial: 09:15"));
        } finally {
            // These run even when an assertion fails, so a failed run does not leave a check-in
            // behind for later tests.
            row.addProperty("checkin", 0);
            row.addProperty("capturaid", 0);
            row.addProperty("fechainicial", "");
            row.addProperty("fechafin", "");
        }
    }
}
