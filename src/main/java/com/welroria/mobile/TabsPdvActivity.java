/*
 * Shows the stores to visit in two tabs, a list and a map, and starts the background uploads.
 * onCreate calls initUI first, because it sets prefs, the views and bandera_finished, which the
 * toolbar setup and the sync check depend on. All stores are loaded once into listaPdv, and the
 * tab fragments can read them through getListaPdv. Creation also enqueues WorkManager jobs, shows
 * the day's dialog list when needed, warns when automatic date and time is off, and starts the AWS
 * transfer service. The activity is its own tab listener and only moves the pager.
 */
package com.welroria.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.android.material.tabs.TabLayout;
import com.welroria.mobile.adapters.TabAdapter;
import com.welroria.mobile.dialog.CustomAlertDialogFragment;
import com.welroria.mobile.dialog.DialogType;
import com.welroria.mobile.fragments.ListPdvTabFragment;
import com.welroria.mobile.fragments.MapPdvTabFragment;
import com.welroria.mobile.interfaces.DialogBtnListener;
import com.welroria.mobile.sqlite.DialogHandler;
import com.welroria.mobile.sqlite.PdvHandler;
import com.welroria.mobile.ui.noticias.CustomListViewDialog;
import com.welroria.mobile.ui.noticias.DataAdapter;
import com.welroria.mobile.util.DateTimeAutomaticUtils;
import com.welroria.mobile.vo.Dialog;
import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.workers.CapturasWorker;
import com.welroria.mobile.workers.CompressWorker;
import com.welroria.mobile.workers.LocationWorker;
import com.welroria.mobile.workers.PhotosSync;
import com.welroria.mobile.workers.PhotosWorker;
import com.welroria.mobile.workers.SqLiteWorker;
import com.welroria.mobile.workers.UploadImagesCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TabsPdvActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, DataAdapter.RecyclerViewItemClickListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;
    private SharedPreferences prefs;
    private ListPdvTabFragment listPdvTabFragment;
    private MapPdvTabFragment mMapaFragment;
    CustomListViewDialog listDialog;
    private static final int ERROR_DIALOG_REQUEST = 9001;
    private ArrayList<Pdv> listaPdv;
    private WorkManager worker;
    private final String syncService = "syncService";
    private final String locationService = "locationService";
    private final String photosSync = "photosSync";
    private final String photosService = "photosService";
    /**
     * Stays null when a location request with this tag is already running or enqueued.
     */
    private PeriodicWorkRequest myLocationRequest = null;
    private OneTimeWorkRequest myPhotosSync = null;
    private OneTimeWorkRequest syncDataBase = null;
    private OneTimeWorkRequest capturasSync = null;
    private OneTimeWorkRequest compressPhotos = null;
    private OneTimeWorkRequest uploadZips = null;
    private OneTimeWorkRequest uploadImagesCache = null;
    private int fished = 0;
    /**
     * Holds the FISIHED intent extra: 1 forces the dialog list, and 0 is the default when the
     * extra is absent.
     */
    private int bandera_finished = 0;
    private ArrayList<Dialog> dialogList_select = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_pdv);
        // Must come first, because setUpToolbar uses the toolbar field and hasSyncToday reads
        // prefs.
        initUI();
        setUpToolbar();
        PdvHandler manager = new PdvHandler(this);
        // Loaded once per creation. Later changes in the database do not show until the activity
        // is recreated.
        listaPdv = manager.getAllTiendas();
        ActionBar actionbar = getSupportActionBar();
        // The adapter has to exist before setupViewPager adds fragments to it.
        adapter = new TabAdapter(getSupportFragmentManager());
        // getSupportActionBar is non-null here because setUpToolbar installed the toolbar as the
        // action bar.
        actionbar.setDisplayHomeAsUpEnabled(true);
        if (viewPager != null) {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Added alongside the link set up by setupWithViewPager, so a tab selection also reaches
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        initWorkers();
        Log.d(TAG, "bandera_finished" + bandera_finished);
        Log.d(TAG, "hasSyncToday(this)" + hasSyncToday(this));
        // The dialog list shows on a day not yet visited (FirstSync) or when a finished visit
        // returns here (the FISIHED extra, read in initUI).
        if (!hasSyncToday(this) || bandera_finished == 1) {
            Log.d(TAG, "dialog alert");
            dialogAlert();
        }
        if (!DateTimeAutomaticUtils.isAutomatic(this)) {
            final CustomAlertDialogFragment dialogFragment = CustomAlertDialogFragment.newInstance("No tienes Activado la hora y fecha automaticas!!", "Activacion Requerida",
                    DialogType.TWO_BTNS, getString(R.string.btn_active), getString(R.string.btn_cancel));
            dialogFragment.setBtnListener(new DialogBtnListener() {
                @Override
                public void clickOnBtn(DialogType type) {
                    // ONE_BTN opens the system date and time settings, and TWO_BTNS only dismisses
                    // the dialog.
                    switch (type) {
                        case ONE_BTN:
                            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                            startActivity(intent);
                            break;
                        case TWO_BTNS:
                            dialogFragment.dismiss();
                    }
                }
            });
            dialogFragment.show(getSupportFragmentManager(), TAG);
        }
        // Starts the AWS SDK's TransferService from the application context, so it is not tied to
        // this activity.
        Intent transferService = new Intent(getApplicationContext(), TransferService.class);
        getApplicationContext().startService(transferService);
    }

    private void dialogAlert() {
        DialogHandler manager = new DialogHandler(this);
        dialogList_select = manager.getDialog();
        // An empty dialog table shows nothing.
        if (dialogList_select.size() > 0) {
            DataAdapter adapter = new DataAdapter(dialogList_select);
            listDialog = new CustomListViewDialog(this, adapter);
            listDialog.show();
            // The dialog cannot be closed by tapping outside it.
            listDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Every upload runs only while a network is connected. They are plain enqueues, not unique
     * work, so each onCreate, including recreation, adds more requests; only the periodic location
     * request is added once.
     */
    private void initWorkers() {
        Log.d(TAG, "WORKERS");
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        myPhotosSync = new OneTimeWorkRequest.Builder(PhotosSync.class)
                .setConstraints(constraints)
                .build();
        // The photo sync is enqueued on its own and does not wait for any other request.
        WorkManager.getInstance().enqueue(myPhotosSync);
        capturasSync = new OneTimeWorkRequest.Builder(CapturasWorker.class).setConstraints(constraints).build();
        syncDataBase = new OneTimeWorkRequest.Builder(SqLiteWorker.class).setConstraints(constraints).build();
        // Must follow the two builds above, because throwsWorkers enqueues the syncDataBase and
        // capturasSync fields.
        throwsWorkers();
        // The day's photos are zipped per store, then the zips go to S3.
        compressPhotos = new OneTimeWorkRequest.Builder(CompressWorker.class).setConstraints(constraints)
                .addTag(photosService).build();
        uploadZips = new OneTimeWorkRequest.Builder(PhotosWorker.class).setConstraints(constraints)
                .addTag(photosService).build();
        // In this chain, uploadZips runs only after compressPhotos succeeds, and it does not run
        // if the compression fails.
        WorkManager.getInstance().beginWith(compressPhotos).then(uploadZips).enqueue();
        uploadImagesCache = new OneTimeWorkRequest.Builder(UploadImagesCache.class).setConstraints(constraints).build();
        WorkManager.getInstance().enqueue(uploadImagesCache);
        // Checked by tag so that creating the activity again does not stack another periodic
        // location request.
        if (!isWorkScheduled(locationService)) {
            // 15 minutes is WorkManager's shortest allowed period for periodic work.
            myLocationRequest = new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints).addTag(locationService).build();
            WorkManager.getInstance().enqueue(myLocationRequest);
        }
    }

    private boolean isWorkScheduled(String tag) {
        // statuses.get blocks the calling thread until WorkManager answers.
        Future<List<WorkInfo>> statuses = WorkManager.getInstance().getWorkInfosByTag(tag);
        boolean running = false;
        try {
            // An empty list leaves running false. A failed or interrupted lookup also returns
            // false, so the caller enqueues new work.
            List<WorkInfo> workInfoList = statuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return running;
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent noticiasIntent = new Intent(getApplicationContext(), DashBoard.class);
                startActivity(noticiasIntent);
            }
        });
    }

    /**
     * The fragments are added in order, so the list is position 0 and the map is position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        mMapaFragment = new MapPdvTabFragment();
        listPdvTabFragment = new ListPdvTabFragment();
        adapter.addFragment(listPdvTabFragment, getString(R.string.title_tab_shops));
        adapter.addFragment(mMapaFragment, getString(R.string.title_tab_map));
        viewPager.setAdapter(adapter);
    }

    private void throwsWorkers() {
        WorkManager.getInstance().enqueue(syncDataBase);
        WorkManager.getInstance().enqueue(capturasSync);
    }

    public ArrayList<Pdv> getListaPdv() {
        return listaPdv;
    }

    public boolean hasSyncToday(Context ctx) {
        // True only when the stored FirstSync value is 1. A missing key reads as 0, so it returns
        // false. The ctx argument is not used.
        return prefs.getInt("FirstSync", 0) == 1;
    }

    public void initUI() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The extra is read under the key FISIHED, exactly as spelled, and defaults to 0.
        bandera_finished = getIntent().getIntExtra("FISIHED", 0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the page of the tab that was picked.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void clickOnItem(String data) {
    }

}
