/*
 * Writes rows through the sqlite handlers the way the app does and reads them back, mostly on top
 * of a session sync that fills the downloaded tables first. waitFor polls in the download test
 * because those tables fill in the background and can still be empty right after the sync call.
 * Other tests check three things. SQLiteHelper can drop and recreate every table while a
 * referencing row exists. A batch insert refused on a constraint leaves neither a row nor an open
 * transaction behind. onCompleteUpdate removes the receiver it is given.
 */
package com.welroria.mobile.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welroria.mobile.TestSupport;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Ciudad;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Mensaje;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Producto;
import com.welroria.mobile.vo.Question;
import com.welroria.mobile.vo.Survey;
import com.welroria.mobile.vo.UserAnswer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The schema SQLiteHelper builds, written and read back through the handlers as the app uses them. */
public class DatabaseTest extends TestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedFamiliesReadBack() {
        syncedSession(context, 9);
        // All three families must be present before reading: two promoters, two dialogs and one
        // store scheduled for "lunes". Checking only one of them could pass while the others are
        // still loading.
        waitFor(() -> new PromotorHandler(context).selectAllPromotores().size() == 2
                && new DialogHandler(context).getDialog().size() == 2
                && new CalendarHandler(context).getTiendas("lunes").length == 1);

        PdvHandler pdvs = new PdvHandler(context);
        assertEquals("Bodega Oriente", pdvs.getTiendaById(104).getTienda());
        // the same handler counts afterwards with none of that lookup's arguments left
        assertEquals(0, pdvs.getTiendasDoneCount());
        // A new handler returns the single store with its project already attached, so
        // getProyecto() is filled from the project table.
        ArrayList<Pdv> stores = new PdvHandler(context).getAllTiendas();
        assertEquals(1, stores.size());
        assertEquals("Bodega Oriente", stores.get(0).getTienda());
        assertEquals("Anaquel Norte", stores.get(0).getProyecto().getProyectodsc());

        assertEquals(1, new SurveyDb(context).getSurveysByProject(11, 0).size());
        List<Question> questions = new QuestionDB(context).getQuestionsBySurvey(21, 0);
        assertEquals(3, questions.size());
        // The first question carries its answer options, two of them, so answers are loaded
        // together with their question.
        assertEquals(2, questions.get(0).getAnswerList().size());

