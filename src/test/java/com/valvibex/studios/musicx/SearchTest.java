/*
 * Robolectric tests that drive the search box in activities M and Sl against the local StubSite
 * server, then read what reached the screen or the server. Each test builds its activity, acts on
 * views, and calls Wait.until to run the main looper until background fetches have posted their
 * results. The texts helper reads the suggestion rows. The titles helper reads the result titles
 * from the static list Sl.search_object, so results are checked through state shared by every Sl
 * instance. StubSite.requests, the server's log of request URIs, shows which pages were asked for.
 */
package com.valvibex.studios.musicx;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.m.Sl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import site.StubSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's search box with its suggestions, and the results screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void site() throws Exception {
        // StubSite.start returns at once after its first call, so later tests reuse the same
        // server and its request log keeps entries from earlier tests.
        StubSite.start();
    }

    /**
     * Reads only the rows the list has laid out as children, not every adapter item, so it reports
     * what is on screen; with no rows laid out it gives an empty list.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.sugg_li_name)).getText().toString());
        }
        return texts;
    }

    /**
     * The count comes from the adapter but the titles come from Sl.search_object by index, so this
     * works only while that static list holds at least as many entries as the adapter reports.
     */
    private static List<String> titles(RecyclerView results) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            titles.add(Sl.search_object.get(i).getTitle());
        }
        return titles;
    }

    @Test
    public void typingListsSuggestionsAndTappingOneOpensResults() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        m.findViewById(R.id.search_bar_main).performClick();
        Wait.until(() -> m.findViewById(R.id.s_l).isShown());
        // typed on before the first suggestions came: only the last text's are listed
        ((EditText) m.findViewById(R.id.search_edit_s_l)).setText("rai");
        ((EditText) m.findViewById(R.id.search_edit_s_l)).setText("mor");
        RecyclerView suggestions = m.findViewById(R.id.sugg_list_layout_s_l);
        // The whole list must match in order, so a row left over from the "rai" fetch keeps the
        // wait going until its 20-second limit fails the test.
        Wait.until(() -> texts(suggestions).equals(Arrays.asList("morning song official video", "morning news roundup")));

        // Child 1 is the second row, so the intent must carry the tapped row's own text, not the
        // first row's.
        suggestions.getChildAt(1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Sl.class.getName(), opened.getComponent().getClassName());
        assertEquals("morning news roundup", opened.getStringExtra("SI"));
    }

    @Test
    public void keyboardVoiceAndClearButtonsOfTheSearchBox() {
        M m = Robolectric.buildActivity(M.class).setup().get();
        EditText box = m.findViewById(R.id.search_edit_s_l);
        box.setText("volcano");
        // While the box holds text, the clear button shows and the voice button is hidden; once
        // the keyboard search empties the box, the voice button is back.
        assertEquals(View.VISIBLE, m.findViewById(R.id.search_clear_s_l).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.search_voice_s_l).getVisibility());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("volcano", shadowOf(m).getNextStartedActivity().getStringExtra("SI"));
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.search_voice_s_l).getVisibility());

        m.findViewById(R.id.search_voice_s_l).performClick();
        Intent voice = shadowOf(m).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // receiveResult hands the activity a recognizer result as onActivityResult would, and the
        // single EXTRA_RESULTS entry must land in the box.
        shadowOf(m).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("street food"))));
        assertEquals("street food", box.getText().toString());

        m.findViewById(R.id.search_clear_s_l).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void resultsShowTheQueryAndScrollingAppendsTheNextPage() {
        Sl sl = Robolectric.buildActivity(Sl.class, new Intent().putExtra("SI", "song")).setup().get();
        RecyclerView results = sl.findViewById(R.id.sl_recycler_view);
        // StubSite sends PAGE, 3, results per page, so three items mean the first page of "song"
        // has arrived.
        Wait.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() >= 3);
        assertEquals(Arrays.asList("City Lights Acoustic Session", "Morning Song Official Video", "Rainy Day Piano Song"), titles(results).subList(0, 3));
        // Bringing the last row of the first page into view makes the list fetch page 2, which
        // holds one more result, so the count stops at 4.
        results.scrollToPosition(2);
        Wait.until(() -> results.getAdapter().getItemCount() == 4);
        assertEquals("Making Fresh Pasta Song", Sl.search_object.get(3).getTitle());
        // StubSite logs the raw request URI, so this checks the exact encoding and parameter order
        // of the page-2 request, not just that one was made.
        assertTrue(StubSite.requests.contains("/results?sp=EgIQAQ%253D%253D&q=song&page=2"));

        // the whole query is sent, "&" included
        Sl both = Robolectric.buildActivity(Sl.class, new Intent().putExtra("SI", "rain & piano")).setup().get();
        RecyclerView found = both.findViewById(R.id.sl_recycler_view);
        Wait.until(() -> found.getAdapter() != null);
        assertEquals(Arrays.asList("Rainy Day Piano Song"), titles(found));
    }

    @Test
    public void aNewSearchLeavesTheShownResultsAsTheyAreUntilItsOwnArrive() {
        Sl sl = Robolectric.buildActivity(Sl.class, new Intent().putExtra("SI", "song")).setup().get();
        RecyclerView results = sl.findViewById(R.id.sl_recycler_view);
        Wait.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        // the search's download ends, its result not yet handed to the screen
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditText box = sl.findViewById(R.id.search_edit_s_l);
        box.setText("volcanoes");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Measuring and laying out by hand, without idling the looper, forces a layout of the rows
        // against the list as it stands before the new query's results are handed over.
        results.measure(View.MeasureSpec.makeMeasureSpec(results.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(results.getHeight(), View.MeasureSpec.EXACTLY));
        results.layout(results.getLeft(), results.getTop(), results.getRight(), results.getBottom());
        // Each laid-out row's title must equal the Sl.search_object entry at its adapter position;
        // a list changed under the adapter would give a mismatch or an index out of range here.
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            assertEquals(Sl.search_object.get(results.getChildAdapterPosition(row)).getTitle(),
                    ((TextView) row.findViewById(R.id.tred_li_title)).getText().toString());
        }
        Wait.until(() -> titles(results).equals(Arrays.asList("How Volcanoes Work")));
    }

    @Test
    public void suggestionAndKeyboardInResultsSearchAgainInPlaceAndPageTheNewQuery() {
        Sl sl = Robolectric.buildActivity(Sl.class, new Intent().putExtra("SI", "song")).setup().get();
        RecyclerView results = sl.findViewById(R.id.sl_recycler_view);
        Wait.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        results.scrollToPosition(2);
        Wait.until(() -> Sl.search_object.size() == 4);
        sl.findViewById(R.id.search_bar_main).performClick();
        Wait.until(() -> sl.findViewById(R.id.s_l).isShown());
        EditText box = sl.findViewById(R.id.search_edit_s_l);
        box.setText("mor");
        box.setText("rai");
        RecyclerView suggestions = sl.findViewById(R.id.sugg_list_layout_s_l);
        Wait.until(() -> texts(suggestions).equals(Arrays.asList("rainy day piano song", "rain")));
        suggestions.getChildAt(1).performClick();
        Wait.until(() -> Sl.search_object.size() == 3 && "Rainy Day Piano Song".equals(Sl.search_object.get(0).getTitle()));
        // No activity was started, so the suggestion searched again in this screen rather than
        // opening another Sl.
        assertEquals(null, shadowOf(sl).getNextStartedActivity());
        // The shrunk list asks for page 2 of the suggestion's query.
        results.scrollToPosition(2);
        Wait.until(() -> Sl.search_object.size() == 4);
        assertEquals("Rain", Sl.search_object.get(3).getTitle());

        sl.findViewById(R.id.search_bar_main).performClick();
        Wait.until(() -> sl.findViewById(R.id.s_l).isShown());
        box.setText("song");
        Wait.until(() -> suggestions.getChildCount() == 3);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> Sl.search_object.size() == 3 && "City Lights Acoustic Session".equals(Sl.search_object.get(0).getTitle()));
        results.scrollToPosition(2);
        Wait.until(() -> Sl.search_object.size() == 4);
        assertEquals("Making Fresh Pasta Song", Sl.search_object.get(3).getTitle());
        // The log holds exactly one "rain" page-2 request, which shows that paging after the
        // keyboard search followed "song" and did not ask for the earlier query's page again.
        assertEquals(1, Collections.frequency(StubSite.requests, "/results?sp=EgIQAQ%253D%253D&q=rain&page=2"));
    }
}
