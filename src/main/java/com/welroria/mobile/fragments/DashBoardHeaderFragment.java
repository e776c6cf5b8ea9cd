/*
 * Inflates the frag_dashboard_header layout as this fragment's view and, at the same point, loads
 * the default SharedPreferences for the hosting activity into a field.
 */
package com.welroria.mobile.fragments;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welroria.mobile.R;

public class DashBoardHeaderFragment extends Fragment {

    SharedPreferences prefs;
    public int percent1, percent2, percent3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_dashboard_header, container, false);
        // Needs getActivity() to be non-null, which holds once onCreateView runs on an attached
        // fragment.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return view;
    }
}
