package com.welroria.mobile.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.welroria.mobile.util.PhotoUtils;

import java.io.File;

/**
 * The beta camera: the picture goes to the absolute path given in MediaStore.EXTRA_OUTPUT, and the
 * screen answers 200 with that path in the extra "mFile". The shot itself is taken by the
 * device's camera app.
 */
public class Camera2UiActivity extends AppCompatActivity {

    public static final int RESULT_PHOTO = 200;
    private static final int REQUEST_CAPTURE = 1;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, new PhotoUtils(this).getUri(this, new File(path)));
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_PHOTO, new Intent().putExtra("mFile", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
