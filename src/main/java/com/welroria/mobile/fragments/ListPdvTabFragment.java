/*
 * Lists the points of sale (Pdv) stored locally through PdvHandler in a RecyclerView and keeps
 * that list in step with the database. The list is reloaded in onResume, when a shop-sync
 * broadcast arrives, after a manual refresh succeeds, and on every search text change. A row tap
 * in open() starts RutaActivity for a shop not yet done, unless a visit to another shop is still
 * open today, and shows a CapturaInfosDialog for a done shop. Order matters: onCreateView creates
 * db and rvTienda, and onResume creates tiendaAdapter, so the receiver, search and update
 * callbacks all assume both have already run.
 */
package com.welroria.mobile.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.R;
import com.welroria.mobile.RutaActivity;
import com.welroria.mobile.adapters.TiendaAdapter;
import com.welroria.mobile.dialog.CapturaInfosDialog;
import com.welroria.mobile.interfaces.PdvListener;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.sqlite.DialogHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.ui.noticias.CustomListViewDialog;
import com.welroria.mobile.ui.noticias.DataAdapter;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Dialog;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.webservices.UpdateDataConnection;
import com.welroria.mobile.webservices.UpdateDataListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ListPdvTabFragment extends Fragment implements View.OnClickListener, PdvListener, SearchView.OnQueryTextListener, UpdateDataListener {
    private static String TAG = ListPdvTabFragment.class.getName();
    private PdvHandler db;
    private RecyclerView rvTienda;
    private FloatingActionButton fabAdd;
    private SearchView searchView;
    private TiendaAdapter tiendaAdapter;
    /**
     * Holds the rows the adapter shows; open() indexes it by adapter position, so every reload
     * assigns it and passes the same list to refreshData.
     */
    ArrayList<Pdv> pdvList;
    private ProgressDialog progressDialog;
    SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so searchView would stay null
        // and the refresh item would not exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_shops_list, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Typed text is routed to onQueryTextChange below, which re-queries the database on each
        // keystroke.
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_frag_lista_pdv, container, false);

        rvTienda   = (RecyclerView) view.findViewById(R.id.lista_tiendas);
        fabAdd      = (FloatingActionButton) view.findViewById(R.id.fabAdd);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The button starts hidden and the scroll listener hides it again whenever the list
        // scrolls down, that is, for a positive dy.
        fabAdd.hide();
        rvTienda.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    fabAdd.hide();
                }
            }
        });
        db = new PdvHandler(getActivity());


        IntentFilter finishSyncShop = new IntentFilter(Constants.BROADCAST_FINISH_SYNC_SHOP);
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters it
        // from that same instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(finishSyncShopBroadcast, finishSyncShop);

        fabAdd.setOnClickListener(this);
        return view;
    }

    /**
     * On the end of a shop sync, reloads every shop and pushes the list into the adapter; this
     * relies on onResume having created tiendaAdapter first.
     */
    private BroadcastReceiver finishSyncShopBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: finish");
            pdvList = db.getAllTiendas();
            tiendaAdapter.refreshData(pdvList);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Creates a new adapter on every resume, so changes made while away, for example in
        // RutaActivity, are read back from the database.
        pdvList = db.getAllTiendas();
        tiendaAdapter = new TiendaAdapter(getActivity(), pdvList, this);
        rvTienda.setLayoutManager(new LinearLayoutManager(rvTienda.getContext()));
        rvTienda.setAdapter(tiendaAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(finishSyncShopBroadcast);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fabAdd:
                break;
        }

    }

    /**
     * Only replaces the field without refreshing the adapter; the next onResume overwrites it with
     * a fresh database read.
     */
    public void setTiendas(ArrayList<Pdv> pdvList) {
        this.pdvList = pdvList;
    }

    @Override
    public void open(int position) {
        Gson gson = new Gson();
        Log.d(TAG, "position"+position);
        Pdv pdv = pdvList.get(position);
        // Today's open capture is looked up by the current date formatted as yyyy-MM-dd in the
        // default locale; visitTiendaId is 0 when there is none.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Captura captura = new CapturaHandler(getActivity()).getOpenCaptura(currentDate);
        int visitTiendaId = captura == null ? 0 : captura.getProyectoTiendaId();
        // A null row falls back to the shop of the open visit, looked up by both its shop id and
        // its project id.
        if(pdv == null) {
            if(visitTiendaId == 0) {
                pdv = pdvList.get(position);
            } else {
                pdv = new PdvHandler(getActivity()).getTiendaByIdAndProject(visitTiendaId, captura.getProyectoId());
            }
        }

        // A done value of 0 means the shop can still be visited. The shop JSON is stored under the
        // "pdv" preference and also sent as an intent extra.
        if (pdv.getDone() == 0) {
            final Intent intent = new Intent(getActivity(), RutaActivity.class);
            String pdvObject = gson.toJson(pdv);
            preferences.edit().putString("pdv", pdvObject).apply();
            intent.putExtra("pdv", pdvObject);
            // A visit to another shop is still open today: send the user back to that shop instead
            if(visitTiendaId != 0 && ((pdvList==null && visitTiendaId !=pdv.getId()) || (pdvList!=null && visitTiendaId !=pdvList.get(position).getId()))) {
                // Reached, for example, when the open capture is for shop 7 and shop 3 was tapped;
                // tapping shop 7 itself skips the alert and starts RutaActivity directly.
                String visitTiendaName = getOpenTiendaName(visitTiendaId);
                // The id is copied into a final local so the anonymous click listener can capture
                // it.
                final int tiendaId = visitTiendaId;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getString(R.string.visita_sin_terminar));
                alertDialogBuilder.setMessage(getString(R.string.tienda) + visitTiendaName + getString(R.string.close_last_visit))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Accept), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                // Accepting reloads the open shop by id alone and starts
                                // RutaActivity with it, not with the tapped shop; the dialog is
                                // not cancelable and has no other button.
                                Pdv pdv = new PdvHandler(getActivity()).getTiendaById(tiendaId);
                                Gson gson = new Gson();
                                String pdvObject = gson.toJson(pdv);
                                final Intent intent = new Intent(getActivity(), RutaActivity.class);
                                intent.putExtra("pdv", pdvObject);
                                startActivity(intent);
                                searchView.onActionViewCollapsed();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                // Returning here keeps the tapped shop's activity from also being started.
                return;
            }
            startActivity(intent);
            searchView.onActionViewCollapsed();
        } else {
            // A done shop opens an info dialog that receives the shop as JSON under the "pdv"
            // argument.
            if (pdvList != null) {
                CapturaInfosDialog newFragment = new CapturaInfosDialog();
                Bundle args = new Bundle();
                args.putString("pdv", gson.toJson(pdv));
                newFragment.setArguments(args);
                newFragment.show(getFragmentManager(), "dialog");
            }
        }
    }

    private String getOpenTiendaName(int visitTiendaId) {
        PdvHandler tiendaHandler = new PdvHandler(getActivity());
        Pdv pdv = tiendaHandler.getTiendaById(visitTiendaId);
        return pdv.getTienda();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh :
                updateData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateData() {
        // Needs MyApplication.user to be set. The fragment passes itself to the connection as its
        // UpdateDataListener.
        String userId = String.valueOf(MyApplication.user.getId());
        UpdateDataConnection updateDataConnection = new UpdateDataConnection(getActivity(), this);
        updateDataConnection.setUserId(userId);
        updateDataConnection.execute();
    }

    @Override
    public void executeUpdate() {
        // Creates the dialog that onCompleteUpdate and onErrorUpdate dismiss, so those callbacks
        // assume this one ran first; touching outside cannot close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.msg_updating_data));
        progressDialog.show();
    }

    @Override
    public void onCompleteUpdate(BroadcastReceiver... broadcastsReceiver) {
        progressDialog.dismiss();
        pdvList = db.getAllTiendas();
        tiendaAdapter.refreshData(pdvList);

        // Each receiver handed back by the caller is unregistered, whether there are none or
        // several.
        for (BroadcastReceiver receiver : broadcastsReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        Toast.makeText(getActivity(),getString(R.string.msg_data_updated), Toast.LENGTH_SHORT).show();

        // Runs only after a successful update, so any stored dialogs are shown on top of the
        // refreshed list.
        dialogAlert();
    }

    @Override
    public void onErrorUpdate(String error, BroadcastReceiver... broadcastsReceiver) {
        progressDialog.dismiss();
        // On failure the list is not reloaded and keeps its previous rows.
        for (BroadcastReceiver receiver : broadcastsReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        Toast.makeText(getActivity(),getString(R.string.msg_error_data_updated), Toast.LENGTH_SHORT).show();
    }

    private void dialogAlert(){
        DialogHandler dialogHandler = new DialogHandler(getActivity().getApplicationContext());
        ArrayList<Dialog> dialog = dialogHandler.getDialog();

        // An empty result shows nothing; otherwise every stored dialog is listed in one
        // non-dismissable custom dialog.
        if(dialog.size() > 0){
            DataAdapter dataAdapter = new DataAdapter(dialog);
            android.app.Dialog customListViewDialog = new CustomListViewDialog(getActivity(), dataAdapter);
            customListViewDialog.show();
            customListViewDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Clearing the query, for example deleting "ab" back to "", restores the full list; any
        // other text lists only the shops returned by the name filter.
        if("".equals(s)){
            pdvList = db.getAllTiendas();
            tiendaAdapter.refreshData(pdvList);
        } else {
            pdvList = db.getShopsFilterByName(s);
            tiendaAdapter.refreshData(pdvList);
        }

        return false;
    }
}
