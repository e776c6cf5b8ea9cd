/*
 * Opens the route of user 7 from a synced session and checks the store list, its search, what
 * tapping a row leads to, the map markers, the notice dialogs and the refresh. Visits and store
 * flags are written straight into the local tables with CapturaHandler and PdvHandler to put the
 * route into a given state before a row is tapped. The store an opened screen received is read
 * back from its pdv extra, parsed with Gson.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Pdv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The route (job 5): store list, search, opening a store, the map, notices and refresh. */
public class RouteTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    /** The route opened from the home of a promoter whose day is synced. */
    private TabsPdvActivity route() {
        syncedSession(app, 7);
        // route() sets FirstSync to 1, unlike the first launch in the notices test, which leaves
        // it unset.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("FirstSync", 1).commit();
        return openRoute(host);
    }

    private static RecyclerView list(TabsPdvActivity route) {
        return route.findViewById(R.id.lista_tiendas);
    }

    private void tapRow(TabsPdvActivity route, int row) {
        row(list(route), row).performClick();
    }

    @Test
    public void listShowsTheRouteAndSearchFiltersByName() {
        TabsPdvActivity route = route();
        assertEquals(3, list(route).getAdapter().getItemCount());
        // The search view is the action view of the menu item. Setting the query without
        // submitting filters as typed: Farmacia leaves 1 of the 3 rows and an empty query restores
        // all 3.
        SearchView search = (SearchView) shadowOf(route).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Farmacia", false);
        assertEquals(1, list(route).getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(3, list(route).getAdapter().getItemCount());
        ((androidx.appcompat.widget.Toolbar) route.findViewById(R.id.toolbar)).getChildAt(1).performClick();
    }

    @Test
    public void openingAStoreFollowsTheDaysVisits() {
        TabsPdvActivity route = route();
        tapRow(route, 0);
        RutaActivity ruta = (RutaActivity) host.settleUntil(() -> host.front() instanceof RutaActivity);
        // The pdv extra is the JSON text of a Pdv, parsed back to read the opened store.
        Pdv opened = new com.google.gson.Gson().fromJson(ruta.getIntent().getStringExtra("pdv"), Pdv.class);
        assertEquals("Super Norte", opened.getTienda());
        ruta.finish();
        host.settle();

        // a visit still open today at Abarrotes Centro: tapping another store leads back to it
        Captura open = new Captura();
        open.setUserId(7);
        open.setProyectoId(12);
        open.setProyectoTiendaId(102);
        // The visit date uses yyyy-MM-dd, unlike the dd-MM-yyyy of dateSync. The start appends a
        // time, for example today plus 09:00:00, and no end is set.
        open.setFecha(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        open.setFechaIni(open.getFecha() + " 09:00:00");
        new CapturaHandler(app).addCaptura(open);
        // Row 0 is still the first store, not 102, yet now it brings the unfinished-visit dialog,
        // whose positive button opens store 102.
        tapRow(route, 0);
        host.settle();
        AlertDialog redirect = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogTexts().contains(app.getString(R.string.visita_sin_terminar)));
        redirect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ruta = (RutaActivity) host.settleUntil(() -> host.front() instanceof RutaActivity);
        assertEquals(102, new com.google.gson.Gson().fromJson(ruta.getIntent().getStringExtra("pdv"), Pdv.class).getId());
        ruta.finish();

        // Farmacia Sur, visited and closed today: its row shows that visit
        Pdv farmacia = new PdvHandler(app).getTiendaById(103);
        // The store is flagged done and a closed visit from 08:00 to 08:40 is added for it.
        // Tapping its row, the third, shows a dialog with the store name and both times.
        farmacia.setDone(1);
        new PdvHandler(app).updateTienda(farmacia);
        Captura closed = new Captura();
        closed.setUserId(7);
        closed.setProyectoId(11);
        closed.setProyectoTiendaId(103);
        closed.setFecha(open.getFecha());
        closed.setFechaIni(open.getFecha() + " 08:00:00");
        closed.setFechaFin(open.getFecha() + " 08:40:00");
        new CapturaHandler(app).addCaptura(closed);
        host.settle();
        tapRow(route, 2);
        host.settle();
        assertTrue(dialogTexts().contains("Farmacia Sur"));
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("08:00", "08:40")));
    }

    @Test
    public void mapTabMarksEachStoreWithAPosition() {
        TabsPdvActivity route = route();
        ((ViewPager) route.findViewById(R.id.viewpager)).setCurrentItem(1);
        host.settle();
        int marked = 0;
        // Only stores with a non-zero latitude get a marker, titled with the store name and placed
        // at that latitude; two of the route's stores have one.
        for (Pdv pdv : route.getListaPdv()) {
            if (pdv.getLatitude() != 0) {
                assertEquals(pdv.getTienda(), pdv.getMarker().getTitle());
                assertEquals(pdv.getLatitude(), pdv.getMarker().getPosition().latitude, 0);
                marked++;
            } else {
                assertNull(pdv.getMarker());
            }
        }
        assertEquals(2, marked);
    }

    @Test
    public void noticesShowOnADayNotVisitedAndAfterAFinishedVisit() {
        syncedSession(app, 7);
        AppHost first = new AppHost();
        // This launch bypasses route(), so FirstSync is unset, and the notices appear with
        // Inventario and the price text.
        openRoute(first);
        first.settleUntil(() -> dialogTexts().contains("Inventario"));
        assertTrue(dialogTexts().contains("Los precios nuevos aplican desde el lunes."));

        // a day already visited: only a visit that just finished brings them back
        ShadowAlertDialog.reset();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("FirstSync", 1).commit();
        Intent back = new Intent(app, TabsPdvActivity.class).putExtra("FISIHED", 1);
        // The route is built directly with FISIHED set to 1 and FirstSync already 1, and the
        // notices show again.
        org.robolectric.Robolectric.buildActivity(TabsPdvActivity.class, back).setup();
        assertTrue(dialogTexts().contains("Inventario"));
    }

    @Test
    public void refreshBringsAStoreAddedOnTheServer() {
        TabsPdvActivity route = route();
        // Copies the first seeded store through a JSON round trip, leaving the original unchanged,
        // then gives the copy id 106 and new names.
        JsonObject added = JsonParser.parseString(server.seed("pdvs").get(0).toString()).getAsJsonObject();
        added.addProperty("tiendaid", 106);
        added.addProperty("tienda", "Tienda Nueva");
        added.addProperty("sucursal", "Nueva");
        server.seed("pdvs").add(added);
        try {
            shadowOf(route).clickMenuItem(R.id.action_refresh);
            // Waits for 4 rows: the 3 seeded stores plus the added one.
            host.settleUntil(() -> list(route).getAdapter().getItemCount() == 4);
            assertTrue(dialogTexts().contains("Inventario"));
        } finally {
            // The finally block removes the added store from the seed even if the wait fails, so
            // later tests see the seed unchanged.
            server.seed("pdvs").remove(added);
        }
    }
}
