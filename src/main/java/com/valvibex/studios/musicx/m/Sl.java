/*
 * Shows a two-column grid of video search results for a query taken from the launching intent,
 * loads further pages as the grid scrolls, and offers an overlay search box with live suggestions
 * and voice input. sea starts a Search task: its onPreExecute shows the progress bar,
 * doInBackground downloads the results page and pulls video entries out of its script text, and
 * onPostExecute either replaces or extends the static search_object list behind search_va. Typing
 * starts one Search_sugg task per text change, and each of these refills sugg_li; the first to
 * finish attaches sugg_a, and later ones only notify it. A drawer offers about, share, a page link
 * and an update check that fetches JSON through getDataFromWeb. Many views and lists are static so
 * the static Search task and search_sugg_layout_out can reach them, which means onCreate must set
 * them before its first sea call.
 */
package com.valvibex.studios.musicx.m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.ad.m.HomeA;
import com.valvibex.studios.musicx.ad.m.SuggA;
import com.valvibex.studios.musicx.main.Ab;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.o.m.HomeO_li;
import com.valvibex.studios.musicx.o.m.SuggO_li;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Sl extends AppCompatActivity {
    /**
     * Holds the last OkHttp response from getDataFromWeb; it is assigned there and used only to
     * read its body.
     */
    private Response response;
    /**
     * The current query. onCreate sets it from the "SI" extra, each editor action overwrites it,
     * and onLoadMore reads it, so later pages follow the latest submitted query.
     */
    public static String si;

    FrameLayout search_bar_main;
    ImageView search_back_s_l, search_voice_s_l, search_clear_s_l;
    EditText search_edit_s_l;
    /**
     * The suggestion overlay; static so the static search_sugg_layout_out can animate and hide it.
     */
    public static View s_l;
    /**
     * Shared by every Search task and wrapped by search_va. It is changed only on the main thread,
     * in onPostExecute, next to the setAdapter or notifyDataSetChanged that shows the change.
     */
    public static List<HomeO_li> search_object = new ArrayList<HomeO_li>();
    public static ProgressBar sl_progressbar;
    public static RecyclerView sl_recycler_view;
    public static HomeA search_va;

    /**
     * Suggestion rows shown by sugg_a; each finishing Search_sugg task replaces its whole
     * contents.
     */
    public static List<SuggO_li> sugg_li = new ArrayList<SuggO_li>();
    ProgressBar sugg_progressbar_s_l;
    RecyclerView sugg_list_layout_s_l;
    SuggA sugg_a;
    /**
     * 0 until the first Search_sugg finishes and attaches sugg_a, then 1; it is passed to each
     * task as "0" or "1" to choose between setAdapter and notifyDataSetChanged.
     */
    int first_sugg = 0;

    DrawerLayout sl_DrawerLayout;
    NavigationView sl_navi_view;
    LinearLayout nav_dr_mn_about, nav_dr_mn_share, nav_dr_mn_fblike;
    TextView nav_dr_mn_cu;

    /**
     * Finds the result views and stores them in static fields before the first sea call, because
     * AsyncTask.execute runs Search.onPreExecute at once on this thread and that reads
     * sl_progressbar; search_va must also exist before any onPostExecute attaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl);
        si = getIntent().getStringExtra("SI");
        sl_progressbar = findViewById(R.id.sl_progressbar);
        sl_recycler_view = findViewById(R.id.sl_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        sl_recycler_view.setLayoutManager(gridLayoutManager);
        // ErVs decides when onLoadMore is called; each call asks for the given page of the current
        // si as a "more" search, which appends to the grid.
        sl_recycler_view.addOnScrollListener(new ErVs(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // totalItemsCount is not used.
                sea(si, page, "more");
            }
        });
        search_va = new HomeA(search_object);
        search_boxitems_initilize();
        drawer_layout_intitlize();
        // A "first" search clears search_object, so results left in the static list by an earlier
        // instance of this screen are replaced.
        Sl.sea(si, 1, "first");
    }

    /**
     * Opens the suggestion overlay: the search bar plays scale_up, and as it starts, s_l fades in,
     * becomes visible and is raised above its siblings.
     */
    public void search_sugg_layout_in() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                final Animation animationFadeIn = AnimationUtils.loadAnimation(Sl.this, R.anim.fade_in);
                s_l.startAnimation(animationFadeIn);
                s_l.setVisibility(View.VISIBLE);
                s_l.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        search_bar_main.startAnimation(anim);
    }

    /**
     * Static, so it takes a Context to load fade_out. The overlay stays VISIBLE until the
     * animation ends so the fade can be seen, and only then becomes GONE.
     */
    public static void search_sugg_layout_out(final Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                s_l.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        s_l.startAnimation(anim);
    }

    /**
     * Wires the overlay's search bar, back, voice, clear and text field, then sets up the
     * suggestion list. search_edit_s_l is found after the clear listener is set; this works
     * because that listener reads the field only when clicked.
     */
    public void search_boxitems_initilize() {
        s_l = findViewById(R.id.s_l);
        search_bar_main = findViewById(R.id.search_bar_main);
        search_bar_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_sugg_layout_in();
            }
        });
        search_back_s_l = findViewById(R.id.search_back_s_l);
        search_back_s_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_sugg_layout_out(Sl.this);
            }
        });
        search_voice_s_l = findViewById(R.id.search_voice_s_l);
        search_voice_s_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });
        search_clear_s_l = findViewById(R.id.search_clear_s_l);
        search_clear_s_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit_s_l.setText("");
            }
        });
        search_edit_s_l = findViewById(R.id.search_edit_s_l);
        // Any editor action, whatever its actionId, closes the overlay and starts a fresh "first"
        // search for the typed text; returning true consumes the action.
        search_edit_s_l.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search_sugg_layout_out(Sl.this);
                si = search_edit_s_l.getText().toString();
                Sl.sea(si, 1, "first");
                return true;
            }
        });
        search_edit_s_l.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown while the field has text, and the voice button
                // otherwise.
                boolean hasText = !TextUtils.isEmpty(search_edit_s_l.getText());
                if (hasText) {
                    search_clear_s_l.setVisibility(View.VISIBLE);
                    search_voice_s_l.setVisibility(View.GONE);
                } else {
                    search_clear_s_l.setVisibility(View.GONE);
                    search_voice_s_l.setVisibility(View.VISIBLE);
                }
                // Built on every change, including when the text becomes empty, so each keystroke
                // or clear launches its own Search_sugg task; Uri.encode turns "lo fi" into
                // "lo%20fi".
                String search_text = "http://suggestqueries.google.com/complete/search?output=toolbar&ds=yt&hl=en&q=" + Uri.encode(search_edit_s_l.getText().toString());
                // Tasks started before the first one finishes still pass "0", so each of them
                // calls setAdapter; after that, every task passes "1".
                if (first_sugg == 0) {
                    new Search_sugg().execute(search_text, "0");
                } else if (first_sugg == 1) {
                    new Search_sugg().execute(search_text, "1");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_edit_s_l.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        sugg_progressbar_s_l = findViewById(R.id.sugg_progressbar_s_l);
        sugg_list_layout_s_l = findViewById(R.id.sugg_list_layout_s_l);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(MusicX.context, LinearLayoutManager.VERTICAL, false);
        sugg_list_layout_s_l.setLayoutManager(linearLayoutManager);
        // sugg_a is attached to the list only by the first finished Search_sugg, not here.
        sugg_a = new SuggA(sugg_li);
    }

    /**
     * Fetches suggestions for one query. Tasks are never cancelled, so several can be in flight,
     * and the last one to finish decides what sugg_li shows.
     */
    public class Search_sugg extends AsyncTask<String, Integer, List<SuggO_li>> {
        List<SuggO_li> sugg_li_new = new ArrayList<SuggO_li>();
        String got_class;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread while the list is hidden. doInBackground collects this fetch's
            // items in sugg_li_new, and onPostExecute puts them in the shared list sugg_a reads.
            sugg_li.clear();
            sugg_progressbar_s_l.setVisibility(View.VISIBLE);
            sugg_list_layout_s_l.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected List<SuggO_li> doInBackground(String... params) {
            // Kept for onPostExecute, which reads "0" or "1" from it.
            got_class = params[1];
            try {
                // The timeout is in milliseconds: 300000 is 300 seconds.
                Document document = Jsoup.connect(params[0]).userAgent("Mozilla/5.0 (Windows NT 5.1; rv:32.0) Gecko/20100101 Firefox/32.0")
                        .timeout(300000).get();
                // The data attribute of each suggestion element becomes one row of type "1"; a
                // page with no such elements yields an empty list.
                Elements Class = document.select("suggestion");
                for (Element mainClass : Class) {
                    SuggO_li sugg_o = new SuggO_li();
                    sugg_o.setName(mainClass.attr("data"));
                    sugg_o.setType("1");
                    sugg_li_new.add(sugg_o);
                }
                return sugg_li_new;
            } catch (IOException e) {
            }
            // After an IOException the method returns null; onPostExecute ignores result and
            // copies sugg_li_new, which is still empty, so the list is shown with no rows.
            return null;
        }

        @Override
        protected void onPostExecute(final List<SuggO_li> result) {
            // Cleared again because other tasks may have filled the shared list since this one's
            // onPreExecute ran.
            sugg_li.clear();
            sugg_li.addAll(sugg_li_new);
            sugg_progressbar_s_l.setVisibility(View.GONE);
            sugg_list_layout_s_l.setVisibility(View.VISIBLE);
            if (got_class.contentEquals("0")) {
                first_sugg = 1;
                sugg_list_layout_s_l.setAdapter(sugg_a);
            } else if (got_class.contentEquals("1")) {
                sugg_a.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts one Search task for the given page of query si; type is "first" to replace the
     * results or "more" to append. For si "lo fi" and page 2, the query part becomes
     * q=lo%20fi&page=2.
     */
    public static void sea(String si, int page, String type) {
        new Search().execute("https://www.youtube.com/results?sp=EgIQAQ%253D%253D&q=" + Uri.encode(si) + "&page=" + page, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Setting the text fires the TextWatcher, so a spoken phrase fetches suggestions but
        // starts no search until an editor action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer was asked for at most one result, and the first one is used.
                    search_edit_s_l.setText(thingsYouSaid.get(0));
                }
            }
        }
    }

    /**
     * Static, so it reaches the screen only through the static fields; each task handles one
     * results page.
     */
    public static class Search extends AsyncTask<String, Integer, List<HomeO_li>> {
        /**
         * Captures the text between videoId":" and the next quote.
         */
        private Pattern patUrl = Pattern.compile("videoId\":\"(.+?)\"");
        /**
         * Captures a simpleText value only when it is directly followed by "},"descriptionSnippet.
         */
        private Pattern patTitle = Pattern.compile("simpleText\":\"(.+?)\"\\}[,]\"descriptionSnippet");
        /**
         * Captures a text value directly followed by ","navigationEndpoint; the lazy group can
         * still stretch across earlier objects, and the loop below screens those captures out.
         */
        private Pattern patArtist = Pattern.compile("text\":\"(.+?)\"[,]\"navigationEndpoint");
        private String useragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.79 Safari/537.36";
        /**
         * Overwritten from params[1] in doInBackground and read in onPostExecute.
         */
        private String type = "first";
        /**
         * This page's results, collected off the main thread and added to search_object in
         * onPostExecute.
         */
        private List<HomeO_li> search_object_new = new ArrayList<HomeO_li>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sl_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<HomeO_li> doInBackground(String... params) {
            Log.i("userAgentOriginal", params[0]);
            type = params[1];
            try {
                // The timeout of 50000 ms is 50 seconds.
                Document document = Jsoup.connect(params[0]).userAgent(useragent)
                        .timeout(50000).get();
                Elements script = document.select("script");
                // Joins the text of all script elements and splits it on the literal word "title".
                // Only pieces holding "videoId" are parsed, and each yields at most one entry,
                // built from the first match of each pattern.
                String[] chunks = script.html().split("title");
                for (int x = 0; x < chunks.length; x++)
                    if (chunks[x].contains("videoId")) {
                        String title = "";
                        String url = "";
                        String artist = "";
                        String times = "";
                        Matcher mat = patUrl.matcher(chunks[x]);
                        if (mat.find()) {
                            Log.i("paturl", mat.group(1));
                            url = mat.group(1);
                        }
                        mat = patTitle.matcher(chunks[x]);
                        if (mat.find()) {
                            Log.i("pat_title", mat.group(1));
                            title = mat.group(1);
                        }

                        mat = patArtist.matcher(chunks[x]);
                        // Takes the first capture without a "}", since a capture containing one
                        // has run past the end of a JSON object; if every capture has one, artist
                        // stays empty.
                        while (mat.find()) {
                            if (!mat.group(1).contains("}")) {
                                artist = mat.group(1);
                                Log.i("pat_artist", mat.group(1));
                                break;
                            }
                        }
                        // Matches m:ss or mm:ss with an optional hours part, e.g. "3:45", "12:34"
                        // or "1:02:33"; the first such text in the piece is taken.
                        Pattern patDuration = Pattern.compile("([0-9]?[0-9]:)?[0-9]?[0-9]:[0-9]{2}");
                        mat = patDuration.matcher(chunks[x]);
                        if (mat.find()) {
                            times = mat.group(0);
                            Log.i("pat_time", times);
                        }
                        HomeO_li newObject = new HomeO_li();
                        // If no videoId matched, url is empty and this becomes "/watch?v=".
                        newObject.setUrl("/watch?v=" + url);
                        newObject.setTitle(title.replace("\\u0026", "&").replace("\\", ""));
                        newObject.setArtist(artist);
                        newObject.setTime(times);
                        // The thumbnail path is built from the same video id.
                        newObject.setImagepath("https://i.ytimg.com/vi/" + url + "/hqdefault.jpg");
                        newObject.setType(1);
                        newObject.setSite("youtube");
                        // title keeps its "" literal unless patTitle matched, and a match is at
                        // least one character long, so only pieces with a matched title are added.
                        if (title != "") {
                            search_object_new.add(newObject);
                        }
                    }
                return search_object_new;
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<HomeO_li> result) {
            // "first" empties the shared list, so the new results replace the old ones, and
            // attaches the adapter. "more" keeps it, so the new page is appended after the
            // existing items, and only notifies the adapter, because it already wraps
            // search_object. This runs even when doInBackground returned null.
            if (type.contentEquals("first")) {
                search_object.clear();
                search_object.addAll(search_object_new);
                sl_recycler_view.setAdapter(search_va);
            } else if (type.contentEquals("more")) {
                search_object.addAll(search_object_new);
                search_va.notifyDataSetChanged();
            }
            // The progress bar is hidden whatever the type was, even when neither branch ran.
            sl_progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the drawer rows; each one closes the drawer before acting.
     */
    public void drawer_layout_intitlize() {
        sl_DrawerLayout = findViewById(R.id.sl_DrawerLayout);
        sl_navi_view = findViewById(R.id.sl_navi_view);
        nav_dr_mn_about = findViewById(R.id.nav_dr_mn_about);
        nav_dr_mn_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sl_DrawerLayout.closeDrawers();
                Intent intent = new Intent(Sl.this, Ab.class);
                startActivity(intent);
            }
        });
        nav_dr_mn_share = findViewById(R.id.nav_dr_mn_share);
        nav_dr_mn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sl_DrawerLayout.closeDrawers();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app's store address with the share_app_mess string
                // appended directly after it.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app&hl=en" + getResources().getString(R.string.share_app_mess));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        nav_dr_mn_fblike = findViewById(R.id.nav_dr_mn_fblike);
        nav_dr_mn_fblike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sl_DrawerLayout.closeDrawers();
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page/"));
                startActivity(webIntent);
            }
        });
        nav_dr_mn_cu = findViewById(R.id.nav_dr_mn_cu);
        nav_dr_mn_cu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sl_DrawerLayout.closeDrawers();
                // Each tap starts a new Check_upd task, so each tap opens a new dialog.
                new Check_upd().execute("https://updates.example/app/update.json");
            }
        });
    }

    /**
     * Shows the update dialog at once with a progress bar, fetches the update JSON off the main
     * thread, then fills in the dialog's title, notes and buttons.
     */
    public class Check_upd extends AsyncTask<String, String, Void> {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        LinearLayout layout;
        TextView Is_d_title;
        ProgressBar Is_d_progressBar;
        TextView Is_d_new;
        TextView Is_d_update;
        TextView Is_d_ok;
        String latestVersionCode, releaseNotes;

        @Override
        protected void onPreExecute() {
            builder = new AlertDialog.Builder(Sl.this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and handed to the builder as the dialog's content.
            layout = (LinearLayout) inflater.inflate(R.layout.cu_l, null, false);
            builder.setView(layout);
            Is_d_title = layout.findViewById(R.id.Is_d_title);
            Is_d_progressBar = layout.findViewById(R.id.Is_d_progressBar);
            Is_d_new = layout.findViewById(R.id.Is_d_new);
            Is_d_ok = layout.findViewById(R.id.Is_d_ok);
            Is_d_update = layout.findViewById(R.id.Is_d_update);
            dialog = builder.create();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            Sl.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            Is_d_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                    dialog.dismiss();
                }
            });
            Is_d_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                    dialog.dismiss();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
                    startActivity(browserIntent);
                }
            });

            dialog.show();
            // Set after show(), which gives a floating window its default size, so the dialog
            // spans the full screen width in pixels.
            dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... url) {
            // getDataFromWeb makes a blocking network call, which is why it runs here and not on
            // the main thread.
            JSONObject json = getDataFromWeb(url[0]);
            if (json != null) {
                try {
                    // An empty object leaves both fields null. If latestVersionCode is read but
                    // releaseNotes is missing, the JSONException leaves latestVersionCode set and
                    // releaseNotes null.
                    if (json.length() > 0) {
                        latestVersionCode = json.getString("latestVersionCode");//versionCode of app from json
                        releaseNotes = json.getString("releaseNotes");
                    }
                } catch (JSONException je) {
                    Log.i("TAG", "" + je.getLocalizedMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The installed version is taken as 1 here.
            int versionCode = 1;
            Is_d_progressBar.setVisibility(View.GONE);
            if (latestVersionCode != null) {
                // Compared as text: "2" shows the update button and OK, "1" shows only OK, and
                // "1.0" also counts as different from "1".
                if (!latestVersionCode.contentEquals(versionCode + "")) {
                    Is_d_title.setText(getResources().getString(R.string.yes_update));
                    Is_d_update.setVisibility(View.VISIBLE);
                    Is_d_ok.setVisibility(View.VISIBLE);
                } else {
                    Is_d_title.setText(getResources().getString(R.string.no_update));
                    Is_d_update.setVisibility(View.GONE);
                    Is_d_ok.setVisibility(View.VISIBLE);
                }
                Is_d_new.setText(releaseNotes);
            } else {
                // A null latestVersionCode shows the no_net1 title. It is null after a failed
                // request, bad JSON, an empty object or a missing key.
                Is_d_title.setText(getResources().getString(R.string.no_net1));
            }
        }
    }

    /**
     * Makes a blocking GET with a new OkHttpClient and returns the parsed body, or null after
     * logging when the request or parsing fails. Android rejects network calls on the main thread
     * by default, so it is called from doInBackground.
     */
    public JSONObject getDataFromWeb(String web_url) {
        JSONObject jsonObject = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(web_url)
                    .build();
            response = client.newCall(request).execute();
            // The whole body is read as one string; a body that is not a JSON object throws
            // JSONException, and the method returns null.
            jsonObject = new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e("TAG", "" + e.getLocalizedMessage());
        }
        return jsonObject;
    }
}
