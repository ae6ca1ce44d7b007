/*
 * Two Robolectric checks of activity M with StubSite running. The first checks that the package's
 * launch intent leads to M and that opening M sends a request for the home page. The second checks
 * that downloads handed to the home web view are queued in DownloadManager, each under its own
 * file name.
 */
package com.valvibex.studios.musicx;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.main.MusicX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as Android starts it and the first home fetch is under way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void site() throws Exception {
        StubSite.start();
    }

    @Test
    public void launcherOpensMainScreenAndFetchesHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MusicX);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valvibex.studios.musicx");
        assertEquals(M.class.getName(), launch.getComponent().getClassName());
        // Only requests logged from this index on count, because the log may hold entries from
        // earlier tests; for example, with 4 entries already logged, the newest home request must
        // sit at index 4 or later.
        int before = StubSite.requests.size();
        Robolectric.buildActivity(M.class, launch).setup().get();
        Wait.until(() -> StubSite.requests.lastIndexOf("/?gl=IN") >= before);
    }

    @Test
    public void eachDownloadOfTheWebViewKeepsItsOwnName() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        DownloadListener downloads = shadowOf((WebView) m.findViewById(R.id.home_webview)).getDownloadListener();
        // This download's name comes from its Content-Disposition header; the next one has none,
        // so its name must come from the URL's last path segment.
        downloads.onDownloadStart("https://files.example/get?id=7", "", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        downloads.onDownloadStart("https://files.example/music/song.mp3", "", null, "audio/mpeg", 10);
        ShadowDownloadManager queue = shadowOf((DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("report.pdf", shadowOf(queue.getRequest(0)).getDestination().getLastPathSegment());
        assertEquals("song.mp3", shadowOf(queue.getRequest(1)).getDestination().getLastPathSegment());
    }
}