        ArrayList<Metrica> metrics = new MetricaHandler(context).getAllMetricaWithForms(0, 0, 11);
        assertEquals(2, metrics.size());
        // Only the total is fixed: the forms are summed across both metrics, so a split of 2+1 or
        // 1+2 both give 3.
        assertEquals(3, metrics.stream().mapToInt(m -> m.getlForms().size()).sum());
    }

    @Test
    public void visitFamiliesReadBack() {
        syncedSession(context, 7);
        CapturaHandler captures = new CapturaHandler(context);
        Captura captura = new Captura();
        captura.setUserId(7);
        captura.setProyectoId(11);
        captura.setProyectoTiendaId(101);
        captura.setFecha("2026-12-17");
        captura.setFechaIni("2026-12-17 09:00:00");
        // addCaptura returns the new row id as a long; the cast assumes it fits in an int.
        int captureId = (int) captures.addCaptura(captura);
        assertEquals("2026-12-17 09:00:00", captures.getCaptura(captureId).getFechaIni());

        Producto producto = new Producto();
        producto.setId(71);
        // Only the id and the metric are set on the product, so any other product field read back
        // must come from the downloaded product row.
        producto.setMetricaId(61);
        Formulario form = new Formulario();
        form.setCapturaId(captureId);
        form.setProducto(producto);
        form.setCantidad("12.5");
        new FormHandler(context).addRow(form);
        ArrayList<Formulario> forms = new FormHandler(context).getFormsByCaptura(captureId);
        assertEquals("12.5", forms.get(0).getCantidad());
        // The brand was never set on the form's product, so this value proves the handler joins
        // the stored product by id 71.
        assertEquals("La Costeña", forms.get(0).getProducto().getMarca());
        // looked up by its own id, the form keeps it (not its product's)
        assertEquals(forms.get(0).getId(), new FormHandler(context).getForm(forms.get(0).getId()).getId());
        // The new form has not been synced yet, so it is among the unsynced forms of its visit.
        assertEquals("12.5", new FormHandler(context).getUnSincronizedFormsOfCapt(captureId).get(0).getCantidad());

        Image image = new Image();
        image.setCapturaid(captureId);
        image.setTiendaid(101);
        image.setImage("inicio.jpg");
        image.setPath("7_2026-12-17_Super Norte_101");
        new ImagesHandler(context).addRow(image);
        assertEquals("7_2026-12-17_Super Norte_101", new ImagesHandler(context).getImage("inicio.jpg").getPath());
        // still unsynced: there is nothing to write, and nothing is refused
        assertEquals(0, new ImagesHandler(context).update(new ImagesHandler(context).getImage("inicio.jpg")));

        // Question 41 is answered with answer id 51 under key 3, the same pair getAnswerByQuestion
        // is given on the next line.
        new UserAnswerDb(context).insert(new UserAnswer(51, "Sí", 41, 3, null));
        assertEquals(51, new UserAnswerDb(context).getAnswerByQuestion(41, 3).get(0).getAnswerId());
    }

    @Test
    public void alertsKeepTheirCapture() {
        AlertaHandler alerts = new AlertaHandler(context);
        for (String text : new String[]{"Falta producto", "Anaquel roto"}) {
            Mensaje mensaje = new Mensaje(44, text, true, 0);
            // existsMensaje keeps a repeated text out; the two texts differ, so both are inserted
            // and two rows are pending.
            if (!alerts.existsMensaje(mensaje)) {
                alerts.addMessage(mensaje);
            }
        }
        ArrayList<Mensaje> pending = alerts.getUnSincronizedMessage();
        assertEquals(2, pending.size());
        // The second row is checked as well as the first, so each pending message keeps capture id
        // 44.
        assertEquals(44, pending.get(1).getCapturaId());
    }

    @Test
    public void finishedUpdateUnregistersItsLocalReceivers() {
        AtomicBoolean called = new AtomicBoolean();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                called.set(true);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("x"));
        // onCompleteUpdate is handed the receiver registered just above for action "x" and removes
        // it from the local broadcast manager.
        new SQLiteHelper(context).onCompleteUpdate(receiver);
        // sendBroadcastSync delivers before returning, so a still-false flag means the receiver
        // was already gone and is not merely late.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent("x"));
        assertFalse(called.get());
    }

    @Test
    public void finishedVisitsKeepTheirOwnForms() {
        syncedSession(context, 7);
        finishedVisit(101, "9.90");
        // A null quantity gives a visit whose form list comes back empty, placed between two
        // visits that do have forms.
        finishedVisit(102, null);
        finishedVisit(103, "11.00");
        ArrayList<Captura> visits = new CapturaHandler(context).getUnSincronizedCapturasWithForms();
        assertEquals(3, visits.size());
        assertEquals("9.90", visits.get(0).getlForms().get(0).getCantidad());
        // The middle visit gets none of its neighbours' forms, so the forms are grouped by their
        // own visit and not carried over from the previous one.
        assertTrue(visits.get(1).getlForms().isEmpty());
        assertEquals("11.00", visits.get(2).getlForms().get(0).getCantidad());
    }

    @Test
    public void answersOfAChildSurveyAreDeleted() {
        syncedSession(context, 7);
        Survey child = new Survey();
        child.setId(90);
        // Survey 90 is a child numbered 1 of survey 21, and the visit supplies only the
        // project-store id 101 it is filed under.
        child.setChildSurveyId(21);
        child.setChildNum(1);
        child.setName("Revisión de anaquel 1");
        Captura visit = new Captura();
        visit.setProyectoTiendaId(101);
        new SurveyDb(context).insert(child, visit);
        new UserAnswerDb(context).insert(new UserAnswer(51, "Sí", 41, 90, null));
        // The fourth UserAnswer argument, 90, is the survey key that deleteBySurvey matches, so
        // the answer is deleted along with its child survey.
        new UserAnswerDb(context).deleteBySurvey(90);
        assertTrue(new UserAnswerDb(context).getAnswerByQuestion(41, 90).isEmpty());
    }

    @Test
    public void rebuildingDropsEachTableBeforeTheOnesItPointsTo() {
        syncedSession(context, 7);
        SQLiteHelper helper = new SQLiteHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues userSurvey = new ContentValues();
        userSurvey.put(UserSurveyTable.Columns.SURVEY_ID, 21);
        userSurvey.put(UserSurveyTable.Columns.SURVEY_PROJECT, 31);
        userSurvey.put(UserSurveyTable.Columns.DESCRIPTION, "Revisión de anaquel");
        // A user_survey row pointing at survey 21 is in place before the drop, so dropping must
        // run from the referencing tables down. The test passes if neither the drop nor the create
        // throws.
        assertTrue(db.insert(UserSurveyTable.TABLE_NAME, null, userSurvey) > 0);
        helper.dropAllTables(db);
        helper.createAllTables(db);
        db.close();
    }

    @Test
    public void aRefusedCityListLeavesTheDatabaseWritable() {
        ArrayList<Ciudad> twice = new ArrayList<>();
        twice.add(new Ciudad(1, 9, "Ciudad de México"));
        twice.add(new Ciudad(1, 9, "Ciudad de México"));
        // Both cities carry the same ids, so the second insert breaks a constraint and the call
        // throws SQLiteConstraintException.
        assertThrows(SQLiteConstraintException.class, () -> new CiudadHandler(context).insertAllCiudad(twice));
        ArrayList<Ciudad> one = new ArrayList<>();
        one.add(new Ciudad(2, 14, "Guadalajara"));
        new CiudadHandler(context).insertAllCiudad(one);
        // A count of 1 shows the refused list left nothing behind; had its first city been kept,
        // there would be 2 here, and a transaction left open would make the second insert fail.
        assertEquals(1, new CiudadHandler(context).getCiudades().size());
    }
}
