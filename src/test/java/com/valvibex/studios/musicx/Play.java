/*
 * Helpers that drive Vp from outside. tap feeds one HomeO_li row through a HomeA adapter and
 * clicks its card. start runs that tap's intent through a built Vp service and waits for a stream,
 * and running makes the ActivityManager list Vp so later taps go to the live player. titles reads
 * a list's rows back as text. start calls settle first, so AsyncTasks left by earlier steps finish
 * before a new player is created.
 */
package com.valvibex.studios.musicx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.valvibex.studios.musicx.ad.m.HomeA;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.o.m.HomeO_li;
import com.valvibex.studios.musicx.sv.Vp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a video the way a tap on a home feed row does, and starts the player service with the
 * intent that tap sends.
 */
public class Play {

    /**
     * Taps a feed row of video id; returns the intent it sent to start Vp, or null when it handed
     * the track to a running player.
     */
    public static Intent tap(String id, String title, String artist) {
        HomeO_li row = new HomeO_li();
        // The row is type 1 and is bound into a holder created for view type 1, which the cast to
        // HomeA.ItemViewHolder below expects.
        row.setType(1);
        row.setUrl("/watch?v=" + id);
        row.setTitle(title);
        row.setArtist(artist);
        row.setTime("3:45");
        row.setImagepath("https://i.ytimg.com/vi/" + id + "/hqdefault.jpg");
        HomeA feed = new HomeA(Collections.singletonList(row));
        RecyclerView.ViewHolder holder = feed.onCreateViewHolder(new FrameLayout(MusicX.context), 1);
        feed.onBindViewHolder(holder, 0);
        ((HomeA.ItemViewHolder) holder).tred_li_card.performClick();
        // getNextStartedService takes the oldest recorded start off the queue, so an earlier start
        // nobody read would be returned here instead.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * Waits for the tasks an earlier test left running and hands their results to the main thread,
     * as a device does long before the next tap.
     */
    static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countDown runs only after
        // every AsyncTask queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        Wait.until(() -> done.getCount() == 0);
        // Idling the main looper then delivers those tasks' results to the main thread before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the row and starts Vp with what the tap sent, then waits until the video has a stream.
     */
    public static ServiceController<Vp> start(String id, String title, String artist) {
        settle();
        // startCommand passes flags 0 and start id 1, with the intent the tap recorded as the
        // start intent.
        ServiceController<Vp> player = Robolectric.buildService(Vp.class, tap(id, title, artist)).create().startCommand(0, 1);
        // Returns on either a stream URI or the no-URL view, so callers that make the lookup fail
        // still get control back.
        Wait.until(() -> shadowOf(Vp.vp_win_videoview).getVideoURIString() != null || Vp.vp_win_no_url.isShown());
        return player;
    }

    /**
     * Reports Vp as running, as Android does once the player service has started.
     */
    public static void running() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(MusicX.context, Vp.class);
        // setServices replaces the reported list, so afterwards Vp is the only service listed as
        // running.
        shadowOf((ActivityManager) MusicX.context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * The titles a queue, recommendation or my-music list shows, row by row.
     */
    public static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder of its own view type and is bound at its position, so
            // the rows need not be on screen. Every row layout must contain R.id.cq_li_title, or
            // the lookup gives null and getText throws.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(MusicX.context), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.cq_li_title)).getText().toString());
        }
        return titles;
    }
}
