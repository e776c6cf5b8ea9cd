/*
 * Shows the calendar of stores split by weekday, with one tab per day from Monday to Sunday. For
 * each day, CalendarHandler.getTiendas loads an array of Calendar entries. The seven arrays and
 * the tab count go to PagerCalendario, which supplies the pages. Two listeners keep the tab strip
 * and the pager on the same position in both directions.
 */
package com.welroria.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welroria.mobile.sqlite.CalendarHandler;
import com.welroria.mobile.vo.Calendar;

public class TabsCalendario extends AppCompatActivity implements ItemFragment.OnListFragmentInteractionListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_calendario);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Scrollable mode lets all seven day labels fit by scrolling instead of squeezing them.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText("Lunes"));
        tabLayout.addTab(tabLayout.newTab().setText("Martes"));
        tabLayout.addTab(tabLayout.newTab().setText("Miercoles"));
        tabLayout.addTab(tabLayout.newTab().setText("jueves"));
        tabLayout.addTab(tabLayout.newTab().setText("viernes"));
        tabLayout.addTab(tabLayout.newTab().setText("sabado"));
        tabLayout.addTab(tabLayout.newTab().setText("domingo"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        CalendarHandler manager = new CalendarHandler(this);
        // The lookup keys are lowercase day names, independent of the tab labels. The arrays must
        // be passed in the same Monday-to-Sunday order as the tabs, or a tab would show another
        // day's stores.
        Calendar lunes[] = manager.getTiendas("lunes");
        Calendar martes[] = manager.getTiendas("martes");
        Calendar miercoles[] = manager.getTiendas("miercoles");
        Calendar jueves[] = manager.getTiendas("jueves");
        Calendar viernes[] = manager.getTiendas("viernes");
        Calendar sabado[] = manager.getTiendas("sabado");
        Calendar domingo[] = manager.getTiendas("domingo");
        Log.d("PRUEBA", "TAMAÑO DE LUNES" + lunes.length);

        // getTabCount is 7 here, one page per day array.
        final PagerCalendario adapter = new PagerCalendario
                (getSupportFragmentManager(), tabLayout.getTabCount(), lunes, martes, miercoles, jueves, viernes, sabado, domingo);
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Picking a tab moves the pager, so the two stay in step both ways.
        tabLayout.addOnTabSelectedListener(getOnTabSelectedListener(viewPager));
        setSupportActionBar(toolbar);


        // The back arrow opens DashBoard as a new screen and does not finish this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent noticiasIntent = new Intent(getApplicationContext(), DashBoard.class);
                startActivity(noticiasIntent);
            }
        });

    }

    @Override
    public void onListFragmentInteraction(Calendar item) {

    }

    @NonNull
    private TabLayout.OnTabSelectedListener getOnTabSelectedListener(final ViewPager pager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }
}
