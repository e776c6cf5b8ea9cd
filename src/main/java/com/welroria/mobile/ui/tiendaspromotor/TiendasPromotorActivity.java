/*
 * Lists the stores of one promotor, and shows a capture's start and end date and time when a
 * checked-in store is tapped. onCreate finds the views, reads the promotor id and name from the
 * intent, loads that promotor's stores from PromotorHandler into a list shared with
 * AdapterDatosTiendas, and sets up the toolbar. The refresh menu item starts a PromotorConnection
 * request. When the request answers through shopResponsePromotor, the shared list is refilled in
 * place and the adapter is notified.
 */
package com.welroria.mobile.ui.tiendaspromotor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.sqlite.PromotorHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Promotor;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.PromotorConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TiendasPromotorActivity extends AppCompatActivity implements ItemClickListener, PromotorConnection.PromotorConnectionListener {
    private static final String TAG = TiendasPromotorActivity.class.getSimpleName();
    RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Starts empty from the constructor and is replaced once in setData. After that the adapter
     * holds this same object, so later updates must change its contents and not reassign the
     * field.
     */
    private ArrayList<Promotor> tiendasList;
    private AdapterDatosTiendas adapter;
    private TextView title;
    private SearchView searchView;
    private int promotorId;
    private String promotorName;

    public TiendasPromotorActivity() {
        tiendasList = new ArrayList<>();
    }


    //header metodos
    private void getExtras(){
        // A missing extra gives 0 for the id and null for the name. The name is read under a
        // literal key, not a Constants key.
        promotorId = getIntent().getIntExtra(Constants.EXTRA_PROMOTOR_ID, 0);
        promotorName = getIntent().getStringExtra("PROMOTOR_NAME");
        Log.d(TAG, "idllego" + promotorId);
        Log.d(TAG, "promotorName" + promotorName);
    }
    private void setData(){
        // Uses promotorId from getExtras and the views from setUI, so it must run after both.
        tiendasList = new PromotorHandler(TiendasPromotorActivity.this).getPromotorTiendas(promotorId);

        Log.d(TAG, "tiendasList" + tiendasList.size());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AdapterDatosTiendas(this,tiendasList);
        recyclerView.setAdapter(adapter);
        // The listener is set after setAdapter but before the first layout. Holders are created at
        // that layout and take the listener then.
        adapter.setOnItemClickListener(TiendasPromotorActivity.this);
        title.setText(promotorName);
    }
    private void setUI(){
        recyclerView = findViewById(R.id.recyclerId2);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.tv_title_promotor);

    }
    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    //item tap
    @Override
    public void onClick(View view, final int position, boolean isLongClick, ImageButton btnDelete) {
        Log.d(TAG, "dentro de los promotores");

        // Only rows with checkin 1 open a dialog. A tap on any other row only logs.
        if(tiendasList.get(position).getCheckin() == 1){
            int captID = tiendasList.get(position).getCapturaid();
            String fechaInicial = tiendasList.get(position).getFechainicial();
            String fechaFinal = tiendasList.get(position).getFechafin();
            Log.d(TAG, "fecchainicio" + fechaInicial);
            Log.d(TAG, "fechafin" + fechaFinal);
            // SimpleDateFormat.parse ignores trailing text, so fFormat reads just the leading
            // yyyy-MM-dd of a timestamp and formats it back as the date. hFormat reads the full
            // timestamp, and hhmmaa keeps only hours and minutes, so yyyy-MM-dd 14:05:00 shows as
            // 14:05. A value with no time part makes hFormat throw.
            SimpleDateFormat fFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat hFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("es", "MX"));
            SimpleDateFormat hhmmaa = new SimpleDateFormat("HH:mm", new Locale("es", "MX"));
            try{
                // The text "null", not a Java null, marks a capture with no end yet. Its end date
                // and time are shown as N/A.
                if(fechaFinal.equals("null")){
                    final Date date = fFormat.parse(fechaInicial);
                    Log.d(TAG, "date" + date);
                    String formattedFecha = fFormat.format(date);
                    final Date date2 = hFormat.parse(fechaInicial);
                    Log.d(TAG, "date2" + date2);
                    String formattedHora = hhmmaa.format(date2);

                    AlertDialog.Builder alert = new AlertDialog.Builder(TiendasPromotorActivity.this);
                    alert.setTitle(getString(R.string.detalles_de_tienda));
                    // Html.fromHtml turns the bold labels and br tags into a styled message.
                    alert.setMessage(Html.fromHtml("<b>Id captura: </b>" + captID + "<br/><br/>"+
                            "<b>Fecha inicial: </b>" + formattedFecha + "<br/><br/>" +
                            "<b>Hora inicial: </b>"+ formattedHora + "<br/><br/>"+
                            "<b>Fecha final: </b>N/A<br/><br/>"+
                            "<b>Hora final: </b>N/A"
                    ))
                            .setCancelable(true);
                    // The callback is empty. AlertDialog closes itself after a button click, so
                    // CERRAR only dismisses.
                    alert.setNegativeButton("CERRAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }else{
                    final Date date = fFormat.parse(fechaInicial);
                    Log.d(TAG, "date" + date);
                    String formattedFecha = fFormat.format(date);
                    final Date date2 = hFormat.parse(fechaInicial);
                    Log.d(TAG, "date2" + date2);
                    String formattedHora = hhmmaa.format(date2);
                    // The end timestamp goes through the same date parse and time parse as the
                    // start timestamp.
                    final Date date3 = fFormat.parse(fechaFinal);
                    Log.d(TAG, "date3" + date3);
                    String formattedFechaF = fFormat.format(date3);
                    final Date date4 = hFormat.parse(fechaFinal);
                    Log.d(TAG, "date4" + date4);
                    String formattedHoraF = hhmmaa.format(date4);

                    AlertDialog.Builder alert = new AlertDialog.Builder(TiendasPromotorActivity.this);
                    alert.setTitle(getString(R.string.detalles_de_tienda));
                    alert.setMessage(Html.fromHtml("<b>Id captura: </b>" + captID + "<br/><br/>" +
                            "<b>Fecha inicial: </b>" + formattedFecha + "<br/><br/>" +
                            "<b>Hora inicial: </b>" + formattedHora + "<br/><br/>" +
                            "<b>Fecha final: </b>" + formattedFechaF + "<br/><br/>" +
                            "<b>Hora final: </b>" + formattedHoraF
                    ))
                            .setCancelable(true);
                    alert.setNegativeButton("CERRAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                    Log.d(TAG, "mil gracias");
                }

            }catch (ParseException e){
                // An unparseable start or end value ends here with a log line and no dialog.
                Log.d(TAG,"EXCEPTION" + e.getMessage());
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUI runs first because setData and setUpToolbar use the views it finds. getExtras runs
        // before setData because the store query needs promotorId.
        setContentView(R.layout.activity_tiendas_promotor);
        setUI();
        getExtras();
        setData();
        setUpToolbar();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_promotores_list, menu);
        // If the refresh item has an action view, it must be an android.widget.SearchView, or this
        // cast throws.
        MenuItem searchItem = menu.findItem(R.id.action_refresh);
        searchView = (SearchView) searchItem.getActionView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                // Returning true keeps the click from reaching the superclass.
                updateData();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void shopResponsePromotor(ArrayList<Promotor> shopPromotor) {
        // The adapter holds tiendasList itself, so the reloaded stores go into that list.
        tiendasList.clear();
        tiendasList.addAll(new PromotorHandler(TiendasPromotorActivity.this).getPromotorTiendas(promotorId));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void shopError(String error) {
    }
    public void updateData(){
        // The request is made with the logged-in user's id from Usuario, not with promotorId.
        Usuario user = Usuario.getUser(getApplicationContext());
        PromotorConnection mcPromotors = new PromotorConnection(getApplicationContext(), this);
        mcPromotors.setParams(String.valueOf(user.getId()));
        mcPromotors.execute();
        // The toast is shown right after execute() is called, whatever outcome the request reports
        // through shopResponsePromotor or shopError.
        Toast.makeText(getApplicationContext(), "Tiendas actualizadas...", Toast.LENGTH_LONG).show();
    }
}
