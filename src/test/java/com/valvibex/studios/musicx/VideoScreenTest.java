/*
 * Robolectric tests of activity Sd, which opens when Vp's player window is tapped after
 * Play.start. The expand helper turns that tap into the Sd intent and builds Sd from it. The tests
 * then check the tabs, description, stream sizes, favourite and share, and that closing the player
 * or Sd affects the other. Vp.small and the window's layout width show whether the player is small
 * again once Sd is gone.
 */
package com.valvibex.studios.musicx;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.valvibex.studios.musicx.fr.sd.Cq;
import com.valvibex.studios.musicx.fr.sd.Rd;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.main.Sd;
import com.valvibex.studios.musicx.sv.Vp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video screen Sd that the expanded player opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    @Before
    public void site() throws Exception {
        StubSite.start();
    }

    /** Taps the player window. */
    static void tap() {
        // Down and up share one time and one point, so the listener sees a tap with no movement;
        // the listener is called directly through the shadow, without touch dispatch.
        long now = SystemClock.uptimeMillis();
        shadowOf(Vp.vp_win).getOnTouchListener().onTouch(Vp.vp_win, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Vp.vp_win).getOnTouchListener().onTouch(Vp.vp_win, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** Taps the small player window, which expands it, and opens the video screen it starts. */
    static ActivityController<Sd> expand() {
        tap();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Sd.class.getName(), opened.getComponent().getClassName());
        // Sd is built from the very intent the tap started, so it gets the extras the player sent.
        return Robolectric.buildActivity(Sd.class, opened).setup();
    }

    @Test
    public void expandedPlayerOpensVideoScreenWithQueueAndRecommendations() {
        Play.start("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        ActivityController<Sd> screen = expand();
        Sd sd = screen.get();
        assertEquals(0, Vp.small);
        assertEquals("Sunset Drive Lofi Mix", Sd.sd_title.getText().toString());
        TabLayout tabs = sd.findViewById(R.id.tabs);
        assertEquals(sd.getString(R.string.current_queue), tabs.getTabAt(0).getText().toString());
        assertEquals(sd.getString(R.string.recommendations), tabs.getTabAt(1).getText().toString());
        Wait.until(() -> Cq.c_q_recycler_view.getAdapter() != null);
        assertEquals(Collections.singletonList("Sunset Drive Lofi Mix"), Play.titles(Cq.c_q_recycler_view));
        ((ViewPager) sd.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Choosing tab 1 lets the recommendations list fill; its three titles are the related
        // videos StubSite's watch page lists for this id.
        Wait.until(() -> Rd.c_q_recycler_view.getAdapter() != null && Rd.c_q_recycler_view.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Morning Song Official Video", "City Lights Acoustic Session", "Rainy Day Piano Song"), Play.titles(Rd.c_q_recycler_view));

        sd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sd.isFinishing());
        // The back key only finishes Sd; the controller drives pause, stop and destroy here, and
        // the small-window checks come after that.
        screen.pause().stop().destroy();
        assertEquals(1, Vp.small);
        assertEquals(MusicX.context.getResources().getDimensionPixelSize(R.dimen.vp_window_width),
                ((WindowManager.LayoutParams) Vp.vp_win.getLayoutParams()).width);
    }

    @Test
    public void closingThePlayerClosesTheVideoScreen() {
        Play.start("nw1aDayI09", "Morning News Roundup", "Daily News");
        ActivityController<Sd> screen = expand();
        Vp.vp_win_close_2.performClick();
        // Waited for rather than asserted at once, since Sd may finish only after work queued on
        // the main looper.
        Wait.until(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void videoScreenDescriptionSizesFavouriteAndShare() {
        Play.start("ed1aSciG07", "How Volcanoes Work", "Science Hour");
        ActivityController<Sd> screen = expand();
        Sd sd = screen.get();
        Wait.until(() -> Sd.sd_vd_desc_d.length() > 0);
        sd.findViewById(R.id.sd_desc_arrow_down).performClick();
        assertTrue(Sd.sd_vd_desc_d.isShown());
        assertEquals("Magma, pressure and eruptions explained.", Sd.sd_vd_desc_d.getText().toString());

        sd.findViewById(R.id.sd_vd_desc_quality).performClick();
        // Both sizes arrive separately, so the wait needs each text filled. StubSite makes a
        // stream quality × seconds × 100 bytes long, so the 720p size is about five times the 144p
        // one: 10.4 × 5 = 52 against 51.8, the gap coming from rounding.
        Wait.until(() -> Sd.sd_vd_des_144p_size.length() > 0 && Sd.sd_vd_des_720p_size.length() > 0);
        assertEquals("10.4 MB", Sd.sd_vd_des_144p_size.getText().toString());
        assertEquals("51.8 MB", Sd.sd_vd_des_720p_size.getText().toString());

        sd.findViewById(R.id.sd_vd_desc_fav).performClick();
        assertEquals("How Volcanoes Work " + sd.getString(R.string.added_favourite), ShadowToast.getTextOfLatestToast());
        // A second tap on the same button undoes the first, so the toast switches from the added
        // text to the removed one.
        sd.findViewById(R.id.sd_vd_desc_fav).performClick();
        assertEquals("How Volcanoes Work " + sd.getString(R.string.remove_favourite), ShadowToast.getTextOfLatestToast());

        sd.findViewById(R.id.sd_vd_desc_share).performClick();
        assertTrue(shadowOf(sd).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=ed1aSciG07"));
        screen.pause().stop().destroy();
    }
}
