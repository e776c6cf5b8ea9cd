/*
 * Checks the uploads that run without a screen, end to end: each test prepares a synced session
 * with 7 as the user number, puts rows in the app's SQLite tables and files in its photos folder
 * and the public Pictures folder, then opens the route, taps sync on DashBoard or enqueues
 * UploadPerPhoto itself, and lets AppHost run the main looper until the server holds an expected
 * object, a sync column changes or a notification shows. A visit's day folder is named
 * user_date_store_storeId, for example 7_<today>_Super Norte_101, and the zip and upload keys are
 * built from it.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.sqlite.ZipHandler;
import com.welroria.mobile.util.DateUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Zip;
import com.welroria.mobile.workers.CompressWorker;
import com.welroria.mobile.workers.UploadPerPhoto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The uploads that run without a screen (job 15). */
public class BackgroundTest extends TestSupport {

    /**
     * JUnit builds a new instance for each test, so each test starts with its own host and
     * activity stack.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    private static void write(File file, byte[] data) throws IOException {
        // Parents are created first because the paths used here lie in nested folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private boolean synced(String image) {
        // Reads the column straight from the images table: false when no row has that image name,
        // and when its sync is anything but 1.
        try (Cursor c = new SQLiteHelper(app).getReadableDatabase().rawQuery(
                "SELECT sync FROM images WHERE image = ?", new String[]{image})) {
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    /** Super Norte visited today, with the photo registered in its folder of the day. */
    private void photoOfTodaysVisit(String name) {
        // Marks store 101 as visited and registers the photo for capture 1 with a path inside the
        // day's folder, so it belongs to today's visit of that store.
        Pdv store = new PdvHandler(app).getTiendaById(101);
        store.setDone(1);
        new PdvHandler(app).updateTienda(store);
        Image image = new Image();
        image.setCapturaid(1);
        image.setTiendaid(101);
        image.setImage(name);
        image.setPath("7_" + DateUtils.fechaCorta() + "_Super Norte_101/" + name);
        new ImagesHandler(app).addRow(image);
    }

    /** The upload of a photo, with the path of its complete file, enqueued. */
    private OneTimeWorkRequest photoUpload(String photo, String completed) {
        // PATH names the file in the app's photos folder and PATH_COMPLETED its path under
        // Pictures, as the tests below lay them out.
        OneTimeWorkRequest upload = new OneTimeWorkRequest.Builder(UploadPerPhoto.class)
                .setInputData(new Data.Builder().putString("PATH", photo)
                        .putString("PATH_COMPLETED", completed).build()).build();
        WorkManager.getInstance(app).enqueue(upload);
        return upload;
    }

    /** The work ends with its upload, and a failed one is not reported done but tried again. */
    private void waitForRetry(OneTimeWorkRequest upload) {
        // Fails at once if the work ever succeeds, and waits until it has run once and is back to
        // ENQUEUED, which is how WorkManager shows a worker that asked for a retry.
        waitFor(() -> {
            try {
                WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(upload.getId()).get();
                assertFalse(info.getState() == WorkInfo.State.SUCCEEDED);
                return info.getRunAttemptCount() == 1 && info.getState() == WorkInfo.State.ENQUEUED;
            } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void openingTheRouteUploadsPendingPhotosTheDaysZipAndTheDatabase() throws Exception {
        syncedSession(app, 7);
        // a visit finished today at Super Norte left a photo not yet uploaded
        String folder = "7_" + DateUtils.fechaCorta() + "_Super Norte_101";
        photoOfTodaysVisit("pendiente.jpg");
        write(new File(new File(app.getFilesDir(), "photos"), "pendiente.jpg"), new byte[]{7, 7, 7});
        // The same bytes go into the day's folder under Pictures, the copy the zip is built from.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folder + "/pendiente.jpg"), new byte[]{7, 7, 7});

        openRoute(host);
        // The photo must be both on the server under images/fotos/ and marked synced in its row.
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/images/fotos/pendiente.jpg") && synced("pendiente.jpg"));
        // The database backup is keyed by user and date, here 7_<today>.db.
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/backups/7_" + DateUtils.fechaCorta() + ".db"));
        String zip = "sp-mobile/zipShort/" + folder + ".zip";
        host.settleUntil(() -> server.objects.containsKey(zip));
        // The zip's first entry is the photo, stored by its bare name without the folder.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(server.objects.get(zip)))) {
            assertEquals("pendiente.jpg", in.getNextEntry().getName());
        }
        // the promoter's photos are not for everyone to read
        assertEquals("private", server.acls.get(zip));
    }

    @Test
    public void aZipThatCanNotBeBuiltIsNeitherKeptNorRecorded() throws Exception {
        syncedSession(app, 7);
        // the photo was registered, but its file is gone
        photoOfTodaysVisit("perdida.jpg");

        openRoute(host);
        // Waits for any CompressWorker run to finish; WorkManager tags each request with its
        // worker's class name.
        host.settleUntil(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosByTag(CompressWorker.class.getName()).get()
                        .stream().anyMatch(w -> w.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After the failed build neither a zips row nor a half-built zip file in Pictures remains.
        assertTrue(new ZipHandler(app).getRows().isEmpty());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "7_" + DateUtils.fechaCorta() + "_Super Norte_101.zip").exists());
    }

    @Test
    public void aPhotoUploadThatFailsIsTriedAgain() throws Exception {
        syncedSession(app, 7);
        write(new File(new File(app.getFilesDir(), "photos"), "reintento.jpg"), new byte[]{5, 5, 5});
        // The server is down before the upload is enqueued, so its first attempt fails.
        server.down = true;
        waitForRetry(photoUpload("reintento.jpg", "7_x/reintento.jpg"));
    }

    @Test
    public void aPhotoWithAnEmptyCopyIsDoneOnlyOnceItsCompleteFileIsUp() throws Exception {
        syncedSession(app, 7);
        photoOfTodaysVisit("vacia.jpg");
        String folder = "7_" + DateUtils.fechaCorta() + "_Super Norte_101/";
        // The copy in photos is empty; the complete file lies under Pictures.
        write(new File(new File(app.getFilesDir(), "photos"), "vacia.jpg"), new byte[0]);
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "vacia.jpg"), new byte[]{9, 9, 9});
        OneTimeWorkRequest upload = photoUpload("vacia.jpg", folder + "vacia.jpg");
        // the empty copy goes up; the complete file that follows it can't
        waitFor(() -> server.objects.containsKey("sp-mobile/images/fotos/vacia.jpg"));
        // Only after the empty copy is up does the server go down, so the failure hits the
        // complete file.
        server.down = true;
        waitForRetry(upload);
    }

