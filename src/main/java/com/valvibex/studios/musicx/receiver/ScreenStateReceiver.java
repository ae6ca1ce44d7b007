/*
 * Forwards screen-off and screen-on broadcasts to Vp's static pause and play methods and ignores
 * any other action.
 */
package com.valvibex.studios.musicx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvibex.studios.musicx.sv.Vp;

/**
 * Registered by Vp while it plays: screen off pauses the video (and posts the notice
 * notification), screen on plays it again.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both calls use Vp's static views, so they work only while the overlay exists.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Vp.rv_pause();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Vp.rv_play();
        }
    }
}
