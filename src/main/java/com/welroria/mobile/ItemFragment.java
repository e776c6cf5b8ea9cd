/*
 * Lists one weekday's calendar stores in a RecyclerView built in code, with no layout file. The
 * stores travel in the fragment arguments as a Parcelable array. The host activity becomes the tap
 * listener when it implements the nested interface; otherwise the adapter receives null.
 */
package com.welroria.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.vo.Calendar;

import java.util.Arrays;

/**
 * The stores of one day of the calendar; a tapped store goes to the hosting activity.
 */
public class ItemFragment extends Fragment {

    private static final String ARG_CALENDARS = "calendars";

    private OnListFragmentInteractionListener listener;

    /**
     * Creation must go through this factory, because onCreateView reads the array from the
     * arguments it sets.
     */
    public static ItemFragment newInstance(Calendar[] calendars) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArray(ARG_CALENDARS, calendars);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A Parcelable[] cannot simply be cast to Calendar[]. Arrays.copyOf with Calendar[].class
        // builds a properly typed array instead. An empty array gives an empty list.
        Parcelable[] parcels = getArguments().getParcelableArray(ARG_CALENDARS);
        Calendar[] calendars = Arrays.copyOf(parcels, parcels.length, Calendar[].class);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // onAttach runs before onCreateView, so the listener is already set, or still null, when
        // the adapter receives it.
        recyclerView.setAdapter(new ItemRecyclerViewAdapter(calendars, listener));
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null rather than
        // failing.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Calendar item);
    }
}
