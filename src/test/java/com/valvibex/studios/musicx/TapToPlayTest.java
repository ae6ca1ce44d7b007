/*
 * Checks Play.tap against the queue kept in Ra. With no player running, it returns an intent that
 * starts Vp and queues the video only once; with a player running, it returns null and passes the
 * track to Vp's static views.
 */
package com.valvibex.studios.musicx;

import android.content.Intent;

import com.valvibex.studios.musicx.d.R;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.Vp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a feed row queues the video and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class TapToPlayTest {
    static final String URL = "https://www.youtube.com/watch?v=ed2aMatH08";

    @Before
    public void site() throws Exception {
        StubSite.start();
    }

    /**
     * Looks up the queued row by URL and "youtube" and requires the queue to hold exactly one
     * entry, so a repeat tap must reuse the row rather than add one; the database is closed before
     * returning.
     */
    private static R row() {
        Ra db = new Ra(MusicX.context);
        db.open(false);
        R row = db.checkCurrentQueue_url(URL, "youtube");
        assertEquals(1, db.listCurrentQueue().size());
        db.close();
        return row;
    }

    @Test
    public void tapQueuesTheVideoStartsThePlayerAndRefreshesOnTheNextTap() throws Exception {
        Intent start = Play.tap("ed2aMatH08", "Fractions Made Easy", "Math Corner");
        assertEquals(Vp.class.getName(), start.getComponent().getClassName());
        assertEquals(URL, start.getStringExtra("url"));
        assertEquals("Fractions Made Easy", start.getStringExtra("name"));
        assertEquals("Math Corner", start.getStringExtra("artist"));
        R queued = row();
        assertEquals("" + queued.getId(), start.getStringExtra("id"));
        assertEquals("3:45", queued.getDuration());

        // A short pause lets the clock move on, so the second tap's stored time can be strictly
        // greater than the first's.
        Thread.sleep(5);
        Intent again = Play.tap("ed2aMatH08", "Fractions Made Easy", "Math Corner");
        assertEquals(start.getStringExtra("id"), again.getStringExtra("id"));
        assertTrue(row().getTime() > queued.getTime());
    }

    @Test
    public void tapWithPlayerRunningHandsItTheTrack() {
        Play.start("nw2aWthJ10", "Weekly Weather Outlook", "Weather Now");
        Play.running();
        assertNull(Play.tap("ed2aMatH08", "Fractions Made Easy", "Math Corner"));
        assertEquals(URL, Vp.got_url);
        assertEquals("Fractions Made Easy", Vp.vp_win_name.getText().toString());
        // Waited for because the video view's URI is set only after the main looper runs; the URL
        // has the form StubSite's watch page lists for quality 360.
        Wait.until(() -> "https://www.youtube.com/stream/ed2aMatH08/360.mp4".equals(shadowOf(Vp.vp_win_videoview).getVideoURIString()));
    }
}
