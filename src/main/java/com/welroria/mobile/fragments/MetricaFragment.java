/*
 * Shows one metric's products through FormsAdapter and handles their photos. A photo request picks
 * a name from the product context in preferences, starts the system or beta camera, and stores the
 * file and the folder path in fields. When the result comes back, the photo is scaled, appended to
 * the product's form row, recorded as an image row, and sent to MyService for upload. The metric
 * is reloaded from the database on each view creation, and the arguments supply every id.
 */
package com.welroria.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.MyService;
import com.welroria.mobile.R;
import com.welroria.mobile.adapters.FormsAdapter;
import com.welroria.mobile.sqlite.FormHandler;
import com.welroria.mobile.sqlite.ImagesHandler;
import com.welroria.mobile.sqlite.MetricaHandler;
import com.welroria.mobile.ui.camera.Camera2UiActivity;
import com.welroria.mobile.util.DateUtils;
import com.welroria.mobile.util.PhotoUtils;
import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Metrica;

import java.io.File;

/**
 * One metric of the visit's project: its products with their values, and the product photo.
 * FormsAdapter leaves the tapped product's context in the preferences before the camera opens.
 */
public class MetricaFragment extends Fragment implements FormsAdapter.ProductInterface {

    /**
     * Request code that ties a camera result back to takePhoto.
     */
    private static final int REQUEST_PHOTO_PRODUCT = 3000;

    /**
     * position is this metric's index in the list MetricaHandler returns; the other fields are ids
     * of the visit, survey, project, store and user.
     */
    private int position, idCaptura, idEncuesta, idProyecto, tiendaid, userid;
    private String nameShop;
    private Metrica metrica;
    private FormsAdapter adapter;
    /**
     * Set by takePhoto and read in onActivityResult. These fields only bridge the camera round
     * trip within the same fragment instance.
     */
    private File photoFile;
    private String ultimatePath;
    private SharedPreferences prefs;

    public static MetricaFragment newInstance(int position, int idCaptura, int idEncuesta, int idProyecto,
                                              String nameShop, int tiendaid, int userid, Context context) {
        MetricaFragment fragment = new MetricaFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("idCaptura", idCaptura);
        args.putInt("idEncuesta", idEncuesta);
        args.putInt("idProyecto", idProyecto);
        args.putString("nameShop", nameShop);
        args.putInt("tiendaid", tiendaid);
        args.putInt("userid", userid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        position = args.getInt("position");
        idCaptura = args.getInt("idCaptura");
        idEncuesta = args.getInt("idEncuesta");
        idProyecto = args.getInt("idProyecto");
        nameShop = args.getString("nameShop");
        tiendaid = args.getInt("tiendaid");
        userid = args.getInt("userid");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Loads every metric of the survey, capture and project, then takes the one at position,
        // which must be within that list.
        metrica = new MetricaHandler(getActivity()).getAllMetricaWithForms(idEncuesta, idCaptura, idProyecto).get(position);

        View view = inflater.inflate(R.layout.fragment_metrica, container, false);
        RecyclerView rvProducts = view.findViewById(R.id.rvProducts);
        rvProducts.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is passed as the ProductInterface, so the adapter's photo and expand
        // requests come back to the methods below.
        adapter = new FormsAdapter(getActivity(), getChildFragmentManager(), metrica, idCaptura, idEncuesta, this);
        rvProducts.setAdapter(adapter);
        return view;
    }

    @Override
    public void takePhotoProduct(int position) {
        // The position argument is not used; the tapped product row is read later from preferences
        // in onActivityResult.
        takePhoto(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), false);
    }

    @Override
    public void takePhotoProductBeta(int position) {
        takePhoto(new Intent(getActivity(), Camera2UiActivity.class), true);
    }

