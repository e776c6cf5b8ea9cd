/*
 * Runs one store visit for the signed-in user: starting it, capturing data, and ending it with a
 * signer, signature, optional photo and GPS position. The store arrives as JSON in the launching
 * intent. initDatos parses it, and initUI rebuilds the buttons from the local capture tables;
 * onResume runs that rebuild again. Starting or ending a visit stores a REQUEST_* code in the
 * state field, may run the camera or signature pad, and then calls locationFound. The location
 * result dispatches on state to stateStartVisit or stateEndVisit. Those write the capture and
 * image rows, then send the capture through CapturesConnection or a WorkManager upload job.
 */
package com.welroria.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.welroria.mobile.action.LogDAO;
import com.welroria.mobile.dialog.CustomAlertDialogFragment;
import com.welroria.mobile.dialog.DialogType;
import com.welroria.mobile.fragments.MessageDialogFragment;
import com.welroria.mobile.fragments.SignDialogFragment;
import com.welroria.mobile.interfaces.DialogBtnListener;
import com.welroria.mobile.interfaces.GpsInterface;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.MetricaHandler;
import com.welroria.mobile.sqlite.NoteTable;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.sqlite.SurveyDb;
import com.welroria.mobile.ui.camera.Camera2UiActivity;
import com.welroria.mobile.ui.surveys.SurveyListActivity;
import com.welroria.mobile.util.ConectUtils;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.DateUtils;
import com.welroria.mobile.util.FormatUtils;
import com.welroria.mobile.util.GpsModule;
import com.welroria.mobile.util.GpsUtils;
import com.welroria.mobile.util.ImageUtils;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.util.PhotoUtils;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Proyecto;
import com.welroria.mobile.webservices.CapturesConnection;
import com.welroria.mobile.workers.UploadPeerCapturaWorker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the start, end and survey buttons, as the GpsInterface receiver
 * for mock-location and search events, and as the signature pad's listener, so all three feed the
 * same shared fields below.
 */
