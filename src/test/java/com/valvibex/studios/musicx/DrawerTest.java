/*
 * Drives the navigation drawer of M and Sl under Robolectric against StubSite. Two tests open the
 * update-check dialog and read its title, notes, buttons and width once the check finishes. The
 * third follows the about, share and page entries to the intents they start. StubSite.updateJson
 * is a static shared by every test in the run, so a test that points it elsewhere depends on the
 * @After step to restore it.
 */
package com.valvibex.studios.musicx;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.m.Sl;
import com.valvibex.studios.musicx.main.Ab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side drawer of the main and results screens and its update check.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void site() throws Exception {
        // Runs before every test, ahead of any activity being built.
        StubSite.start();
    }

    @After
    public void update() {
        // Restores the update file after every test. One test replaces it with a temporary file
        // reporting version 1, and without this step later tests would read that file.
        StubSite.updateJson = new File("stubs/update.json");
    }

    private static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // dialog has no such view, so a wrong id fails at the lookup.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateCheckShowsNewVersionWithItsNotesAcrossTheScreen() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        ((DrawerLayout) m.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.START, false);
        m.findViewById(R.id.nav_dr_mn_cu).performClick();
        // The check's dialog is taken as the most recently shown one, so nothing else may open a
        // dialog between the click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress bar turning GONE marks the end of the check, and the title and notes are
        // read only after it.
        Wait.until(() -> dialog.findViewById(R.id.Is_d_progressBar).getVisibility() == View.GONE);
        assertEquals(m.getString(R.string.yes_update), text(dialog, R.id.Is_d_title));
        assertEquals("Faster search and a new recommendations tab.", text(dialog, R.id.Is_d_new));
        assertTrue(dialog.findViewById(R.id.Is_d_update).isShown());
        // The dialog window is expected to be exactly as wide as the screen, compared in pixels
        // with the display metrics.
        assertEquals(m.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void updateCheckOnResultsScreenSaysLatestForVersionOne() throws Exception {
        File one = File.createTempFile("update", ".json");
        // With latestVersionCode 1, the check is expected to report no update and to hide the
        // update button.
        Files.write(one.toPath(), "{\"latestVersionCode\":\"1\",\"releaseNotes\":\"First release.\"}".getBytes());
        StubSite.updateJson = one;
        // Sl is built with the extra SI set to "news", and its drawer item is clicked without
        // opening the drawer first.
        Sl sl = Robolectric.buildActivity(Sl.class, new Intent().putExtra("SI", "news")).setup().get();
        sl.findViewById(R.id.nav_dr_mn_cu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Wait.until(() -> dialog.findViewById(R.id.Is_d_progressBar).getVisibility() == View.GONE);
        assertEquals(sl.getString(R.string.no_update), text(dialog, R.id.Is_d_title));
        assertFalse(dialog.findViewById(R.id.Is_d_update).isShown());
        assertEquals(sl.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
        assertTrue(dialog.findViewById(R.id.Is_d_ok).isShown());
    }

    @Test
    public void drawerOpensAboutSharesTheAppAndLinksThePage() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        m.findViewById(R.id.drawer_open_main).performClick();
        m.findViewById(R.id.nav_dr_mn_about).performClick();
        // Each getNextStartedActivity call takes the next recorded intent off the queue, so the
        // three checks read the about, share and page intents in click order.
        assertEquals(Ab.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.nav_dr_mn_share).performClick();
        Intent share = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.valvibex.studios.musicx"));
        m.findViewById(R.id.nav_dr_mn_fblike).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(m).getNextStartedActivity().getAction());
    }
}
