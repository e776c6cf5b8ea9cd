/*
 * Drives the route screen through three ways a visit start can go and checks the local visit row,
 * the image row and what the server recorded. Each test prepares a session for user 7, usually
 * sets a position, opens a route store by its index, presses the start button and lets the host
 * settle before reading todaysVisit(). The photo test waits twice: once for the visit to get a
 * server id, and again for the photo object. The upload of the picture can finish after the visit
 * itself is posted.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;


import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.vo.Captura;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Starting a visit (job 7) at a store of the route. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitStartTest extends TestSupport {

    /**
     * JUnit builds a new instance for every test, so each test gets its own application reference
     * and its own AppHost.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Test
    public void startWithPhotoStoresUploadsAndShowsTheVisit() throws Exception {
        syncedSession(app, 7);
        positionAt(19.4194, -99.1617);
        RutaActivity ruta = openStore(host, 0);
        ruta.findViewById(R.id.btn_comenzar_visita).performClick();
        host.settle();
        File photo = takePicture(host, ruta);
        // The visit row can exist with an id on server of 0 before the post is answered, so the
        // wait needs both conditions before anything is read.
        host.settleUntil(() -> todaysVisit() != null && todaysVisit().getIdOnServer() != 0);

        Captura visit = todaysVisit();
        assertEquals(photo.getName(), visit.getImgIni());
        // The position set above comes back as latitude and longitude joined by a comma with no
        // space: 19.4194 and -99.1617 give "19.4194,-99.1617".
        assertEquals("19.4194,-99.1617", visit.getPosIni());
        assertEquals(photo.getName(), server.captures.get(visit.getIdOnServer()).get("imgIni").getAsString());
        assertNotNull(new ImagesHandler(app).getImage(photo.getName()));
        // The key is the photos folder path, a slash and the picture's file name, so the wait ends
        // only once this exact photo has arrived.
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/images/fotos/" + photo.getName()));
        // A started visit shows the metrics and surveys panel and hides the start button, so the
        // same visit cannot be started twice.
        assertEquals(View.VISIBLE, ruta.findViewById(R.id.ll_metrics_surveys).getVisibility());
        assertEquals(View.GONE, ruta.findViewById(R.id.btn_comenzar_visita).getVisibility());
    }

    @Test
    public void startWithoutPhotoAfterConfirming() {
        syncedSession(app, 7);
        positionAt(19.4326, -99.1332);
        RutaActivity ruta = openStore(host, 1);
        // The store at index 1 is checked through its project-store id, 102, rather than through
        // its name.
        startVisitWithoutPhoto(host, ruta);
        assertNull(todaysVisit().getImgIni());
        assertEquals(102, todaysVisit().getProyectoTiendaId());
    }

    @Test
    public void startIsRefusedWhileNoProjectIsChosen() {
        syncedSession(app, 7);
        // the same store served again under a second project
        new SQLiteHelper(app).getWritableDatabase().execSQL(
                "INSERT INTO tienda (id, name, proyecto_id, idonserver, done, orden) VALUES (9101, 'Super Norte', 12, 101, 0, 9)");
        RutaActivity ruta = openStore(host, 0);
        // With the store listed under two projects, the project picker is shown before any visit
        // can begin.
        assertEquals(View.VISIBLE, ruta.findViewById(R.id.btn_select_project).getVisibility());
        ruta.findViewById(R.id.btn_comenzar_visita).performClick();
        host.settle();
        assertTrue(dialogTexts().contains(app.getString(R.string.must_select_project)));
        // Nothing was launched and no visit row exists, so the refusal comes before the start does
        // anything else.
        assertTrue(host.external.isEmpty());
        assertNull(todaysVisit());
    }
}
