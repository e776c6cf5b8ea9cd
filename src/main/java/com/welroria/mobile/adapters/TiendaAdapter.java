/*
 * Lists Pdv stores in a RecyclerView and links each row to its store. The list is sorted in place:
 * lower getDone values first, then ascending getOrder. It is sorted on construction and on every
 * refreshData call. Each row shows a name and an address, with fallbacks when they are null. Row
 * colours come from the done flag and, for done stores, from the sync state of the store's Captura
 * loaded through CapturaHandler. A row tap reports the current adapter position to the
 * PdvListener. The info button opens InformacionPdvActivity with the Pdv serialized into the
 * Intent extras.
 */
package com.welroria.mobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.InformacionPdvActivity;
import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.PdvListener;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Pdv;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TiendaAdapter extends RecyclerView.Adapter<TiendaAdapter.ViewHolder> {
    private List<Pdv> lTienda;
    private PdvListener listener;
    private Context context;

    public TiendaAdapter(Context context, List<Pdv> listaTiendas, PdvListener listener){
        this.lTienda = listaTiendas;

        // Collections.sort reorders the caller's own list, so the caller sees the new order too.
        sortShops(this.lTienda);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Compares getDone first and uses getOrder only on a tie, both ascending. For example, done 1
     * with order 2 sorts after done 0 with order 5. Collections.sort is stable, so stores equal on
     * both keys keep their previous relative order.
     */
    private static void sortShops(List<Pdv> pdvs){
        Collections.sort(pdvs, new Comparator<Pdv>() {
            @Override
            public int compare(Pdv s1, Pdv s2) {
                if(s1.getDone() > s2.getDone()) {
                    return 1; //1 = hecho * 0 = por hacer
                }else if(s1.getDone() < s2.getDone()){
                    return -1;
                }else{
                    // Shops done or not done

                    if(s1.getOrder() > s2.getOrder()){
                        return 1;
                    }else if(s1.getOrder() < s2.getOrder()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lTienda.size();
    }

    /**
     * The diagonal is worked out in inches as sqrt((widthPixels/xdpi)^2 + (heightPixels/ydpi)^2).
     * For example, 1200x1920 pixels at 240 dpi gives 5 by 8 inches, a diagonal of about 9.43, so
     * the device counts as a tablet. Any Throwable raised while measuring leaves the result false.
     */
    public boolean isTablet() {
        boolean isTablet = false;
        try {
            // Compute screen size
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Log.d("dm","dm"+dm);
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // Tablet devices should have a screen size of at least 7 inches
            if ( size >= 7) {
                isTablet = true;
            }
        } catch(Throwable t) {}
        return isTablet;
    }

    /**
     * Replaces the list reference rather than copying it, re-sorts it in place and rebinds every
     * row.
     */
    public void refreshData(List<Pdv> pdvs){
        this.lTienda = pdvs;
        sortShops(this.lTienda);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String tNameSucursal = lTienda.get(position).getSucursal();
        String tDescCalle = lTienda.get(position).getCalle();
        String tNameTienda = lTienda.get(position).getTienda();
        // Sucursal wins over tienda. A null sucursal falls back to tienda, and when both are null
        // the row reads "Sin Nombre".
        String tienda_name = tNameSucursal !=null?tNameSucursal:tNameTienda;
        tienda_name = tienda_name !=null?tienda_name:"Sin Nombre";
        String tienda_direccion = tDescCalle !=null?tDescCalle:"Sin dirección";

        holder.tienda_name.setText(tienda_name);
        holder.tienda_dir.setText(tienda_direccion);

        // Only done == 1 gets the blue colours; any other value gets white and green. For a done
        // store, CapturaHandler is queried on every bind, and an unsynced capture overrides the
        // blue with grey.
        if(lTienda.get(position).getDone() == 1){
            holder.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.spg_azul_light));
            holder.iconStore.setBackgroundColor(ContextCompat.getColor(context, R.color.spg_azul_light2));
            int shopId = lTienda.get(position).getId();
            Captura captura = new CapturaHandler(context).getCapturaFromTiendaId(shopId);
            if(!CapturaHandler.isSynced(captura)) {
                holder.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.spg_gris_light));
                holder.iconStore.setBackgroundColor(ContextCompat.getColor(context, R.color.spg_gris));
            }
        }else{holder.mView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.iconStore.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays current after items move.
                if(listener != null)
                    listener.open(holder.getAdapterPosition());
            }
        });
        // A recycled row may hold a button its last store disabled.
        holder.bInfosPdv.setEnabled(true);
        holder.bInfosPdv.clearColorFilter();
        holder.bInfosPdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling and dimming the button stops repeated taps from starting the activity
                // more than once until the row is bound again.
                holder.bInfosPdv.setEnabled(false);
                holder.bInfosPdv.setColorFilter(ContextCompat.getColor(context, R.color.black_overlay));

                // The Pdv is looked up at tap time from the current list, using the holder's
                // present adapter position.
                Pdv pdv = lTienda.get(holder.getAdapterPosition());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.EXTRA_OBJ_SHOP, pdv);


                        Intent i = new Intent(context, InformacionPdvActivity.class);
                        i.putExtras(bundle);
                        context.startActivity(i);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View words;
        Log.d("tablet","esta es la tablet" + isTablet());

        // isTablet is evaluated for every new holder. The two layouts must both define the four
        // view ids that ViewHolder looks up.
        if(!isTablet()){
            Log.d("TABLET","NO ES TABLET");
            words = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_lista_pdv, parent, false);
        }else{
            Log.d("TABLET","SI ES TABLET");
            words = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_lista_pdv_2, parent, false);
        }
        return new ViewHolder(words);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a store's id changes whenever sorting or refreshData moves it.
        return position;
    }

    /**
     * Looks up the row's child views once per inflated view so binds can reuse them. A missing id
     * yields null and breaks binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        private TextView tienda_name;
        private TextView tienda_dir;
        private ImageButton bInfosPdv;
        private ImageView iconStore;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tienda_name =  view.findViewById(R.id.tienda_name);
            tienda_dir =  view.findViewById(R.id.tienda_dir);
            bInfosPdv =  view.findViewById(R.id.b_infopdv);
            iconStore =  view.findViewById(R.id.icon_store);

        }
    }
}
