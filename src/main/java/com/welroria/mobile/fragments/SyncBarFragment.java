/*
 * A framework Fragment that shows the last sync time, read from the default SharedPreferences
 * under the key lastSync and prefixed with "Ult. Sync: ". The text is read once in onCreateView,
 * so it changes only when the view is recreated.
 */
package com.welroria.mobile.fragments;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroria.mobile.R;

public class SyncBarFragment extends Fragment {

    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        View view = inflater.inflate(R.layout.frag_syncbar, container, false);

        TextView lastSync = (TextView) view.findViewById(R.id.lastSync);

        // If no lastSync value is stored, "Nunca" is shown instead.
        lastSync.setText("Ult. Sync: " + preferences.getString("lastSync", "Nunca"));

        return view;
    }

}
