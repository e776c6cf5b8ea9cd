package com.welroria.mobile.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welroria.mobile.TestSupport;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Mensaje;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Producto;
import com.welroria.mobile.vo.Question;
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
        waitFor(() -> new PromotorHandler(context).selectAllPromotores().size() == 2
                && new DialogHandler(context).getDialog().size() == 2
                && new CalendarHandler(context).getTiendas("lunes").length == 1);

        ArrayList<Pdv> stores = new PdvHandler(context).getAllTiendas();
        assertEquals(1, stores.size());
        assertEquals("Bodega Oriente", stores.get(0).getTienda());
        assertEquals("Anaquel Norte", stores.get(0).getProyecto().getProyectodsc());

        assertEquals(1, new SurveyDb(context).getSurveysByProject(11, 0).size());
        List<Question> questions = new QuestionDB(context).getQuestionsBySurvey(21, 0);
        assertEquals(3, questions.size());
        assertEquals(2, questions.get(0).getAnswerList().size());

        ArrayList<Metrica> metrics = new MetricaHandler(context).getAllMetricaWithForms(0, 0, 11);
        assertEquals(2, metrics.size());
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
        int captureId = (int) captures.addCaptura(captura);
        assertEquals("2026-12-17 09:00:00", captures.getCaptura(captureId).getFechaIni());

        Producto producto = new Producto();
        producto.setId(71);
        producto.setMetricaId(61);
        Formulario form = new Formulario();
        form.setCapturaId(captureId);
        form.setProducto(producto);
        form.setCantidad("12.5");
        new FormHandler(context).addRow(form);
        ArrayList<Formulario> forms = new FormHandler(context).getFormsByCaptura(captureId);
        assertEquals("12.5", forms.get(0).getCantidad());
        assertEquals("La Costeña", forms.get(0).getProducto().getMarca());

        Image image = new Image();
        image.setCapturaid(captureId);
        image.setTiendaid(101);
        image.setImage("inicio.jpg");
        image.setPath("7_2026-12-17_Super Norte_101");
        new ImagesHandler(context).addRow(image);
        assertEquals("7_2026-12-17_Super Norte_101", new ImagesHandler(context).getImage("inicio.jpg").getPath());

        new UserAnswerDb(context).insert(new UserAnswer(51, "Sí", 41, 3, null));
        assertEquals(51, new UserAnswerDb(context).getAnswerByQuestion(41, 3).get(0).getAnswerId());
    }

    @Test
    public void alertsKeepTheirCapture() {
        AlertaHandler alerts = new AlertaHandler(context);
        for (String text : new String[]{"Falta producto", "Anaquel roto"}) {
            Mensaje mensaje = new Mensaje(44, text, true, 0);
            if (!alerts.existsMensaje(mensaje)) {
                alerts.addMessage(mensaje);
            }
        }
        ArrayList<Mensaje> pending = alerts.getUnSincronizedMessage();
        assertEquals(2, pending.size());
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
        new SQLiteHelper(context).onCompleteUpdate(receiver);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent("x"));
        assertFalse(called.get());
    }
}
