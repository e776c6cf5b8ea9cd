/*
 * Edits the address, contact, city, opening hours and photo of one store (Pdv) passed in through
 * the launching Intent. onCreate binds the header image and reads the Pdv. It then calls initUI,
 * which loads the cities from CiudadHandler into a spinner, wires the hour picker and camera
 * button, and calls fillFields to copy the stored values into the widgets. Picked hours and a
 * captured photo name are held in fields until savePdv writes the widget values into the Pdv,
 * marks it unsynchronised and updates it through PdvHandler. Both back press and toolbar up
 * navigation run savePdv and then return RESULT_OK.
 */
package com.welroria.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welroria.mobile.sqlite.CiudadHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.ImageUtils;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.util.PhotoUtils;
import com.welroria.mobile.vo.Ciudad;
import com.welroria.mobile.vo.Pdv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.tittojose.www.timerangepicker_library.TimeRangePickerDialog;

/**
 * Implements the time range listener so the hour picker dialog reports the chosen range to
 * onTimeRangeSelected.
 */
public class InformacionPdvActivity extends BaseActivity implements TimeRangePickerDialog.OnTimeRangeSelectedListener {
    /**
     * Fragment tag used both to show the picker and to find it again after the activity is
     * recreated.
     */
    public static final String TIMERANGEPICKER_TAG = "timerangepicker";
    static final String TAG = "InformacionPdvActivity";
    Pdv pdv;
    private Button bCiudad;
    private Button bHor;
    private EditText etCalle;
    private EditText etNum;
    private EditText etColonia;
    private EditText etCp;
    private EditText etTel;
    private EditText etContacto;
    private ImageView ivHeader;
    Spinner citySpinner;
    /**
     * Spinner labels: index 0 is the placeholder prompt, and the rest are city descriptions in the
     * order CiudadHandler returns them.
     */
    String[] cityNames;
    /**
     * Maps each label to its city. The placeholder maps to null, which savePdv turns into city id
     * 0.
     */
    HashMap<String, Ciudad> cityByName;
    /**
     * Set only by the picker and the camera result during this visit. Null means the stored value
     * is kept.
     */
    String horarioIni, horarioFin, picName;
    Context context;
    private File imageShopFile;
    private FloatingActionButton fabCamera;


