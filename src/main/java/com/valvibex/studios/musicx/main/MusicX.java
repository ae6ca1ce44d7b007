/*
 * When the process starts, stores the application context and the private AppPrefs preferences in
 * static fields, so other classes can reach them without a Context. It also offers a check of
 * whether a given service class is running.
 */
package com.valvibex.studios.musicx.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class MusicX extends Application {

    public static final String APPPREFERENCES = "AppPrefs";
    public static final String VideoFunction="videofunctionKey";
    public static SharedPreferences sharedpreferences;
    public static Context context;

    @Override
   public void onCreate() {
      super.onCreate();
      context = getApplicationContext();
      sharedpreferences = context.getSharedPreferences(APPPREFERENCES, Context.MODE_PRIVATE);
       Environment.getExternalStorageDirectory().getPath();
   }

    /**
     * Walks every running service that ActivityManager reports, with no cap on the count, and
     * compares fully qualified class names. Returns false when none match.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
