/*
 * Opens the store information screen from a route row's info button and checks what leaving it
 * with back stores on the store row in PdvHandler. One test fills the text fields, picks Puebla in
 * the city spinner and sets the hours through a dialog of time pickers found by walking its views.
 * Another takes a picture through the floating button. The last writes a picture name straight
 * into the tienda table and checks that the backdrop view shows.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.vo.Pdv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Editing a store's data (job 6) from its row in the route. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreDataTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    private InformacionPdvActivity openInfo(int row) {
        // Clicks the b_infopdv button inside the row, not the row itself, and waits for the
        // information screen.
        row(openRoute(host).findViewById(R.id.lista_tiendas), row).findViewById(R.id.b_infopdv).performClick();
        return (InformacionPdvActivity) host.settleUntil(() -> host.front() instanceof InformacionPdvActivity);
    }

    /**
     * A depth-first walk that collects every TimePicker under the view in tree order, without
     * searching a picker's own children. In the hours dialog the start picker comes first and the
     * end picker second.
     */
    private static List<TimePicker> timePickers(View view) {
        List<TimePicker> found = new ArrayList<>();
        if (view instanceof TimePicker) {
            found.add((TimePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(timePickers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void fieldsCityAndHoursAreSavedForUpload() {
        syncedSession(app, 7);
        InformacionPdvActivity info = openInfo(0);
        ((EditText) info.findViewById(R.id.et_calle)).setText("Av. Chapultepec");
        ((EditText) info.findViewById(R.id.et_numero)).setText("45");
        ((EditText) info.findViewById(R.id.et_contacto)).setText("Rosa");
        Spinner cities = info.findViewById(R.id.sp_ciudades);
        // Selects the last item whose text equals Puebla; that city is stored as id 4.
        for (int i = 0; i < cities.getCount(); i++) {
            if ("Puebla".equals(cities.getItemAtPosition(i))) {
                cities.setSelection(i);
            }
        }
        info.findViewById(R.id.b_horario).performClick();
        host.settle();
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        List<TimePicker> pickers = timePickers(hours.getWindow().getDecorView());
        pickers.get(0).setHour(8);
        pickers.get(1).setHour(17);
        // The positive button applies both hours, which are saved as the hour numbers alone: 8 and
        // 17.
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // The back press leads to the values checked below being stored; sincronizado 0 leaves the
        // edited store pending upload.
        info.onBackPressed();
        host.settle();

        Pdv saved = new PdvHandler(app).getTiendaById(101);
        assertEquals("Av. Chapultepec", saved.getCalle());
        assertEquals("45", saved.getNumcalle());
        assertEquals("Rosa", saved.getContacto());
        assertEquals(4, saved.getCiudadId());
        assertEquals("8", saved.getHorarioIni());
        assertEquals("17", saved.getHorarioFin());
        assertEquals(0, saved.getSincronizado());
    }

    @Test
    public void aPhotoIsSetOnTheStore() throws Exception {
        syncedSession(app, 7);
        InformacionPdvActivity info = openInfo(0);
        info.findViewById(R.id.fab).performClick();
        host.settle();
        takePicture(host, info);
        host.settle();
        info.onBackPressed();
        host.settle();
        // After a photo the store's pic holds the text Pdv and not a file name.
        assertEquals("Pdv", new PdvHandler(app).getTiendaById(101).getPic());
    }

    @Test
    public void aStoreWithAPhotoOpens() {
        syncedSession(app, 7);
        // Writes a picture name into the tienda table through SQLiteHelper before the route is
        // opened, so the screen opens a store that already has a photo.
        new SQLiteHelper(app).getWritableDatabase().execSQL("UPDATE tienda SET pic = 'tienda101.jpg' WHERE id = 101");
        InformacionPdvActivity info = openInfo(0);
        assertNotNull(info.findViewById(R.id.backdrop));
        assertEquals(View.VISIBLE, info.findViewById(R.id.backdrop).getVisibility());
    }
}