    /**
     * Copies the Pdv into the widgets and leaves a widget at its layout default when the matching
     * field is null. It selects spinner positions, so initUI must build cityNames and the adapter
     * before calling it.
     */
    private void fillFields() {
        // Obtain the right dimensions
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The map height is the screen width converted to dp, divided by three and converted back
        // to pixels. That gives a banner about a third as tall as it is wide, for example roughly
        // 360 px on a 1080 px wide screen.
        int height = (int) ImageUtils.convertDpToPixel(ImageUtils.convertPixelsToDp(width, this) / 3, this);

        // A latitude of exactly 0 is taken as no stored location, so no map is requested.
        if (pdv.getLatitude() != 0 && NetworkUtils.isOnline(context)) {
            // Requests a static map centred on the store's coordinates with one red marker. %7C is
            // the URL-encoded pipe that separates the marker style from its position.
            String url = "http://maps.google.com/maps/api/staticmap?" +
                    "center=" + pdv.getLatitude() + "," + pdv.getLongitude() +
                    "&zoom=17&size=" + width + "x" + height + "&sensor=false" +
                    "&markers=color:red%7C" + pdv.getLatitude() + "," + pdv.getLongitude();
            ImageView imageView = (ImageView) findViewById(R.id.static_map_info);
            if (NetworkUtils.isOnline(context)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(url)
                        .asBitmap()
                        .centerCrop()
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        // The header photo is loaded by file name from the server's images/fotos/ path and hidden
        // when offline.
        if (pdv.getPic() != null) {
            if (NetworkUtils.isOnline(context)) {
                ivHeader.setVisibility(View.VISIBLE);
                Glide.with(context).load(Constants.URL_SERVER + "images/fotos/" + pdv.getPic())
                        .asBitmap()
                        .centerCrop()
                        .into(ivHeader);
            } else {
                ivHeader.setVisibility(View.GONE);
            }
        }
        if (pdv.getCalle() != null) {
            etCalle.setText(pdv.getCalle());
        }
        if (pdv.getColonia() != null) {
            etColonia.setText(pdv.getColonia());
        }
        if (pdv.getCP() != null) {
            etCp.setText(pdv.getCP());
        }
        // City id 0 means no city. Otherwise the spinner is set to the first label equal to that
        // city's description, and it stays on the placeholder if none matches.
        if (pdv.getCiudadId() != 0) {
            CiudadHandler ciudadhandler = new CiudadHandler(context);
            Ciudad ciudad = ciudadhandler.getCiudadById(pdv.getCiudadId());
            for (int i = 0; i < cityNames.length; i++) {
                if (cityNames[i].equals(ciudad.getDesc())) {
                    citySpinner.setSelection(i);
                    break;
                }
            }
        }
        // A street number of "0" is treated as empty, so the field stays blank.
        if (pdv.getNumcalle() != null && !pdv.getNumcalle().equals("0")) {
            etNum.setText(pdv.getNumcalle() + "");
        }
        if (pdv.getTelefono() != null) {
            etTel.setText(pdv.getTelefono());
        }
        if (pdv.getContacto() != null) {
            etContacto.setText(pdv.getContacto());
        }
        // Builds the hours label: start "9" and end "18" give "9h - 18h", and an end alone gives "
        // - 18h". With neither, the button keeps its layout text.
        String horario = "";
        if (pdv.getHorarioIni() != null)
            horario = pdv.getHorarioIni() + "h";
        if (pdv.getHorarioFin() != null)
            horario = horario + " - " + pdv.getHorarioFin() + "h";
        if (!horario.equals(""))
            bHor.setText(horario);
    }

    /**
     * Binds the widgets, builds the city lists, attaches listeners and finally fills the fields.
     * It reads context and ivHeader, so onCreate must set both first.
     */
    private void initUI() {
        etCalle = (EditText) findViewById(R.id.et_calle);
        etNum = (EditText) findViewById(R.id.et_numero);
        etColonia = (EditText) findViewById(R.id.et_colonia);
        etCp = (EditText) findViewById(R.id.et_cp);
        bCiudad = (Button) findViewById(R.id.et_ciudad);
        etTel = (EditText) findViewById(R.id.et_tel);
        etContacto = (EditText) findViewById(R.id.et_contacto);
        bHor = (Button) findViewById(R.id.b_horario);
        citySpinner = (Spinner) findViewById(R.id.sp_ciudades);
        fabCamera = (FloatingActionButton) findViewById(R.id.fab);
        CiudadHandler ciudadHandler = new CiudadHandler(context);

        ArrayList<Ciudad> ciudades = ciudadHandler.getCiudades();
        // One extra slot holds the placeholder, so cities A and B give the labels [prompt, A, B].
        // Two cities with the same description both get a label, but the map keeps only the later
        // one.
        cityNames = new String[ciudades.size() + 1];
        cityByName = new HashMap<>();
        cityNames[0] = getString(R.string.select_city);
        cityByName.put(getString(R.string.select_city), null);
        int index = 1;
        for (Ciudad ciudad : ciudades) {
            cityNames[index] = ciudad.getDesc();
            cityByName.put(ciudad.getDesc(), ciudad);
            index++;
        }

        bHor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeRangePickerDialog timeRangePickerDialog = TimeRangePickerDialog.newInstance(InformacionPdvActivity.this, false);
                timeRangePickerDialog.show(getSupportFragmentManager(), TIMERANGEPICKER_TAG);
            }
        });

        // If the fragment manager already holds a picker with this tag, as after recreation, its
        // listener is pointed at this new instance so that a pick still reaches
        // onTimeRangeSelected.
        TimeRangePickerDialog timeRangePickerDialog = (TimeRangePickerDialog) getSupportFragmentManager()
                .findFragmentByTag(TIMERANGEPICKER_TAG);
        if (timeRangePickerDialog != null)
            timeRangePickerDialog.setOnTimeRangeSetListener(this);


        fabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1000 is the one onActivityResult checks for.
                takePhoto("Pdv", 1000);
            }
        });


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cityNames);
        int layout = android.R.layout.select_dialog_item;
        adapter.setDropDownViewResource(layout);
        citySpinner.setAdapter(adapter);
        citySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a real city (any position past the placeholder whose id is not 0) moves
                // focus to the postal code field.
                if (position != 0 && cityByName.get(cityNames[position]).getId() != 0) {
                    etCp = (EditText) findViewById(R.id.et_cp);
                    etCp.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fillFields();
    }

    /**
     * Reads every widget back into the Pdv and persists it. Street, neighbourhood, phone, contact
     * and city always overwrite the stored values, even when empty, while an empty number or
     * postal code keeps the old value.
     */
    private void savePdv() {
        String contacto = etContacto.getText().toString();
        String calle = etCalle.getText().toString();
        String numero = etNum.getText().toString();
        String colonia = etColonia.getText().toString();
        String cp = etCp.getText().toString();
        String tel = etTel.getText().toString();
        // The placeholder label maps to null, so leaving the spinner on it saves city id 0.
        String ciudadSpn = citySpinner.getSelectedItem().toString();
        int ciudadSelected = 0;
        if (cityByName.get(ciudadSpn) != null) {
            ciudadSelected = cityByName.get(ciudadSpn).getId();
        }
        pdv.setCalle(calle);
        if (!numero.equals(""))
            pdv.setNumcalle(numero);
        pdv.setColonia(colonia);
        if (!cp.equals(""))
            pdv.setCP(cp);
        pdv.setTelefono(tel);
        pdv.setCiudadId(ciudadSelected);
        pdv.setContacto(contacto);

        // Every save marks the store as not synchronised, whether or not anything changed.
        pdv.setSincronizado(0);
        // Hours and photo are written only when they were set during this visit, so earlier values
        // survive a save without changes.
        if (horarioIni != null)
            pdv.setHorarioIni(horarioIni);
        if (horarioFin != null)
            pdv.setHorarioFin(horarioFin);
        if (picName != null)
            pdv.setPic(picName);
        PdvHandler pdvHandler = new PdvHandler(context);
        pdvHandler.updateTienda(pdv);
    }

    private void loadBackdrop() {
        ivHeader = (ImageView) findViewById(R.id.backdrop);
    }

    /**
     * PhotoUtils supplies the target file, and the camera is not launched when it returns null.
     * EXTRA_OUTPUT makes the camera write the full image to that file instead of returning a
     * thumbnail.
     */
    private void takePhoto(String className, int key) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PhotoUtils photoUtils = new PhotoUtils(this);
        imageShopFile = photoUtils.takePhoto(intent, className);
        if (imageShopFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUtils.getUri(getApplicationContext(), imageShopFile));
            startActivityForResult(intent, key);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful capture for the request launched by takePhoto, and reads
        // imageShopFile as takePhoto left it.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Log.d(TAG, "onActivityResult: imagen guardada");
            Log.d(TAG, "onActivityResult: photoName: " + imageShopFile.getName());
            // The file name is also stored in default shared preferences under "picName".
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("picName", imageShopFile.getName());
            editor.apply();
            // savePdv sets this name on the store.
            picName = imageShopFile.getName();
            // Decodes the captured file so that PhotoUtils can scale it and save it.
            Bitmap bitmap = BitmapFactory.decodeFile(imageShopFile.getAbsolutePath());
            Log.d(TAG, "takePhoto: width" + bitmap.getWidth());
            Log.d(TAG, "takePhoto: height" + bitmap.getHeight());
            PhotoUtils photoUtils = new PhotoUtils(this);
            // imageShopFile now refers to whatever scalePhotoAndSave returns, and that file is
            // what the header shows.
            imageShopFile = photoUtils.scalePhotoAndSave(bitmap,imageShopFile.getAbsolutePath());
            Glide.with(this).load(imageShopFile)
                    .asBitmap()
                    .centerCrop()
                    .into(ivHeader);
        }

    }

    @Override
    public void onBackPressed() {
        // Save the pdv and return RESULT_OK
        savePdv();
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive RESULT_OK.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos_tienda);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The application context is kept for the database handlers, network checks and Glide
        // loads in fillFields.
        context = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // ivHeader must be bound before initUI, because its call to fillFields loads the photo
        // into it.
        loadBackdrop();
        Bundle bundle = getIntent().getExtras();
        // The store arrives as a Serializable extra under Constants.EXTRA_OBJ_SHOP, and every
        // later step reads pdv.
        pdv = (Pdv) bundle.getSerializable(Constants.EXTRA_OBJ_SHOP);
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar up arrow saves and reports RESULT_OK like the back button, then
            // navigates to the parent activity.
            case android.R.id.home:
                savePdv();
                setResult(RESULT_OK, new Intent());
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeRangeSelected(int startHour, int startMin, int endHour, int endMin) {
        // Only the hours are kept and the minutes are dropped, so 9:30 to 18:45 shows "9h - 18h"
        // and stores "9" and "18".
        bHor.setText(startHour + "h - " + endHour + "h");
        horarioIni = "" + startHour;
        horarioFin = "" + endHour;
    }
}