    private void takePhoto(Intent intent, boolean beta) {
        String fecha = DateUtils.fechaCorta();
        // The name is built from the product context FormsAdapter left in preferences; missing
        // keys fall back to 0 or an empty string.
        String name = PhotoUtils.namePhotoProduct(String.valueOf(prefs.getInt("proyectoproducto", 0)),
                prefs.getString("producto", ""), MyApplication.user.getUserName(),
                prefs.getString("marca", ""), nameShop);
        PhotoUtils photoUtils = new PhotoUtils(getActivity());
        photoFile = photoUtils.takePhotoPublic(intent, name, nameShop, tiendaid, userid, fecha);
        // If PhotoUtils could not create the file, no camera is started and the fields keep their
        // previous values.
        if (photoFile != null) {
            // The beta camera receives a plain path string, while the system camera needs a
            // content Uri from PhotoUtils.getUri.
            if (beta) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile.getAbsolutePath());
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUtils.getUri(getActivity().getApplicationContext(), photoFile));
            }
            // Folder key for the upload, formed as userid_fecha_nameShop_tiendaid; for example,
            // user 12 at store 7 named Centro gives 12_<fecha>_Centro_7.
            ultimatePath = userid + "_" + fecha + "_" + nameShop + "_" + tiendaid;
            startActivityForResult(intent, REQUEST_PHOTO_PRODUCT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is accepted only for this request code, when the metric in the stored tap
        // context is this fragment's metric, and with RESULT_OK from the system camera or
        // RESULT_PHOTO from Camera2UiActivity.
        if (requestCode != REQUEST_PHOTO_PRODUCT || prefs.getInt("metricaId", 0) != metrica.getId()
                || (resultCode != Activity.RESULT_OK && resultCode != Camera2UiActivity.RESULT_PHOTO)) {
            return;
        }
        // The beta camera returns its file path in the mFile extra; the system camera wrote into
        // photoFile through EXTRA_OUTPUT.
        File taken = resultCode == Camera2UiActivity.RESULT_PHOTO ? new File(data.getStringExtra("mFile")) : photoFile;
        Bitmap bitmap = BitmapFactory.decodeFile(taken.getAbsolutePath());
        // A file that cannot be decoded, such as an empty one after a cancelled capture, ends the
        // handling before any row is written.
        if (bitmap == null) {
            return;
        }
        File scaled = new PhotoUtils(getActivity()).scalePhotoAndSave(bitmap, taken.getAbsolutePath());
        // From here on, the scaled file's name is used for the form, the image row and the upload
        // key.
        String name = scaled.getName();

        // Index of the tapped product in the metric's form list; it defaults to the first row.
        int row = prefs.getInt("positionInList", 0);
        Formulario form = metrica.getlForms().get(row);
        form.setCapturaId(idCaptura);
        form.setIdEncuesta(idEncuesta);
        // Photos accumulate as a comma-joined list: an existing "a.jpg" plus a new "b.jpg" gives
        // "a.jpg,b.jpg".
        form.setImagen(form.getImagen() == null || form.getImagen().isEmpty() ? name : form.getImagen() + "," + name);
        // 0 flags the row as changed so it is picked up again for upload.
        form.setSync(0);
        new FormHandler(getActivity()).addOrUpdateForm(form);

        Image image = new Image();
        image.setCapturaid(idCaptura);
        image.setTiendaid(tiendaid);
        image.setImage(name);
        // Matches the PATH_COMPLETED that MyService builds from alternative_path and key, so the
        // stored path and the upload target agree.
        image.setPath(ultimatePath + "/" + name);
        new ImagesHandler(getActivity()).addRow(image);

        Intent upload = new Intent(getActivity(), MyService.class);
        upload.putExtra("key", name);
        upload.putExtra("transferOperation", "upload");
        upload.putExtra("file", scaled);
        upload.putExtra("alternative_path", ultimatePath);
        // MyService queues an UploadPerPhoto job that waits for a network connection.
        getActivity().startService(upload);
        // Redraws only the edited product row so it shows the new photo.
        adapter.notifyItemChanged(row);
    }

    @Override
    public void expandImage(ImageView imageView, String url) {
        // The full image opens in a plain dialog; Glide loads the url asynchronously and fits it
        // to the view.
        Dialog dialog = new Dialog(getActivity());
        ImageView large = new ImageView(getActivity());
        large.setAdjustViewBounds(true);
        dialog.setContentView(large);
        Glide.with(getActivity()).load(url).fitCenter().into(large);
        dialog.show();
    }
}
