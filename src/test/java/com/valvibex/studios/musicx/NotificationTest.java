/*
 * Checks how the Vp service reacts to the screen turning off and on, and to the close button
 * inside its notifications. The screen broadcasts are sent from the Robolectric application.
 * Notifications are read back by id through the shadow NotificationManager, and their RemoteViews
 * are inflated so their buttons can be clicked like ordinary views.
 */
package com.valvibex.studios.musicx;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.Vp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen turning off and on, and the notifications' close buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Id under which the notice shown after screen-off is looked up; the playback notification
     * uses Vp.noti_id instead.
     */
    static final int SCREEN_OFF_NOTICE = 28071992;

    @Before
    public void site() throws Exception {
        StubSite.start();
    }

    private static NotificationManager notifications() {
        // The shadow of this manager holds every posted notification, and removes one once it is
        // cancelled.
        return (NotificationManager) MusicX.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows the notification's own views and taps its close button. */
    private static View show(Notification notification) {
        // Applies the notification's RemoteViews to a new FrameLayout parent, giving real views
        // whose click handlers can be fired. contentView must be set, or this throws
        // NullPointerException.
        return notification.contentView.apply(MusicX.context, new FrameLayout(MusicX.context));
    }

    @Test
    public void screenOffPausesWithNoticeAndScreenOnPlaysAgain() {
        Play.start("gm2aLvlL12", "Top Hidden Levels", "Pixel Play");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The pause is waited for rather than asserted straight after the broadcast.
        Wait.until(() -> shadowOf(Vp.vp_win_videoview).getCurrentVideoState() == ShadowVideoView.PAUSE);
        assertTrue(Vp.vp_win_play.isShown());
        Notification notice = shadowOf(notifications()).getNotification(SCREEN_OFF_NOTICE);
        View shown = show(notice);
        assertEquals(MusicX.context.getString(R.string.oops_message), ((TextView) shown.findViewById(R.id.noti_title)).getText().toString());
        shown.findViewById(R.id.noti_close).performClick();
        // The close button removes the notice, which getNotification then reports as null.
        Wait.until(() -> shadowOf(notifications()).getNotification(SCREEN_OFF_NOTICE) == null);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Playback resumes on screen-on, and the pause button replaces the play one.
        Wait.until(() -> shadowOf(Vp.vp_win_videoview).getCurrentVideoState() == ShadowVideoView.START);
        assertTrue(Vp.vp_win_pause.isShown());
    }

    @Test
    public void playbackNotificationCloseStopsThePlayerAlsoAfterTheScreenWasOff() {
        Play.start("ts1aTstM13", "Street Food Tour", "Travel Snacks");
        // The shadow of Vp's window manager lists the views added to it. It is used here and at
        // the end to see the player window added and removed.
        ShadowWindowManagerImpl windows = Shadow.extract(Vp.windowManager);
        assertTrue(windows.getViews().contains(Vp.vp_win));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Wait.until(() -> shadowOf(notifications()).getNotification(SCREEN_OFF_NOTICE) != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Reports Vp as running, so the tap below hands the new video to the live player instead
        // of starting it.
        Play.running();
        Play.tap("ed2aMatH08", "Fractions Made Easy", "Math Corner");
        Wait.until(() -> "https://www.youtube.com/stream/ed2aMatH08/360.mp4".equals(shadowOf(Vp.vp_win_videoview).getVideoURIString()));
        // noti_id is cast because getNotification takes an int id.
        Notification playing = shadowOf(notifications()).getNotification((int) Vp.noti_id);
        View shown = show(playing);
        assertEquals("Fractions Made Easy", ((TextView) shown.findViewById(R.id.noti_title)).getText().toString());
        shown.findViewById(R.id.noti_close).performClick();
        Wait.until(() -> shadowOf(notifications()).getNotification((int) Vp.noti_id) == null);
        // Close must also remove the player window and stop the Vp service, even though the screen
        // went off and on earlier.
        assertFalse(windows.getViews().contains(Vp.vp_win));
        assertEquals(Vp.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
