/*
 * Shows the details of one capture for a store in a read-only AlertDialog. onCreateDialog reads
 * the store JSON from the "pdv" argument and the user JSON from the "usuario" preference, both
 * with Gson. It then asks CapturaHandler for the closed capture matching that user, store, project
 * and today's date. initDatos copies that capture into the text views, and the dialog title is the
 * store name. captura must be loaded before initDatos runs, because initDatos reads only that
 * field.
 */
package com.welroria.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Usuario;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CapturaInfosDialog extends DialogFragment {

    Pdv pdv;
    Captura captura;

    TextView tvIdCaptura;
    TextView tvFecha;
    TextView tvHoraEntrada;
    TextView tvHoraSalida;
    TextView tvEstatus;
    TextView tvSync;

    SharedPreferences prefs;
    Context context;

    /**
     * When no capture was found, every text view keeps its layout default.
     */
    private void initDatos(View view){

        tvIdCaptura = (TextView) view.findViewById(R.id.tv_val_idcaptura);
        tvFecha = (TextView) view.findViewById(R.id.tv_val_fecha);
        tvHoraEntrada = (TextView) view.findViewById(R.id.tv_val_hora_entrada);
        tvHoraSalida = (TextView) view.findViewById(R.id.tv_val_hora_salida);
        tvEstatus = (TextView) view.findViewById(R.id.tv_val_estatus);
        tvSync = (TextView) view.findViewById(R.id.tv_val_sync);

        if(captura!=null){
            if(captura.getIdOnServer()!=0) {
                tvIdCaptura.setText(captura.getIdOnServer()+"");
            }else{
                tvIdCaptura.setText("N/A");
            }

            // fechaIni is read as a date-time string: characters 0–9 are the date and 11–15 are
            // hour and minute, so a non-empty value needs at least 16 characters. An empty string
            // skips the date and entry time.
            if(!captura.getFechaIni().equals("")) {
                String fecha = captura.getFechaIni().substring(0,10);
                String hora = captura.getFechaIni().substring(11,16);
                tvFecha.setText(fecha);
                tvHoraEntrada.setText(hora);
            }
            if(!captura.getFechaFin().equals("")) {
                String horaSalida = captura.getFechaFin().substring(11,16);
                tvHoraSalida.setText(horaSalida);
            }
            tvEstatus.setText("CAPTURADO");

            Log.d("DENTRO","ESTA SINCRONIZADO" + captura.getIdOnServer());
            Log.d("DENTRO","ESTA SINCRONIZADO" + captura.getSincronizado());

            // "Si" needs both a nonzero sync flag and a nonzero server id. A capture synced
            // without a server id shows "No".
            if(captura.getSincronizado()!=0 && captura.getIdOnServer()!=0){
                tvSync.setText("Si");
            }else{
                tvSync.setText("No");
            }

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        context = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Get the layout inflater
        getActivity().getLayoutInflater();

        View view = View.inflate(context, R.layout.dialog_infos_captura, null);
        Dialog dialog;

        // The fragment must be created with arguments that hold the store JSON under "pdv".
        String pdvJson = getArguments().getString("pdv");
        Gson gson = new Gson();
        pdv = gson.fromJson(pdvJson, Pdv.class);

        // Today's date in yyyy-MM-dd form is the day filter for the capture lookup, so captures
        // from other days are not shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateTimeString = sdf.format(new Date());

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userJson = prefs.getString("usuario", "");
        // A user must already be stored under "usuario". Gson parses an empty string to null, and
        // usuario.id is read next.
        Usuario usuario = gson.fromJson(userJson, Usuario.class);

        CapturaHandler capturaHandler = new CapturaHandler(context);
        captura = capturaHandler.getClosedCaptura(usuario.id,pdv.getId(),currentDateTimeString,pdv.getProyecto().proyectoid);


        initDatos(view);

        String shop = null;
        // Unlike the store list, this title prefers tienda and falls back to sucursal.
        if(pdv.getTienda() != null)
            shop = pdv.getTienda();
        else
            shop = pdv.getSucursal();

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(shop)
                .setPositiveButton(context.getString(R.string.cerrar), null).create();

        return dialog;
    }
}
