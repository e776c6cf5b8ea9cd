package com.welroria.mobile.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.welroria.mobile.TestSupport;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.util.S3Connection;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Usuario;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Each kind of request the app makes, through its own connection classes, against the stand-in. */
public class ConnectionsTest extends TestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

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
        connection.setParams(user, password);
        connection.execute();
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        assertEquals(7, login("ana.promotora", "clave123").getInt("userId"));
        JSONObject rejected = login("ana.promotora", "otra");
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
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("PERFIL_ID", 0));
    }

    @Test
    public void startedCaptureIsPostedAndKeepsItsServerId() {
        signIn(context, 7);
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
        captura.setId((int) handler.addCaptura(captura));
        ArrayList<Captura> list = new ArrayList<>();
        list.add(captura);

        new CapturesConnection(context, list).execute();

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
        new UploadSignConnection(context, sign.getAbsolutePath(), 1234).execute();

        waitFor(() -> server.objects.containsKey("firmas/1234/firma_33.png"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.objects.get("firmas/1234/firma_33.png"));
    }

    @Test
    public void s3UploadReachesTheBucket() throws Exception {
        File photo = new File(context.getFilesDir(), "foto_s3.jpg");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        }

        TransferObserver observer = new S3Connection().getTransferUtility(context)
                .upload("sp-mobile/images/fotos", photo.getName(), photo, CannedAccessControlList.PublicRead);

        waitFor(() -> {
            observer.refresh();
            return observer.getState() == TransferState.COMPLETED || observer.getState() == TransferState.FAILED;
        });
        assertEquals(TransferState.COMPLETED, observer.getState());
        assertArrayEquals(data, server.objects.get("sp-mobile/images/fotos/foto_s3.jpg"));
    }
}
