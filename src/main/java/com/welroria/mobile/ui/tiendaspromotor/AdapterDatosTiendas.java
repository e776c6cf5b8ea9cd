/*
 * Shows a promotor's stores as RecyclerView rows, taking each row's store name, address and
 * check-in/check-out flags from the Promotor list passed to the constructor. The row and its icon
 * are tinted according to those flags, and taps go to the listener set through
 * setOnItemClickListener.
 */
package com.welroria.mobile.ui.tiendaspromotor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Promotor;

import java.util.ArrayList;

public class AdapterDatosTiendas extends RecyclerView.Adapter<ViewHolderDatosTiendas> {

    private ArrayList<Pdv> tiendasList;
    private ArrayList<Promotor> promotors;
    private ItemClickListener listener;
    private Context context;
    private View view;



    /**
     * The list reference is kept, so a caller that edits this same list and calls
     * notifyDataSetChanged sees the rows change.
     */
    public AdapterDatosTiendas(Context context, ArrayList<Promotor> promotors) {
        this.promotors = promotors;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder built for one position is reused only at
        // that position.
        return position;
    }

    @Override
    public int getItemCount() {
        return promotors.size();
    }

    /**
     * Set this before the first layout. onCreateViewHolder passes the current listener to each new
     * holder, and holders that already exist keep the old one.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderDatosTiendas holder, int position) {


        String tiendaName = promotors.get(position).getTienda();
        String tiendaDir = promotors.get(position).getDireccion();



        holder.tiendaName.setText(tiendaName);
        holder.tiendaDir.setText(tiendaDir);
        int checkin = promotors.get(position).getCheckin();
        int checkout = promotors.get(position).getCheckout();

        // checked in and out: blue; only checked in: green
        if(checkin == 1 && checkout == 1){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.spg_azul_light));
            holder.iconStore.setBackgroundColor(ContextCompat.getColor(context, R.color.spg_azul_light));

        }else if(checkin == 1){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_2));
            holder.iconStore.setBackgroundColor(ContextCompat.getColor(context, R.color.green_2));

        }
    }


    @Override
    public ViewHolderDatosTiendas onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lista_tiendas_promotor, parent, false);
        return new ViewHolderDatosTiendas(view, listener);

    }
}
