package com.valvibex.studios.musicx;

import android.content.Intent;

import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.main.MusicX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the app starts as Android starts it and the first home fetch is under way.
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
        int before = StubSite.requests.size();
        Robolectric.buildActivity(M.class, launch).setup().get();
        Wait.until(() -> StubSite.requests.lastIndexOf("/?gl=IN") >= before);
    }
}
