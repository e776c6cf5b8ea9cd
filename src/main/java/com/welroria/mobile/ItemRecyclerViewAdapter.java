/*
 * Shows an array of Calendar entries as rows inflated from fragment_calendario, each with the
 * branch name (sucursal) and neighbourhood (colonia). onBindViewHolder fills a row only when its
 * entry has at least one weekday field with text. A tap on a filled row passes that entry to the
 * listener from ItemFragment. The row count is the array length, so entries with no weekday still
 * take a row with empty text and no click handler.
 */
package com.welroria.mobile;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.vo.Calendar;

public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as given: positions index straight into it, and its length is the item count.
     */
    private final Calendar[] lCalendar;
    /**
     * May be null, in which case taps do nothing.
     */
    private final ItemFragment.OnListFragmentInteractionListener interactionListener;

    public ItemRecyclerViewAdapter(Calendar[] lCalendarTiendas, ItemFragment.OnListFragmentInteractionListener listener) {
        lCalendar = lCalendarTiendas;
        interactionListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_calendario, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Calendar calendar = lCalendar[position];
        // A row is only filled and made clickable when at least one weekday field is non-null and
        // non-empty. Other positions are cleared, since a recycled row keeps its last store.
        if ((calendar.getLunes() != null && !calendar.getLunes().isEmpty()) ||
                (calendar.getMartes() != null && !calendar.getMartes().isEmpty()) ||
                (calendar.getMiercoles() != null && !calendar.getMiercoles().isEmpty()) ||
                (calendar.getJueves() != null && !calendar.getJueves().isEmpty()) ||
                (calendar.getViernes() != null && !calendar.getViernes().isEmpty()) ||
                (calendar.getSabado() != null && !calendar.getSabado().isEmpty()) ||
                (calendar.getDomingo() != null && !calendar.getDomingo().isEmpty())
                ) {
            // The click listener reads holder.lCalendarModel at tap time, so it reports whichever
            // entry the holder shows then.
            holder.lCalendarModel = calendar;
            Log.d("PRUEBA", "ESTE ES EL ID DE LA TIENDA" + calendar.getLunes());
            Log.d("PRUEBA", "ESTE ES EL ID DE LA SUCURSAL" + calendar.getSucursal());
            holder.titleView.setText(calendar.getSucursal());
            holder.detailView.setText(calendar.getColonia());
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != interactionListener) {
                        interactionListener.onListFragmentInteraction(holder.lCalendarModel);
                    }
                }
            });
        } else {
            holder.lCalendarModel = null;
            holder.titleView.setText(null);
            holder.detailView.setText(null);
            holder.mView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return lCalendar.length;
    }

    /**
     * Caches the row's views so that binding does not repeat the findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleView;
        public Calendar lCalendarModel;
        public final TextView detailView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            detailView = (TextView) view.findViewById(R.id.tienda_dir);
        }
    }
}
