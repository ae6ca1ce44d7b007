/*
 * Runs a floating video player for one video at a time, with its queue and recommendation lists
 * and a notification. onStartCommand inflates the overlay into static fields, adds it through
 * small_screen, builds the notification and calls check_file_exists, whose tasks answer through
 * load_url; load_url picks a quality and hands its URL to main_play. The VideoView's prepared,
 * buffering and completion callbacks drive the seek bar, the once-a-second UpdateSongTime runnable
 * and the end-of-video countdown, which calls update to switch videos and repeat the lookup. Every
 * resize goes through windowManager.updateViewLayout on vp_win, and small tells the touch listener
 * which form is showing.
 */
package com.valvibex.studios.musicx.sv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.ad.sd.Cqa;
import com.valvibex.studios.musicx.ad.sd.Rda;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.d.UrlUtils;
import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.main.Sd;
import com.valvibex.studios.musicx.o.sd.Rdo;
import com.valvibex.studios.musicx.receiver.ScreenStateReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * An overlay video player kept in a system window by a started service. Nearly all state is static
 * so the static helpers, the AsyncTasks and the broadcast receivers can reach it. Those fields are
 * usable only after onStartCommand has inflated vp_win.
 */
public class Vp extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Static so that update, which is static, can return to the queue page with setCurrentItem(0).
     */
    public static ViewPager viewPager;
    MyPagerAdapter myPagerAdapter;
    /**
     * The quality list inside the description panel. Its rows are shown by up_qual, hidden again
     * by update, and their size texts are filled in by GetSize.
     */
    public static LinearLayout sd_vd_des_qua_list;
    public static TextView sd_vd_des_720p_size, sd_vd_des_360p_size, sd_vd_des_240p_size, sd_vd_des_144p_size;
    /**
     * vp_win is the root view handed to the WindowManager. Every addView, updateViewLayout and
     * removeView in this class targets it, so it must stay the same object from small_screen until
     * the window is removed.
     */
    public static View vp_win, sd_vd_desc, c_q;
    public static LinearLayout vp_win_main;
    /**
     * vp_win_spinner shows the label of the quality now playing, set by load_url and the quality
     * buttons, and also acts as the toggle for vp_win_vd_qua_lay.
     */
    public static TextView vp_win_name, vp_win_artist, vp_win_total, vp_win_start, vp_win_spinner, vp_win_next_cancel;
    /**
     * Each tab exists in a blue and a grey version. onPageSelected keeps exactly one of each pair
     * visible, which marks the active page.
     */
    TextView current_queue_blue, current_queue_grey, recommendations_blue, recommendations_grey;
    public static TextView sd_vd_desc_d, sd_title, sd_artist;
    public static ImageView vp_win_pause, vp_win_back, vp_win_play, vp_win_fullscreen, vp_win_close_2, vp_win_exit_full, vp_win_reload;
    ImageView sd_desc_arrow_up, sd_desc_arrow_down;
    LinearLayout sd_vd_desc_share, sd_vd_desc_quality, sd_vd_desc_fav;
    /**
     * vp_win_progressBar marks buffering and a source being loaded, vp_win_progressBar_new covers
     * the wait before playback first moves, and vp_win_next_pb shows the 0 to 200 countdown to the
     * next video.
     */
    public static ProgressBar sd_progressbar, r_d_progressbar, c_q_progressbar, vp_win_progressBar, vp_win_progressBar_new, vp_win_next_pb;
    /**
     * Set at the start of onStartCommand, before small_screen; the resize handlers, the drag code
     * and both close paths rely on it.
     */
    public static WindowManager windowManager;
    /**
     * vp_win_no_url holds the message main_play shows when no URL is available, and
     * vp_win_next_layout is the panel shown during the end-of-video countdown.
     */
    public static FrameLayout vp_win_controls_layout, vp_win_no_url, vp_win_next_layout;
    public static LinearLayout vp_win_top_retry_screen, sd_vd_des_720p, sd_vd_des_360p, viewpager_layout, sd_vd_des_240p, sd_vd_des_144p, vp_win_vd_qua_lay;
    /**
     * Created with the service on the main thread, so the runnables the countdown thread posts
     * through it run there and may change views.
     */
    private Handler circle_pro_handler = new Handler();
    public static ImageView vp_win_top_reload, vp_win_top_img;
    public static FrameLayout vp_win_main_layout;
    public static VideoView vp_win_videoview;
    public static SeekBar vp_win_seekBar;
    public static RecyclerView r_d_recycler_view, c_q_recycler_view;
    /**
     * cda is replaced by a new adapter on every Cq_get, while rda is built once in onStartCommand
     * and keeps wrapping rd_object.
     */
    public static Cqa cda;
    public static Rda rda;
    public static TextView vp_win_720p, vp_win_360p, vp_win_240p, vp_win_next_artist, vp_win_next_name, vp_win_no_url_text, vp_win_144p;
    /**
     * The video now playing. update replaces all four, and got_id is both the id passed to the
     * lookup tasks and the name of the thumbnail cache file.
     */
    public static String got_url, got_id, got_name, got_artist;
    /**
     * Stream URL per quality, where an empty string means that quality is unavailable. load_url,
     * up_qual and the quality menu call isEmpty on these, so they must not be null.
     */
    public static String   p_720       = "", p_540       = "",
            p_480       = "", p_360       = "", p_240       = "", p_144   = "", mp3_128 = "";

    /**
     * Positions and the duration in milliseconds, as VideoView reports them.
     */
    public static double startTime = 0, old_duration = 0, finalTime = 0;
    /**
     * One handler is shared by onPrepared, the close button and CloseBroadcastReceiver, so each
     * removeCallbacks reaches the same queued UpdateSongTime.
     */
    public static Handler myHandler = new Handler();
    public static String start_time = "";
    /**
     * small is 1 while the window is in its small draggable form and 0 when it is expanded or full
     * screen. position_x and position_y keep the last dragged offset for close_sd.
     */
    public static int position_x = 0, position_y = 0, small = 1;
    /**
     * The recommendation list shared with rda. It is cleared and refilled in place, so the adapter
     * sees changes without being rebuilt.
     */
    public static List<Rdo> rd_object = new ArrayList<Rdo>();
    /**
     * The scraped description, still escaped. Rd_get sets it, update clears it, and up_desc
     * unescapes it for display.
     */
    public static String desc = "";
    /**
     * A value of 1 lets the end-of-video countdown play the next recommendation. The cancel button
     * and update() set it to 0, and load_url sets it back to 1.
     */
    public static int next_allow = 1;
    /**
     * Set by notification and reused by noti_update, which changes the same views and posts under
     * the same id. notification_close_scr also reassigns mNotificationManager.
     */
    public static NotificationManager mNotificationManager;
    public static NotificationCompat.Builder mBuilder;
    public static Notification notification;
    public static RemoteViews remoteViews;
    /**
     * The screen receiver registered in onStartCommand and unregistered in onDestroy.
     */
    public static BroadcastReceiver mReceiver;
    /**
     * noti_id is a millisecond timestamp that is cast to int for every notify and cancel. Every
     * such call must use the same cast to reach the same notification.
     */
    public static long noti_id, noti_id_closeScr;
    /**
     * Refreshes the elapsed time and the seek bar once a second. It reschedules itself, so it
     * keeps running until removeCallbacks is called when the player closes. The time text is
     * minutes:seconds without zero padding, so 65000 ms shows as "1:5".
     */
    public static Runnable UpdateSongTime = new Runnable() {
            public void run() {
                // Reads the VideoView position in milliseconds. The runnable needs the overlay's
                // views, and it is first posted only from onPrepared, once a source is ready.
                startTime = vp_win_videoview.getCurrentPosition();
                vp_win_start.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                );
                vp_win_seekBar.setProgress((int) startTime);
                // Position unchanged while playing means the stream is buffering.
                if (old_duration == startTime && vp_win_videoview.isPlaying()) {

                    vp_win_progressBar.setVisibility(View.VISIBLE);
                    vp_win_progressBar.bringToFront();
                } else {
                    // Example: ticks reading 4000 then 5000 hide the spinner, while 5000 then 5000
                    // during playback show it. A paused player also hides it, since isPlaying is
                    // false.
                    vp_win_progressBar.setVisibility(View.GONE);
                }
                // Kept for the next tick's stall comparison.
                old_duration = startTime;


                // Hides the initial loading spinner once playback has moved past zero. The literal
                // depends on the unpadded "%d:%d" format above, so changing that format means
                // changing this test too.
                if (!vp_win_start.getText().toString().contentEquals("0:0")) {
                    vp_win_progressBar_new.setVisibility(View.GONE);
                }
                myHandler.postDelayed(this, 1000);
            }
        };
    /**
     * Set on every press in the touch listener: true when the press comes within 300 ms of the
     * previous one. Example: presses at 1000 and 1250 ms are 250 apart, so it becomes true.
     */
    boolean mHasDoubleClicked = false;
    long lastPressTime;
    /**
     * Registered in onStartCommand. It runs on a swipe and on setCurrentItem whenever the page
     * actually changes, so the tab colours follow either.
     */
    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 is the current queue, and it is reloaded on every selection.
            if (position == 0) {
                Log.i("position_tab", "1");
                Cq_get();
                current_queue_blue.setVisibility(View.VISIBLE);
                current_queue_grey.setVisibility(View.GONE);
                recommendations_blue.setVisibility(View.GONE);
                recommendations_grey.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                Log.i("position_tab", "2");
                // Page 1 fetches recommendations only when none are loaded. update() empties the
                // list so that each new video fetches once.
                if (rd_object.size() == 0) {
                    // Mode "0" makes Rd_get scrape got_url and then refill rd_object on the main
                    // thread.
                    new Rd_get().execute(new String[]{got_url, "0"});
                }
                current_queue_blue.setVisibility(View.GONE);
                current_queue_grey.setVisibility(View.VISIBLE);
                recommendations_blue.setVisibility(View.VISIBLE);
                recommendations_grey.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Receives the stream URLs found for got_url and starts playback. The four quality arguments
     * it tests (720, 360, 240, 144) and titlep must be non-null, because isEmpty and contentEquals
     * are called on them. It sets next_allow back to 1 so this video may auto-advance when it
     * ends.
     */
    public static void load_url(String p_1080p, String p_720p, String p_540p, String p_480p, String p_360p, String p_240p, String p_144p, String mp3_128p, String titlep, String thumbp, String network) {


        // All eight URLs stay in static fields so the quality buttons, up_qual, open_act and the
        // favourite button can read them after this call returns.
        p_1080 = p_1080p;
        p_720 = p_720p;
        p_540 = p_540p;
        p_480 = p_480p;
        p_360 = p_360p;
        p_240 = p_240p;
        p_144 = p_144p;
        mp3_128 = mp3_128p;

        // thumb is the address handed to getBitmapFromURL below. title comes from the queue row
        // and is "" when Yum_details found no row for the id.
        title = titlep;
        thumb = thumbp;

        Log.i("serive_print", p_1080);
        Log.i("serive_print", p_720);
        Log.i("serive_print", p_540);
        Log.i("serive_print", p_480);
        Log.i("serive_print", p_360);
        Log.i("serive_print", p_240);
        Log.i("serive_print", p_144);

        next_allow = 1;

        // Each quality that has a URL gets its button in the in-player menu. check_file_exists hid
        // all four buttons beforehand.
        if (!p_360p.isEmpty()) {
            vp_win_360p.setVisibility(View.VISIBLE);

        }
        if (!p_240p.isEmpty()) {
            vp_win_240p.setVisibility(View.VISIBLE);

        }
        if (!p_144p.isEmpty()) {
            vp_win_144p.setVisibility(View.VISIBLE);

        }
        if (!p_720p.isEmpty()) {
            vp_win_720p.setVisibility(View.VISIBLE);

        }

        String url = "";

        // The default pick prefers 360p, then 240p, then 144p, and falls back to 720p only when
        // none of those exist. For example, with 720p and 144p available, 144p plays. If all four
        // are empty, url stays "" and main_play shows the no-URL message.
        if (!p_360p.isEmpty()) {
            url = p_360;
            vp_win_spinner.setText("360p");
            vp_win_360p.setVisibility(View.VISIBLE);
        } else if (!p_240p.isEmpty()) {
            url = p_240;
            vp_win_spinner.setText("240p");
            vp_win_240p.setVisibility(View.VISIBLE);
        } else if (!p_144p.isEmpty()) {
            url = p_144;
            vp_win_spinner.setText("144p");
            vp_win_144p.setVisibility(View.VISIBLE);
        } else if (!p_720p.isEmpty()) {
            url = p_720;
            vp_win_spinner.setText("720p");
            vp_win_720p.setVisibility(View.VISIBLE);
        }


        // The network flag goes on unchanged. Example: when Yum_details found only 1080p, url
        // stays "" and network is "1", so main_play shows the HLS text rather than the no-network
        // text.
        main_play(url, network);

        // An empty title skips the thumbnail and list loading entirely.
        if (!title.contentEquals("")) {
            vp_win_top_img.setVisibility(View.VISIBLE);
            // The thumbnail cache path is the external files directory path followed by the id.
            // notification(), noti_update() and the favourite button build the same path, so all
            // of them must stay in step.
            File file1 = new File(MusicX.context.getExternalFilesDir("") + got_id);
            // On a miss the refresh waits for the download. getBitmapFromURL calls load_image when
            // it ends, even after a failure, so the lists and the notification still refresh.
            if (!file1.exists()) {
                new U.getBitmapFromURL().execute(new String[]{thumb, got_id});
            } else {
                // The thumbnail is already cached, so the queue, recommendations and notification
                // are refreshed now. load_image performs the same three steps.
                Cq_get();
                load_recc();
                noti_update();
            }
        }

    }

    /**
     * Looks the URL up in the saved queue under the site its rows are stored with. On a hit (an id
     * other than 0), its stored quality URLs are reused and passed to Check_server_url_exists. On a
     * miss, Yum_details is given the url and id.
     */
    public static void check_file_exists(String url, String id) {
        // All quality buttons start hidden, and load_url shows the ones that have a URL.
        vp_win_720p.setVisibility(View.GONE);
        vp_win_360p.setVisibility(View.GONE);
        vp_win_240p.setVisibility(View.GONE);
        vp_win_144p.setVisibility(View.GONE);

        // Rows are matched on page URL and this site string, and the countdown and the favourite
        // button write rows with the same "youtube".
        String site = "youtube";

        Ra musicDatabase = new Ra(MusicX.context);
        musicDatabase.open(true);
        // The id argument takes no part in the lookup; it is only forwarded to the task that runs
        // next.
        com.valvibex.studios.musicx.d.R cqObject = musicDatabase.checkCurrentQueue_url(url,site);

        if (cqObject.getId() != 0) {
            // A millisecond timestamp, written as the row's time so the row counts as played now.
            long newId = System.currentTimeMillis();

            // The row is rewritten with the current time in the fourth field while its id and URLs
            // are kept. Replaying a queued video therefore updates its row rather than adding
            // another.
            musicDatabase.updateCurrentQueue(new com.valvibex.studios.musicx.d.R(
                    cqObject.getTitle(),
                    cqObject.getArtist(),
                    cqObject.getURL(),
                    newId,
                    cqObject.getImagepath(),
                    cqObject.getId(),
                    cqObject.getSite(),
                    cqObject.getDuration(),
                    cqObject.getP1080(),
                    cqObject.getP720(),
                    cqObject.getP540(),
                    cqObject.getP480(),
                    cqObject.getP360(),
                    cqObject.getP240(),
                    cqObject.getP144(),
                    cqObject.getmp3_128()
            ));

            // The database is closed before the task starts, and the task receives everything it
            // needs as arguments.
            musicDatabase.close();
            // The arguments are positional: seven quality URLs, the mp3 URL, title, page URL and
            // id. Their order must match what Check_server_url_exists expects.
            new UrlUtils.Check_server_url_exists().execute(new String[]{
                    cqObject.getP1080(),
                    cqObject.getP720(),
                    cqObject.getP540(),
                    cqObject.getP480(),
                    cqObject.getP360(),
                    cqObject.getP240(),
                    cqObject.getP144(),
                    cqObject.getmp3_128(),
                    cqObject.getTitle(),
                    url,
                    id
            });


        } else {
            // The database is closed on both branches before any task starts.
            musicDatabase.close();
            // Yum_details stores what it finds in the queue row matching id, and stores nothing
            // when no row has that id.
            new UrlUtils.Yum_details().execute(new String[]{url,id});
        }

    }

    /**
     * Tap distance is converted to dp, so the 15-unit click threshold means the same on any screen
     * density. Example: at density 3.0 a 45 px move is 15 dp, which already counts as a drag.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private static float pxToDp(float px) {
        // density is pixels per dp. At 2.0, a 30 px move is 15 dp.
        return px / MusicX.context.getResources().getDisplayMetrics().density;
    }

    /**
     * Fades the controls out. GONE is set only in onAnimationEnd so the fade can play, and the
     * quality list is closed at the same time.
     */
    public static void controls_layout_out(Context context) {
        // A new Animation and listener are built on every call, so each fade reports its own end.
        Animation out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vp_win_controls_layout.setVisibility(View.GONE);
                vp_win_vd_qua_lay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        vp_win_controls_layout.startAnimation(out);
    }

    /**
     * Visibility is set right after the fade-in starts, so the animation runs on a visible view.
     */
    public static void controls_layout_in(Context context) {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        vp_win_controls_layout.startAnimation(in);
        vp_win_controls_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the overlay in its small form. This is the only call to addView. Every other resize
     * uses updateViewLayout, which needs vp_win to be attached already, so this must run first and
     * only once per inflated view.
     */
    public static void small_screen() {

        // Runs before addView; it only touches the inflated child views, which already exist at
        // this point.
        small_screen_options();

        Resources resources = MusicX.context.getResources();
        // The same pixel sizes go to the window and to the inner layout, so the video area fills
        // the small window exactly.
        int small_width = resources.getDimensionPixelSize(R.dimen.vp_window_width);
        int small_height = resources.getDimensionPixelSize(R.dimen.vp_window_height);

        // Overlay window flags: FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath,
        // and FLAG_NOT_TOUCH_MODAL passes touches outside the window through to it.
        final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                small_width,
                small_height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSLUCENT);
        // With CENTER gravity, x and y are offsets from the screen centre, and their default of 0
        // puts the window in the middle.
        paramsF.gravity = Gravity.CENTER;

        windowManager.addView(vp_win, paramsF);

        // medium_screen and full screen resize this inner layout too, so every path back to the
        // small form sets it again.
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(small_width, small_height);

        vp_win_main_layout.setLayoutParams(mainLayoutParams);
        // Hides the queue and recommendations pager, which only the expanded form shows.
        viewpager_layout.setVisibility(View.GONE);

        // The loading spinner stays until UpdateSongTime sees playback move past 0:0.
        vp_win_progressBar_new.setVisibility(View.VISIBLE);
        vp_win_progressBar_new.bringToFront();
    }

    /**
     * Shared by every path back to the small window. It sets small to 1 and hides the controls
     * that belong to the expanded form.
     */
    public static void small_screen_options() {

        small = 1;

        vp_win_fullscreen.setVisibility(View.GONE);
        vp_win_back.setVisibility(View.GONE);
        vp_win_name.setVisibility(View.GONE);
        vp_win_artist.setVisibility(View.GONE);
        vp_win_close_2.setVisibility(View.GONE);
        // INVISIBLE keeps the label's space in the layout, where GONE would free it.
        vp_win_spinner.setVisibility(View.INVISIBLE);
        vp_win_exit_full.setVisibility(View.GONE);

        // The controls hide 3000 ms later. Each call posts its own delayed hide, and earlier ones
        // are not cancelled.
        Handler hideHandler = new Handler();
        // The runnable sets GONE without checking small, so it also applies if the window is
        // expanded within those 3000 ms.
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp_win_controls_layout.setVisibility(View.GONE);
            }


        }, 3000);

    }

    /**
     * Posts a separate notification under a fixed id, whose close button goes to
     * CloseScrBroadcastReceiver. It builds its own views, builder and notification, so the shared
     * fields that noti_update reuses keep the playback notification.
     */
    public static void notification_close_scr() {
        // A fixed id means each call replaces the same notification, so repeated screen-offs leave
        // only one.
        noti_id_closeScr = 28071992;

        RemoteViews remoteViews = new RemoteViews(MusicX.context.getPackageName(), R.layout.noti);

        Intent open_intent = new Intent(MusicX.context, M.class);
        open_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This uses the same intent and request code 0 as notification, so both notifications open
        // M through an equal PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(MusicX.context, 0, open_intent, 0);

        // setOngoing(false) leaves the notification dismissible by a swipe.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MusicX.context).setSmallIcon(R.drawable.ic_noti).setOngoing(false).setContentIntent(pIntent);
        Notification notification = mBuilder.build();
        // Assigning contentView after build puts the custom noti layout in place of the builder's
        // default content.
        notification.contentView = remoteViews;

        remoteViews.setImageViewResource(R.id.noti_img, R.mipmap.ic_launcher);

        remoteViews.setTextViewText(R.id.noti_title, MusicX.context.getResources().getString(R.string.oops_message));

        Intent closeIntent = new Intent(MusicX.context, CloseScrBroadcastReceiver.class);
        // The close intent targets CloseScrBroadcastReceiver, a different component from the one
        // in notification, so the two close buttons send different broadcasts.
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(MusicX.context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.noti_close, pendingCloseIntent);
        mNotificationManager = (NotificationManager) MusicX.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify((int) noti_id_closeScr, notification);
    }

    /**
     * Builds the playback notification. It must run before noti_update, which expects
     * notification, remoteViews and mNotificationManager to be set.
     */
    public static void notification() {
        // The views are built once per start, and noti_update later rewrites only their image and
        // title.
        remoteViews = new RemoteViews(MusicX.context.getPackageName(), R.layout.noti);
        Intent open_intent = new Intent(MusicX.context, M.class);
        open_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(MusicX.context, 0, open_intent, 0);
        mBuilder = new NotificationCompat.Builder(MusicX.context).setSmallIcon(R.drawable.ic_noti).setOngoing(false).setContentIntent(pIntent);
        notification = mBuilder.build();
        notification.contentView = remoteViews;
        File path = new File(MusicX.context.getExternalFilesDir("") + got_id);
        // When the thumbnail is not cached yet, no bitmap is set here. The image arrives through
        // noti_update after getBitmapFromURL finishes.
        if (path.exists() && !path.isDirectory()) {
            Bitmap resized = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the image bounds. A second FileInputStream is opened for
            // the real decode because the first stream has been read.
            options.inJustDecodeBounds = true;
            // try-with-resources closes each stream even when decoding throws.
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Targets about 100 x 80 px for the notification image.
            options.inSampleSize = calculateInSampleSize(options, 100, 80);
            options.inJustDecodeBounds = false;
            try (FileInputStream in = new FileInputStream(path)) {
                resized = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            remoteViews.setImageViewBitmap(R.id.noti_img, resized);
        }

        remoteViews.setTextViewText(R.id.noti_title, got_name);

        Intent closeIntent = new Intent(MusicX.context, CloseBroadcastReceiver.class);
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(MusicX.context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.noti_close, pendingCloseIntent);
        mNotificationManager = (NotificationManager) MusicX.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify((int) noti_id, notification);
    }

    /**
     * Refreshes the playback notification in place and posts it under the same id, so the system
     * replaces the shown one. load_url, load_image and update call it after got_id or got_name
     * change.
     */
    public static void noti_update() {
        notification.contentView = remoteViews;

        File path = new File(MusicX.context.getExternalFilesDir("") + got_id);
        if (path.exists() && !path.isDirectory()) {
            Bitmap resized = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The same 100 x 80 target as in notification, so the image keeps its size across
            // refreshes.
            options.inSampleSize = calculateInSampleSize(options, 100, 80);
            options.inJustDecodeBounds = false;
            try (FileInputStream in = new FileInputStream(path)) {
                resized = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            remoteViews.setImageViewBitmap(R.id.noti_img, resized);

        }

        remoteViews.setTextViewText(R.id.noti_title, got_name);


        mNotificationManager.notify((int) noti_id, notification);

    }

    /**
     * Returns the largest power-of-two sample size that keeps both decoded sides at or above the
     * requested size. Example: a 1920 x 1080 image with 100 x 80 requested has halves 960 and 540.
     * The loop doubles to 2, 4 and 8, and stops when 540 / 8 = 67 drops below 80. So 8 is returned
     * and the image decodes at 240 x 135. It returns 1 whenever the image already fits, including
     * when the bounds could not be read and the out sizes are -1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Halves are compared so that the chosen size never shrinks a side below the request.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns the window to its small size at the last dragged offset. The back and exit buttons
     * recentre the window instead.
     */
    public static void close_sd() {

        // small_screen_options sets small to 1, so afterwards taps expand the window again and
        // drags move it.
        small_screen_options();


        Resources resources = MusicX.context.getResources();
        int small_width = resources.getDimensionPixelSize(R.dimen.vp_window_width);
        int small_height = resources.getDimensionPixelSize(R.dimen.vp_window_height);

        final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                small_width,
                small_height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSLUCENT);

        // position_x and position_y are the last values that ACTION_MOVE wrote, and 0 before any
        // drag.
        paramsF.x = position_x;
        paramsF.y = position_y;

        windowManager.updateViewLayout(vp_win, paramsF);
    }

    /**
     * Pausing through this method also posts the notification from notification_close_scr.
     */
    public static void rv_pause() {
        vp_win_videoview.pause();
        vp_win_play.setVisibility(View.VISIBLE);
        vp_win_pause.setVisibility(View.GONE);
        notification_close_scr();


    }

    /**
     * Unlike rv_pause, this posts nothing, so the close-screen notification stays until its own
     * close button cancels it.
     */
    public static void rv_play() {
        vp_win_videoview.start();
        vp_win_pause.setVisibility(View.VISIBLE);
        vp_win_play.setVisibility(View.GONE);

    }

    /**
     * This is a started service only; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the video from the extras, inflates the overlay and wires every control. It then shows
     * the small window, posts the notification and starts the URL lookup. The "url" extra must be
     * present because it is logged and used as the lookup key. START_REDELIVER_INTENT makes a
     * restart after the process is killed arrive with the same intent, so the extras are there
     * again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        got_url = intent.getStringExtra("url");
        // got_id names the thumbnail cache file and is the id handed to the lookup tasks.
        got_id = intent.getStringExtra("id");
        got_name = intent.getStringExtra("name");
        got_artist = intent.getStringExtra("artist");
        Log.i("got_url", got_url);

        // start_time marks this session, and Cq_get lists the queue for it.
        start_time = "" + System.currentTimeMillis();

        noti_id = System.currentTimeMillis();

        // Screen on and off broadcasts go to ScreenStateReceiver, and onDestroy unregisters
        // mReceiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenStateReceiver();
        registerReceiver(mReceiver, filter);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the window's size and position come from the WindowManager
        // layout params given when it is added.
        vp_win = inflater.inflate(R.layout.vp_win, null);
        vp_win_main = vp_win.findViewById(R.id.vp_win_main);
        vp_win_name = vp_win.findViewById(R.id.vp_win_name);
        // Name and artist show straight away from the extras, before any lookup finishes.
        vp_win_name.setText(got_name);
        vp_win_artist = vp_win.findViewById(R.id.vp_win_artist);
        vp_win_artist.setText(got_artist);
        vp_win_pause = vp_win.findViewById(R.id.vp_win_pause);
        vp_win_play = vp_win.findViewById(R.id.vp_win_play);
        vp_win_reload = vp_win.findViewById(R.id.vp_win_reload);
        vp_win_fullscreen = vp_win.findViewById(R.id.vp_win_fullscreen);
        vp_win_close_2 = vp_win.findViewById(R.id.vp_win_close_2);
        vp_win_exit_full = vp_win.findViewById(R.id.vp_win_exit_full);
        vp_win_total = vp_win.findViewById(R.id.vp_win_total);
        vp_win_start = vp_win.findViewById(R.id.vp_win_start);
        vp_win_progressBar = vp_win.findViewById(R.id.vp_win_progressBar);
        vp_win_progressBar_new = vp_win.findViewById(R.id.vp_win_progressBar_new);
        vp_win_videoview = vp_win.findViewById(R.id.vp_win_videoview);
        // The VideoView stays invisible until main_play has a URL to show.
        vp_win_videoview.setVisibility(View.INVISIBLE);

        vp_win_controls_layout = vp_win.findViewById(R.id.vp_win_controls_layout);

        vp_win_main_layout = vp_win.findViewById(R.id.vp_win_main_layout);

        vp_win_no_url = vp_win.findViewById(R.id.vp_win_no_url);
        vp_win_no_url_text = vp_win.findViewById(R.id.vp_win_no_url_text);
        vp_win_top_img = vp_win.findViewById(R.id.vp_win_top_img);
        vp_win_top_retry_screen = vp_win.findViewById(R.id.vp_win_top_retry_screen);
        vp_win_top_reload = vp_win.findViewById(R.id.vp_win_top_reload);

        vp_win_seekBar = vp_win.findViewById(R.id.vp_win_seekBar);

        current_queue_blue = vp_win.findViewById(R.id.current_queue_blue);
        current_queue_grey = vp_win.findViewById(R.id.current_queue_grey);
        recommendations_blue = vp_win.findViewById(R.id.recommendations_blue);
        recommendations_grey = vp_win.findViewById(R.id.recommendations_grey);
        viewPager = vp_win.findViewById(R.id.viewpager);
        viewpager_layout = vp_win.findViewById(R.id.viewpager_layout);
        sd_vd_desc = vp_win.findViewById(R.id.sd_vd_desc);
        c_q = vp_win.findViewById(R.id.c_q);
        c_q_recycler_view = vp_win.findViewById(R.id.c_q_recycler_view);
        c_q_progressbar = vp_win.findViewById(R.id.c_q_progressbar);
        // Each RecyclerView gets its own LinearLayoutManager, since one layout manager cannot
        // serve two views.
        LinearLayoutManager c_q_linearLayoutManager = new LinearLayoutManager(MusicX.context, LinearLayoutManager.VERTICAL, false);
        c_q_recycler_view.setLayoutManager(c_q_linearLayoutManager);
        r_d_recycler_view = vp_win.findViewById(R.id.r_d_recycler_view);
        r_d_progressbar = vp_win.findViewById(R.id.r_d_progressbar);
        LinearLayoutManager rd_linearLayoutManager = new LinearLayoutManager(MusicX.context, LinearLayoutManager.VERTICAL, false);
        r_d_recycler_view.setLayoutManager(rd_linearLayoutManager);
        // rda wraps rd_object itself, so filling or clearing that list only needs
        // notifyDataSetChanged.
        rda = new Rda(MusicX.context, rd_object, r_d_recycler_view);

        sd_title = vp_win.findViewById(R.id.sd_title);
        sd_title.setText(got_name);
        sd_artist = vp_win.findViewById(R.id.sd_artist);
        sd_artist.setText(got_artist);

        sd_progressbar = vp_win.findViewById(R.id.sd_progressbar);

        sd_desc_arrow_up = vp_win.findViewById(R.id.sd_desc_arrow_up);
        // The two arrows swap visibility on each tap, so exactly one is shown and the description
        // panel follows it.
        sd_desc_arrow_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sd_vd_desc.setVisibility(View.GONE);
                sd_desc_arrow_down.setVisibility(View.VISIBLE);
                sd_desc_arrow_up.setVisibility(View.GONE);
            }
        });

        sd_desc_arrow_down = vp_win.findViewById(R.id.sd_desc_arrow_down);
        sd_desc_arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sd_vd_desc.setVisibility(View.VISIBLE);
                sd_vd_desc.bringToFront();
                sd_desc_arrow_down.setVisibility(View.GONE);
                sd_desc_arrow_up.setVisibility(View.VISIBLE);
            }
        });
        sd_vd_desc_d = vp_win.findViewById(R.id.sd_vd_desc_d);

        sd_vd_des_qua_list = vp_win.findViewById(R.id.sd_vd_des_qua_list);

        sd_vd_des_720p = vp_win.findViewById(R.id.sd_vd_des_720p);
        sd_vd_des_360p = vp_win.findViewById(R.id.sd_vd_des_360p);
        sd_vd_des_240p = vp_win.findViewById(R.id.sd_vd_des_240p);
        sd_vd_des_144p = vp_win.findViewById(R.id.sd_vd_des_144p);

        sd_vd_des_720p_size = vp_win.findViewById(R.id.sd_vd_des_720p_size);
        sd_vd_des_360p_size = vp_win.findViewById(R.id.sd_vd_des_360p_size);
        sd_vd_des_240p_size = vp_win.findViewById(R.id.sd_vd_des_240p_size);
        sd_vd_des_144p_size = vp_win.findViewById(R.id.sd_vd_des_144p_size);


        sd_vd_desc_share = vp_win.findViewById(R.id.sd_vd_desc_share);
        sd_vd_desc_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.player&hl=en" + getResources().getString(R.string.share_vid_mess1) + got_url + getResources().getString(R.string.share_vid_mess2));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                // After handing off to the share sheet, the player returns to the small centred
                // window.
                small = 1;
                small_screen_options();


                Resources resources = MusicX.context.getResources();
                int small_width = resources.getDimensionPixelSize(R.dimen.vp_window_width);
                int small_height = resources.getDimensionPixelSize(R.dimen.vp_window_height);

                final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                        small_width,
                        small_height,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                        PixelFormat.TRANSLUCENT);
                // CENTER gravity with x and y left at 0 recentres the window, unlike close_sd,
                // which applies position_x and position_y.
                paramsF.gravity = Gravity.CENTER;

                windowManager.updateViewLayout(vp_win, paramsF);


                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(small_width, small_height);

                vp_win_main_layout.setLayoutParams(mainLayoutParams);
                viewpager_layout.setVisibility(View.GONE);
            }
        });
        sd_vd_desc_quality = vp_win.findViewById(R.id.sd_vd_desc_quality);
        sd_vd_desc_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sd_vd_des_qua_list.setVisibility(View.VISIBLE);
                // Each tap starts new GetSize tasks for every available quality, so the sizes are
                // fetched again every time.
                up_qual();
            }
        });
        sd_vd_desc_fav = vp_win.findViewById(R.id.sd_vd_desc_fav);
        sd_vd_desc_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite button toggles by got_url. Adding a favourite parses got_id as a
                // long, so got_id must be numeric, and the current total-time text is stored as
                // the duration.
                Ra musicDatabase = new Ra(MusicX.context);
                musicDatabase.open(true);
                if (musicDatabase.checkFavourite(got_url)) {
                    musicDatabase.deleteFavourite(got_url);
                    Toast.makeText(MusicX.context, sd_title.getText().toString() + " " + getResources().getString(R.string.remove_favourite), Toast.LENGTH_LONG).show();
                } else {

                    File localFile = new File(MusicX.context.getExternalFilesDir("") + got_id);
                    // got_id fills both the time and the id fields, and the stored path is the
                    // same cache file that load_url checks.
                    musicDatabase.addFavourite(new com.valvibex.studios.musicx.d.R(got_name, got_artist, got_url, Long.parseLong(got_id), localFile.getAbsolutePath(), Long.parseLong(got_id), "youtube", vp_win_total.getText().toString(), p_1080, p_720, p_540, p_480, p_360, p_240, p_144, mp3_128));
                    Toast.makeText(MusicX.context, sd_title.getText().toString() + " " + getResources().getString(R.string.added_favourite), Toast.LENGTH_LONG).show();


                }

                musicDatabase.close();
            }
        });


        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        viewPager.addOnPageChangeListener(myOnPageChangeListener);


        vp_win_back = vp_win.findViewById(R.id.vp_win_back);
        vp_win_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                small = 1;
                small_screen_options();


                Resources resources = MusicX.context.getResources();
                int small_width = resources.getDimensionPixelSize(R.dimen.vp_window_width);
                int small_height = resources.getDimensionPixelSize(R.dimen.vp_window_height);

                final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                        small_width,
                        small_height,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                        PixelFormat.TRANSLUCENT);
                // As in the share handler, the window is recentred rather than returned to the
                // dragged offset.
                paramsF.gravity = Gravity.CENTER;

                windowManager.updateViewLayout(vp_win, paramsF);


                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(small_width, small_height);

                vp_win_main_layout.setLayoutParams(mainLayoutParams);
                viewpager_layout.setVisibility(View.GONE);
            }

        });


        vp_win_vd_qua_lay = vp_win.findViewById(R.id.vp_win_vd_qua_lay);
        vp_win_spinner = vp_win.findViewById(R.id.vp_win_spinner);
        // The quality label doubles as the button that opens and closes the quality list.
        vp_win_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vp_win_vd_qua_lay.getVisibility() == View.VISIBLE) {
                    vp_win_vd_qua_lay.setVisibility(View.GONE);
                } else {
                    vp_win_vd_qua_lay.setVisibility(View.VISIBLE);
                }
            }
        });


        vp_win_720p = vp_win.findViewById(R.id.vp_win_720p);
        vp_win_720p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_vd_qua_lay.setVisibility(View.GONE);
                vp_win_spinner.setText("720p");
                // Passing "1" as network makes an empty URL show the HLS message rather than the
                // no-network message.
                main_play(p_720, "1");

            }
        });

        vp_win_360p = vp_win.findViewById(R.id.vp_win_360p);
        vp_win_360p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_vd_qua_lay.setVisibility(View.GONE);
                vp_win_spinner.setText("360p");
                main_play(p_360, "1");

            }
        });

        vp_win_240p = vp_win.findViewById(R.id.vp_win_240p);
        vp_win_240p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_vd_qua_lay.setVisibility(View.GONE);
                vp_win_spinner.setText("240p");
                main_play(p_240, "1");

            }
        });

        vp_win_144p = vp_win.findViewById(R.id.vp_win_144p);
        vp_win_144p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_vd_qua_lay.setVisibility(View.GONE);
                vp_win_spinner.setText("144p");
                main_play(p_144, "1");
            }
        });

        vp_win_next_name = vp_win.findViewById(R.id.vp_win_next_name);
        vp_win_next_artist = vp_win.findViewById(R.id.vp_win_next_artist);
        vp_win_next_pb = vp_win.findViewById(R.id.vp_win_next_pb);
        vp_win_next_layout = vp_win.findViewById(R.id.vp_win_next_layout);
        vp_win_next_cancel = vp_win.findViewById(R.id.vp_win_next_cancel);
        vp_win_next_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel and showing the controls lets taps toggle the controls again,
                // because the tap handler leaves them alone while the panel is visible.
                vp_win_next_layout.setVisibility(View.GONE);
                vp_win_controls_layout.setVisibility(View.VISIBLE);
                vp_win_controls_layout.bringToFront();
                // Stops the pending countdown in onCompletion from playing the next video.
                next_allow = 0;

            }
        });


        // Order matters: the controls are shown, the window is added, and the notification is
        // posted for got_id and got_name before check_file_exists starts. Its tasks end in
        // load_url, which uses the window's views, and in noti_update, which needs the
        // notification's objects.
        controls_layout_in(MusicX.context);
        small_screen();
        notification();
        check_file_exists(got_url,got_id);

        // Attached after the lookup starts, but no task can call back before onStartCommand
        // returns, because task results are delivered on this same main thread.
        vp_win_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Seeks only on user drags. UpdateSongTime also sets the progress every
                    // second, and reacting to that would seek the video to its own position on
                    // each tick.
                    if (vp_win_videoview.isPlaying() || vp_win_videoview != null) {
                        if (fromUser) {
                            vp_win_videoview.seekTo(progress);
                        }
                    } else if (vp_win_videoview == null) {
                        seekBar.setProgress(0);
                    }
                } catch (Exception e) {
                    // Any exception disables the seek bar, and nothing in this class enables it
                    // again.
                    seekBar.setEnabled(false);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Pauses, removes the overlay, stops the timer, stops the service, clears the playback
        // notification and closes Sd. CloseBroadcastReceiver performs the same teardown from the
        // notification.
        vp_win_close_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_videoview.pause();
                windowManager.removeView(vp_win);
                LocalBroadcastManager.getInstance(MusicX.context).sendBroadcast(new Intent("com.valvibex.studios.musicx"));
                myHandler.removeCallbacks(UpdateSongTime);
                // stopSelf leads to onDestroy, which unregisters the screen receiver.
                stopSelf();
                // Only the playback notification is cancelled; one posted by
                // notification_close_scr stays until its own close button.
                mNotificationManager.cancel((int) noti_id);

            }
        });

        vp_win_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen is the only form that shows name and artist; medium_screen and
                // small_screen_options hide them.
                vp_win_name.setVisibility(View.VISIBLE);
                vp_win_artist.setVisibility(View.VISIBLE);
                // Full screen passes width and height swapped and asks for landscape, so the
                // window fills the screen sideways.
                final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                        U.getScreenHeight(),
                        U.getScreenWidth(),
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                        PixelFormat.TRANSLUCENT);
                paramsF.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                paramsF.gravity = Gravity.CENTER;


                windowManager.updateViewLayout(vp_win, paramsF);

                vp_win_fullscreen.setVisibility(View.GONE);
                vp_win_exit_full.setVisibility(View.VISIBLE);
                // vp_win_exit_full takes the place of the back button while full screen is
                // showing.
                vp_win_back.setVisibility(View.GONE);


                small = 0;

                // The inner layout gets the same swapped size, so the video fills the landscape
                // window.
                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(U.getScreenHeight(), U.getScreenWidth());

                vp_win_main_layout.setLayoutParams(mainLayoutParams);
                viewpager_layout.setVisibility(View.GONE);

            }
        });

        vp_win_exit_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                small = 1;
                small_screen_options();


                Resources resources = MusicX.context.getResources();
                int small_width = resources.getDimensionPixelSize(R.dimen.vp_window_width);
                int small_height = resources.getDimensionPixelSize(R.dimen.vp_window_height);

                final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                        small_width,
                        small_height,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                        PixelFormat.TRANSLUCENT);
                paramsF.gravity = Gravity.CENTER;

                windowManager.updateViewLayout(vp_win, paramsF);

                LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(small_width, small_height);

                vp_win_main_layout.setLayoutParams(mainLayoutParams);
                viewpager_layout.setVisibility(View.GONE);
            }
        });

        // Retry runs the whole lookup again for the current video.
        vp_win_top_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_top_retry_screen.setVisibility(View.GONE);
                // The buffering spinner shows while the lookup runs again.
                vp_win_progressBar.setVisibility(View.VISIBLE);

                check_file_exists(got_url,got_id);

            }
        });

        vp_win_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_videoview.start();
                vp_win_pause.setVisibility(View.VISIBLE);
                vp_win_play.setVisibility(View.GONE);
            }
        });

        vp_win_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pause button posts no notification, unlike rv_pause, which the screen
                // receiver calls.
                vp_win_videoview.pause();
                vp_win_play.setVisibility(View.VISIBLE);
                vp_win_pause.setVisibility(View.GONE);
            }
        });

        // Shown after a video completes; it restarts playback from the beginning.
        vp_win_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_win_videoview.seekTo(0);
                vp_win_videoview.start();
                vp_win_reload.setVisibility(View.GONE);
                vp_win_pause.setVisibility(View.VISIBLE);
            }
        });


        // Once the source is ready, this starts playback, sizes the seek bar, and registers the
        // buffering and completion callbacks. The one-second updater starts 100 ms later, once:
        // a pending run from an earlier source is removed first.
        vp_win_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                controls_layout_in(MusicX.context);
                vp_win_videoview.start();
                finalTime = vp_win_videoview.getDuration();
                startTime = vp_win_videoview.getCurrentPosition();
                // The seek bar max is the duration in ms, so progress, secondary progress and
                // seekTo all share that unit.
                vp_win_seekBar.setMax((int) finalTime);
                // Registered on the player for each prepared source, so onBufferingUpdate and
                // onCompletion below follow the current video.
                mp.setOnBufferingUpdateListener(Vp.this);
                mp.setOnCompletionListener(Vp.this);

                // Example: 245000 ms gives 4 minutes and 245 - 240 = 5 seconds, shown as "4:5".
                vp_win_total.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
                );
                vp_win_start.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                );

                vp_win_seekBar.setProgress((int) startTime);
                myHandler.removeCallbacks(UpdateSongTime);
                // The 100 ms delay gives a first refresh shortly after playback starts; after that
                // the runnable repeats every 1000 ms.
                myHandler.postDelayed(UpdateSongTime, 100);
            }
        });

        final Resources resources = MusicX.context.getResources();
        int small_width = resources.getDimensionPixelSize(R.dimen.vp_window_width);
        int small_height = resources.getDimensionPixelSize(R.dimen.vp_window_height);

        // These are the layout params used while dragging. Their TOP|CENTER gravity replaces the
        // CENTER gravity from small_screen once the first drag updates the window. From then on x
        // and y count from the top centre.
        final WindowManager.LayoutParams params_small = new WindowManager.LayoutParams(
                small_width,
                small_height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSLUCENT);
        params_small.gravity = Gravity.TOP | Gravity.CENTER;

        try {

            // A short tap expands the window and toggles the controls; a drag moves the small window.
            vp_win.setOnTouchListener(new View.OnTouchListener() {

                // A touch counts as a tap when it is released within 300 ms and within 15 dp of
                // where it started. Anything else is a drag.
                private static final int MAX_CLICK_DURATION = 300;
                private static final int MAX_CLICK_DISTANCE = 15;
                private long pressStartTime;
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private float pressedX;
                private float pressedY;

                // paramsF is the one params_small object. ACTION_MOVE changes its x and y, so the
                // next press starts from the last dragged position.
                private WindowManager.LayoutParams paramsF = params_small;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("touch", "yes");
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            long pressTime = System.currentTimeMillis();

                            if (pressTime - lastPressTime <= 300) {
                                mHasDoubleClicked = true;
                            } else {
                                mHasDoubleClicked = false;
                            }
                            lastPressTime = pressTime;

                            // The drag start records the window offset and the raw screen
                            // position. The tap test uses view-local coordinates instead.
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();

                            pressStartTime = System.currentTimeMillis();
                            pressedX = event.getX();
                            pressedY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:

                            if (System.currentTimeMillis() - pressStartTime < MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getX(), event.getY()) < MAX_CLICK_DISTANCE) {
                                // A tap on the small window first expands it with medium_screen.
                                // It then toggles the controls, unless the next-video panel is
                                // showing.
                                if (small == 1) {
                                    // medium_screen makes the controls VISIBLE, so the toggle just
                                    // below fades them out again on this same tap.
                                    medium_screen("none");
                                }
                                if (vp_win_next_layout.getVisibility() != View.VISIBLE) {
                                    if (vp_win_controls_layout.getVisibility() == View.VISIBLE) {
                                        controls_layout_out(MusicX.context);

                                    } else if (vp_win_controls_layout.getVisibility() == View.GONE) {
                                        controls_layout_in(MusicX.context);

                                    }
                                }
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:

                            // The window moves only in its small form, following the finger by the
                            // raw-coordinate change since the press. Example: the press is at raw
                            // (200, 500) with the window at (0, 0), and the finger is now at (260,
                            // 450). The window goes to (60, -50).
                            if (!(System.currentTimeMillis() - pressStartTime < MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getX(), event.getY()) < MAX_CLICK_DISTANCE)) {
                                if (small == 1) {
                                    position_x = initialX + (int) (event.getRawX() - initialTouchX);
                                    position_y = initialY + (int) (event.getRawY() - initialTouchY);
                                    paramsF.x = position_x;
                                    paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                                    windowManager.updateViewLayout(vp_win, paramsF);
                                }
                            }
                            break;
                    }
                    // Returning true claims the whole gesture, so this listener also receives the
                    // MOVE and UP events that follow DOWN.
                    return true;
                }

            });
        } catch (Exception e) {
        }


        return START_REDELIVER_INTENT;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Secondary progress is in milliseconds, and the cast applies to finalTime before the int
        // multiplication. Example: 240000 ms at 50 percent gives 120000. At 100 percent the
        // product stays within int range for durations up to 21474836 ms.
        vp_win_seekBar.setSecondaryProgress((int) finalTime * percent / 100);
    }

    /**
     * The countdown thread increments this field, and each posted runnable reads it when it runs,
     * not when it was posted. So the bar shows the latest count, and several runnables may see
     * 200.
     */
    private int progressStatus = 0;

    /**
     * When a video ends, this shows the replay button and hides the controls. If recommendations
     * exist and next_allow is 1, it shows the next-video panel and counts down to the first
     * recommendation. With no recommendations, the controls are shown instead.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Paused so that vp_win_reload can restart it with seekTo(0) and start.
        vp_win_videoview.pause();

        vp_win_reload.setVisibility(View.VISIBLE);
        vp_win_pause.setVisibility(View.GONE);
        // The fade sets GONE only when it ends, so the countdown branch below hides the controls
        // at once.
        controls_layout_out(MusicX.context);
        Log.i("rd_object_size", "" + rd_object.size());
        if (rd_object.size() != 0) {
            if (next_allow == 1) {
                vp_win_controls_layout.setVisibility(View.GONE);
                // Declared final so the countdown's runnables can read it; the first
                // recommendation is always the one played.
                final Rdo cqo_Object = rd_object.get(0);
                vp_win_next_layout.setVisibility(View.VISIBLE);
                vp_win_next_name.setText(cqo_Object.getTitle());
                vp_win_next_artist.setText(cqo_Object.getArtist());

                // Reset before the thread starts, since the field still holds 200 from any earlier
                // countdown.
                progressStatus = 0;
                // Counts down about four seconds, then plays the first recommendation unless cancelled.
                new Thread(new Runnable() {

                    public void run() {
                        // 200 steps of 20 ms give about 4000 ms. Each step posts the current
                        // progress to the main thread. Only a post that sees 200 while next_allow
                        // is still 1 starts the next video.
                        while (progressStatus < 200) {
                            progressStatus += 1;
                            try {
                                // An interrupt is only logged, and the loop goes on counting.
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            circle_pro_handler.post(new Runnable() {
                                public void run() {
                                    vp_win_next_pb.setProgress(progressStatus);
                                    Log.i("progressStatus", "" + progressStatus);

                                    if (progressStatus == 200 && next_allow == 1) {
                                        // The recommendation stores only the video id, so the
                                        // watch URL is rebuilt from it.
                                        String u = "https://www.youtube.com/watch?v=" + cqo_Object.getUrl(),
                                                site = "youtube";
                                        Ra musicDatabase = new Ra(MusicX.context);
                                        musicDatabase.open(true);

                                        String id_new;

                                        // One timestamp serves as the new row's time, its id and
                                        // its thumbnail file name.
                                        long id = System.currentTimeMillis();

                                        // u is built the same way each time, so a second autoplay
                                        // of the same video finds the row that the first one
                                        // added.
                                        com.valvibex.studios.musicx.d.R cqObject = musicDatabase.checkCurrentQueue_url(u, site);

                                        // Here the result is used directly, and an id of 0 means
                                        // the video is not queued yet. The new row uses the
                                        // current time as both its time field and its id, with an
                                        // empty string for every quality URL.
                                        if(cqObject.getId() == 0) {

                                            // Named by the same id that becomes id_new, so
                                            // load_url's cache check for the next video looks at
                                            // this path.
                                            File localFile = new File("" + MusicX.context.getExternalFilesDir("") + id);
                                            musicDatabase.addCurrentQueue(new com.valvibex.studios.musicx.d.R
                                                    (
                                                            cqo_Object.getTitle(),
                                                            cqo_Object.getArtist(),
                                                            u,
                                                            id,
                                                            localFile.getAbsolutePath(),
                                                            id,
                                                            site,
                                                            cqo_Object.getTime(),
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            ""
                                                    ));

                                            // The new row has empty URLs, so check_file_exists
                                            // finds it, Check_server_url_exists has nothing to
                                            // probe and returns false, and Yum_details then looks
                                            // up the URLs and fills the row.
                                            id_new = ""+id;

                                        } else{

                                            // The video is already queued. The row is rewritten
                                            // with the current time in the fourth field, keeping
                                            // its id and stored URLs, and the video plays under
                                            // its old id.
                                            musicDatabase.updateCurrentQueue(new com.valvibex.studios.musicx.d.R
                                                    (
                                                            cqObject.getTitle(),
                                                            cqObject.getArtist(),
                                                            cqObject.getURL(),
                                                            id,
                                                            cqObject.getImagepath(),
                                                            cqObject.getId(),
                                                            cqObject.getSite(),
                                                            cqObject.getDuration(),
                                                            cqObject.getP1080(),
                                                            cqObject.getP720(),
                                                            cqObject.getP540(),
                                                            cqObject.getP480(),
                                                            cqObject.getP360(),
                                                            cqObject.getP240(),
                                                            cqObject.getP144(),
                                                            cqObject.getmp3_128()
                                                    ));

                                            id_new = ""+cqObject.getId();

                                        }

                                        // update() sets next_allow to 0 before anything else, so
                                        // later posts from the same countdown do not start the
                                        // video again.
                                        update(u, id_new, cqo_Object.getTitle(), cqo_Object.getArtist());

                                    }
                                }
                            });
                        }
                    }
                }).start();

            }
        } else {
            // With no recommendations, the controls come back at once for the finished video.
            vp_win_controls_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is the expanded form. The window covers the whole screen, the video area is the screen
     * width by a 16:9 height, and the queue and recommendations pager shows below it. It sets
     * small to 0 so taps no longer expand and drags no longer move the window.
     */
    public void medium_screen(String paramss) {

        small = 0;

        vp_win_controls_layout.setVisibility(View.VISIBLE);

        vp_win_fullscreen.setVisibility(View.VISIBLE);
        vp_win_back.setVisibility(View.VISIBLE);
        vp_win_name.setVisibility(View.GONE);
        vp_win_artist.setVisibility(View.GONE);
        vp_win_close_2.setVisibility(View.VISIBLE);
        vp_win_spinner.setVisibility(View.VISIBLE);
        vp_win_exit_full.setVisibility(View.GONE);

        // 1.78 approximates 16:9. Example: a screen 1080 px wide gives 1080 / 1.78 = 606.7, which
        // is truncated to 606 px.
        int x = (int) (U.getScreenWidth() / 1.78);

        {

            final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                    U.getScreenWidth(),
                    U.getScreenHeight(),
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                    PixelFormat.TRANSLUCENT);
            // TOP|CENTER places the video area at the top of the screen, with the pager below it.
            paramsF.gravity = Gravity.TOP | Gravity.CENTER;

            windowManager.updateViewLayout(vp_win, paramsF);

        }

        {
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(U.getScreenWidth(), x);
            vp_win_main_layout.setLayoutParams(mainLayoutParams);

        }

        viewpager_layout.setVisibility(View.VISIBLE);

        // open_act sends the URLs held at this moment, so an expand that comes before load_url
        // runs passes the values from before the lookup.
        if (!Sd.isSdRunning) {
            open_act();
        }

    }

    /**
     * Switches the source while keeping the current position, so changing quality resumes at the
     * same point. A video that has not started reports 0. With an empty url, network "0" shows the
     * no-network text and "1" the HLS text; any other value leaves the screen as it is.
     */
    public static void main_play(String url, String network) {
        // The thumbnail placeholder is hidden on every call, including the two no-URL branches.
        vp_win_top_img.setVisibility(View.GONE);
        // This local startTime hides the static field of the same name inside this method.
        int startTime = vp_win_videoview.getCurrentPosition();

        if (!url.contentEquals("")) {
            vp_win_progressBar.setVisibility(View.VISIBLE);
            vp_win_progressBar.bringToFront();
            try {
                Uri video = Uri.parse(url);
                // setVideoURI starts preparing in the background, and onPrepared then starts
                // playback. VideoView keeps a seek made before preparation and applies it once the
                // source is prepared.
                vp_win_videoview.setVideoURI(video);
                vp_win_videoview.seekTo(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            vp_win_videoview.requestFocus();
            vp_win_videoview.setVisibility(View.VISIBLE);
        } else if (url.contentEquals("") && network.contentEquals("0")) {
            // Nothing will play, so the first-frame spinner is hidden and the message is shown in
            // its place.
            vp_win_progressBar_new.setVisibility(View.GONE);
            vp_win_no_url.setVisibility(View.VISIBLE);
            vp_win_no_url_text.setText(MusicX.context.getResources().getString(R.string.no_net1));

        } else if (url.contentEquals("") && network.contentEquals("1")) {
            vp_win_progressBar_new.setVisibility(View.GONE);
            vp_win_no_url.setVisibility(View.VISIBLE);
            vp_win_no_url_text.setText(MusicX.context.getResources().getString(R.string.hls_video));
        }
    }

    /**
     * Hands the current video and all its quality URLs to Sd. FLAG_ACTIVITY_NEW_TASK
     * is required because the activity starts from a non-activity context.
     */
    public void open_act() {

        Intent open_act_int = new Intent(MusicX.context, Sd.class);
        open_act_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open_act_int.putExtra("title", got_name);
        open_act_int.putExtra("artist", got_artist);
        open_act_int.putExtra("id", got_id);
        open_act_int.putExtra("url", got_url);
        open_act_int.putExtra("1080p", p_1080);
        open_act_int.putExtra("720p", p_720);
        open_act_int.putExtra("540p", p_540);
        open_act_int.putExtra("480p", p_480);
        open_act_int.putExtra("360p", p_360);
        open_act_int.putExtra("240p", p_240);
        open_act_int.putExtra("144p", p_144);
        open_act_int.putExtra("mp3_128", mp3_128);
        MusicX.context.startActivity(open_act_int);

    }

    /**
     * Refreshes the queue, recommendations and notification, the same steps load_url runs when the
     * thumbnail is cached.
     */
    public static void load_image(Bitmap myBitmap) {
        // The bitmap is not read here; noti_update decodes the file that getBitmapFromURL saved.
        Cq_get();
        load_recc();
        noti_update();
    }

    public static void load_recc() {
        // The same guard as the pager's page 1, so the recommendations are fetched once per video.
        if (rd_object.size() == 0) {
            new Rd_get().execute(new String[]{got_url, "0"});
        }
    }

    public static void load_cq() {
        Cq_get();
    }

    /**
     * Moves playback to another video. next_allow drops to 0 first so a running countdown cannot
     * start the video again. The recommendations are emptied so the new video fetches its own. The
     * notification gets the new name before check_file_exists loads the streams.
     */
    public static void update(String url, String id, String title, String artist) {
        next_allow = 0;
        // The next-video panel is reset, because update may run while the countdown is still
        // showing it.
        vp_win_reload.setVisibility(View.GONE);
        vp_win_next_layout.setVisibility(View.GONE);
        vp_win_next_name.setText("");
        vp_win_next_artist.setText("");
        vp_win_next_pb.setProgress(0);
        // When called from the countdown, the row has just been added or refreshed, so this list
        // already includes the new video.
        Cq_get();
        // If page 1 was showing, this switch runs onPageSelected, which reloads the queue once
        // more.
        viewPager.setCurrentItem(0);
        rd_object.clear();
        rda.notifyDataSetChanged();
        desc = "";
        vp_win_progressBar_new.setVisibility(View.VISIBLE);
        vp_win_progressBar_new.bringToFront();


        vp_win_total.setText("00:00");
        vp_win_start.setText("00:00");


        got_id = id;
        got_url = url;
        got_name = title;
        got_artist = artist;

        // stopPlayback releases the old source. UpdateSongTime is not removed here and keeps
        // ticking.
        vp_win_videoview.stopPlayback();


        // Runs after got_id and got_name change, so the notification shows the new name and, when
        // it is cached, the new thumbnail.
        noti_update();

        // Clears the four URLs that the quality menu and up_qual read, so rows from the previous
        // video stay hidden until the lookup fills them again.
        p_720 = "";
        p_360 = "";
        thumb = "";
        p_240 = "";
        p_144 = "";

        // Hides the description panel's quality rows until up_qual shows them for the new URLs.
        sd_vd_des_720p.setVisibility(View.GONE);
        sd_vd_des_360p.setVisibility(View.GONE);
        sd_vd_des_240p.setVisibility(View.GONE);
        sd_vd_des_144p.setVisibility(View.GONE);

        // The pause button shows because onPrepared will start the new source without a tap.
        vp_win_play.setVisibility(View.GONE);
        vp_win_pause.setVisibility(View.VISIBLE);
        vp_win_top_reload.setVisibility(View.GONE);
        // Removes any no-URL message left from the previous video.
        vp_win_no_url.setVisibility(View.GONE);
        vp_win_name.setText(got_name);
        vp_win_artist.setText(got_artist);


        // desc was just set to "", so this clears the description while showing the new title and
        // artist.
        up_desc(got_name, got_artist, desc, p_720, p_360, p_240, p_144);

        check_file_exists(got_url,got_id);
    }

    /**
     * Turns escape sequences left in the scraped text into real characters. A backslash-n becomes
     * a newline, backslash-u0026 becomes "&", and a backslash-quote becomes a plain quote.
     */
    public static void up_desc(String title, String artist, String desc, String p720, String p360, String p240, String p144) {
        String new_desc;

        new_desc = desc.replace("\\n", "\n");
        new_desc = new_desc.replace("\\u0026", "&");
        new_desc = new_desc.replace("\\\"", "\"");

        Log.i("new_desc", new_desc);

        sd_vd_desc_d.setText(new_desc);
        sd_title.setText(title);
        sd_artist.setText(artist);
    }

    // Scrapes the watch page for the description and the related videos.
    public static class Rd_get extends AsyncTask<String, Integer, List<Rdo>> {

        private Pattern patUrl = Pattern.compile("videoId\":\"(.+?)\"");
        private Pattern patTitle = Pattern.compile("simpleText\":\"(.+?)\"\\}[,]\"longBylineText");
        private Pattern patArtist = Pattern.compile("canonicalBaseUrl\":\"\\/user\\/(.+?)\"");
        private Pattern parTime = Pattern.compile("\":\"(.+?)\"");
        String fresh_add = "yes";
        private String useragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.79 Safari/537.36";
        /**
         * Group 1 runs lazily from "title" to the first quote-brace-comma after it, and group 2 is
         * that terminator.
         */
        private Pattern patTitle_new = Pattern.compile("title(.+?)(\"\\}[,])");
        private Pattern patTitle_new1 = Pattern.compile("simpleText\":\"(.+?)(\\z)");
        private Pattern patartist_new = Pattern.compile("shortBylineText(.+?)\\}");
        /**
         * Applied only to the shortBylineText piece, so the artist is the first text value within
         * that piece.
         */
        private Pattern patartist_new1 = Pattern.compile("text\":\"(.+?)\"");
        private Pattern patdesc = Pattern.compile("shortDescription\":\"(.+?)\"");
        /**
         * The mode, kept for onPostExecute, and the related videos that mode "0" found off the
         * main thread.
         */
        String mode = "";
        /**
         * Each AsyncTask instance executes once, so this list starts empty for every fetch.
         */
        List<Rdo> rd_object_new = new ArrayList<Rdo>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list hides and the spinner shows until onPostExecute swaps them back.
            r_d_progressbar.setVisibility(View.VISIBLE);
            r_d_recycler_view.setVisibility(View.GONE);


        }

        /**
         * params[0] is the watch page URL and params[1] the mode. "0" scrapes the page, and
         * onPostExecute refills rd_object with what it found, "1" returns the current list, and
         * any other value or an IOException returns null. rd_object is refilled in place, which is
         * why onPostExecute rebinds rda instead of using the result.
         */
        @Override
        protected List<Rdo> doInBackground(String... params) {

            Matcher m;
            String title_new, artist_new, url, title, artist, times;

            Log.i("userAgentOriginal", params[0]);
            // Kept in a field because onPostExecute receives only the result, not the parameters.
            mode = params[1];

            if (params[1].contentEquals("0")) {
                try {
                    // Network timeout of 50000 ms, that is 50 seconds.
                    Document doc = Jsoup.connect(params[0]).userAgent(useragent).timeout(50000).get();
                    Elements script = doc.select("script");

                    // The description and every related video are searched for in this one string.
                    String scr = script.html();

                    m = patdesc.matcher(scr);
                    if (m.find()) {
                        Log.i("desc", m.group(1));
                        // Written from the background thread and passed to up_desc by
                        // onPostExecute on the main thread. When no description matches, the
                        // previous value stays.
                        desc = m.group(1);
                    }
                    // Splits the page scripts at each "compactVideoRenderer" marker. Every chunk
                    // containing a videoId is one related-video candidate.
                    String[] chunks = scr.split("compactVideoRenderer");


                    for (int x = 0; x < chunks.length; x++) {
                        // Chunk 0, the text before the first marker, is tested like all the
                        // others.
                        if (chunks[x].contains("videoId")) {
                            title = "";
                            url = "";
                            artist = "";
                            times = "";

                            // The first videoId in the chunk is taken as the related video's id.
                            m = patUrl.matcher(chunks[x]);
                            if (m.find()) {
                                Log.i("paturl", m.group(1));
                                url = m.group(1);
                            }

                            title_new = "";
                            // The title is taken in two steps. First comes the text from "title"
                            // up to the next quote-brace-comma. Then the simpleText value is read
                            // from that piece up to its end.
                            m = patTitle_new.matcher(chunks[x]);
                            if (m.find()) {
                                Log.i("pat_title", m.group(1));
                                title_new = m.group(1);
                            }

                            if (title_new != "") {
                                m = patTitle_new1.matcher(title_new);
                                if (m.find()) {
                                    Log.i("pat_title", m.group(1));
                                    title = m.group(1);
                                }
                            }
                            artist_new = "";
                            m = patartist_new.matcher(chunks[x]);
                            if (m.find()) {
                                Log.i("pat_artist", m.group(1));
                                artist_new = m.group(1);
                            }

                            if (artist_new != "") {
                                m = patartist_new1.matcher(artist_new);
                                if (m.find()) {
                                    Log.i("pat_artist", m.group(1));
                                    artist = m.group(1);
                                }
                            }
                            // Matches durations such as "3:45", "12:05" or "1:02:33", using the
                            // first match in the chunk.
                            Pattern patDuration = Pattern.compile("([0-9]?[0-9]:)?[0-9]?[0-9]:[0-9]{2}");
                            m = patDuration.matcher(chunks[x]);
                            if (m.find()) {
                                times = m.group(0);
                                Log.i("pat_time", times);
                            }


                            Rdo newObject = new Rdo();
                            newObject.setUrl(url);
                            newObject.setTitle(title.replace("\\u0026", "&").replace("\\", ""));
                            newObject.setArtist(artist);
                            newObject.setTime(times);
                            // The thumbnail URL is built from the video id.
                            newObject.setImagepath("https://i.ytimg.com/vi/" + url + "/hqdefault.jpg");
                            newObject.setSite("youtube");

                            // Candidates lacking a duration or a title are not added.
                            if (times != "" & title != "") {
                                rd_object_new.add(newObject);
                            }


                        }
                    }

                    return rd_object_new;
                } catch (IOException e) {
                }
            } else if (params[1].contentEquals("1")) {
                // Returns the shared list, though onPostExecute does not use the result in any
                // mode.
                return rd_object;
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Rdo> result) {

            // Mode "0" replaces rd_object here, on the main thread, also with nothing when the
            // fetch failed. Rebinds rda in every mode, so the list shows what rd_object holds.
            if (mode.contentEquals("0")) {
                rd_object.clear();
                rd_object.addAll(rd_object_new);
            }
            // The same rda is set again on every run, which rebinds it to rd_object's current
            // contents.
            r_d_recycler_view.setAdapter(rda);
            r_d_recycler_view.setVisibility(View.VISIBLE);
            r_d_recycler_view.bringToFront();
            r_d_progressbar.setVisibility(View.GONE);

            // Runs after the scrape, so desc now holds this video's description when one was
            // found.
            up_desc(got_name, got_artist, desc, p_720, p_360, p_240, p_144);


        }
    }

    /**
     * A pager over two pages that already exist in the inflated layout: 0 is the current queue
     * (c_q) and 1 the recommendations (r_d). instantiateItem returns those views rather than
     * creating new ones.
     */
    private class MyPagerAdapter extends PagerAdapter {

        int NumberOfPages = 5;

        int res[] = {android.R.drawable.ic_dialog_alert, android.R.drawable.ic_menu_camera,
                android.R.drawable.ic_menu_compass, android.R.drawable.ic_menu_directions,
                android.R.drawable.ic_menu_gallery};

        int[] backgroundcolor = {0xFF101010, 0xFF202020,
                0xFF303030, 0xFF404040,
                0xFF505050};

        @Override
        public int getCount() {

            // Only pages 0 and 1 exist, matching the two cases in instantiateItem.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the view itself, so each page matches its own view.
            return view == object;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.c_q;
                    break;
                case 1:
                    resId = R.id.r_d;
                    break;
            }
            return container.findViewById(resId);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }

    /**
     * Clears only the notification posted by notification_close_scr.
     */
    public static class CloseScrBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses mNotificationManager, which notification_close_scr set before it posted.
            mNotificationManager.cancel((int) noti_id_closeScr);
        }
    }

    /**
     * Performs the same teardown as vp_win_close_2, plus stopService, because it runs outside the
     * service.
     */
    public static class CloseBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // stopPlayback ends the source, where the close button in the window only pauses.
            vp_win_videoview.stopPlayback();
            windowManager.removeView(vp_win);
            LocalBroadcastManager.getInstance(MusicX.context).sendBroadcast(new Intent("com.valvibex.studios.musicx"));
            myHandler.removeCallbacks(UpdateSongTime);
            Intent myService = new Intent(MusicX.context, Vp.class);
            // stopService leads to onDestroy, which unregisters the screen receiver.
            MusicX.context.stopService(myService);
            mNotificationManager.cancel((int) noti_id);
        }
    }

    /**
     * Rebuilds the queue list from the database for this session's start_time, creating a new
     * adapter on each call.
     */
    public static void Cq_get() {
        Ra musicDatabase = new Ra(MusicX.context);
        // The database is closed before the adapter is built, so the list is read in full first.
        musicDatabase.open(false);
        List<com.valvibex.studios.musicx.d.R> ins_object = musicDatabase.listCurrentQueue(start_time);
        musicDatabase.close();

        cda = new Cqa(MusicX.context, ins_object, c_q_recycler_view);
        c_q_progressbar.setVisibility(View.GONE);
        c_q_recycler_view.setAdapter(cda);
        c_q_recycler_view.setVisibility(View.VISIBLE);
        c_q_recycler_view.bringToFront();
    }

    /**
     * Starts one GetSize task per available quality. Each task carries its height as a tag so that
     * onPostExecute fills the matching row.
     */
    public void up_qual() {
        // Only 720p, 360p, 240p and 144p have rows here; p_1080, p_540 and p_480 are never sized.
        if (!p_720.isEmpty()) {
            sd_vd_des_720p.setVisibility(View.VISIBLE);
            new GetSize().execute(new String[]{p_720, "720"});
        }
        if (!p_360.isEmpty()) {
            sd_vd_des_360p.setVisibility(View.VISIBLE);
            new GetSize().execute(new String[]{p_360, "360"});
        }
        if (!p_240.isEmpty()) {
            sd_vd_des_240p.setVisibility(View.VISIBLE);
            new GetSize().execute(new String[]{p_240, "240"});
        }
        if (!p_144.isEmpty()) {
            sd_vd_des_144p.setVisibility(View.VISIBLE);
            new GetSize().execute(new String[]{p_144, "144"});
        }
    }

    @Override
    public void onDestroy() {
        // Only the receiver is released here. The overlay and the timer are removed by the close
        // paths before the service stops.
        unregisterReceiver(mReceiver);
    }

    /**
     * Sizes one stream off the main thread. url[0] is the stream URL and url[1] its height as
     * text.
     */
    public static class GetSize extends AsyncTask<String, String, String> {
        /**
         * Both fields are set in doInBackground and read in onPostExecute, which AsyncTask runs
         * after it on the main thread.
         */
        String size, type;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... url) {
            type = url[1];
            // This blocks for up to 15 s on connect and 15 s on read, which is why it runs here
            // and not on the main thread.
            size = U.getVideoFileSize(url[0]);
            // Retries once when the size helper returns "-".
            if (size.equals("-")) {
                // A second "-" is shown as it is.
                size = U.getVideoFileSize(url[0]);
            }
            return size;

        }

        @Override
        protected void onPostExecute(String result) {
            // type decides which row gets the result, and values other than the four heights are
            // dropped.
            if (type.contentEquals("720")) {
                // Writes the size field, which holds the same value as result.
                sd_vd_des_720p_size.setText(size);
            }

            if (type.contentEquals("360")) {
                sd_vd_des_360p_size.setText(size);
            }

            if (type.contentEquals("240")) {
                sd_vd_des_240p_size.setText(size);
            }

            if (type.contentEquals("144")) {
                sd_vd_des_144p_size.setText(size);
            }

        }

    }

    /**
     * load_url sets p_1080, thumb and title, and title decides whether the thumbnail and lists
     * load.
     */
    public static String p_1080 = "", thumb = "", title = "";

}
