/*
 * Shows the current play queue as a vertical list. onViewCreated stores the recycler view and
 * progress bar in static fields, then calls Cq_get. Cq_get reads the queue rows for Vp.start_time
 * from the Ra database and attaches a new Cqa adapter. Because Cq_get is static and uses those
 * static views, it only works after onViewCreated has run, and it does nothing unless the Sd
 * screen is marked as running.
 */
package com.valvibex.studios.musicx.fr.sd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.ad.sd.Cqa;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.main.Sd;
import com.valvibex.studios.musicx.sv.Vp;

import java.util.List;

public class  Cq extends Fragment {
    public static RecyclerView c_q_recycler_view;
    public static ProgressBar c_q_progressbar;
    public static Cqa newAdapter;

 public static String userAgentOriginal="Mozilla/5.0 (Linux; Android 5.0; Micromax Q380 Build/LRX21M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.93 Mobile Safari/537.36";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.c_q, container, false);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        c_q_recycler_view= view.findViewById(R.id.c_q_recycler_view);
        c_q_progressbar=view.findViewById(R.id.c_q_progressbar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MusicX.context, LinearLayoutManager.VERTICAL, false);
        c_q_recycler_view.setLayoutManager(linearLayoutManager);
        Cq_get();
    }

    /**
     * Builds a new adapter from a fresh database read on every call instead of updating the old
     * one. The database is closed right after the read, so the adapter only ever holds that one
     * list.
     */
    public static void Cq_get(){
            if(Sd.isSdRunning) {
                Ra db;
                db = new Ra(MusicX.context);
                db.open(false);
                List<com.valvibex.studios.musicx.d.R> allItems = db.listCurrentQueue(Vp.start_time);
                db.close();
                newAdapter = new Cqa(MusicX.context,allItems, c_q_recycler_view);
                // The progress bar is hidden before the list is shown, so the two are never
                // visible together.
                c_q_progressbar.setVisibility(View.GONE);
                c_q_recycler_view.setAdapter(newAdapter);
                c_q_recycler_view.setVisibility(View.VISIBLE);
                c_q_recycler_view.bringToFront();
            }
    }
}
