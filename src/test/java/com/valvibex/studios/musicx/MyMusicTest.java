/*
 * Builds a play history through Play, then opens M's my-music page and checks both of its lists.
 * It also checks that tapping a favourite row starts Vp with that video's URL and name. The first
 * video is only tapped, while the second is started in Vp, favourited and closed, so the recent
 * list covers both and favourites holds one.
 */
package com.valvibex.studios.musicx;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.Vp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-music page lists the queue and the favourites, and a tap plays a row.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    @Before
    public void site() throws Exception {
        StubSite.start();
    }

    @Test
    public void listsQueueAndFavouritesAndTapPlays() throws Exception {
        // Tapped with no Vp built, so the start intent is only recorded, yet this row is still
        // expected in the recent list.
        Play.tap("nw1aDayI09", "Morning News Roundup", "Daily News");
        Thread.sleep(5);
        // Started a few milliseconds after the first and expected first in the recent list, which
        // runs newest first.
        Play.start("ts2aTstN14", "Making Fresh Pasta Song", "Travel Snacks");
        // One click on the toggle adds this video to favourites.
        Vp.vp_win.findViewById(R.id.sd_vd_desc_fav).performClick();
        // Closes the player window before M is built.
        Vp.vp_win_close_2.performClick();

        M m = Robolectric.buildActivity(M.class).setup().get();
        m.findViewById(R.id.m_mymusic_n).performClick();
        assertTrue(m.findViewById(R.id.am_l).isShown());
        RecyclerView recent = m.findViewById(R.id.rp_recycler_view);
        assertEquals(Arrays.asList("Making Fresh Pasta Song", "Morning News Roundup"), Play.titles(recent));
        m.findViewById(R.id.favourite_played_type_grey).performClick();
        RecyclerView favourites = m.findViewById(R.id.favourite_recycler_view);
        assertTrue(favourites.isShown());
        assertEquals(Collections.singletonList("Making Fresh Pasta Song"), Play.titles(favourites));

        // The row is created and bound by hand at position 0 with view type 1, so its card view
        // can be clicked.
        RecyclerView.ViewHolder row = favourites.getAdapter().onCreateViewHolder(new FrameLayout(MusicX.context), 1);
        favourites.getAdapter().onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.cq_li_card).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Vp.class.getName(), play.getComponent().getClassName());
        // The url extra is the full watch URL rebuilt from the video id.
        assertEquals("https://www.youtube.com/watch?v=ts2aTstN14", play.getStringExtra("url"));
        assertEquals("Making Fresh Pasta Song", play.getStringExtra("name"));
    }
}
