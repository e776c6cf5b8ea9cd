/*
 * Binds each Dialog value object to a row_noticia view. Its title and text go into two TextViews
 * held by a ViewHolder, so the view lookups happen once per row view, not on every bind.
 */
package com.welroria.mobile.ui.noticias;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.vo.Dialog;

import java.util.ArrayList;

/**
 * The office notices, each its title and text.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    public interface RecyclerViewItemClickListener {
        void clickOnItem(String data);
    }

    /**
     * This is the caller's list itself, not a copy, and the item count and binding read it on each
     * call.
     */
    private final ArrayList<Dialog> dialogs;

    public DataAdapter(ArrayList<Dialog> dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_noticia, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes dialogs directly, so it must be below getItemCount.
        holder.titulo.setText(dialogs.get(position).getTitulo());
        holder.comunicado.setText(dialogs.get(position).getComunicado());
    }

    @Override
    public int getItemCount() {
        return dialogs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titulo;
        final TextView comunicado;

        ViewHolder(View view) {
            super(view);
            titulo = view.findViewById(R.id.tv_titulo);
            comunicado = view.findViewById(R.id.tv_comunicado);
        }
    }
}
