/*
 * Feeds the calendar ViewPager. The constructor packs the seven weekday arrays into one array
 * indexed from Monday (0) to Sunday (6), and getItem wraps the array at the requested position in
 * an ItemFragment.
 */
package com.welroria.mobile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welroria.mobile.vo.Calendar;

/**
 * One page per weekday, Monday first, each listing that day's stores.
 */
public class PagerCalendario extends FragmentStatePagerAdapter {

    private final int numTabs;
    private final Calendar[][] days;

    public PagerCalendario(FragmentManager fm, int numTabs, Calendar[] lunes, Calendar[] martes,
                           Calendar[] miercoles, Calendar[] jueves, Calendar[] viernes,
                           Calendar[] sabado, Calendar[] domingo) {
        // Being a state adapter, it can drop off-screen pages and rebuild them later from their
        // arguments; only the current page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numTabs = numTabs;
        // numTabs must not exceed 7, because getItem indexes this seven-entry array directly.
        this.days = new Calendar[][]{lunes, martes, miercoles, jueves, viernes, sabado, domingo};
    }

    @Override
    public Fragment getItem(int position) {
        return ItemFragment.newInstance(days[position]);
    }

    @Override
    public int getCount() {
        return numTabs;
    }
}
