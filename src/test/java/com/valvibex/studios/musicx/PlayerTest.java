/*
 * Runs Vp through Play against StubSite and checks what the player does with the pages served
 * there. The checks cover which stream it picks and stores in the Ra database, the recommendations
 * and description, and the size text of each quality. They also cover the current queue and its
 * highlight, the window controls and sizes, the progress updater, the end-of-video countdown,
 * favourites and sharing, and a second lookup when a stored stream fails. Vp exposes its views and
 * state as static fields, which the tests read directly. R in this class is the imported d.R row
 * type returned by Ra, which is why app resources are written as com.valvibex.studios.musicx.R.
 */
package com.valvibex.studios.musicx;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valvibex.studios.musicx.ad.sd.Cqa;
import com.valvibex.studios.musicx.d.R;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.U;
import com.valvibex.studios.musicx.sv.Vp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player against the stand-in: stream lookup, recommendations with the description, and
 * the sizes in the quality list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Stream URL prefix for video hm1aRecA01, to which a quality such as 360 plus ".mp4" is
     * appended. The queue test swaps another id into it to get that video's prefix.
     */
    static final String WATCH = "https://www.youtube.com/stream/hm1aRecA01/";

    @Before
    public void site() throws Exception {
        StubSite.start();
        // offline is reset before each test as well as after it.
        StubSite.offline = false;
    }

    @After
    public void online() {
        StubSite.offline = false;
    }

    @Test
    public void streamLookupPlays360pAndStoresTheStreams() {
        Play.start("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        // 360p is the quality played first, and the spinner label names it.
        assertEquals(WATCH + "360.mp4", shadowOf(Vp.vp_win_videoview).getVideoURIString());
        assertEquals("360p", Vp.vp_win_spinner.getText().toString());
        for (View quality : new View[]{Vp.vp_win_720p, Vp.vp_win_360p, Vp.vp_win_240p, Vp.vp_win_144p}) {
            assertEquals(View.VISIBLE, quality.getVisibility());
        }
        Ra db = new Ra(MusicX.context);
        db.open(false);
        // The row is looked up by Vp.got_id and holds every stream URL found, not only the one
        // that plays.
        R row = db.checkCurrentQueue(Vp.got_id);
        db.close();
        assertEquals(WATCH + "720.mp4", row.getP720());
        assertEquals(WATCH + "144.mp4", row.getP144());
        assertEquals("", row.getP1080());
    }

    @Test
    public void watchPageMissingShowsNoNetwork() {
        // Set before start, so the watch page lookup fails. Play.start still returns because it
        // also waits for vp_win_no_url.
        StubSite.offline = true;
        Play.start("mu2aSngD04", "Rainy Day Piano Song", "Keys and Co");
        assertTrue(Vp.vp_win_no_url.isShown());
        assertEquals(MusicX.context.getString(com.valvibex.studios.musicx.R.string.no_net1), Vp.vp_win_no_url_text.getText().toString());
    }

    @Test
    public void recommendationsListRelatedVideosAndDescription() {
        Play.start("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        // The recommendations load after the stream, so the wait needs both an adapter and all
        // three rows.
        Wait.until(() -> Vp.r_d_recycler_view.getAdapter() != null && Vp.r_d_recycler_view.getAdapter().getItemCount() == 3);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Titles are read from Vp.rd_object, the data behind the list, in list order.
            titles.add(Vp.rd_object.get(i).getTitle());
        }
        assertEquals(java.util.Arrays.asList("Morning Song Official Video", "City Lights Acoustic Session", "Rainy Day Piano Song"), titles);
        // The description keeps its line break.
        assertEquals("A calm lofi mix for the evening drive.\nRecorded in one take.", Vp.sd_vd_desc_d.getText().toString());
    }

    @Test
    public void qualityListShowsEachStreamSize() {
        Play.start("sp1aMatE05", "Cup Final Highlights", "Sports Desk");
        Vp.vp_win.findViewById(com.valvibex.studios.musicx.R.id.sd_vd_desc_quality).performClick();
        // The sizes fill in after the click, so the wait needs all three texts to be non-empty.
        Wait.until(() -> Vp.sd_vd_des_240p_size.length() > 0 && Vp.sd_vd_des_360p_size.length() > 0 && Vp.sd_vd_des_720p_size.length() > 0);
        // 620 seconds at 100 bytes per line and second
        assertEquals("42.6 MB", Vp.sd_vd_des_720p_size.getText().toString());
        // The values match lines × 620 × 100 bytes divided by 1,048,576, rounded to one decimal.
        // That gives 44,640,000 bytes, or 42.57, for 720; 22,320,000, or 21.29, for 360; and
        // 14,880,000, or 14.19, for 240.
        assertEquals("21.3 MB", Vp.sd_vd_des_360p_size.getText().toString());
        assertEquals("14.2 MB", Vp.sd_vd_des_240p_size.getText().toString());
        // The 144p size row is hidden for this video.
        assertEquals(View.GONE, Vp.sd_vd_des_144p.getVisibility());
    }

    @Test
    public void queueListsThisSessionNewestFirstAndReplayKeepsTheRow() {
        Play.start("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        // Kept to show below that replaying the same video reuses its queue entry instead of
        // adding one.
        String first = Vp.got_id;
        // With Vp reported as running, the taps below go to the live player instead of starting it
        // again.
        Play.running();
        Play.tap("ed1aSciG07", "How Volcanoes Work", "Science Hour");
        Wait.until(() -> (WATCH.replace("hm1aRecA01", "ed1aSciG07") + "360.mp4").equals(shadowOf(Vp.vp_win_videoview).getVideoURIString()));
        // The queue lists newest first, so the second video leads.
        assertEquals(java.util.Arrays.asList("How Volcanoes Work", "Sunset Drive Lofi Mix"), Play.titles(Vp.c_q_recycler_view));

        Play.tap("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        Wait.until(() -> (WATCH + "360.mp4").equals(shadowOf(Vp.vp_win_videoview).getVideoURIString()));
        // An unchanged got_id, plus the same two rows in the same order, show the replay neither
        // added nor moved a row.
        assertEquals(first, Vp.got_id);
        assertEquals(java.util.Arrays.asList("How Volcanoes Work", "Sunset Drive Lofi Mix"), Play.titles(Vp.c_q_recycler_view));
        // only the playing row is highlighted, also in a recycled row view
        Cqa.ImagesViewHolder row = (Cqa.ImagesViewHolder) Vp.cda.onCreateViewHolder(new FrameLayout(MusicX.context), 1);
        // Position 1 holds the playing video, so it gets a background. Rebinding the same holder
        // to position 0 must clear that background, so a recycled view never keeps the highlight.
        Vp.cda.onBindViewHolder(row, 1);
        assertNotNull(row.cq_li_card.getBackground());
        Vp.cda.onBindViewHolder(row, 0);
        assertNull(row.cq_li_card.getBackground());
        Ra db = new Ra(MusicX.context);
        db.open(false);
        assertEquals(2, db.listCurrentQueue().size());
        // The stream stored on the first play is still in that row after the replay.
        assertEquals(WATCH + "240.mp4", db.checkCurrentQueue(first).getP240());
        db.close();
    }

    private static int windowWidth() {
        // vp_win's layout params are WindowManager ones, whose width is the window width in
        // pixels.
        return ((WindowManager.LayoutParams) Vp.vp_win.getLayoutParams()).width;
    }

    @Test
    public void controlsPauseSwitchQualityResizeAndClose() {
        ServiceController<Vp> player = Play.start("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        ShadowWindowManagerImpl windows = Shadow.extract(Vp.windowManager);
        assertTrue(windows.getViews().contains(Vp.vp_win));
        // The small window width is the vp_window_width dimension converted to pixels.
        int small = MusicX.context.getResources().getDimensionPixelSize(com.valvibex.studios.musicx.R.dimen.vp_window_width);
        assertEquals(small, windowWidth());

        Vp.vp_win_pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(Vp.vp_win_videoview).getCurrentVideoState());
        Vp.vp_win_play.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(Vp.vp_win_videoview).getCurrentVideoState());
        // The spinner opens the quality list, and choosing 720p switches both the stream and the
        // label.
        Vp.vp_win_spinner.performClick();
        Vp.vp_win_720p.performClick();
        assertEquals(WATCH + "720.mp4", shadowOf(Vp.vp_win_videoview).getVideoURIString());
        assertEquals("720p", Vp.vp_win_spinner.getText().toString());

        // After VideoScreenTest.tap the window is expected to be U.getScreenWidth wide.
        VideoScreenTest.tap();
        assertEquals(U.getScreenWidth(), windowWidth());
        Vp.vp_win_fullscreen.performClick();
        // In fullscreen the window width equals U.getScreenHeight, and exit_full brings it back to
        // the small width.
        assertEquals(U.getScreenHeight(), windowWidth());
        Vp.vp_win_exit_full.performClick();
        assertEquals(small, windowWidth());
        VideoScreenTest.tap();
        Vp.vp_win_back.performClick();
        assertEquals(small, windowWidth());
        // Vp.small reads 1 once the window is back to small.
        assertEquals(1, Vp.small);

        Vp.vp_win_close_2.performClick();
        assertFalse(windows.getViews().contains(Vp.vp_win));
        // Closing removes the window, stops the service from within and clears the playback
        // notification.
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
        assertEquals(null, shadowOf((NotificationManager) MusicX.context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) Vp.noti_id));
    }

    @Test
    public void aNewSourceKeepsOneProgressUpdater() {
        Play.start("hm1aRecA01", "Sunset Drive Lofi Mix", "Chill Beats");
        MediaPlayer.OnPreparedListener prepared = shadowOf(Vp.vp_win_videoview).getOnPreparedListener();
        // The prepared listener is called by hand, once for the first stream and again after the
        // switch to 720p, so the player is prepared twice.
        prepared.onPrepared(new MediaPlayer());
        Vp.vp_win_spinner.performClick();
        Vp.vp_win_720p.performClick();
        prepared.onPrepared(new MediaPlayer());
        // playing on, one second a tick, is not buffering
        for (int second = 1; second <= 2; second++) {
            // seekTo moves the position one second for each second the main looper advances, so
            // every tick sees progress and the progress bar must stay hidden.
            Vp.vp_win_videoview.seekTo(second * 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, Vp.vp_win_progressBar.getVisibility());
        }
    }

    @Test
    public void endOfVideoCountsDownToTheFirstRecommendationUnlessCancelled() {
        ServiceController<Vp> player = Play.start("sp2aRunF06", "Marathon Training Tips", "Run Club");
        // The countdown names the first recommendation, so all three must be loaded before the
        // completion.
        Wait.until(() -> Vp.rd_object.size() == 3);
        // onCompletion is called directly on the service with a null player, as if the video had
        // ended.
        player.get().onCompletion(null);
        assertTrue(Vp.vp_win_next_layout.isShown());
        assertEquals("Cup Final Highlights", Vp.vp_win_next_name.getText().toString());
        // When the countdown ends, the player switches to the first recommendation's 360 stream.
        Wait.until(() -> "https://www.youtube.com/stream/sp1aMatE05/360.mp4".equals(shadowOf(Vp.vp_win_videoview).getVideoURIString()));
        assertEquals("Cup Final Highlights", Vp.got_name);
        // the countdown's last posts arrive after the switch
        Wait.idle(200);

        // The new video's recommendations must load before the second completion.
        Wait.until(() -> Vp.rd_object.size() == 3);
        player.get().onCompletion(null);
        Vp.vp_win_next_cancel.performClick();
        assertFalse(Vp.vp_win_next_layout.isShown());
        // the countdown runs on without playing, and its last posts arrive after it ends
        Wait.until(() -> Vp.vp_win_next_pb.getProgress() < 200);
        // The first wait sees the restarted countdown below 200, and the second sees its end value
        // of 200. got_name is checked after both, so a late switch would show up.
        Wait.until(() -> Vp.vp_win_next_pb.getProgress() == 200);
        Wait.idle(200);
        assertEquals("Cup Final Highlights", Vp.got_name);
    }

    @Test
    public void favouriteToggleShareAndDescriptionArrows() {
        Play.start("mu1aSngC03", "Morning Song Official Video", "Nova Band");
        View fav = Vp.vp_win.findViewById(com.valvibex.studios.musicx.R.id.sd_vd_desc_fav);
        Ra db = new Ra(MusicX.context);
        // Each click toggles the favourite: the first adds the video, the second removes it. The
        // toast is the title followed by the matching string.
        fav.performClick();
        assertEquals("Morning Song Official Video " + MusicX.context.getString(com.valvibex.studios.musicx.R.string.added_favourite), ShadowToast.getTextOfLatestToast());
        // The same Ra stays open across the second click, and listFavourite is read after each
        // toggle.
        db.open(false);
        assertEquals(1, db.listFavourite().size());
        fav.performClick();
        assertEquals("Morning Song Official Video " + MusicX.context.getString(com.valvibex.studios.musicx.R.string.remove_favourite), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.listFavourite().size());
        db.close();

        Vp.vp_win.findViewById(com.valvibex.studios.musicx.R.id.sd_vd_desc_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the full watch URL rebuilt from the id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=mu1aSngC03"));

        Vp.vp_win.findViewById(com.valvibex.studios.musicx.R.id.sd_desc_arrow_down).performClick();
        // The down arrow shows sd_vd_desc, and the up arrow hides it again.
        assertEquals(View.VISIBLE, Vp.sd_vd_desc.getVisibility());
        Vp.vp_win.findViewById(com.valvibex.studios.musicx.R.id.sd_desc_arrow_up).performClick();
        assertEquals(View.GONE, Vp.sd_vd_desc.getVisibility());
    }

    @Test
    public void storedStreamThatNoLongerAnswersIsLookedUpAgain() {
        Play.start("hm2aRecB02", "City Lights Acoustic Session", "Open Mic");
        String stream = "https://www.youtube.com/stream/hm2aRecB02/";
        Ra db = new Ra(MusicX.context);
        // The stored row is opened with open(true), and its 360 stream is replaced by a 999 URL
        // that the tap below must find unusable.
        db.open(true);
        R row = db.checkCurrentQueue(Vp.got_id);
        row.setP360(stream + "999.mp4");
        db.updateCurrentQueue(row);
        db.close();

        Play.running();
        // With Vp running, the tap replays the video from its stored row.
        Play.tap("hm2aRecB02", "City Lights Acoustic Session", "Open Mic");
        // Both the video view and Vp.p_360 must reach the real 360 stream, which shows a new
        // lookup replaced the 999 URL.
        Wait.until(() -> (stream + "360.mp4").equals(shadowOf(Vp.vp_win_videoview).getVideoURIString())
                && (stream + "360.mp4").equals(Vp.p_360));
        db.open(false);
        // The new lookup also writes the working stream back to the row.
        assertEquals(stream + "360.mp4", db.checkCurrentQueue(Vp.got_id).getP360());
        db.close();
    }
}
