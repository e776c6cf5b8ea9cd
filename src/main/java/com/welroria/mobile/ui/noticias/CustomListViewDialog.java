/*
 * Shows the notices as a vertical RecyclerView list, filled by whatever adapter the caller passes
 * in.
 */
package com.welroria.mobile.ui.noticias;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;

/**
 * A dialog listing the office notices, closed with its own button.
 */
public class CustomListViewDialog extends Dialog {

    /**
     * Kept from the constructor until onCreate attaches it, because the RecyclerView exists only
     * after setContentView.
     */
    private final RecyclerView.Adapter<?> adapter;

    public CustomListViewDialog(Context context, RecyclerView.Adapter<?> adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_noticias);
        RecyclerView recyclerView = findViewById(R.id.rv_noticias);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The close button only dismisses the dialog and reports nothing back.
        findViewById(R.id.btn_cerrar).setOnClickListener(v -> dismiss());
    }
}
