/*
 * Inflates the frag_admin_message layout, without attaching it to the container, and returns it as
 * this fragment's view; no other behavior is added.
 */
package com.welroria.mobile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welroria.mobile.R;

public class AdminMessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the view to the fragment manager, which
        // adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.frag_admin_message, container, false);
        return view;
    }


}