public class RutaActivity extends BaseActivity implements View.OnClickListener,
        GpsInterface, SignDialogFragment.PaintDialogListener{

    private static final String TAG = RutaActivity.class.getSimpleName();
    /**
     * Request codes 1000 to 1003 serve twice: as startActivityForResult codes for the camera, and
     * as values of the state field, which the location callbacks read to decide between starting
     * and ending a visit.
     */
    private static final int REQUEST_CAMERA_INIT_VISIT = 1000;
    private static final int REQUEST_CAMERA_END_VISIT = 1001;
    private static final int REQUEST_INIT_VISIT_WITHOUT_PHOTO = 1002;
    private static final int REQUEST_END_VISIT_WITHOUT_PHOTO = 1003;
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Prefixes passed to PhotoUtils.namePhotoAssistance for the start-of-visit and end-of-visit
     * photo names.
     */
    private static final String NAME_FILE_INIT_VISIT = "CI";
    private static final String NAME_FILE_END_VISIT = "CF";

    private SharedPreferences prefs;
    private Toolbar toolbar;
    private TextView tvPdvTitle;
    private ImageView ivPhoto;
    private TextView tvInitTime;
    private LinearLayout btnComenzarVisita;
    private LinearLayout btnTerminarVisita;
    private LinearLayout btnSurveys;
    private LinearLayout btnCapturarDatos;
    private GpsModule gpsModule;
    private LinearLayout llMetricsSurveys;
    private Pdv pdv = null;
    private Button btnSelectProject;
    private Button btnComenzarSinFoto, btnTerminarSinFoto;
    /**
     * Set to 1 once a signer is chosen in the end-visit chooser; with no signature path on the
     * capture, it sends the user to the signature pad.
     */
    private int espera = 0;
    private Captura mCaptura;
    private File photoFile;
    /**
     * ultimatePath is the upload folder name built as user_date_store_id, fecha_picture is the
     * activity's creation date as yyyy-MM-dd, fecha_picture_larga is when the camera was opened,
     * and fecha_foto_ini is the photo's EXIF time.
     */
    private String ultimatePath,fecha_picture,fecha_picture_larga, fecha_foto_ini;
    /**
     * True only when fine and coarse location are both granted; locationFound does nothing while
     * it is false.
     */
    private Boolean mLocationPermissionsGranted = false;

    protected Location currentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private boolean isContinue = false;
    private boolean isGPS = false;
    /**
     * The pending visit action as a REQUEST_* code, or -1 once handled, so a later location result
     * does not start or end the visit a second time. Its initial 0 matches no case.
     */
    private int state;

    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private static final float DEFAULT_ZOOM = 15f;
    private GoogleApiClient mGoogleApiClient;
    private Marker mMarker;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private static final LatLngBounds LAT_LNG_BOUNDS = new LatLngBounds(
            new LatLng(-40, -168), new LatLng(71, 136));
    private static final int AUDIO_RECORDING = 2000;
    private Button btnWriteNote;
    private Handler handlerLocation;
    private Runnable runnableLocationNoFound;
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    private ProgressDialog progressDialog;
    private ArrayList<Proyecto> lProjects;
    private ConectUtils cu;
    /**
     * Absolute gap in milliseconds between opening the camera and the photo's EXIF time; a photo
     * with an EXIF time is accepted only when this is above 0 and at most 60000.
     */
    private long toleracia_foto=0;
    /**
     * Signer chosen before ending the visit: 0 for Promotor, 1 for Cliente, 2 for Supervisor.
     * stateEndVisit copies it onto the capture.
     */
    private int type_sync;
    private String zonaHoraria, horaAutomatica;
    androidx.appcompat.app.AlertDialog choiceDialog;

    /**
     * Disables the project selector on the main thread. runOnUiThread only calls run() on the
     * object it gets, so the Thread here acts as a plain Runnable and no separate thread is
     * started.
     */
    private void disableBtnOnUIThread() {
        MyRunnable runnable = new MyRunnable();
        Thread mythread = new Thread(runnable);
        runOnUiThread(mythread);
    }

    private class MyRunnable implements Runnable {
        public void run() {
            btnSelectProject.setEnabled(false);
        }
    }

    /**
     * Turns the recorder's content Uri into a file path by reading the MediaStore DATA column of
     * the first row, closing the cursor before returning.
     */
    private String getAudioFilePathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
        String filePath = cursor.getString(idx);
        cursor.close();
        return filePath;
    }

    /**
     * Sets mLocationPermissionsGranted at once when both permissions are already held. Otherwise
     * it requests both together, and onRequestPermissionsResult sets the flag from the answer.
     */
    private void getLocationPermission() {
        Log.d(TAG, "getLocationPermission: getting location permissions");
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionsGranted = true;
            } else {
                ActivityCompat.requestPermissions(this,
                        permissions,
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Reads the store from the "pdv" extra as JSON. A parse failure leaves pdv null, is printed,
     * and is reported through LogDAO only when the device is online. A parsed store is saved under
     * "currentPdv" and its projects to capture are loaded. With no store, lProjects stays null;
     * initUI reads it only when pdv is set.
     */
    private void initDatos() {
        Intent intent = getIntent();
        cu = new ConectUtils(this);
        Gson gson = new Gson();
        String pdv_s = intent.getStringExtra("pdv");
        Log.d(TAG, "AQUI LO RECIBO" + pdv_s);
        try {
            pdv = gson.fromJson(pdv_s, Pdv.class);
        } catch (Exception e) {
            if (NetworkUtils.isOnline(this)) {
                LogDAO.generateAndSendLog(this, e, "RutaActivity - initDatos");
            }
            e.printStackTrace();
        }
        if (pdv != null) {
            prefs.edit().putString("currentPdv", pdv_s).apply();
        }
        PdvHandler pdvHandler = new PdvHandler(this);
        if (pdv != null) {
            lProjects = pdvHandler.getProjectsToCapture(pdv.getIdOnServer());
        }
    }

    /**
     * Wires every button. It must run after initUI, which looks up the views, and its listeners
     * read pdv and lProjects when tapped.
     */
    private void initEvents() {
        setUpToolbar();
        btnComenzarVisita.setOnClickListener(this);
        btnTerminarSinFoto.setOnClickListener(this);
        btnComenzarSinFoto.setOnClickListener(this);
        btnTerminarVisita.setOnClickListener(this);
        btnSurveys.setOnClickListener(this);
        btnCapturarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a double tap cannot open two metric screens; onResume enables it
                // again.
                btnCapturarDatos.setEnabled(false);
                Intent intent = new Intent(RutaActivity.this, MetricaTabs.class);
                // TIPO_METRICAS is saved as 0 before MetricaTabs opens with the project id, store
                // name, store id and user id as extras.
                prefs.edit().putInt("TIPO_METRICAS", 0).apply();
                intent.putExtra(Constants.EXTRA_ID_PROYECTO, pdv.getProyecto().proyectoid);
                intent.putExtra(Constants.EXTRA_NAME_SHOP, pdv.getTienda());
                intent.putExtra("TIENDA_ID", pdv.getId());
                intent.putExtra("USER_ID", MyApplication.user.id);
                startActivity(intent);
            }
        });
        btnSelectProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Project names are listed in lProjects order, so the chosen index maps straight
                // back into lProjects; index 0 shows as preselected.
                final List<String> teamsList = new ArrayList<String>();
                for (Proyecto proyecto : lProjects) {
                    teamsList.add(proyecto.proyectodsc);
                }
                final CharSequence[] team = teamsList.toArray(new CharSequence[teamsList.size()]);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(RutaActivity.this);
                builder.setSingleChoiceItems(team, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name_proyecto = lProjects.get(which).proyectodsc;
                        // A choice saves the project name under "newProject", swaps the project
                        // inside pdv, and saves the whole store as JSON under "pdv". Later capture
                        // lookups use pdv's new project id.
                        prefs.edit().putString("newProject", name_proyecto).apply();
                        dialog.dismiss();
                        btnSelectProject.setText(lProjects.get(which).proyectodsc);
                        pdv.setProyecto(lProjects.get(which));
                        Gson gson = new Gson();
                        String object = gson.toJson(pdv);
                        prefs.edit().putString("pdv", object).apply();

                    }
                });

                builder.setNegativeButton(getString(R.string.cancelar), null);
                builder.setTitle(getString(R.string.select_project));
                builder.show();
            }
        });

        btnWriteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnWriteNote.setEnabled(false);
                // Opens the system sound recorder. Its result returns to onActivityResult under
                // AUDIO_RECORDING and is stored as a note.
                Intent startRecord = new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                startActivityForResult(startRecord, AUDIO_RECORDING);

            }
        });

        // In beta mode, a long press on the survey button or the capture button offers to show
        // both end-visit buttons, even when initUI hid them because mandatory fields were still
        // empty.
        btnSurveys.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d(TAG, "beta" + prefs.getInt("MODO_BETA", 0));
                if (prefs.getInt("MODO_BETA", 0) == 1) {
                    showDialogCloseTienda();
                }
                return true;
            }
        });

        btnCapturarDatos.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (prefs.getInt("MODO_BETA", 0) == 1) {
                    showDialogCloseTienda();
                }
                return true;
            }
        });
    }



    /**
     * Looks up the views and rebuilds visibility from today's capture in the database. It runs
     * from onCreate and again from each onResume, so coming back from the metric or survey screens
     * recounts the mandatory fields.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvPdvTitle = (TextView) findViewById(R.id.tv_pdv_title);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        btnComenzarVisita = (LinearLayout) findViewById(R.id.btn_comenzar_visita);
        btnTerminarVisita = (LinearLayout) findViewById(R.id.btn_terminar_visita);
        btnCapturarDatos = (LinearLayout) findViewById(R.id.btn_capturar_datos);
        llMetricsSurveys = (LinearLayout) findViewById(R.id.ll_metrics_surveys);
        btnSurveys = (LinearLayout) findViewById(R.id.btn_surveys);
        btnSelectProject = (Button) findViewById(R.id.btn_select_project);
        btnComenzarSinFoto = (Button) findViewById(R.id.btn_comenzar_sin_foto);
        btnTerminarSinFoto = (Button) findViewById(R.id.btn_terminar_sin_foto);
        btnWriteNote = (Button) findViewById(R.id.btn_write_note);
        tvInitTime = (TextView) findViewById(R.id.tv_init_time);
        progressDialog = new ProgressDialog(this);


        if (pdv != null) {
            tvPdvTitle.setText(pdv.getTienda());
            // Today's date as yyyy-MM-dd keys the capture lookup together with user, store and
            // project. When no capture is found, an empty one takes its place so later getId calls
            // have an object.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("es", "MX"));
            final String fecha = sdf.format(new Date());
            CapturaHandler capturaHandler = new CapturaHandler(this);
            mCaptura = capturaHandler.getCaptura(MyApplication.user.id, pdv.getId(), fecha, pdv.getProyecto().proyectoid);
            if (mCaptura == null) {
                mCaptura = new Captura();
            }
            // The project selector is shown only when the store has more than one project to
            // capture.
            if (lProjects.size() > 1) {
                btnSelectProject.setVisibility(View.VISIBLE);
            } else {
                btnSelectProject.setVisibility(View.GONE);
            }

            CapturaHandler capturas = new CapturaHandler(this);
            int id_captura_open = capturas.getOpenTiendaId(MyApplication.user.id, pdv.getProyecto().proyectoid);
            // A visit counts as in progress only when today's capture has a start time and
            // getOpenTiendaId returns a non-zero id for this user and project. Otherwise the start
            // buttons keep their layout visibility and only the selector is enabled.
            if ((mCaptura != null && mCaptura.getFechaIni() != null) && id_captura_open != 0) {
                Log.d(TAG, "dentro de las metricas ");
                if (mCaptura.getImgIni() != null) {
                    Bitmap mBitmap = ImageUtils.bitmapFromPath(mCaptura.getPicturePath());
                    ivPhoto.setImageBitmap(mBitmap);
                    ivPhoto.setVisibility(View.VISIBLE);
                }

                btnComenzarVisita.setVisibility(View.GONE);
                btnComenzarSinFoto.setVisibility(View.GONE);

                llMetricsSurveys.setVisibility(View.VISIBLE);
                SurveyDb id_encuesta = new SurveyDb(this);
                Log.d(TAG, "necesitamos el proyecto" + pdv.getProyecto().proyectoid);
                Log.d(TAG, "estas son las encuestas para este proyecto" + id_encuesta.getSurveyByProject(pdv.getProyecto().proyectoid));
                if (id_encuesta.getSurveyByProject(pdv.getProyecto().proyectoid) > 0) {

                    btnSurveys.setVisibility(View.VISIBLE);
                } else {
                    btnSurveys.setVisibility(View.GONE);
                }
                btnWriteNote.setVisibility(View.VISIBLE);
                Log.d(TAG, "id_captura" + mCaptura);
                Log.d(TAG, "id_captura" + mCaptura);
                Log.d(TAG, "id_proyecto" + pdv.getProyecto().proyectoid);
                ArrayList<Metrica> lMetrica = new MetricaHandler(this).getAllMetricaWithForms(0, mCaptura.getId(), pdv.getProyecto().proyectoid);
                Log.d(TAG, "metricaaaaa" + lMetrica);
                // Counts forms that still block the end of the visit: a mandatory product whose
                // cantidad is null or empty, or a missing image where mandatory_image is 1. For
                // example, three forms with one mandatory quantity left blank give 1, which hides
                // both end buttons.
                int obligatorios = 0;
                for (int x = 0; x < lMetrica.size(); x++) {
                    ArrayList<Formulario> lFormulario = lMetrica.get(x).getlForms();
                    for (int forms = 0; forms < lFormulario.size(); forms++) {
                        Formulario formulario = lFormulario.get(forms);
                        if ((formulario.getProducto().getMandatory() == 1
                                && ((formulario.getCantidad() == null) || (formulario.getCantidad().isEmpty())))
                                || (formulario.getImagen() == null
                                && formulario.getProducto().getMandatory_image() == 1)) {
                            obligatorios = obligatorios + 1;
                        }
                    }
                }
                Log.d(TAG, "obligatorios" + obligatorios);
                if (obligatorios > 0) {
                    Log.d(TAG, "hay obligatorios");
                    btnTerminarSinFoto.setVisibility(View.GONE);
                    btnTerminarVisita.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "no hay obligatorios");
                    btnTerminarSinFoto.setVisibility(View.VISIBLE);
                    btnTerminarVisita.setVisibility(View.VISIBLE);
                }

                if (btnSelectProject != null) {
                    btnSelectProject.setText(pdv.getProyecto().proyectodsc);
                    btnSelectProject.setEnabled(false);
                }

                // The capture-data button appears only when at least one metric with forms exists
                // for this capture and project.
                if (lMetrica.size() > 0) {
                    btnCapturarDatos.setVisibility(View.VISIBLE);
                } else {
                    btnCapturarDatos.setVisibility(View.GONE);
                }
                showTimeInitVisit(mCaptura);

            } else {
                if (btnSelectProject != null) {
                    btnSelectProject.setEnabled(true);
                }

            }

        }
    }


    /**
     * Builds and stores a new open capture with estatus 1. The id is preset from getMaxId, but the
     * row id returned by addCaptura is what goes into mCaptura and into the "capturaId"
     * preference. The photo path and name, and the start position as "lat,lng", are set only when
     * available. Any exception is printed, and the partly filled capture is still returned.
     */
    private Captura insertCaptura(File photoFile, String fecha) {
        Captura captura = new Captura();
        try {
            CapturaHandler capturasHandler = new CapturaHandler(this);
            captura.setId(capturasHandler.getMaxId());
            captura.setUserId(MyApplication.user.id);
            captura.setProyectoId(pdv.getProyecto().proyectoid);
            captura.setProyectoTiendaId(pdv.getId());
            captura.setFecha(DateUtils.fechaCorta());
            Log.d(TAG, "ESTA debe de ser la captura" + pdv.getIdRuta());
            captura.setUsuarioproyectotiendaid(pdv.getIdRuta());
            Log.d(TAG, "ESTA debe de ser la captura after" + captura.getUsuarioproyectotiendaid());
            captura.setFechaIni(fecha);
            if (photoFile != null) {
                captura.setPicturePath(photoFile.getAbsolutePath());
                captura.setImgIni(photoFile.getName());
            }
            if (currentLocation != null) {
                captura.setPosIni(currentLocation.getLatitude() + "," + currentLocation.getLongitude());
            }
            captura.setEstatus(1);
            long id_captura_ = capturasHandler.addCaptura(captura);
            mCaptura.setId((int) id_captura_);
            // safeLongToInt narrows the SQLite row id so it fits the int preference.
            int id_captura_i = FormatUtils.safeLongToInt(id_captura_);
            prefs.edit().putInt("capturaId", id_captura_i).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return captura;
    }

    private void sendToTiendas() {
        Intent intent = new Intent(RutaActivity.this, TabsPdvActivity.class);
        startActivity(intent);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "apreto back");
                sendToTiendas();
            }
        });
    }

    /**
     * Shows a non-cancelable message whose only OK button just closes it.
     */
    private void showDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), null);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Confirming only makes both end buttons visible; the visit itself ends later through those
     * buttons.
     */
    private void showDialogCloseTienda() {
        new AlertDialog.Builder(this)
                .setTitle("Terminar visita")
                .setMessage("\u00bfSeguro que deseas terminar la visita?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        btnTerminarSinFoto.setVisibility(View.VISIBLE);
                        btnTerminarVisita.setVisibility(View.VISIBLE);
                    }
                })

                // A listener that does nothing lets the button just dismiss the dialog.
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Start times written by this class have the form yyyy-MM-dd HH:mm:ss or yyyy/MM/dd HH:mm:ss,
     * where characters 11 to 15 are hour and minute. A time part of 14:05:33 shows as 14:05. A
     * string shorter than 16 characters would throw StringIndexOutOfBoundsException.
     */
    private void showTimeInitVisit(Captura mCaptura) {
        String fechaIni = mCaptura.getFechaIni();
        if (fechaIni != null) {
            tvInitTime.setText(getString(R.string.hora_entrada) + fechaIni.substring(11, 16));
            tvInitTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays null until stateEndVisit ends a capture that already has a server id; onStop reads it.
     */
    private AlertDialog.Builder capturaExitosaBuilder;

    /**
     * Ends today's open capture. It records closeVisitTime, sets the end time, route id and signer
     * type, adds an image row when there is an end photo, sets the end position, saves the
     * capture, and marks the store done. getOpenCaptura is looked up by today's date, so it
     * depends on the row stateStartVisit wrote that same day.
     */
    private void stateEndVisit(String fecha) {
        final CapturaHandler capturaHandler = new CapturaHandler(this);
        prefs.edit().putLong("closeVisitTime", DateUtils.getCurrentTimeStamp()).apply();
        final Captura c = capturaHandler.getOpenCaptura(DateUtils.fechaCorta());
        c.setFechaFin(fecha);
        c.setUsuarioproyectotiendaid(pdv.getIdRuta());
        Log.d(TAG, "type_sync antes" + type_sync);
        c.setType_sync(type_sync);
        if (photoFile != null) {
            c.setImgFin(photoFile.getName());

            ImagesHandler ih = new ImagesHandler(this);
            Image image = new Image();
            image.setCapturaid(c.getId());
            image.setTiendaid(pdv.getId());
            image.setImage(photoFile.getName());
            image.setPath(ultimatePath + "/" + photoFile.getName());
            ih.addRow(image);
        }
        if (currentLocation != null) {
            c.setPosFin(currentLocation.getLatitude() + "," + currentLocation.getLongitude());
        }
        capturaHandler.updateCaptura(c);

        // Every ended visit marks its store done, with or without a photo or a server id.
        setPdvDoneIfVisitaFinal();
        final ArrayList<Captura> capturas = new ArrayList<>();
        capturas.add(c);
        // When offline, the project selector is locked. The upload job below has a CONNECTED
        // constraint, so WorkManager holds it until a network is available.
        if (!NetworkUtils.isOnline(this)) {
            btnSelectProject.setEnabled(false);
        }
        // The worker receives only the server id and the local id as input data.
        Data archivo = new Data.Builder()
                .putInt("ID_FROM_SERVER", c.getIdOnServer())
                .putInt("ID", c.getId())
                .build();
        Constraints restricciones = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        final OneTimeWorkRequest worker1 = new OneTimeWorkRequest.Builder(UploadPeerCapturaWorker.class)
                .setConstraints(restricciones)
                .setInputData(archivo)
                .build();
        WorkManager.getInstance().enqueue(worker1);
        // A non-zero server id means the start already reached the server, so a confirmation with
        // that id and the end time is shown before returning to the store list. With id 0 the list
        // opens at once with FISIHED set to 1.
        if (c.getIdOnServer() != 0) {

            Log.d(TAG, "entra aqui porfa");
            // Once `capturaExitosaBuilder` is set, `onStop` also sends the user to the store list and finishes
            // this activity.
            capturaExitosaBuilder = new AlertDialog.Builder(this);
            capturaExitosaBuilder.setTitle("Captura Exitosa\n");
            capturaExitosaBuilder.setMessage(getString(R.string.id_captura) + String.valueOf
                            (c.getIdOnServer()) + "\n" + "Fecha final: " + c.getFechaFin())
                    .setPositiveButton("CONTINUAR", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getBaseContext(),
                                    TabsPdvActivity.class);
                            intent.putExtra("FISIHED", 1);
                            startActivity(intent);
                            finish();
                        }
                    });
            capturaExitosaBuilder.setCancelable(false);
            capturaExitosaBuilder.show();

        } else {
            Intent intent = new Intent(this, TabsPdvActivity.class);
            intent.putExtra("FISIHED", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts a visit once a location arrives. Order matters: insertCaptura sets mCaptura's id
     * before initVisitState looks up metrics with it, and the image row uses the new capture's id.
     * When online, the capture is sent at once through CapturesConnection; when offline, nothing
     * is sent here and the selector stays disabled.
     */
    private void stateStartVisit(String fecha) {
        Log.d(TAG, "VOLVEMOS" + photoFile);

        if (photoFile != null) {
            ivPhoto.setVisibility(View.VISIBLE);
            // Glide scales the start photo to 300 by 300 for the preview.
            Glide.with(this).load(photoFile)
                    .override(300, 300)
                    .into(ivPhoto);
        }

        Captura c = insertCaptura(photoFile, fecha);
        initVisitState(c);
        final ArrayList<Captura> capturas = new ArrayList<>();
        capturas.add(c);
        disableBtnOnUIThread();
        if (NetworkUtils.isOnline(this)) {
            new CapturesConnection(RutaActivity.this, capturas).execute();
        } else {
            btnSelectProject.setEnabled(false);
        }

        if (photoFile != null) {
            ImagesHandler ih2 = new ImagesHandler(this);
            Image image2 = new Image();
            image2.setCapturaid(c.getId());
            image2.setTiendaid(pdv.getId());
            image2.setImage(photoFile.getName());
            image2.setPath(ultimatePath + "/" + photoFile.getName());
            ih2.addRow(image2);
        }
    }

    /**
     * Opens the system camera to write into photoFile, which PhotoUtils names from the prefix,
     * store, store id, user and creation date. fecha_picture_larga keeps the launch time for the
     * EXIF check in onActivityResult. If PhotoUtils returns null, no camera starts and photoFile
     * stays null.
     */
    private void takePhoto(String namePicture, int requestCode) {

        Date date = Calendar.getInstance().getTime();
        fecha_picture_larga = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        Log.d(TAG, "INICIA CAMARA"+fecha_picture_larga );
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PhotoUtils photoUtils = new PhotoUtils(this);
        Log.d(TAG,"nameImage"+namePicture);
        photoFile = photoUtils.takePhotoPublic(intent, namePicture, pdv.getTienda(), pdv.getId(), MyApplication.user.id, fecha_picture);
        if (photoFile !=null) {
            // The camera writes through a Uri from PhotoUtils.getUri rather than through a raw
            // file path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUtils.getUri(getApplicationContext(), photoFile));
            ultimatePath = MyApplication.user.id + "_" + fecha_picture + "_" + pdv.getTienda() + "_" + pdv.getId();
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Works like takePhoto, but opens Camera2UiActivity with the absolute path and ACTIVITY set to
     * RUTA. The result returns as RESULT_PHOTO with the saved path in the mFile extra.
     */
    private void takePhotoBeta(String namePicture, int requestCode) {
        Date date = Calendar.getInstance().getTime();
        fecha_picture_larga = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        Log.d(TAG, "INICIA CAMARA"+fecha_picture_larga );
        Intent intent = new Intent(this, Camera2UiActivity.class);
        PhotoUtils photoUtils = new PhotoUtils(this);
        photoFile = photoUtils.takePhotoPublic(intent, namePicture, pdv.getTienda(), pdv.getId(), MyApplication.user.id, fecha_picture);
        Log.d(TAG,"photoUtils.getUri(getApplicationContext(), photoFile)"+ photoFile);
        if (photoFile !=null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile.getAbsolutePath());
            intent.putExtra("ACTIVITY","RUTA");
            ultimatePath = MyApplication.user.id + "_" + fecha_picture + "_" + pdv.getTienda() + "_" + pdv.getId();
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reached through GpsInterface when a mock location is reported. It drops the waiting dialog,
     * cancels any pending no-location runnable, and shows the mock-location message instead of
     * going on with the visit.
     */
    @Override
    public void fakeLocation() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (handlerLocation != null && runnableLocationNoFound != null) {
            handlerLocation.removeCallbacks(runnableLocationNoFound);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        MessageDialogFragment newFragment = MessageDialogFragment.newInstance(getString(R.string.msg_mock_location));
        newFragment.show(ft, "dialog");
    }

    @Override
    public void locationFound(Location location) {}

    /**
     * Switches the screen to the in-visit layout right after a start. Both end buttons are shown
     * first and then hidden again if mandatory forms remain, using the same count as initUI.
     * FirstSync is set when the capture id is 1. The note button follows the project's notas flag
     * here.
     */
    public void initVisitState(Captura mCaptura) {
        Log.d(TAG, "VEREMOS SI ES LA PRIMER RUTA" + mCaptura.getId());
        if (mCaptura.getId() == 1) {
            prefs.edit().putInt("FirstSync", 1).apply();
        }
        btnComenzarVisita.setVisibility(View.GONE);
        btnComenzarSinFoto.setVisibility(View.GONE);
        llMetricsSurveys.setVisibility(View.VISIBLE);
        btnCapturarDatos.setVisibility(View.VISIBLE);
        btnTerminarSinFoto.setVisibility(View.VISIBLE);

        btnTerminarVisita.setVisibility(View.VISIBLE);
        // The metrics are looked up with the activity's current capture, not the one passed in
        Log.d(TAG, "id_captura" + this.mCaptura);
        Log.d(TAG, "id_captura" + this.mCaptura);
        Log.d(TAG, "id_proyecto" + pdv.getProyecto().proyectoid);
        ArrayList<Metrica> lMetrica = new MetricaHandler(this).getAllMetricaWithForms(0, this.mCaptura.getId(),
                pdv.getProyecto().proyectoid);
        Log.d(TAG, "metricaaaaa" + lMetrica);
        int obligatorios = 0;
        for (int x = 0; x < lMetrica.size(); x++) {
            ArrayList<Formulario> lFormulario = lMetrica.get(x).getlForms();
            for (int forms = 0; forms < lFormulario.size(); forms++) {
                Formulario formulario = lFormulario.get(forms);
                if ((formulario.getProducto().getMandatory() == 1
                        && ((formulario.getCantidad() == null) || (formulario.getCantidad().isEmpty())))
                        || (formulario.getImagen() == null
                        && formulario.getProducto().getMandatory_image() == 1)) {
                    obligatorios = obligatorios + 1;
                }
            }
        }
        Log.d(TAG, "obligatorios" + obligatorios);
        if (obligatorios > 0) {
            Log.d(TAG, "hay obligatorios");
            btnTerminarSinFoto.setVisibility(View.GONE);
            btnTerminarVisita.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "no hay obligatorios");
            btnTerminarSinFoto.setVisibility(View.VISIBLE);
            btnTerminarVisita.setVisibility(View.VISIBLE);
        }

        SurveyDb id_encuesta = new SurveyDb(this);
        Log.d(TAG, "HAY QUE VER QUE TRAE" + id_encuesta.getSurveyByProject(pdv.getProyecto().proyectoid));
        if (id_encuesta.getSurveyByProject(pdv.getProyecto().proyectoid) > 0) {

            btnSurveys.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "no entra a qu");
            btnSurveys.setVisibility(View.GONE);
        }

        if (lMetrica.size() > 0) {
            btnCapturarDatos.setVisibility(View.VISIBLE);
        } else {
            btnCapturarDatos.setVisibility(View.GONE);
        }

        if (pdv.getProyecto().notas == 1) {
            btnWriteNote.setVisibility(View.VISIBLE);
        } else {
            btnWriteNote.setVisibility(View.GONE);
        }

        // With a start time, the selector shows the fixed project and is locked; without one it is
        // enabled again.
        if (mCaptura != null && mCaptura.getFechaIni() != null) {
            if (btnSelectProject != null) {
                btnSelectProject.setText(pdv.getProyecto().proyectodsc);
                btnSelectProject.setEnabled(false);
            }
        } else {
            btnSelectProject.setEnabled(true);
        }
        showTimeInitVisit(mCaptura);
    }

    /**
     * Estimates the screen diagonal in inches from pixels divided by dpi on each axis. For
     * example, 1600 by 2560 pixels at 300 dpi is about 5.33 by 8.53 inches, a diagonal near 10.06,
     * so the second layout is used. 1080 by 1920 at 400 dpi gives about 5.5. Any error yields
     * false.
     */
    public boolean isTablet() {
        try {
            // Compute screen size
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // Screens of 10 inches or more count as tablets
            return size >= 10;
        } catch (Throwable t) {
            return false;
        }
    }


    /**
     * Handles three kinds of result: a system-camera photo with RESULT_OK, a voice note, and a
     * beta-camera photo with RESULT_PHOTO. An accepted photo is scaled and saved again, then
     * uploaded through MyService with ultimatePath as alternative path. state is set to the
     * request code before locationFound, so the location result decides whether the visit starts
     * or ends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "entramos on result" + resultCode);
        Log.d(TAG, "entramos on result" + requestCode);
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CAMERA_INIT_VISIT || requestCode == REQUEST_CAMERA_END_VISIT) {
                    if (photoFile != null) {
                        // The bitmap is decoded before the EXIF read. If it is null, the camera
                        // left nothing decodable, and neither branch below accepts the photo.
                        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                        ExifInterface intf;
                        // An unreadable EXIF counts as none, not as the last photo's date.
                        fecha_foto_ini = null;
                        try {
                            Log.d(TAG, "PATH PRUEBA"+photoFile.getAbsolutePath());
                            intf = new  ExifInterface( photoFile.getAbsolutePath());
                            Log.d(TAG, "PRINCIPAL"+intf);
                            Log.d(TAG, "Fecha de img " + intf.getAttribute(ExifInterface.TAG_DATETIME));
                            fecha_foto_ini= intf.getAttribute(ExifInterface.TAG_DATETIME);
                        }  catch (IOException e) {
                            e.printStackTrace();
                        }
                        // With an EXIF time, the photo must be recent. Camera opened at 10:15:00
                        // with EXIF 10:15:40 gives 40000 ms and passes; EXIF 10:17:00 gives 120000
                        // and the photo is ignored. The launch time uses dashes in the date part
                        // and EXIF uses colons, hence the two patterns.
                        if (fecha_foto_ini != null) {
                            Log.d(TAG, "Hora al abrir la camara" + fecha_picture_larga);
                            Log.d(TAG, "Hora de la foto" + fecha_foto_ini);
                            String date1String = fecha_picture_larga;
                            String date2String = fecha_foto_ini;
                            Date date1 = null;
                            Date date2 = null;
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                date1 = sdf.parse(date1String);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                                date2 = sdf2.parse(date2String);
                                Log.d(TAG, "Inicial " + date1.getTime());
                                Log.d(TAG, "Final " + date2.getTime());
                                long difference = Math.abs(date2.getTime() - date1.getTime());
                                Log.d(TAG, "Difference: " + difference);
                                toleracia_foto = difference;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // A difference of exactly 0 matches neither branch, so the photo is
                            // not used. Assigning RESULT_CANCELED changes only this local
                            // resultCode, which the later checks in this method read.
                            if ((bitmap != null) && (toleracia_foto <= 60000) && (toleracia_foto != 0)) {
                                photoFile = new PhotoUtils(this).scalePhotoAndSave(bitmap, photoFile.getAbsolutePath());
                                state = requestCode;
                                Intent mServiceIntent = new Intent(this, MyService.class);
                                mServiceIntent.putExtra("key", photoFile.getName());
                                mServiceIntent.putExtra("transferOperation", "upload");
                                mServiceIntent.putExtra("file", photoFile);
                                mServiceIntent.putExtra("alternative_path", ultimatePath);
                                startService(mServiceIntent);
                                locationFound();
                            } else if ((bitmap != null) && ((toleracia_foto >= 60000) && (toleracia_foto != 0))) {
                                resultCode = RESULT_CANCELED;
                            }
                        } else {
                            // Without an EXIF time, the photo is accepted with no time check.
                            if (bitmap != null) {
                                photoFile = new PhotoUtils(this).scalePhotoAndSave(bitmap, photoFile.getAbsolutePath());
                                state = requestCode;
                                Intent mServiceIntent = new Intent(this, MyService.class);
                                mServiceIntent.putExtra("key", photoFile.getName());
                                mServiceIntent.putExtra("transferOperation", "upload");
                                mServiceIntent.putExtra("file", photoFile);
                                mServiceIntent.putExtra("alternative_path", ultimatePath);
                                startService(mServiceIntent);
                                locationFound();
                            }
                        }
                    }
                }
            }
        }
        // The recorder's file is kept as the visit's voice note.
        if (requestCode == AUDIO_RECORDING && resultCode == RESULT_OK && data != null) {
            // The note row links the recorder's file to mCaptura's id with type audio.
            ContentValues nota = new ContentValues();
            nota.put(NoteTable.Columns.CAPTURE_ID, mCaptura.getId());
            nota.put(NoteTable.Columns.TYPE, "audio");
            nota.put(NoteTable.Columns.FILE, getAudioFilePathFromUri(data.getData()));
            new SQLiteHelper(this).getWritableDatabase().insert(NoteTable.TABLE_NAME, null, nota);
        }
        // The beta camera's result carries the saved file path in the "mFile" extra. It is handled
        // apart from RESULT_OK and with no EXIF time check. The beta camera is started with the
        // same request codes.
        if (resultCode == Camera2UiActivity.RESULT_PHOTO) {
            Log.d(TAG, "requestCode" + requestCode);
            Log.d(TAG, "resultCode" + resultCode);
            Log.d(TAG, "data" + data.getStringExtra("mFile"));
            Log.d(TAG, "entramos");
            // Only the two visit-photo request codes are handled here; the path from mFile
            // replaces photoFile before decoding and scaling.
            if (requestCode == REQUEST_CAMERA_INIT_VISIT || requestCode == REQUEST_CAMERA_END_VISIT) {
                Log.d(TAG, "photoFile antes" + photoFile);
                photoFile = new File(data.getStringExtra("mFile"));
                Log.d(TAG, "photoFile despuesa" + photoFile);

                if (photoFile != null) {
                    Log.d(TAG, "photoFile inside" + photoFile);
                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    if (bitmap != null) {
                        // scalePhotoAndSave returns the file used from here on, for the upload and
                        // for the image row added later.
                        photoFile = new PhotoUtils(this).scalePhotoAndSave(bitmap, photoFile.getAbsolutePath());
                        Log.d(TAG, "photoFile inside after" + photoFile.getAbsolutePath());
                        state = requestCode;
                        locationFound();

                        Intent mServiceIntent = new Intent(this, MyService.class);
                        mServiceIntent.putExtra("key", photoFile.getName());
                        mServiceIntent.putExtra("transferOperation", "upload");
                        mServiceIntent.putExtra("file", photoFile);
                        mServiceIntent.putExtra("alternative_path", ultimatePath);
                        startService(mServiceIntent);
                    }
                }
            }
        }
    }

    /**
     * Back returns RESULT_OK to the caller and closes; the toolbar arrow opens TabsPdvActivity
     * instead.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "apreto back de rutas");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Receives the drawn signature from SignDialogFragment. It is saved as an image file, and its
     * path is stored on the current capture; the end continues only if that save succeeds.
     * thereIsPhoto, set by whichever end button was tapped, decides between taking the end photo
     * and ending at once without one.
     */
    @Override
    public void onBitmapPaint(Bitmap bm) {
        ultimatePath = MyApplication.user.id + "_" + fecha_picture + "_" + pdv.getTienda() + "_" + pdv.getId();
        String pathSign = PhotoUtils.getPathSignature(this, MyApplication.user.getUserName(), pdv.getTienda());
        PhotoUtils.saveImageFromBitmap(bm, pathSign);
        CapturaHandler ch = new CapturaHandler(this);
        boolean saveSignature = ch.saveSignature(mCaptura.getId(), pathSign);
        Log.d(TAG,"estamos en bitmap"+pathSign);
        if (saveSignature) {
            mCaptura.setSignaturePath(pathSign);
            if (thereIsPhoto) {
                if (cu.isEnableGpsWifi(getSupportFragmentManager())) {
                    // Cleared so the end position comes from a new location rather than the one
                    // kept from the start.
                    currentLocation = null;
                    String namePicture = PhotoUtils.namePhotoAssistance(NAME_FILE_END_VISIT, pdv.getTienda(), MyApplication.user.getUserName());
                    if (prefs.getInt("MODO_BETA",0) == 1) {
                        Log.d(TAG,"dentro de la beta");
                        takePhotoBeta(namePicture, REQUEST_CAMERA_END_VISIT);
                    } else {
                        takePhoto(namePicture, REQUEST_CAMERA_END_VISIT);
                    }
                    btnTerminarVisita.setEnabled(false);
                }
            } else {
                if (cu.isEnableGpsWifi(getSupportFragmentManager())) {
                    photoFile = null;
                    prefs.edit().putLong("closeVisitTime", DateUtils.getCurrentTimeStamp()).apply();
                    state = REQUEST_END_VISIT_WITHOUT_PHOTO;
                    locationFound();
                }
            }

        }
    }

    /**
     * Dispatches the four buttons that use this listener. Each start or end path checks device
     * settings through ConectUtils first, and the && chain stops at the first check that fails.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comenzar_visita:
                // If the selector is visible and still shows the select_project prompt, no project
                // has been picked yet, so the visit cannot start.
                if (btnSelectProject.getVisibility() == View.VISIBLE &&
                        btnSelectProject.getText().equals(getString(R.string.select_project))) {
                    showDialog(getString(R.string.must_select_project));
                } else {
                    if (cu.isEnableGpsWifi(getSupportFragmentManager()) &&
                            cu.isEnableDateTimeAuto(getSupportFragmentManager()) &&
                            cu.isEnableAutoTimeZone(getSupportFragmentManager())) {
                        String namePicture = PhotoUtils.namePhotoAssistance(NAME_FILE_INIT_VISIT, pdv.getTienda(), MyApplication.user.getUserName());
                        Log.d(TAG,"namePicture"+namePicture);
                        if (prefs.getInt("MODO_BETA",0) == 1) {
                            Log.d(TAG,"ENTRA EN BETA");
                            takePhotoBeta(namePicture, REQUEST_CAMERA_INIT_VISIT);
                        } else {
                            Log.d(TAG,"NO ENTRA EN BETA");
                            takePhoto(namePicture, REQUEST_CAMERA_INIT_VISIT);
                        }
                        // Disabled to stop a second camera launch; onResume enables it again.
                        btnComenzarVisita.setEnabled(false);
                    }
                }
                break;
            case R.id.btn_comenzar_sin_foto:
                // A two-button confirmation. In its listener, the ONE_BTN branch starts the visit
                // without a photo and the TWO_BTNS branch dismisses the dialog.
                CustomAlertDialogFragment customAlertDialogFragmentSure = CustomAlertDialogFragment.newInstance(getString(R.string.confirmacion),
                        getString(R.string.comenzar_nueva_visita), DialogType.TWO_BTNS, getString(R.string.ok), getString(R.string.cancelar));
                customAlertDialogFragmentSure.setBtnListener(new DialogBtnListener() {
                    @Override
                    public void clickOnBtn(DialogType dialogType) {
                        switch (dialogType) {
                            case ONE_BTN:
                                if (cu.isEnableGpsWifi(getSupportFragmentManager())) {
                                    if (btnSelectProject.getVisibility() == View.VISIBLE) {
                                        if (btnSelectProject.getText().equals(getString(R.string.select_project))) {
                                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(RutaActivity.this);
                                            builder.setMessage(getString(R.string.must_select_project))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getString(R.string.ok), null);
                                            androidx.appcompat.app.AlertDialog alert = builder.create();
                                            alert.show();
                                            // This break leaves the switch, so the visit does not
                                            // start until a project is chosen.
                                            break;
                                        }
                                    }
                                    if (cu.isEnableGpsWifi(getSupportFragmentManager()) && cu.isEnableDateTimeAuto(getSupportFragmentManager()) && cu.isEnableAutoTimeZone(getSupportFragmentManager())) {
                                        // With state set to the no-photo start and photoFile null,
                                        // the location result calls stateStartVisit, which then
                                        // shows no preview and adds no image row.
                                        currentLocation = null;
                                        photoFile = null;
                                        state = REQUEST_INIT_VISIT_WITHOUT_PHOTO;
                                        locationFound();
                                        break;
                                    }

                                }
                            break;
                            case TWO_BTNS:
                                customAlertDialogFragmentSure.dismiss();
                                break;
                        }
                    }
                });
                customAlertDialogFragmentSure.show(getSupportFragmentManager(), "MyDialog");
                break;
            case R.id.btn_terminar_sin_foto:
                // Tells onBitmapPaint which end path to resume once the signature is drawn.
                thereIsPhoto = false;
                if (cu.isEnableDateTimeAuto(getSupportFragmentManager()) && cu.isEnableAutoTimeZone(getSupportFragmentManager())) {
                // The signer chooser maps its three choices to type_sync 0, 1 and 2. It opens only
                // when automatic date-time and time zone are both on.
                final String[] titulos = new String[]{"Promotor","Cliente","Supervisor"};
                androidx.appcompat.app.AlertDialog.Builder builders =
                        new androidx.appcompat.app.AlertDialog.Builder(this);
                builders.setCancelable(false);
                builders.setTitle("\u00bfDe quien es la firma?");
                LayoutInflater inflater = getLayoutInflater();
                FragmentManager fm = getSupportFragmentManager();
                final SignDialogFragment editNameDialogFragment = new SignDialogFragment();
                editNameDialogFragment.setListener(RutaActivity.this);
                builders.setSingleChoiceItems
                        (titulos, -1,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG,"id_selected"+which);
                                switch (which) {
                                    case 0:
                                        type_sync = 0;
                                        espera = 1;
                                        break;
                                    case 1:
                                        type_sync = 1;
                                        espera = 1;
                                        break;
                                    case 2:
                                        type_sync = 2;
                                        espera = 1;
                                        break;
                                }

                                choiceDialog.dismiss();

                                // espera is 1 after any choice, so the signature path alone
                                // decides: no signature opens the pad, and an existing one goes to
                                // the end confirmation.
                                if ((mCaptura.getSignaturePath() == null) && (espera == 1)) {
                                    editNameDialogFragment.show(fm, "TAG");
                                } else {
                                    // Confirming ends the visit without a photo once the GPS and
                                    // Wi-Fi check passes. photoFile is cleared so stateEndVisit
                                    // adds no image row.
                                    CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.newInstance(getString(R.string.confirmacion),
                                            getString(R.string.terminar_visita), DialogType.ONE_BTN, getString(R.string.ok));
                                    customAlertDialogFragment.setBtnListener(new DialogBtnListener() {
                                        @Override
                                        public void clickOnBtn(DialogType dialogType) {
                                            if (cu.isEnableGpsWifi(getSupportFragmentManager())) {
                                                photoFile = null;
                                                prefs.edit().putLong("closeVisitTime", DateUtils.getCurrentTimeStamp()).apply();
                                                state = REQUEST_END_VISIT_WITHOUT_PHOTO;
                                                locationFound();
                                            }
                                        }
                                    });
                                    customAlertDialogFragment.show(getSupportFragmentManager(), "MyDialog");
                                }
                            }
                        });
                // Kept in a field so the item listener can dismiss the chooser.
                choiceDialog = builders.create();
                choiceDialog.show();
                }
                break;
            // The store goes to SurveyListActivity both as the PDV extra and under the PDV
            // preference.
            case R.id.btn_surveys:
                Intent intent = new Intent(this, SurveyListActivity.class);
                int idProyecto = pdv.getProyecto().getProyectoid();
                intent.putExtra(Constants.EXTRA_PROJECT_ID, idProyecto);
                Gson gson = new Gson();
                String PdvString = gson.toJson(pdv);
                prefs.edit().putString("PDV", PdvString).apply();
                Log.d(TAG, "PDV_TAG1" + PdvString);
                intent.putExtra("PDV", PdvString);
                startActivity(intent);
                break;
            // Same chooser as the no-photo end. After the signer is chosen, or after signing, it
            // takes the end photo with the CF prefix, through Camera2UiActivity in beta mode or
            // the system camera otherwise.
            case R.id.btn_terminar_visita:
                thereIsPhoto = true;
                if (cu.isEnableDateTimeAuto(getSupportFragmentManager()) && cu.isEnableAutoTimeZone(getSupportFragmentManager())) {
                final String[] titulos = new String[]{"Promotor","Cliente","Supervisor"};
                androidx.appcompat.app.AlertDialog.Builder builders =
                        new androidx.appcompat.app.AlertDialog.Builder(this);
                builders.setCancelable(false);
                builders.setTitle("\u00bfDe quien es la firma?");
                LayoutInflater inflater = getLayoutInflater();
                FragmentManager fm = getSupportFragmentManager();
                final SignDialogFragment editNameDialogFragment = new SignDialogFragment();
                editNameDialogFragment.setListener(RutaActivity.this);
                builders.setSingleChoiceItems
                        (titulos, -1,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG,"id_selected"+which);
                        switch (which) {
                            case 0:
                                type_sync = 0;
                                espera = 1;
                                break;
                            case 1:
                                type_sync = 1;
                                espera = 1;
                                break;
                            case 2:
                                type_sync = 2;
                                espera = 1;
                                break;
                        }

                        choiceDialog.dismiss();

                            if ((mCaptura.getSignaturePath() == null) && (espera == 1)) {
                                editNameDialogFragment.show(fm, "TAG");
                            } else {
                                if (cu.isEnableGpsWifi(getSupportFragmentManager())) {
                                    currentLocation = null;
                                    String namePicture = PhotoUtils.namePhotoAssistance(NAME_FILE_END_VISIT, pdv.getTienda(), MyApplication.user.getUserName());
                                    Log.d(TAG, "beta" + prefs.getInt("MODO_BETA", 0));
                                    if (prefs.getInt("MODO_BETA", 0) == 1) {
                                        Log.d(TAG, "dentro de la beta");
                                        takePhotoBeta(namePicture, REQUEST_CAMERA_END_VISIT);
                                    } else {
                                        takePhoto(namePicture, REQUEST_CAMERA_END_VISIT);
                                        btnTerminarVisita.setEnabled(false);
                                    }
                                }
                            }
                    }
                });
                choiceDialog = builders.create();
                choiceDialog.show();
                }
                break;
        }
    }


    /**
     * Order matters here. prefs is needed by initDatos, the layout must be set before initUI looks
     * up views, and initDatos must fill pdv and lProjects before initUI and initEvents use them.
     * turnGPSOn reports through its listener whether GPS is on, which is kept in isGPS.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "On create");
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!isTablet()) {
            setContentView(R.layout.activity_ruta);
        } else {
            setContentView(R.layout.activity_ruta_2);
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000); // 10 seconds
        locationRequest.setFastestInterval(5 * 1000); // 5 seconds
        GpsUtils gpsUtils = new GpsUtils(this);
        gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                isGPS = isGPSEnable;
            }
        });

        initDatos();
        getLocationPermission();
        initUI();
        initEvents();

        // Handles updates started by locacionNull. Each non-null location becomes currentLocation,
        // its own timestamp as yyyy-MM-dd HH:mm:ss becomes the start or end time, and updates are
        // then removed.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        wayLatitude = location.getLatitude();
                        wayLongitude = location.getLongitude();
                        currentLocation = location;
                        Date date = new Date(location.getTime());
                        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                        Log.d(TAG, "Tiempo GPS fecha cuando es nula: " + fecha);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The two switches run in turn. Setting state to -1 in the first keeps the
                        // second from matching, and any later location finds nothing left to do.
                        switch (state) {
                            case REQUEST_INIT_VISIT_WITHOUT_PHOTO:
                            case REQUEST_CAMERA_INIT_VISIT:
                                state = -1;
                                stateStartVisit(fecha);
                                break;
                        }

                        switch (state) {
                            case REQUEST_CAMERA_END_VISIT:
                            case REQUEST_END_VISIT_WITHOUT_PHOTO:
                                state = -1;
                                stateEndVisit(fecha);
                                break;
                        }
                        //destroy the callback
                        Log.d(TAG, "wayLatitude" + wayLatitude);
                        Log.d(TAG, "wayLongitude" + wayLongitude);
                        mFusedLocationClient.removeLocationUpdates(locationCallback);


                    }
                }
            }
        };


        // Fixed when the activity is created, and used in photo names and ultimatePath for the
        // rest of its life.
        Date date = Calendar.getInstance().getTime();
        fecha_picture = new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Second attempt after locationFound got no last location. It asks for the last location again
     * and, if that is still null, starts the high-accuracy updates handled by locationCallback.
     * Without fine or coarse permission it does nothing.
     */
    public void locacionNull() {
        if(ContextCompat.checkSelfPermission(RutaActivity.this,Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(RutaActivity.this,Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            Location location = (Location) task.getResult();
                            if (location != null) {
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();
                                currentLocation = location;
                                Date date = new Date(location.getTime());

                                String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                                Log.d(TAG, "Tiempo GPS fecha cuando es nula: " + fecha);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                switch (state) {
                                    case REQUEST_INIT_VISIT_WITHOUT_PHOTO:
                                    case REQUEST_CAMERA_INIT_VISIT:
                                        state = -1;
                                        stateStartVisit(fecha);
                                        break;
                                }

                                switch (state) {
                                    case REQUEST_CAMERA_END_VISIT:
                                    case REQUEST_END_VISIT_WITHOUT_PHOTO:
                                        state = -1;
                                        stateEndVisit(fecha);
                                        break;
                                }
                            } else {
                                Log.d(TAG, "ES NULO Y DEBERA BUSCAR UBICACION");
                                int coarsePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION);
                                int fineLocationPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION);
                                if (fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED
                                        || coarsePermissionCheck == PackageManager.PERMISSION_GRANTED) {

                                    // A null Looper delivers the callbacks on the calling thread's
                                    // Looper, which is the main thread where this task listener
                                    // runs.
                                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null

                                    );
                                }
                            }

                        }
                    })
                    ;
        }
    }


    /**
     * Gets the last known location and acts on state. A null location goes to locacionNull and
     * shows a waiting dialog. A location that is found becomes currentLocation, and the start or
     * end time is the device clock at that moment as yyyy/MM/dd HH:mm:ss, not the location's own
     * time. Nothing happens without permission or when the task fails.
     */
    public void locationFound(){
        Log.d(TAG, "getDeviceLocation: getting the devices current location");
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        try {
            if (mLocationPermissionsGranted) {
                final Task location = mFusedLocationProviderClient.getLastLocation();
                location.addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        Log.d(TAG, "dentro de el task" + task);
                        Log.d(TAG, "dentro de el task" + task.isSuccessful());
                        if (task.isSuccessful()) {
                            Log.d(TAG, "onComplete: found location!");
                            Location currentLocation = (Location) task.getResult();
                            Log.d(TAG, "getCurrentLocation2" + currentLocation);
                            String fecha, fecha_new;
                            if (currentLocation == null) {
                                locacionNull();
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getString(R.string.msg_waiting_location));
                                progressDialog.show();

                            } else {
                                Log.d(TAG, "logitud:" + currentLocation.getLongitude());
                                Log.d(TAG, "latitude:" + currentLocation.getLatitude());
                                Date date = new Date(Calendar.getInstance().getTimeInMillis());
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy");
                                fecha = formatter.format(date);
                                fecha_new = formatter2.format(date);
                                Log.d(TAG, "fecha" + fecha);
                                Log.d(TAG, "fecha_new" + fecha_new);
                                // The no-location runnable is cancelled only for a non-zero
                                // latitude.
                                if (currentLocation.getLatitude() != 0) {
                                    if (handlerLocation != null) {
                                        handlerLocation.removeCallbacks(runnableLocationNoFound);
                                    }
                                }
                                // The local currentLocation hides the field, so it is copied here
                                // for insertCaptura and stateEndVisit to read.
                                RutaActivity.this.currentLocation = currentLocation;
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                switch (state) {
                                    case REQUEST_INIT_VISIT_WITHOUT_PHOTO:
                                    case REQUEST_CAMERA_INIT_VISIT:
                                        state = -1;
                                        stateStartVisit(fecha);
                                        break;
                                }

                                switch (state) {
                                    case REQUEST_CAMERA_END_VISIT:
                                    case REQUEST_END_VISIT_WITHOUT_PHOTO:
                                        state = -1;
                                        stateEndVisit(fecha);
                                        break;
                                }


                            }

                        } else {
                            Log.d(TAG, "onComplete: current location is null");
                        }
                    }
                });
            }
        } catch (SecurityException e){
            Log.e(TAG, "getDeviceLocation: SecurityException: " + e.getMessage() );
        }
    }



    //We override this method to get callback of runtime permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The flag is reset first and set true only when every result is granted; an empty result
        // array, as from a cancelled request, leaves it false.
        Log.d(TAG, "onRequestPermissionsResult: called.");
        mLocationPermissionsGranted = false;

        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissionsGranted = false;
                            Log.d(TAG, "onRequestPermissionsResult: permission failed");
                            return;
                        }
                    }
                    Log.d(TAG, "onRequestPermissionsResult: permission granted");
                    mLocationPermissionsGranted = true;
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }



    /**
     * Enables again every button that was disabled when tapped, then rebuilds the screen with
     * initUI.
     */
    @Override
    public void onResume() {
        super.onResume();

        btnComenzarVisita.setEnabled(true);
        btnTerminarVisita.setEnabled(true);
        btnCapturarDatos.setEnabled(true);
        btnSurveys.setEnabled(true);
        btnComenzarSinFoto.setEnabled(true);
        btnTerminarSinFoto.setEnabled(true);
        btnWriteNote.setEnabled(true);

        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "prroooo stop");
        if (capturaExitosaBuilder !=null){
            Intent intent = new Intent(getBaseContext(), TabsPdvActivity.class);
            intent.putExtra("FISIHED", 1);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Shown through GpsInterface while a location is being searched. It cannot be cancelled, and
     * it is dismissed when a location arrives or a mock location is reported.
     */
    @Override
    public void searchLocation() {
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_waiting_location));
        progressDialog.show();
    }

    /**
     * Set by the two end buttons before the signer chooser opens, and read in onBitmapPaint.
     */
    private boolean thereIsPhoto = false;



    /**
     * Marks the store done and writes it back through PdvHandler; stateEndVisit calls it for every
     * visit it ends.
     */
    public void setPdvDoneIfVisitaFinal() {
        pdv.setDone(1);
        PdvHandler pdvHandler = new PdvHandler(this);
        pdvHandler.updateTienda(pdv);
    }
}
