/*
 * Ends visits from the store screen and checks what reaches the backend server. It looks for the
 * closed capture with fechaFin, a signature object under firmas/<server id>/, an optional end
 * photo, the forms, the survey answers, and a voice note kept in the local database. Each test
 * syncs user 7, sets a position, opens a store row and starts a visit. The captured helper writes
 * rows straight into the databases, and sign works the signer list and the drawing pad.
 * closedOnServer waits for both the closed capture and its signature. Recordings answers the
 * recorder result's media query with a file path.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.welroria.mobile.fragments.SignDialogFragment;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.sqlite.SurveyDb;
import com.welroria.mobile.sqlite.UserAnswerDb;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Producto;
import com.welroria.mobile.vo.Survey;
import com.welroria.mobile.vo.UserAnswer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Ending a visit (job 10): signature, end photo, position, and the whole visit uploaded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitEndTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    /** What the metrics and survey screens leave for the visit: a value and an answer. */
    private void captured(Captura visit) {
        // Product 71 with metric 61 and the amount "18.50", which the first test finds later in
        // the uploaded forms.
        Producto producto = new Producto();
        producto.setId(71);
        producto.setMetricaId(61);
        Formulario form = new Formulario();
        form.setCapturaId(visit.getId());
        form.setProducto(producto);
        form.setCantidad("18.50");
        new FormHandler(app).addRow(form);
        Survey child = new Survey();
        // One above the highest stored id, so the new child survey cannot clash with a survey
        // already in the table.
        child.setId(new SurveyDb(app).getMaxId() + 1);
        child.setName("Revisión de anaquel 1");
        child.setChildNum(1);
        child.setChildSurveyId(21);
        new SurveyDb(app).insert(child, visit);
        // This answer belongs to the new child survey. The first test later waits for a
        // saveEncuesta request naming this visit's captura_id.
        new UserAnswerDb(app).insert(new UserAnswer(51, "Sí", 41, child.getId(), null));
    }

    /** Chooses the signer, draws on the pad and accepts it. */
    private void sign(RutaActivity ruta, int button) {
        // The button sets the way the visit ends, with or without photo, and opens a list of
        // signers; item 0 is picked.
        ruta.findViewById(button).performClick();
        host.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        host.settle();
        // The pad is the dialog fragment the screen adds under the tag "TAG".
        SignDialogFragment pad = (SignDialogFragment) ruta.getSupportFragmentManager().findFragmentByTag("TAG");
        View window = pad.getDialog().getWindow().getDecorView();
        // The dialog window is laid out at 1080 by 1920, so the drawing view has a size and takes
        // the touches below.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        View myView = ((ViewGroup) pad.getView().findViewById(R.id.llPaint)).getChildAt(0);
        // A single stroke: down at (20,20), a move to (120,80), and up at (200,60), at 0, 10 and
        // 20 ms.
        myView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        myView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        myView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 60, 0));
        pad.getView().findViewById(R.id.btnAcept).performClick();
        host.settle();
    }

    private JsonObject closedOnServer(int serverId) {
        // The wait holds until three things are true: the capture is on the server, its fechaFin
        // is present and not JSON null, and some stored object key starts with firmas/<serverId>/.
        host.settleUntil(() -> server.captures.containsKey(serverId) && server.captures.get(serverId).has("fechaFin")
                && !server.captures.get(serverId).get("fechaFin").isJsonNull()
                && server.objects.keySet().stream().anyMatch(k -> k.startsWith("firmas/" + serverId + "/")));
        return server.captures.get(serverId);
    }

    @Test
    public void endWithPhotoUploadsTheCaptureFormsAnswersAndSignature() throws Exception {
        syncedSession(app, 7);
        positionAt(19.4194, -99.1617);
        RutaActivity ruta = openStore(host, 0);
        Captura visit = startVisitWithoutPhoto(host, ruta);
        captured(visit);
        // The end photo is asked for only after the signature is accepted, so takePicture comes
        // after sign and finds that request.
        sign(ruta, R.id.btn_terminar_visita);
        String photo = takePicture(host, ruta).getName();
        JsonObject closed = closedOnServer(visit.getIdOnServer());

        assertEquals(photo, closed.get("imgFin").getAsString());
        // type_sync 0 is the value the closed capture carries in this flow.
        assertEquals(0, closed.get("type_sync").getAsInt());
        // The forms can arrive after the capture closes, so they get their own wait.
        host.settleUntil(() -> server.captures.get(visit.getIdOnServer()).has("forms"));
        assertEquals("18.50", server.captures.get(visit.getIdOnServer()).getAsJsonArray("forms").get(0)
                .getAsJsonObject().get("cantidad").getAsString());
        // saveEncuesta requests name the visit by its local id, not by the server id.
        host.settleUntil(() -> server.received("Sincronizacion/saveEncuesta").stream()
                .anyMatch(r -> r.get("encuestas").contains("\"captura_id\":" + visit.getId())));
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/images/fotos/" + photo));
    }

    @Test
    public void endWithoutPhoto() {
        syncedSession(app, 7);
        positionAt(19.4326, -99.1332);
        RutaActivity ruta = openStore(host, 1);
        Captura visit = startVisitWithoutPhoto(host, ruta);
        sign(ruta, R.id.btn_terminar_sin_foto);
        JsonObject closed = closedOnServer(visit.getIdOnServer());
        // Without a photo, imgFin is either missing or JSON null.
        assertTrue(closed.get("imgFin") == null || closed.get("imgFin").isJsonNull());
    }

    @Test
    public void aVisitStartedOfflineSendsItsSignatureUnderTheServerId() {
        syncedSession(app, 7);
        positionAt(19.4194, -99.1617);
        RutaActivity ruta = openStore(host, 0);
        // With the network off before confirming, the visit is kept only locally, so its server id
        // stays 0.
        offline(app);
        confirmVisitWithoutPhoto(host, ruta);
        host.settleUntil(() -> todaysVisit() != null);
        assertEquals(0, todaysVisit().getIdOnServer());

        online(app);
        int localId = todaysVisit().getId();
        sign(ruta, R.id.btn_terminar_sin_foto);
        // Polls by local id until the reconnected upload records a server id for the visit.
        host.settleUntil(() -> new CapturaHandler(app).getCaptura(localId).getIdOnServer() != 0);
        int serverId = new CapturaHandler(app).getCaptura(localId).getIdOnServer();
        closedOnServer(serverId);
        // No signature was stored under the server id 0 the visit had while offline.
        assertTrue(server.objects.keySet().stream().noneMatch(k -> k.startsWith("firmas/0/")));
    }

    @Test
    public void aVoiceNoteIsKeptForTheVisit() {
        syncedSession(app, 7);
        positionAt(19.4194, -99.1617);
        RutaActivity ruta = openStore(host, 0);
        Captura visit = startVisitWithoutPhoto(host, ruta);
        ruta.findViewById(R.id.btn_write_note).performClick();
        host.settle();
        // The note button sends a RECORD_SOUND_ACTION intent, caught as the last entry of
        // host.external.
        Intent record = host.external.get(host.external.size() - 1);
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.getAction());
        // the sound recorder app answers with its recording
        Uri recording = Uri.parse("content://media/external/audio/media/77");
        // The provider is registered under the "media" authority before the result arrives, so the
        // activity's lookup of the recording reaches it.
        Robolectric.buildContentProvider(Recordings.class).create("media");
        shadowOf(ruta).receiveResult(record, Activity.RESULT_OK, new Intent().setData(recording));

        Cursor notes = new SQLiteHelper(app).getReadableDatabase().rawQuery(
                "SELECT archivo FROM notas WHERE capturaid = ?", new String[]{String.valueOf(visit.getId())});
        assertTrue(notes.moveToFirst());
        // The path is "nota_" plus the URI's last segment 77 plus ".m4a", as Recordings builds it.
        assertEquals("/storage/emulated/0/Recordings/nota_77.m4a", notes.getString(0));
        notes.close();
    }

    /** The media store of the device, holding the recorder's file. */
    public static class Recordings extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single DATA column and a single row, whatever projection, selection or sort is
            // asked for.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Audio.AudioColumns.DATA});
            row.addRow(new Object[]{"/storage/emulated/0/Recordings/nota_" + uri.getLastPathSegment() + ".m4a"});
            return row;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting, deleting and updating change nothing: null, 0 and 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
