/*
 * Shows one tab per metric of a capture and keeps the user on the screen until required entries
 * are filled. onCreate reads the project, shop, store and user ids from the launching Intent and
 * the capture and survey ids from default preferences, then loads the metrics with their forms
 * through MetricaHandler. That list sizes and titles the pager, whose adapter builds a
 * MetricaFragment for each position from the same ids. Back, from the device key or the toolbar
 * arrow, reloads the list and checks every form, jumping to the first incomplete one instead of
 * finishing.
 */
package com.welroria.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welroria.mobile.fragments.MetricaFragment;
import com.welroria.mobile.sqlite.MetricaHandler;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.DialogUtils;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Metrica;

import java.util.ArrayList;

public class MetricaTabs extends AppCompatActivity {
	public static final String TAG = MetricaTabs.class.getSimpleName();
	/**
	 * Static, so shared by every instance; the adapter reads these ids when building each
	 * fragment, so initDatos must set them before setupViewPager.
	 */
	private static int idCaptura;
	private static int idEncuesta;
	public final static int METRICA_DATOS = 0;
	private RelativeLayout notifCount;
	public Location loc = null;
	/**
	 * Updated on tab selection and reselection; only selection also persists it as "numTab".
	 */
	int currentTab = 0;

	private Toolbar toolbar;
	SectionsPagerAdapter pagerAdapter;
	TabLayout tabLayout;
	ViewPager viewPager;
	private String nameShop;
	private int tiendaid;
	private int userid;
	private Context context;
	private SharedPreferences prefs;
	ArrayList<Metrica> metricaList;
	private Switch switch_button=null;
	private int idProyecto;

	/**
	 * Missing extras default to 0, or to null for the shop name.
	 */
	private void getArguments() {
		Intent intent = getIntent();
		if (getIntent() != null) {
			idProyecto = intent.getIntExtra(Constants.EXTRA_ID_PROYECTO, 0);
			nameShop = intent.getStringExtra(Constants.EXTRA_NAME_SHOP);
			tiendaid = intent.getIntExtra("TIENDA_ID", 0);
			userid =   intent.getIntExtra("USER_ID", 0);
		}
	}

