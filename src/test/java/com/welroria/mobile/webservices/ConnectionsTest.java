/*
 * Runs each request class with the app context and then polls with waitFor for its asynchronous
 * result. The result is either a listener callback stored in an AtomicReference or a change in the
 * local tables or the server's captures, objects or received posts. Rows are prepared first
 * through signIn, syncedSession or raw SQL. Counts of received posts are taken before the call, so
 * only this test's requests are measured.
 */
package com.welroria.mobile.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.welroria.mobile.TestSupport;
import com.welroria.mobile.action.CapturaDAO;
import com.welroria.mobile.action.MensajeDAO;
import com.welroria.mobile.action.UploadFile;
import com.welroria.mobile.sqlite.AlertaHandler;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.util.S3Connection;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Dialog;
import com.welroria.mobile.vo.Mensaje;
import com.welroria.mobile.vo.UserAnswer;
import com.welroria.mobile.vo.Usuario;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Each kind of request the app makes, through its own connection classes, against the stand-in. */
public class ConnectionsTest extends TestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the success callback stores anything; if either error callback ran, the reference would
     * stay null and the wait could not succeed.
     */
    private JSONObject login(String user, String password) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        LoginConnection connection = new LoginConnection(context, new LoginConnection.LoginConnectionListener() {
            public void loginResponse(JSONObject response) {
                answer.set(response);
            }

            public void errorNoConnection() {
            }

            public void loginError(String message) {
            }
        });
        // Parameters must be set before execute(), which runs the request in the background.
        connection.setParams(user, password);
        connection.execute();
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        assertEquals(7, login("ana.promotora", "clave123").getInt("userId"));
        JSONObject rejected = login("ana.promotora", "otra");
        // A wrong password still gives a JSON answer, not an error callback: userId 0 together
        // with a message.
        assertEquals(0, rejected.getInt("userId"));
        assertEquals("Usuario o contraseña incorrectos", rejected.getString("message"));
    }

    @Test
    public void userInfosMapsTheUserWithItsPassword() {
        AtomicReference<Usuario> answer = new AtomicReference<>();
        UserConnection connection = new UserConnection(context, new UserConnection.UserConnectionListener() {
            public void userResponse(Usuario user) {
                answer.set(user);
            }

            public void userError(String error) {
            }
        });
        connection.setParams("9", "super456", "1", "1.0", null, null, null);
        connection.execute();
        waitFor(() -> answer.get() != null);
        assertEquals("luis.supervisor", answer.get().getUserName());
        assertEquals("super456", answer.get().getPassword());
        // The call itself stores the profile id as 5; the default of 0 would show that nothing was
        // written.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("PERFIL_ID", 0));
    }

    @Test
    public void startedCaptureIsPostedAndKeepsItsServerId() {
        signIn(context, 7);
        // Raw SQL adds only the project and the store the capture points at, instead of running a
        // full sync.
        new SQLiteHelper(context).getWritableDatabase().execSQL(
                "INSERT INTO proyecto (id, proyecto_dsc, vigencia, notas) VALUES (11, 'Anaquel', '2027-12-31', 0)");
        new SQLiteHelper(context).getWritableDatabase().execSQL(
                "INSERT INTO tienda (id, name, proyecto_id, idonserver) VALUES (101, 'Super Norte', 11, 101)");
        Captura captura = new Captura();
        captura.setUserId(7);
        captura.setProyectoId(11);
        captura.setProyectoTiendaId(101);
        captura.setFechaIni("2026-12-17 09:00:00");
        captura.setFecha("2026-12-17");
        CapturaHandler handler = new CapturaHandler(context);
        // The local row id is put back on the object, so the later lookups read this row.
        captura.setId((int) handler.addCaptura(captura));
        ArrayList<Captura> list = new ArrayList<>();
        list.add(captura);

        new CapturesConnection(context, list).execute();

        // A nonzero server id on the local row shows the answer was written back; the row is then
        // marked synchronized with 1.
        waitFor(() -> new CapturaHandler(context).getCaptura(captura.getId()).getIdOnServer() != 0);
        Captura stored = new CapturaHandler(context).getCaptura(captura.getId());
        assertEquals(1, stored.getSincronizado());
        assertEquals(101, server.captures.get(stored.getIdOnServer()).get("proyectoTiendaId").getAsInt());
    }

    @Test
    public void signatureIsPostedAsMultipart() throws Exception {
        File sign = new File(context.getFilesDir(), "firma_33.png");
        try (FileOutputStream out = new FileOutputStream(sign)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The file is posted under id 1234, and the server stores it at firmas/1234/ followed by
        // the file's name.
        new UploadSignConnection(context, sign.getAbsolutePath(), 1234).execute();

        waitFor(() -> server.objects.containsKey("firmas/1234/firma_33.png"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.objects.get("firmas/1234/firma_33.png"));
    }

    @Test
    public void s3UploadReachesTheBucket() throws Exception {
        File photo = new File(context.getFilesDir(), "foto_s3.jpg");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // Casting i to a byte makes values run 0..127 and then -128..-1, repeating every 256
            // bytes, so a chunk out of place changes the array.
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        }

        TransferObserver observer = new S3Connection().getTransferUtility(context)
                .upload("sp-mobile/images/fotos", photo.getName(), photo, CannedAccessControlList.PublicRead);

        waitFor(() -> {
            // refresh() re-reads the transfer record before getState(), so the state can change
            // between polls.
            observer.refresh();
            // The wait also ends on FAILED, so a failed transfer shows up as a failed assertion
            // instead of a wait that never ends.
            return observer.getState() == TransferState.COMPLETED || observer.getState() == TransferState.FAILED;
        });
        assertEquals(TransferState.COMPLETED, observer.getState());
        assertArrayEquals(data, server.objects.get("sp-mobile/images/fotos/foto_s3.jpg"));
    }

    @Test
    public void severalCapturesGoInOnePostWithAllTheirForms() throws Exception {
        syncedSession(context, 7);
        ArrayList<Captura> list = new ArrayList<>();
        list.add(finishedVisit(101, "9.90"));
        list.add(finishedVisit(103, "11.00"));
        // This call is neither waited on nor polled; the checks below read the server's posts
        // straight after it returns.
        CapturaDAO.uploadCapturas(context, list);

        List<java.util.Map<String, String>> posts = server.received("Sincronizacion/UploadCapturas");
        // Only the latest upload post is read; its data field holds the visits in list order, and
        // data_capturas holds their forms.
        java.util.Map<String, String> sent = posts.get(posts.size() - 1);
        JSONArray data = new JSONArray(sent.get("data"));
        assertEquals(list.get(0).getId(), data.getJSONObject(0).getInt("id"));
        assertEquals(list.get(1).getId(), data.getJSONObject(1).getInt("id"));
        JSONArray forms = new JSONArray(sent.get("data_capturas"));
        // Each of the two visits brings one form, so both forms travel in the same post.
        assertEquals(2, forms.length());
        for (Captura captura : list) {
            assertTrue(new CapturaHandler(context).getCaptura(captura.getId()).getIdOnServer() != 0);
        }
    }

    @Test
    public void pendingMessagesAreAllSentAndMarked() {
        signIn(context, 7);
        // The count taken before the call leaves out messages sent by the sign-in, so two new
        // posts give sent + 2.
        int sent = server.received("Sincronizacion/SendMessage").size();
        AlertaHandler alerts = new AlertaHandler(context);
        alerts.addMessage(new Mensaje(44, "Falta producto", true, 0));
        alerts.addMessage(new Mensaje(45, "Anaquel roto", false, 0));
        new MensajeDAO(context, alerts.getUnSincronizedMessage()).execute();
        waitFor(() -> new AlertaHandler(context).getUnSincronizedMessage().isEmpty());
        assertEquals(sent + 2, server.received("Sincronizacion/SendMessage").size());
    }

    @Test
    public void answersOfTwoChildSurveysAreTaggedWithTheirOwnSurvey() throws Exception {
        List<UserAnswer> answers = new ArrayList<>();
        // Each pair holds the survey id and the fourth constructor argument: two answers for 21/90
        // and one for 22/91.
        for (int[] a : new int[][]{{21, 90}, {21, 90}, {22, 91}}) {
            UserAnswer answer = new UserAnswer(51, "Sí", 41, a[1], null);
            answer.setSurveyId(a[0]);
            answers.add(answer);
        }
        // getJsonAnswers groups the answers by survey id in order of appearance, so 21 comes first
        // with its 2 answers, followed by 22.
        JSONArray surveys = new JSONArray(new UploadAnswersSurveyConnection(context, 7, answers, 1).getJsonAnswers());
        assertEquals(21, surveys.getJSONObject(0).getInt("encuesta_id"));
        assertEquals(2, surveys.getJSONObject(0).getJSONArray("encuesta").length());
        assertEquals(22, surveys.getJSONObject(1).getInt("encuesta_id"));
    }

    @Test
    public void aCaptureWhosePhotoCanNotBeReadIsNotReportedSent() throws Exception {
        signIn(context, 7);
        File photos = new File(context.getFilesDir(), com.welroria.mobile.util.Constants.DIRECTORY_PHOTOS);
        photos.mkdirs();
        // Only the start photo is written, as 3 bytes in the photos directory; the end photo is
        // named but never created.
        try (FileOutputStream out = new FileOutputStream(new File(photos, "inicio_77.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        Captura captura = new Captura();
        captura.setImgIni("inicio_77.jpg");
        captura.setImgFin("fin_77.jpg");
        int before = server.received("Sincronizacion/PostFile").size();
        // With the end photo missing, uploadFile returns -1, yet it has already posted the
        // readable start photo, so PostFile grows by exactly 1.
        assertEquals(-1, UploadFile.uploadFile(captura, context));
        // only the readable start photo went out
        assertEquals(before + 1, server.received("Sincronizacion/PostFile").size());
    }

    @Test
    public void aFailedNoticesDownloadIsReported() {
        AtomicReference<String> error = new AtomicReference<>();
        DialogConnection connection = new DialogConnection(context, new DialogConnection.DialogConnectionListener() {
            public void shopResponseDialog(ArrayList<Dialog> dialogList) {
            }

            public void shopError(String message) {
                // String.valueOf turns a null message into "null", so the reference is set and the
                // wait ends even when no message is given.
                error.set(String.valueOf(message));
            }
        });
        connection.setParams("7", "equivocada");
        connection.execute();
        waitFor(() -> error.get() != null);
    }
}
