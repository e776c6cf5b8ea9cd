/*
 * Holds one store row's name, address and icon views. A tap on the row goes to the
 * ItemClickListener the holder was built with, along with the holder's adapter position, true for
 * isLongClick and null for the delete button.
 */
package com.welroria.mobile.ui.tiendaspromotor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickListener;

public class ViewHolderDatosTiendas extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tiendaName;
    TextView tiendaDir;
    ImageView iconStore;
    ItemClickListener listener;
    View itemView;


    public ViewHolderDatosTiendas(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;
        tiendaName = itemView.findViewById(R.id.tienda_name_pro);
        tiendaDir = itemView.findViewById(R.id.tienda_dir_pro);
        iconStore = itemView.findViewById(R.id.icon_store);
        itemView.setTag(itemView);
        itemView.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {
        // The position is read when the tap happens, so it follows any moves since binding.
        listener.onClick(v, getAdapterPosition(), true, null);
    }
}
