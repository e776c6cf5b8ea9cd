/*
 * Shows the activity_encuestas layout when created and adds no behavior beyond the AppCompat
 * lifecycle.
 */
package com.welroria.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EncuestasActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encuestas);
    }
}