    @Test
    public void aZipOfExactlyOneHundredPhotosIsUploaded() throws Exception {
        syncedSession(app, 7);
        // The zip is built by hand under a fixed date with 100 one-byte entries, foto_0.jpg to
        // foto_99.jpg, and recorded unsynced (0).
        String name = "7_2026-12-16_Super Norte_101.zip";
        File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < 100; i++) {
                out.putNextEntry(new ZipEntry("foto_" + i + ".jpg"));
                out.write(new byte[]{(byte) i});
                out.closeEntry();
            }
        }
        new ZipHandler(app).addRow(new Zip(name, "2026-12-16", 0));
        openRoute(host);
        // A zip recorded this way goes up under zip/, not under zipShort/ like the day's zip in
        // the first test.
        host.settleUntil(() -> server.objects.containsKey("sp-mobile/zip/" + name));
    }

    @Test
    public void thePositionIsSent() {
        syncedSession(app, 7);
        // The position must be posted as the strings given, together with the user number.
        positionAt(19.4326, -99.1332);
        openRoute(host);
        host.settleUntil(() -> server.received("Sincronizacion/UserInfos").stream()
                .anyMatch(p -> "19.4326".equals(p.get("latitude")) && "-99.1332".equals(p.get("longitude"))
                        && "7".equals(p.get("userId"))));
    }

    @Test
    public void aStoreEditIsSweptToTheServerByTheManualSync() {
        syncedSession(app, 7);
        Pdv store = new PdvHandler(app).getTiendaById(102);
        store.setCalle("Av. Juárez");
        // Sincronizado 0 marks the edit as not yet sent.
        store.setSincronizado(0);
        new PdvHandler(app).updateTienda(store);
        host.launch();
        // The manual sync is the menu item on DashBoard, clicked once DashBoard is in front.
        shadowOf(host.settleUntil(() -> host.front() instanceof DashBoard)).clickMenuItem(R.id.menu_sync);
        // The store is back to 1 once SendInfo has taken it, and the posted data carries the new
        // street.
        host.settleUntil(() -> new PdvHandler(app).getTiendaById(102).getSincronizado() == 1);
        assertTrue(server.received("Sincronizacion/SendInfo").stream().anyMatch(p -> p.get("data").contains("Av. Juárez")));
    }

    @Test
    public void anUploadErrorEndsInTheNotification() {
        syncedSession(app, 7);
        finishedVisit(101, null);
        // the server no longer takes the stored password
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("usuario",
                PreferenceManager.getDefaultSharedPreferences(app).getString("usuario", "").replace("clave123", "vieja")).commit();
        // With the password changed, launching and syncing must end in a notification whose text
        // starts with the sync error message.
        host.launch();
        shadowOf(host.settleUntil(() -> host.front() instanceof DashBoard)).clickMenuItem(R.id.menu_sync);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.settleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The text is read from the notification's extras under android.text, the key
        // NotificationCompat stores it in.
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).extras
                .getString("android.text").startsWith("Error en la sincronización"));
        // the failed upload's log reaches the server too
        host.settleUntil(() -> server.received("Sincronizacion/LogInFile").stream().anyMatch(p -> "7".equals(p.get("userid"))));
    }

    @Test
    public void aVisitWhoseFinalPhotoFailsWaitsForTheNextSweep() throws Exception {
        syncedSession(app, 7);
        Captura visit = finishedVisit(101, null);
        // The visit names an initial and a final photo, but only the initial one's file exists in
        // photos.
        visit.setImgIni("inicio_91.jpg");
        visit.setImgFin("fin_91.jpg");
        new CapturaHandler(app).updateCaptura(visit);
        write(new File(new File(app.getFilesDir(), "photos"), "inicio_91.jpg"), new byte[]{1});
        host.launch();
        DashBoard home = (DashBoard) host.settleUntil(() -> host.front() instanceof DashBoard);
        shadowOf(home).clickMenuItem(R.id.menu_sync);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.settleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The visit stays at 0 because its final photo could not go up.
        assertEquals(0, new CapturaHandler(app).getCaptura(visit.getId()).getSincronizado());
        // the final photo is there now: the next sweep sends it and then the visit
        write(new File(new File(app.getFilesDir(), "photos"), "fin_91.jpg"), new byte[]{2});
        shadowOf((DashBoard) host.front()).clickMenuItem(R.id.menu_sync);
        // The second sweep finds the final file and moves the visit to 2, the value checked here
        // for a sent visit.
        host.settleUntil(() -> new CapturaHandler(app).getCaptura(visit.getId()).getSincronizado() == 2);
    }
}