	/**
	 * Needs toolbar already found, so onCreate calls it after findViewById.
	 */
	private void initDatos() {
		setUpToolbar();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both ids are read for this screen, so a value left by an earlier one is not reused.
		idCaptura = prefs.getInt("capturaId", 0);
		idEncuesta = prefs.getInt("idEncuesta", 0);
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

	private void setupViewPager() {
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Keeps up to 50 pages on each side of the current one alive instead of recreating them on
		// swipe.
		viewPager.setOffscreenPageLimit(50);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		for (int i = 0; i < pagerAdapter.getCount(); ++i) {
			tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(i)));
		}
	}


	/**
	 * numTab and formulario are the metric and form indexes found by
	 * validateAndFinishMetricsCapture.
	 */
	public void changeTabViewPager(int numTab, int formulario){
		viewPager.setCurrentItem(numTab);
		// The page's own fragment, which setCurrentItem has just made sure of, holds the
		// rvProducts list; the pager's children are not in page order. The offset is 20 px from
		// the top.
		RecyclerView rv = ((Fragment) pagerAdapter.instantiateItem(viewPager, numTab)).getView().findViewById(R.id.rvProducts);
		LinearLayoutManager mLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
		mLayoutManager.scrollToPositionWithOffset(formulario, 20);
	}

	public void initEncuesta(Location location) {
		idCaptura = prefs.getInt("capturaId", 0);
		idEncuesta = prefs.getInt("idEncuesta", 0);
	}

	/**
	 * Back never finishes directly; the screen only closes through the check in
	 * validateAndFinishMetricsCapture.
	 */
	@Override
	public void onBackPressed() {
		validateAndFinishMetricsCapture();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		context =this;
		getArguments();

		setContentView(R.layout.activity_metrica_tabs);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		viewPager = (ViewPager) findViewById(R.id.pager);
		initDatos();

		// Must load before setupViewPager, because getCount and getPageTitle read this list.
		metricaList = new MetricaHandler(this).getAllMetricaWithForms(idEncuesta,
				idCaptura, idProyecto);

		if (viewPager != null) {
			setupViewPager();
			tabLayout.setupWithViewPager(viewPager);
		}

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				currentTab = tab.getPosition();
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				currentTab = tab.getPosition();
				prefs.edit().putInt("numTab", currentTab).apply();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		MenuItem item = menu.findItem(R.id.switchCamera);
		MenuItem item_sync = menu.findItem(R.id.menu_sync);
		item_sync.setVisible(false);
		// The camera item is hidden unless CAMARA_BETA is nonzero and the API level is above
		// Marshmallow (23); its switch view is still attached and wired either way.
		if(prefs.getInt("CAMARA_BETA", 0) == 0 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
			item.setVisible(false);
		}

		MenuItemCompat.setActionView(item,R.layout.switch_layout);
		RelativeLayout notifCount = (RelativeLayout)      MenuItemCompat.getActionView(item);

		final Switch actionBarSwitch = (Switch)notifCount.findViewById(R.id.switchForActionBar);
		Log.d(TAG, "preferencias"+ prefs.getInt("MODO_BETA", 0));
		// The switch starts checked only when MODO_BETA is exactly 1, and toggling it writes back
		// 1 or 0.
		if(prefs.getInt("MODO_BETA", 0) == 1){
			actionBarSwitch .setChecked(true);
		}else{
			actionBarSwitch .setChecked(false);
		}

		actionBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, "switch_button"+actionBarSwitch.isChecked());
				Log.d(TAG, "switch_button"+isChecked);
				if (isChecked){
					prefs.edit().putInt("MODO_BETA", 1).apply();
				}else{
					prefs.edit().putInt("MODO_BETA", 0).apply();
				}
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "notifCount");
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Intent i = new Intent(this, SettingsStorageActivity.class);

				startActivity(i);
				break;
			case android.R.id.home:
				validateAndFinishMetricsCapture();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages
	 * instead of keeping the existing fragments.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return MetricaFragment.newInstance(position, idCaptura,
					idEncuesta, idProyecto, nameShop, tiendaid, userid, context);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return metricaList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are the metric descriptions upper-cased in the default locale.
			return metricaList.get(position).getDescription().toUpperCase();
		}
	}

    /**
     * Reloads the list from MetricaHandler, then scans metrics and forms in list order. The first
     * form whose product is mandatory with a null or empty quantity, or whose image is null while
     * the product requires one, is shown and reported, and the method returns without finishing.
     * Example: metric 0 complete and form 2 of metric 1 with mandatory 1 and quantity "" gives
     * changeTabViewPager(1, 2) and the error dialog.
     */
    public void validateAndFinishMetricsCapture(){
	    MetricaHandler metricaHandler =  new MetricaHandler(this);
	    metricaList = metricaHandler.getAllMetricaWithForms(idEncuesta,
			    idCaptura, idProyecto);
		for(int i = 0; i < metricaList.size(); i++){
			Metrica metrica = metricaList.get(i);
			ArrayList<Formulario> formularioList = metrica.getlForms();
			for(int y= 0; y < formularioList.size(); y++){
				Formulario formulario = formularioList.get(y);

				if((formulario.getProducto().getMandatory() == 1 && ( formulario.getCantidad() == null || formulario.getCantidad().isEmpty()) ) ||
						(formulario.getImagen()==null && formulario.getProducto().getMandatory_image()==1)){
					changeTabViewPager(i, y);
					DialogUtils.showErrorInMetricas(this, "Campos obligatorios", "La imagen del producto o el producto: "+formulario.getProducto().getMarca()+
						" "+formulario.getProducto().getProducto()+" de la metrica: "+metrica.getDescription() +" es obligatorio");
						return;
				}
			}
		}

		finish();
	}
}
