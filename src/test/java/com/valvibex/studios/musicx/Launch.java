/*
 * Starts the app the way the launcher would and captures its first screen. The launch intent comes
 * from the package manager, and the activity it names is built through its lifecycle. Once the
 * home feed or the no_net view appears and the looper has idled, the decor view is drawn into a
 * bitmap, saved as a PNG and walked for its visible texts.
 */
package com.valvibex.studios.musicx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import site.StubSite;

/**
 * The README's start command (not a test): opens the launcher activity the manifest names, with
 * the stand-in site up, waits for the home feed, saves the screen as target/screen.png and prints
 * the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        StubSite.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by the name in the launch intent, so the command follows whichever
        // activity the manifest marks as launcher. The intent itself is passed to the activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        RecyclerView home = activity.findViewById(R.id.home_recycler_view);
        // Either outcome ends the wait, so the command also completes when the StubSite fetch
        // fails.
        Wait.until(() -> home.getAdapter() != null || activity.findViewById(R.id.no_net).isShown());
        Wait.idle(3000);
        View root = activity.getWindow().getDecorView();
        // With the w360dp-h640dp-xhdpi qualifiers, at 2 px per dp, the screen is 720 by 1280
        // pixels. NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist. Try-with-resources
        // closes the file even when compress fails, and PNG being lossless, the quality of 100 has
        // no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png; its texts:");
        print(root);
    }

    private static void print(View view) {
        // Only visible TextViews with text are printed, in depth-first order, each indented by two
        // spaces. TextView subclasses such as buttons count too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
