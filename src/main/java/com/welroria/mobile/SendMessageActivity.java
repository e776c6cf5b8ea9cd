/*
 * A form that checks the message text, reads the current visit id from preferences and passes a
 * Mensaje to MensajeDAO to send. The toolbar's up arrow closes the screen.
 */
package com.welroria.mobile;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.welroria.mobile.action.MensajeDAO;
import com.welroria.mobile.vo.Mensaje;

/**
 * A message to the office, urgent or not, about the current visit when there is one.
 */
public class SendMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both the navigation icon and the up flag are needed: the flag shows the arrow, and this
        // listener makes tapping it finish the activity.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText etMensaje = findViewById(R.id.et_mensaje);
        final CheckBox cbUrgente = findViewById(R.id.cb_urgente);
        findViewById(R.id.btn_enviar).setOnClickListener(v -> {
            // Surrounding spaces are removed, so a message of only spaces counts as empty and is
            // rejected with a field error.
            String text = etMensaje.getText().toString().trim();
            if (text.isEmpty()) {
                etMensaje.setError(getString(R.string.error_field_required));
                return;
            }
            // With no visit stored, capturaId is 0, and the message goes out with that id.
            int capturaId = PreferenceManager.getDefaultSharedPreferences(this).getInt("capturaId", 0);
            new MensajeDAO(this, new Mensaje(capturaId, text, cbUrgente.isChecked()), true).execute();
        });
    }
}
