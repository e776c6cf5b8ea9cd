/*
 * Inflates the frag_last_ticket layout, without attaching it to the container, and returns it as
 * this fragment's view; there is no other logic.
 */
package com.welroria.mobile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welroria.mobile.R;

public class LastTicketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_last_ticket, container, false);
        return view;
    }
}
