/*
 * Opens the weekly calendar from DashBoard's button and checks the lists on two pages of its
 * ViewPager: page 0, Monday, shows two stores and page 5, Saturday, none.
 */
package com.welroria.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The weekly calendar (job 11), opened from the home. */
public class CalendarTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachDayListsItsStores() {
        syncedSession(app, 7);
        AppHost host = new AppHost();
        host.launch();
        host.settleUntil(() -> host.front() instanceof DashBoard).findViewById(R.id.btn_calendario).performClick();
        TabsCalendario calendar = (TabsCalendario) host.settleUntil(() -> host.front() instanceof TabsCalendario);
        ViewPager pager = calendar.findViewById(R.id.pager);

        // instantiateItem returns the page's fragment, whose root view is the list.
        RecyclerView monday = (RecyclerView) ((ItemFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals(2, monday.getAdapter().getItemCount());
        // Moving to page 5 and settling lets the pager create that page's fragment and its view
        // before it is read.
        pager.setCurrentItem(5);
        host.settle();
        RecyclerView saturday = (RecyclerView) ((ItemFragment) pager.getAdapter().instantiateItem(pager, 5)).getView();
        assertEquals(0, saturday.getAdapter().getItemCount());
    }
}
