/*
 * Exercises the tab row of M's home feed against StubSite. Each category tab fetches its page,
 * shows the parsed list in its own RecyclerView and keeps that list in a static cache. Switching
 * back to a tab, or building a new M instance, therefore shows the list without another request.
 * StubSite.requests records the fetched paths and StubSite.offline makes fetches fail. The tests
 * use these to count fetches and to drive the no_net view and its retry.
 */
package com.valvibex.studios.musicx;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvibex.studios.musicx.m.M;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The category tabs of the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Request paths the music and gaming tabs are expected to fetch. Their counts in
     * StubSite.requests show whether a tab fetched again.
     */
    static final String MUSIC = "/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ";
    static final String GAMING = "/channel/UCOpNcN46UbXVtpKMrmU4Abg";

    @Before
    public void site() throws Exception {
        StubSite.start();
        // The tab lists are static and outlive any M instance, so both are cleared before each
        // test. Otherwise a list cached by an earlier test would skip the fetches these tests
        // count.
        M.music_new_object.clear();
        M.gaming_new_object.clear();
    }

    @After
    public void online() {
        // offline is static, and resetting it keeps a test that ends offline from failing the
        // fetches of the next one.
        StubSite.offline = false;
    }

    private static boolean shown(M m, int list) {
        RecyclerView view = m.findViewById(list);
        // A list counts as shown only when it is visible and backed by an adapter with at least
        // one row. A missing or empty adapter means the fetch has not landed yet.
        return view.isShown() && view.getAdapter() != null && view.getAdapter().getItemCount() > 0;
    }

    @Test
    public void tabsFetchTheirPagesAndShowCachedLists() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        Wait.until(() -> shown(m, R.id.home_recycler_view));
        RecyclerView home = m.findViewById(R.id.home_recycler_view);
        GridLayoutManager grid = (GridLayoutManager) home.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // In the 2-span grid, position 0 spans both columns and position 1 takes a single column.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(22, home.getAdapter().getItemCount());

        m.findViewById(R.id.music_type_grey).performClick();
        Wait.until(() -> shown(m, R.id.music_recycler_view));
        assertTrue(StubSite.requests.contains(MUSIC));
        // The home list stops being shown once the music tab is selected.
        assertFalse(home.isShown());
        // two uploaders with one video each
        assertEquals(4, ((RecyclerView) m.findViewById(R.id.music_recycler_view)).getAdapter().getItemCount());

        // Fetch count taken after the first music fetch; the tab switches that follow must leave
        // it unchanged.
        int fetched = Collections.frequency(StubSite.requests, MUSIC);
        m.findViewById(R.id.home_type_grey).performClick();
        m.findViewById(R.id.music_type_grey).performClick();
        assertTrue(shown(m, R.id.music_recycler_view));
        assertEquals(fetched, Collections.frequency(StubSite.requests, MUSIC));

        // a new instance, as after a rotation, shows the list the last one cached
        M again = Robolectric.buildActivity(M.class).setup().get();
        // No wait is needed here, because the list comes from the cache and shows at once.
        again.findViewById(R.id.music_type_grey).performClick();
        assertTrue(shown(again, R.id.music_recycler_view));
        assertEquals(fetched, Collections.frequency(StubSite.requests, MUSIC));
    }

    @Test
    public void failedFetchShowsNoNetAndRetryFetchesTheSelectedTab() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        Wait.until(() -> shown(m, R.id.home_recycler_view));
        // Goes offline only after the home list has shown, so the home tab's own fetch is
        // unaffected.
        StubSite.offline = true;
        m.findViewById(R.id.gaming_type_grey).performClick();
        Wait.until(() -> m.findViewById(R.id.no_net).isShown());
        assertFalse(m.findViewById(R.id.gaming_recycler_view).isShown());

        StubSite.offline = false;
        int before = StubSite.requests.size();
        m.findViewById(R.id.no_net_retry).performClick();
        Wait.until(() -> shown(m, R.id.gaming_recycler_view));
        // A last index at or past the size taken before the retry proves a gaming request was sent
        // after the retry click, not only earlier.
        assertTrue(StubSite.requests.lastIndexOf(GAMING) >= before);
        assertFalse(m.findViewById(R.id.no_net).isShown());

        // a cached list, and a fetch that works when the tab is tapped again, hide no_net
        StubSite.offline = true;
        m.findViewById(R.id.music_type_grey).performClick();
        Wait.until(() -> m.findViewById(R.id.no_net).isShown());
        m.findViewById(R.id.home_type_grey).performClick();
        // The home list was fetched online at the start of this test, so it shows from cache and
        // the no_net view goes away.
        assertTrue(shown(m, R.id.home_recycler_view));
        assertFalse(m.findViewById(R.id.no_net).isShown());
        m.findViewById(R.id.music_type_grey).performClick();
        Wait.until(() -> m.findViewById(R.id.no_net).isShown());
        StubSite.offline = false;
        // Tapping music_type_blue while online brings a fetch that succeeds, and the list replaces
        // no_net.
        m.findViewById(R.id.music_type_blue).performClick();
        Wait.until(() -> shown(m, R.id.music_recycler_view));
        assertFalse(m.findViewById(R.id.no_net).isShown());
    }
}
