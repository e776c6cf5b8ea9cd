package com.welroria.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonElement;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.DateUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Producto;
import com.welroria.mobile.webservices.ProjectConnection;
import com.welroria.stubs.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: the backend stand-in of stubs/ (started before any app class
 * reads its settings), waiting on the main looper, and the reset of the process-wide WorkManager
 * that each test's application initialises again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected static final BackendServer server;

    static {
        try {
            server = BackendServer.start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the seed user as the app keeps a signed-in user (the UserInfos answer). */
    public static void signIn(Context context, int userId) {
        for (JsonElement u : server.seed("users")) {
            if (u.getAsJsonObject().get("usuarioid").getAsInt() == userId) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("usuario", u.toString())
                        .putInt("PERFIL_ID", u.getAsJsonObject().get("perfilid").getAsInt())
                        .commit();
                MyApplication.user = com.welroria.mobile.vo.Usuario.getUser(context);
            }
        }
    }

    /**
     * A session as the login leaves it: the user stored, the day's data downloaded by the app's
     * own download chain from the stand-in, and today's sync recorded.
     */
    public static void syncedSession(Context context, int userId) {
        signIn(context, userId);
        AtomicBoolean finished = new AtomicBoolean();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                finished.set(true);
            }
        }, new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD));
        ProjectConnection connection = new ProjectConnection(context);
        connection.setParams(String.valueOf(MyApplication.user.planId));
        connection.execute();
        waitFor(finished::get);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("dateSync", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()))
                .commit();
    }

    /** The route, opened from the home the app's start leads to. */
    public static TabsPdvActivity openRoute(AppHost host) {
        host.launch();
        host.settleUntil(() -> host.front() instanceof DashBoard).findViewById(R.id.btn_ruta).performClick();
        return (TabsPdvActivity) host.settleUntil(() -> host.front() instanceof TabsPdvActivity);
    }

    /** The view of a list's row, the list laid out first. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The store in the given row of the route, opened from the app's start. */
    public static RutaActivity openStore(AppHost host, int row) {
        row(openRoute(host).findViewById(R.id.lista_tiendas), row).performClick();
        return (RutaActivity) host.settleUntil(() -> host.front() instanceof RutaActivity);
    }

    /** A visit of user 7 to the store, finished, with a value for Frijoles (product 71) unless null. */
    public static Captura finishedVisit(int store, String value) {
        Context context = RuntimeEnvironment.getApplication();
        Captura captura = new Captura();
        captura.setUserId(7);
        captura.setProyectoId(11);
        captura.setProyectoTiendaId(store);
        captura.setFecha("2026-12-17");
        captura.setFechaIni("2026-12-17 09:00:00");
        captura.setFechaFin("2026-12-17 09:30:00");
        captura.setId((int) new CapturaHandler(context).addCaptura(captura));
        if (value != null) {
            Producto producto = new Producto();
            producto.setId(71);
            producto.setMetricaId(61);
            Formulario form = new Formulario();
            form.setCapturaId(captura.getId());
            form.setProducto(producto);
            form.setCantidad(value);
            new FormHandler(context).addRow(form);
        }
        return captura;
    }

    /** Today's open visit, or null. */
    public static Captura todaysVisit() {
        return new CapturaHandler(RuntimeEnvironment.getApplication()).getOpenCaptura(DateUtils.fechaCorta());
    }

    /** Asks to start a visit without photo at the open store and confirms it. */
    public static void confirmVisitWithoutPhoto(AppHost host, RutaActivity ruta) {
        ruta.findViewById(R.id.btn_comenzar_sin_foto).performClick();
        host.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Starts a visit without photo at the open store, confirmed, and waits for its server id. */
    public static Captura startVisitWithoutPhoto(AppHost host, RutaActivity ruta) {
        confirmVisitWithoutPhoto(host, ruta);
        host.settleUntil(() -> todaysVisit() != null && todaysVisit().getIdOnServer() != 0);
        return todaysVisit();
    }

    /** The device on a network that reaches the internet (WorkManager waits for a validated one). */
    public static void online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** The device with no network. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return AppHost.texts(window);
    }

    /**
     * The device: its clock shows today (the framework's starts in 1970 under Robolectric) and
     * takes the date, time and time zone from the network.
     */
    @Before
    public void device() throws IOException {
        // the settings of the app loaded for this test point at this loader's stand-in
        BackendServer.start();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 1);
        // Robolectric puts the public folders apart from the storage root; a device has them in it
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Application app = RuntimeEnvironment.getApplication();
        online(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Android's last known position, which the Play services stand-in reports. */
    public static void positionAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Plays the camera app for the last picture the app asked for: a JPEG taken a few seconds
     * after the camera opened (its EXIF time) is written where the app said, and RESULT_OK goes
     * back to the activity that asked.
     */
    public static File takePicture(AppHost host, Activity asker) throws IOException {
        Intent request = null;
        for (Intent intent : host.external) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                request = intent;
            }
        }
        Object output = request.getExtras().get(MediaStore.EXTRA_OUTPUT);
        File file = output instanceof Uri
                ? new File(Environment.getExternalStorageDirectory(), ((Uri) output).getPath().replaceFirst("^/pictures/", "Pictures/"))
                : new File(String.valueOf(output));
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME,
                new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3000)));
        exif.saveAttributes();
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, null);
        return file;
    }

    @After
    public void stayOnline() {
        server.down = false;
        server.slow = false;
    }

    /**
     * FileProvider keeps the paths of the first app it served, and the S3 transfers keep their
     * database and states for the process; each test's app has its own.
     */
    @After
    public void resetProcessState() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        String transfers = "com.amazonaws.mobileconnectors.s3.transferutility.";
        for (String[] field : new String[][]{{"TransferStatusUpdater", "transferStatusUpdater"},
                {"TransferStatusUpdater", "dbUtil"}, {"TransferDBUtil", "transferDBBase"},
                {"TransferNetworkLossHandler", "transferNetworkLossHandler"}}) {
            Field f = Class.forName(transfers + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void resetWorkManager() throws Exception {
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
