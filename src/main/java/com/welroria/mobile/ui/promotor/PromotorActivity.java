/*
 * Loads all promoters from PromotorHandler when the screen is created and shows their names in a
 * ListView. A tap starts TiendasPromotorActivity with that promoter's id and name. The name list
 * is built in the same order as promotores, so a row's position picks the matching promoter.
 */
package com.welroria.mobile.ui.promotor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.PromotorHandler;
import com.welroria.mobile.ui.tiendaspromotor.TiendasPromotorActivity;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Promotor;

import java.util.ArrayList;

/**
 * The supervisor's promoters; one opens the list of that promoter's stores.
 */
public class PromotorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow closes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Declared final so the click lambda can index it. It is read only once, so promoters
        // added later appear only after the screen is created again.
        final ArrayList<Promotor> promotores = new PromotorHandler(this).selectAllPromotores();
        ArrayList<String> names = new ArrayList<>();
        for (Promotor promotor : promotores) {
            names.add(promotor.getUsuarionombre());
        }
        ListView list = findViewById(R.id.lv_promotores);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TiendasPromotorActivity.class);
            intent.putExtra(Constants.EXTRA_PROMOTOR_ID, promotores.get(position).getUsuarioid());
            // Passed under the literal key "PROMOTOR_NAME", not a Constants entry, so the
            // receiving screen has to read that same key.
            intent.putExtra("PROMOTOR_NAME", promotores.get(position).getUsuarionombre());
            startActivity(intent);
        });
    }
}
