/*
 * Runs the app's main screen. It has a drawer, a search bar with live suggestions, and a bottom
 * bar that switches between a home feed and a "my music" sheet read from the local database. A
 * hidden WebView hands any download it starts to the system DownloadManager. The home feed has
 * seven category tabs, and each tab owns a static list that the AsyncTask Home clears and refills
 * by fetching a page with Jsoup; Home's onPostExecute then decides whether that tab's RecyclerView
 * or the no_net view is shown. Tab selection lives only in which blue/grey TextView of each pair
 * is visible, and the retry button reads it back to know which category to reload. Search_sugg
 * fills the static sugg_li wrapped by SuggA, and Check_upd fetches a JSON document and reports the
 * result in a dialog.
 */
package com.valvibex.studios.musicx.m;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.ad.m.HomeA;
import com.valvibex.studios.musicx.ad.m.MMa;
import com.valvibex.studios.musicx.ad.m.SuggA;
import com.valvibex.studios.musicx.main.Ab;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.o.m.HomeO_li;
import com.valvibex.studios.musicx.o.m.SuggO_li;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The layout fields below are looked up once in the init methods that onCreate calls, and
 * listeners read them only later, on clicks or when tasks finish.
 */
public class M extends AppCompatActivity {

    /**
     * WebView whose page-started downloads are routed to DownloadManager by the listener set in
     * onCreate.
     */
    WebView home_webview;
    //Search_sugg_layout

    public static View s_l;
    /**
     * The two pages the bottom bar swaps between. At most one is left visible and brought to the
     * front on each tap.
     */
    View home_m,musicLayout;
    /**
     * Search panel buttons plus the drawer opener. The clear and voice buttons take turns being
     * visible as the search text becomes non-empty or empty.
     */
    ImageView search_back_s_l, search_voice_s_l, search_clear_s_l, drawer_open_main;
    /**
     * Search text field. Each edit starts a suggestion fetch, and the editor action opens the
     * results screen with its text.
     */
    EditText search_edit_s_l;

    /**
     * Search bar on the main page. Tapping it runs the scale animation that reveals the suggestion
     * panel s_l.
     */
    FrameLayout search_bar_main;
    // Home feed lists
    public static List<HomeO_li> home_video_object = new ArrayList<HomeO_li>();
    /**
     * Like home_video_object, each category list is static, so it outlives this activity and a
     * later instance starts with whatever an earlier Home task left in it. Each list holds header
     * rows of type 0 followed by item rows of type 1, in page order.
     */
    public static List<HomeO_li> music_new_object = new ArrayList<HomeO_li>();
    public static List<HomeO_li> sports_new_object = new ArrayList<HomeO_li>();
    public static List<HomeO_li> education_new_object = new ArrayList<HomeO_li>();
    public static List<HomeO_li> news_new_object = new ArrayList<HomeO_li>();
    public static List<HomeO_li> gaming_new_object = new ArrayList<HomeO_li>();
    public static List<HomeO_li> tst_new_video_object = new ArrayList<HomeO_li>();

    /**
     * Adapter for the my-music lists. It is replaced on every reload of either the recent or the
     * favourite list, so it refers to whichever list was built last.
     */
    public MMa rp_video_a;

    // Search_Suggest
    public static List<SuggO_li> sugg_li = new ArrayList<SuggO_li>();
    /**
     * sugg_progressbar_s_l covers the suggestion list while a Search_sugg runs. m_progressbar
     * covers the feed while a Home task runs.
     */
    ProgressBar sugg_progressbar_s_l, m_progressbar;
    /**
     * List of suggestions inside s_l. It has no adapter until the first Search_sugg finishes.
     */
    RecyclerView sugg_list_layout_s_l;
    /**
     * Wraps the static sugg_li itself, so refilling that list and notifying this adapter is enough
     * to refresh the rows.
     */
    SuggA sugg_a;
    /**
     * Selects the mode of the next Search_sugg. It is 0 until a fetch started with "0" completes
     * and sets it to 1, after which fetches only notify the adapter.
     */
    int first_sugg = 0;

    // Bottom Bar
    LinearLayout m_home_n, m_home_s, m_mymusic_s, m_mymusic_n;

    //Current m page home
    HomeA home_a;
    /**
     * One adapter per category tab, each built over the matching static list in home_layout.
     */
    HomeA music_a;
    HomeA sports_a;
    HomeA education_a;
    HomeA news_a;
    HomeA gaming_a;
    HomeA tst_video_a;
    /**
     * Grids for the seven categories. The tab handlers and Home.onPostExecute show at most one of
     * them and hide the others.
     */
    RecyclerView home_recycler_view, music_recycler_view, sports_recycler_view, education_recycler_view, gaming_recycler_view, tst_video_recycler_view, news_recycler_view;

    /**
     * Lists for the my-music sheet: recently played and favourites. Only one is visible at a time.
     */
    RecyclerView rp_recycler_view,  favourite_recycler_view;

    // Drawer Layout
    DrawerLayout mDrawer;
    /**
     * Drawer contents. Each menu entry closes the drawer before acting.
     */
    NavigationView navi_view;
    LinearLayout nav_dr_mn_about, nav_dr_mn_fblike, nav_dr_mn_share;
    TextView nav_dr_mn_cu;

    /**
     * Panel shown when a fetched category comes back empty. Its retry button refetches the
     * selected category.
     */
    View no_net;
    /**
     * Blue/grey pairs for the two my-music sub-tabs. The blue one of a pair is visible when that
     * sub-tab is selected.
     */
    TextView recent_played_type_blue,recent_played_type_grey,favourite_played_type_blue,favourite_played_type_grey;
    /**
     * Blue/grey pairs for the seven categories. Selecting a tab shows its blue TextView and hides
     * its grey one, and reverses the pair for every other tab. That is why tapping a grey TextView
     * selects a tab, and tapping a blue one only reloads or reshows it.
     */
    TextView no_net_retry, home_type_blue,home_type_grey, music_type_blue, music_type_grey, sports_type_blue, sports_type_grey, education_type_blue, education_type_grey, news_type_blue, news_type_grey, gaming_type_blue, gaming_type_grey, tst_video_type_blue, tst_video_type_grey;
    /**
     * Load-more link from the last page Home parsed. It is written on Home's background thread,
     * and an empty string stands for "none found".
     */
    public String next_home = "";
    int progressStatus = 0;
    Handler circle_pro_handler = new Handler();

    /**
     * Builds the views, then runs the init methods in this order. home_layout ends by starting the
     * first Home fetch, and that fetch needs the recycler views and no_net it has just looked up.
     * Listeners that touch fields set by later init methods, such as the drawer, run only on user
     * clicks, by which time all of them are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);

        home_m=  findViewById(R.id.home_m);
        musicLayout=  findViewById(R.id.am_l);
        m_progressbar = findViewById(R.id.m_progressbar);
        home_webview = findViewById(R.id.home_webview);
        // Desktop browser user agent. The download request below sends the same string, so the
        // server sees one client for both.
        home_webview.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:33.0) Gecko/20120101 Firefox/33.0");
        home_webview.getSettings().setJavaScriptEnabled(true);
        // Downloads started by pages in the WebView are handed to the system DownloadManager. The
        // guessed name is the notification title and the file's name in the public Downloads
        // directory.
        home_webview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Builds the saved file name from the URL, Content-Disposition and MIME type. For
                // example, a URL ending in "/track.mp3" with no disposition header gives
                // "track.mp3". The same name is used as the notification title and the file name.
                String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                // Lets the media scanner index the finished file so other apps can list it.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                request.setTitle(name);
                request.setMimeType(mimetype);
                // Repeats the WebView's user agent on the download request, which DownloadManager
                // performs outside the WebView.
                request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:33.0) Gecko/20120101 Firefox/33.0");
                // Saves into the public Downloads directory of external storage under the guessed
                // name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                // Queues the download. The system service performs it and shows the completion
                // notification, so this method returns immediately.
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });
        // Returning false from shouldOverrideUrlLoading keeps link navigation inside the WebView
        // instead of sending it to another app.
        home_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Init order for the home tabs, search panel, bottom bar, my-music sheet, drawer, then the
        // storage folders. home_layout also starts the first network fetch for the home tab.
        home_layout();
        search_boxitems_initilize();
        bottombar();
        my_music_sheet();
        drawer_layout_intitlize();
        // Creates the app's folders on external storage before anything tries to use them.
        loadStartPrefs();
    }


    /**
     * Sets up the my-music sheet: two vertical lists and their two sub-tab pairs. Selecting a
     * sub-tab swaps the pair visibilities, shows only that list, and reloads it from the database,
     * so each tap picks up rows added since the last one.
     */
    public void my_music_sheet() {
        rp_recycler_view = findViewById(R.id.rp_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rp_recycler_view.setLayoutManager(linearLayoutManager);
        favourite_recycler_view = findViewById(R.id.favourite_recycler_view);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        favourite_recycler_view.setLayoutManager(linearLayoutManager2);
        recent_played_type_blue=findViewById(R.id.recent_played_type_blue);
        recent_played_type_grey=findViewById(R.id.recent_played_type_grey);
        // Selects "recent": the recent pair turns blue, the favourite pair turns grey, and the
        // recent list is rebuilt from the current queue.
        recent_played_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recent_played_type_blue.setVisibility(View.VISIBLE);
                favourite_played_type_blue.setVisibility(View.GONE);
                recent_played_type_grey.setVisibility(View.GONE);
                favourite_played_type_grey.setVisibility(View.VISIBLE);

                favourite_recycler_view.setVisibility(View.GONE);

                rp_recycler_view.setVisibility(View.VISIBLE);
                rp_recycler_view.bringToFront();
                my_music_adap();

            }
        });

        favourite_played_type_blue=findViewById(R.id.favourite_played_type_blue);
        favourite_played_type_grey=findViewById(R.id.favourite_played_type_grey);
        // Selects "favourites": the mirror of the recent handler, rebuilding the favourite list
        // from the database.
        favourite_played_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recent_played_type_blue.setVisibility(View.GONE);
                favourite_played_type_blue.setVisibility(View.VISIBLE);
                recent_played_type_grey.setVisibility(View.VISIBLE);
                favourite_played_type_grey.setVisibility(View.GONE);

                rp_recycler_view.setVisibility(View.GONE);

                favourite_recycler_view.setVisibility(View.VISIBLE);
                favourite_recycler_view.bringToFront();
                favourite_adap();

            }
        });
    }

    /**
     * Reads the current queue from the local database. The database is opened, listed and closed
     * around one call, and a new MMa is built over the rows. Because the adapter gets a fresh list
     * each time, a change in the database shows only after this runs again.
     */
    public void my_music_adap(){
        Ra db = new Ra(MusicX.context);
        db.open(false);
        List<com.valvibex.studios.musicx.d.R> row_l =  db.listCurrentQueue();
        db.close();
        // The adapter is also handed the RecyclerView it is attached to, here the recent list.
        rp_video_a =new MMa(MusicX.context, row_l, rp_recycler_view);
        rp_recycler_view.setAdapter(rp_video_a);
    }
    /**
     * Same as my_music_adap, but loads the favourite rows and attaches to the favourite list. It
     * also reuses the rp_video_a field.
     */
    public void favourite_adap(){
        Ra db = new Ra(MusicX.context);
        db.open(false);
        List<com.valvibex.studios.musicx.d.R> row_l =  db.listFavourite();
        db.close();
        rp_video_a =new MMa(MusicX.context, row_l, favourite_recycler_view);
        favourite_recycler_view.setAdapter(rp_video_a);
    }

    /**
     * Wires the bottom bar. Each page has a normal (n) and a selected (s) view, and a tap swaps
     * both pairs and shows the matching page.
     */
    public void bottombar() {
        m_home_n = findViewById(R.id.m_home_n);
        m_home_s = findViewById(R.id.m_home_s);
        m_mymusic_s = findViewById(R.id.m_mymusic_s);
        m_mymusic_n = findViewById(R.id.m_mymusic_n);


        // Opening "my music" hides the home page, shows the music sheet, and reloads the recent
        // list.
        m_mymusic_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_home_s.setVisibility(View.GONE);
                m_home_n.setVisibility(View.VISIBLE);
                m_mymusic_n.setVisibility(View.GONE);
                m_mymusic_s.setVisibility(View.VISIBLE);
                home_m.setVisibility(View.GONE);

                musicLayout.setVisibility(View.VISIBLE);
                musicLayout.bringToFront();

                // Reloads the recent list into rp_recycler_view on each switch to this page,
                // whichever sub-tab pair is visible.
                my_music_adap();
            }
        });

        // Returning to home only swaps visibility. No fetch is started, so the feed shows what it
        // held before.
        m_home_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_home_s.setVisibility(View.VISIBLE);
                m_home_n.setVisibility(View.GONE);
                m_mymusic_n.setVisibility(View.VISIBLE);
                m_mymusic_s.setVisibility(View.GONE);

                musicLayout.setVisibility(View.GONE);
                home_m.setVisibility(View.VISIBLE);
                home_m.bringToFront();
            }
        });
    }

    /**
     * Sets up the seven category grids, the tab handlers, and the retry button, then starts the
     * first fetch for the home tab. Every tab handler follows one rule: if the tab's static list
     * is empty, start a Home task for its URL and type and let onPostExecute choose what to show;
     * otherwise show that grid directly and hide the others.
     */
    public void home_layout() {
        no_net = findViewById(R.id.no_net);
        home_recycler_view = findViewById(R.id.home_recycler_view);
        music_recycler_view = findViewById(R.id.music_recycler_view);
        sports_recycler_view = findViewById(R.id.sports_recycler_view);
        education_recycler_view = findViewById(R.id.education_recycler_view);
        news_recycler_view = findViewById(R.id.news_recycler_view);
        gaming_recycler_view = findViewById(R.id.gaming_recycler_view);
        tst_video_recycler_view = findViewById(R.id.tst_video_recycler_view);


        // Each adapter wraps its static list directly, so items added by Home are what the adapter
        // renders. Home.onPostExecute attaches the adapter of the list it fetched. The other six
        // are attached here as well, so a list an earlier instance cached shows when its tab is
        // tapped; home is fetched again below.
        home_a = new HomeA(home_video_object);
        music_a = new HomeA(music_new_object );
        sports_a = new HomeA(sports_new_object );
        education_a = new HomeA(education_new_object );
        news_a = new HomeA(news_new_object );
        gaming_a = new HomeA(gaming_new_object );
        tst_video_a = new HomeA(tst_new_video_object );
        music_recycler_view.setAdapter(music_a);
        sports_recycler_view.setAdapter(sports_a);
        education_recycler_view.setAdapter(education_a);
        news_recycler_view.setAdapter(news_a);
        gaming_recycler_view.setAdapter(gaming_a);
        tst_video_recycler_view.setAdapter(tst_video_a);
        // Two-column grids for every category. The span lookups below let header rows take the
        // full width.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        // home_recycler_view gets no adapter here. Home.onPostExecute attaches home_a once the
        // home list is non-empty.
        home_recycler_view.setLayoutManager(mLayoutManager);

        GridLayoutManager mLayoutManager1 = new GridLayoutManager(this, 2);
        music_recycler_view.setLayoutManager(mLayoutManager1);

        GridLayoutManager mLayoutManager2 = new GridLayoutManager(this, 2);
        sports_recycler_view.setLayoutManager(mLayoutManager2);

        GridLayoutManager mLayoutManager3 = new GridLayoutManager(this, 2);
        education_recycler_view.setLayoutManager(mLayoutManager3);

        GridLayoutManager mLayoutManager4 = new GridLayoutManager(this, 2);
        news_recycler_view.setLayoutManager(mLayoutManager4);

        GridLayoutManager mLayoutManager5 = new GridLayoutManager(this, 2);
        gaming_recycler_view.setLayoutManager(mLayoutManager5);

        GridLayoutManager mLayoutManager6 = new GridLayoutManager(this, 2);
        tst_video_recycler_view.setLayoutManager(mLayoutManager6);




        // Header rows (view type 0) span both columns, items (view type 1) take one
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (home_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        mLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (music_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mLayoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (sports_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mLayoutManager3.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (education_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mLayoutManager4.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (news_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mLayoutManager5.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (gaming_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mLayoutManager6.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (tst_video_a.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        // Tapping the already-selected home tab reloads it only when its list is empty. Otherwise
        // it just shows the home grid again over no_net.
        home_type_blue = findViewById(R.id.home_type_blue);
        home_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means either no fetch has finished yet or the last one produced
                // nothing, and both cases refetch.
                if(home_video_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/?gl=IN","home");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.VISIBLE);
                    music_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        home_type_grey = findViewById(R.id.home_type_grey);
        // Selecting the home tab makes home the only blue TextView of the seven pairs, then loads
        // or shows it with the same rule as the blue handler.
        home_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.VISIBLE);
                music_type_blue.setVisibility(View.GONE);
                sports_type_blue.setVisibility(View.GONE);
                education_type_blue.setVisibility(View.GONE);
                news_type_blue.setVisibility(View.GONE);
                gaming_type_blue.setVisibility(View.GONE);
                tst_video_type_blue.setVisibility(View.GONE);
                home_type_grey.setVisibility(View.GONE);
                music_type_grey.setVisibility(View.VISIBLE);
                sports_type_grey.setVisibility(View.VISIBLE);
                education_type_grey.setVisibility(View.VISIBLE);
                news_type_grey.setVisibility(View.VISIBLE);
                gaming_type_grey.setVisibility(View.VISIBLE);
                tst_video_type_grey.setVisibility(View.VISIBLE);
                // The same empty-or-show rule as the blue handler, now applied after the pairs
                // have been switched.
                if(home_video_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/?gl=IN","home");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.VISIBLE);
                    music_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        // Selected music tab: refetch if empty, otherwise show only the music grid.
        music_type_blue = findViewById(R.id.music_type_blue);
        music_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(music_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ","music");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.VISIBLE);
                    sports_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        music_type_grey = findViewById(R.id.music_type_grey);
        // Selects the music tab and then loads or shows it. Each of the other category pairs below
        // repeats this pattern with its own list, grid, channel page URL and type string.
        music_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.GONE);
                music_type_blue.setVisibility(View.VISIBLE);
                sports_type_blue.setVisibility(View.GONE);
                education_type_blue.setVisibility(View.GONE);
                news_type_blue.setVisibility(View.GONE);
                gaming_type_blue.setVisibility(View.GONE);
                tst_video_type_blue.setVisibility(View.GONE);
                home_type_grey.setVisibility(View.VISIBLE);
                music_type_grey.setVisibility(View.GONE);
                sports_type_grey.setVisibility(View.VISIBLE);
                education_type_grey.setVisibility(View.VISIBLE);
                news_type_grey.setVisibility(View.VISIBLE);
                gaming_type_grey.setVisibility(View.VISIBLE);
                tst_video_type_grey.setVisibility(View.VISIBLE);
                if(music_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ","music");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.VISIBLE);
                    sports_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        // Selected sports tab: refetch if empty, otherwise show only the sports grid.
        sports_type_blue = findViewById(R.id.sports_type_blue);
        sports_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sports_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCEgdi0XIXXZ-qJOFPf4JSKw","sports");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.VISIBLE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });

        sports_type_grey = findViewById(R.id.sports_type_grey);
        // Selects the sports tab, then loads or shows it.
        sports_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.GONE);
                music_type_blue.setVisibility(View.GONE);
                sports_type_blue.setVisibility(View.VISIBLE);
                education_type_blue.setVisibility(View.GONE);
                news_type_blue.setVisibility(View.GONE);
                gaming_type_blue.setVisibility(View.GONE);
                tst_video_type_blue.setVisibility(View.GONE);
                home_type_grey.setVisibility(View.VISIBLE);
                music_type_grey.setVisibility(View.VISIBLE);
                sports_type_grey.setVisibility(View.GONE);
                education_type_grey.setVisibility(View.VISIBLE);
                news_type_grey.setVisibility(View.VISIBLE);
                gaming_type_grey.setVisibility(View.VISIBLE);
                tst_video_type_grey.setVisibility(View.VISIBLE);

                if(sports_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCEgdi0XIXXZ-qJOFPf4JSKw","sports");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.VISIBLE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        // Selected education tab: refetch if empty, otherwise show only the education grid.
        education_type_blue = findViewById(R.id.education_type_blue);
        education_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(education_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UC3yA8nDwraeOfnYfBWun83g","education");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.VISIBLE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        education_type_grey = findViewById(R.id.education_type_grey);
        // Selects the education tab, then loads or shows it.
        education_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.GONE);
                music_type_blue.setVisibility(View.GONE);
                sports_type_blue.setVisibility(View.GONE);
                education_type_blue.setVisibility(View.VISIBLE);
                news_type_blue.setVisibility(View.GONE);
                gaming_type_blue.setVisibility(View.GONE);
                tst_video_type_blue.setVisibility(View.GONE);
                home_type_grey.setVisibility(View.VISIBLE);
                music_type_grey.setVisibility(View.VISIBLE);
                sports_type_grey.setVisibility(View.VISIBLE);
                education_type_grey.setVisibility(View.GONE);
                news_type_grey.setVisibility(View.VISIBLE);
                gaming_type_grey.setVisibility(View.VISIBLE);
                tst_video_type_grey.setVisibility(View.VISIBLE);
                if(education_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UC3yA8nDwraeOfnYfBWun83g","education");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.VISIBLE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });

        // Selected news tab: refetch if empty, otherwise show only the news grid.
        news_type_blue = findViewById(R.id.news_type_blue);
        news_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(news_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCYfdidRxbB8Qhf0Nx7ioOYw","news");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.VISIBLE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        news_type_grey = findViewById(R.id.news_type_grey);
        // Selects the news tab, then loads or shows it.
        news_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.GONE);
                music_type_blue.setVisibility(View.GONE);
                sports_type_blue.setVisibility(View.GONE);
                education_type_blue.setVisibility(View.GONE);
                news_type_blue.setVisibility(View.VISIBLE);
                gaming_type_blue.setVisibility(View.GONE);
                tst_video_type_blue.setVisibility(View.GONE);
                home_type_grey.setVisibility(View.VISIBLE);
                music_type_grey.setVisibility(View.VISIBLE);
                sports_type_grey.setVisibility(View.VISIBLE);
                education_type_grey.setVisibility(View.VISIBLE);
                news_type_grey.setVisibility(View.GONE);
                gaming_type_grey.setVisibility(View.VISIBLE);
                tst_video_type_grey.setVisibility(View.VISIBLE);
                if(news_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCYfdidRxbB8Qhf0Nx7ioOYw","news");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.VISIBLE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        // Selected gaming tab: refetch if empty, otherwise show only the gaming grid.
        gaming_type_blue = findViewById(R.id.gaming_type_blue);
        gaming_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gaming_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCOpNcN46UbXVtpKMrmU4Abg","gaming");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.VISIBLE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        gaming_type_grey = findViewById(R.id.gaming_type_grey);
        // Selects the gaming tab, then loads or shows it.
        gaming_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.GONE);
                music_type_blue.setVisibility(View.GONE);
                sports_type_blue.setVisibility(View.GONE);
                education_type_blue.setVisibility(View.GONE);
                news_type_blue.setVisibility(View.GONE);
                gaming_type_blue.setVisibility(View.VISIBLE);
                tst_video_type_blue.setVisibility(View.GONE);
                home_type_grey.setVisibility(View.VISIBLE);
                music_type_grey.setVisibility(View.VISIBLE);
                sports_type_grey.setVisibility(View.VISIBLE);
                education_type_grey.setVisibility(View.VISIBLE);
                news_type_grey.setVisibility(View.VISIBLE);
                gaming_type_grey.setVisibility(View.GONE);
                tst_video_type_grey.setVisibility(View.VISIBLE);
                if(gaming_new_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCOpNcN46UbXVtpKMrmU4Abg","gaming");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.VISIBLE);
                    tst_video_recycler_view.setVisibility(View.GONE);
                }
            }
        });
        // Selected tst tab: refetch if empty, otherwise show only the tst grid.
        tst_video_type_blue = findViewById(R.id.tst_video_type_blue);
        tst_video_type_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tst_new_video_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCzuqhhs6NWbgTzMuM09WKDQ","tst");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.VISIBLE);
                }
            }
        });
        tst_video_type_grey = findViewById(R.id.tst_video_type_grey);
        // Selects the tst tab, then loads or shows it.
        tst_video_type_grey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_type_blue.setVisibility(View.GONE);
                music_type_blue.setVisibility(View.GONE);
                sports_type_blue.setVisibility(View.GONE);
                education_type_blue.setVisibility(View.GONE);
                news_type_blue.setVisibility(View.GONE);
                gaming_type_blue.setVisibility(View.GONE);
                tst_video_type_blue.setVisibility(View.VISIBLE);
                home_type_grey.setVisibility(View.VISIBLE);
                music_type_grey.setVisibility(View.VISIBLE);
                sports_type_grey.setVisibility(View.VISIBLE);
                education_type_grey.setVisibility(View.VISIBLE);
                news_type_grey.setVisibility(View.VISIBLE);
                gaming_type_grey.setVisibility(View.VISIBLE);
                tst_video_type_grey.setVisibility(View.GONE);
                if(tst_new_video_object.isEmpty()){
                    new Home().execute("https://www.youtube.com/channel/UCzuqhhs6NWbgTzMuM09WKDQ","tst");
                }else{
                    no_net.setVisibility(View.GONE);
                    home_recycler_view.setVisibility(View.GONE);
                    sports_recycler_view.setVisibility(View.GONE);
                    music_recycler_view.setVisibility(View.GONE);
                    education_recycler_view.setVisibility(View.GONE);
                    news_recycler_view.setVisibility(View.GONE);
                    gaming_recycler_view.setVisibility(View.GONE);
                    tst_video_recycler_view.setVisibility(View.VISIBLE);
                }
            }
        });
        // Retry finds the selected tab from which blue TextView is visible, checked in tab order,
        // and repeats that tab's empty-or-show rule. For example, with music selected and
        // music_new_object empty, it hides no_net and starts Home with "music". If that fetch
        // again yields nothing, onPostExecute shows no_net again.
        no_net_retry = findViewById(R.id.no_net_retry);
        no_net_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no_net is hidden first, so while a refetch runs only the progress bar is shown.
                no_net.setVisibility(View.GONE);
                // At most one blue TextView is visible once any grey one has been tapped, so the
                // first match is the selected tab.
                if(home_type_blue.getVisibility()==View.VISIBLE){
                    if(home_video_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/?gl=IN","home");
                    }else{
                        home_recycler_view.setVisibility(View.VISIBLE);
                        music_recycler_view.setVisibility(View.GONE);
                        sports_recycler_view.setVisibility(View.GONE);
                        education_recycler_view.setVisibility(View.GONE);
                        news_recycler_view.setVisibility(View.GONE);
                        gaming_recycler_view.setVisibility(View.GONE);
                        tst_video_recycler_view.setVisibility(View.GONE);
                    }
                }
                else if(music_type_blue.getVisibility()==View.VISIBLE){
                    Log.i("music_type_blue","music_type_blue");
                    if(music_new_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ","music");
                    }else{
                        home_recycler_view.setVisibility(View.GONE);
                        music_recycler_view.setVisibility(View.VISIBLE);
                        sports_recycler_view.setVisibility(View.GONE);
                        education_recycler_view.setVisibility(View.GONE);
                        news_recycler_view.setVisibility(View.GONE);
                        gaming_recycler_view.setVisibility(View.GONE);
                        tst_video_recycler_view.setVisibility(View.GONE);
                    }
                }
                else if(sports_type_blue.getVisibility()==View.VISIBLE){
                    if(sports_new_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/channel/UCEgdi0XIXXZ-qJOFPf4JSKw","sports");
                    }else{
                        home_recycler_view.setVisibility(View.GONE);
                        music_recycler_view.setVisibility(View.GONE);
                        sports_recycler_view.setVisibility(View.VISIBLE);
                        education_recycler_view.setVisibility(View.GONE);
                        news_recycler_view.setVisibility(View.GONE);
                        gaming_recycler_view.setVisibility(View.GONE);
                        tst_video_recycler_view.setVisibility(View.GONE);
                    }
                }
                else if(education_type_blue.getVisibility()==View.VISIBLE){
                    if(education_new_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/channel/UC3yA8nDwraeOfnYfBWun83g","education");
                    }else{
                        home_recycler_view.setVisibility(View.GONE);
                        sports_recycler_view.setVisibility(View.GONE);
                        music_recycler_view.setVisibility(View.GONE);
                        education_recycler_view.setVisibility(View.VISIBLE);
                        news_recycler_view.setVisibility(View.GONE);
                        gaming_recycler_view.setVisibility(View.GONE);
                        tst_video_recycler_view.setVisibility(View.GONE);
                    }
                }
                else if(news_type_blue.getVisibility()==View.VISIBLE){
                    if(news_new_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/channel/UCYfdidRxbB8Qhf0Nx7ioOYw","news");
                    }else{
                        home_recycler_view.setVisibility(View.GONE);
                        sports_recycler_view.setVisibility(View.GONE);
                        music_recycler_view.setVisibility(View.GONE);
                        education_recycler_view.setVisibility(View.GONE);
                        news_recycler_view.setVisibility(View.VISIBLE);
                        gaming_recycler_view.setVisibility(View.GONE);
                        tst_video_recycler_view.setVisibility(View.GONE);
                    }
                }
                else if(gaming_type_blue.getVisibility()==View.VISIBLE){
                    if(gaming_new_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/channel/UCOpNcN46UbXVtpKMrmU4Abg","gaming");
                    }else{
                        home_recycler_view.setVisibility(View.GONE);
                        sports_recycler_view.setVisibility(View.GONE);
                        music_recycler_view.setVisibility(View.GONE);
                        education_recycler_view.setVisibility(View.GONE);
                        news_recycler_view.setVisibility(View.GONE);
                        gaming_recycler_view.setVisibility(View.VISIBLE);
                        tst_video_recycler_view.setVisibility(View.GONE);
                    }
                }
                else if(tst_video_type_blue.getVisibility()==View.VISIBLE){
                    if(tst_new_video_object.isEmpty()){
                        new Home().execute("https://www.youtube.com/channel/UCzuqhhs6NWbgTzMuM09WKDQ","tst");
                    }else{
                        home_recycler_view.setVisibility(View.GONE);
                        sports_recycler_view.setVisibility(View.GONE);
                        music_recycler_view.setVisibility(View.GONE);
                        education_recycler_view.setVisibility(View.GONE);
                        news_recycler_view.setVisibility(View.GONE);
                        gaming_recycler_view.setVisibility(View.GONE);
                        tst_video_recycler_view.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // First load of the home tab, started as soon as the views are wired. Its onPostExecute
        // shows either the home grid or no_net.
        new Home().execute("https://www.youtube.com/?gl=IN","home");
    }
    /**
     * User agent sent by readResponse. It is a different string from the one the WebView uses.
     */
    private String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:33.0) Gecko/20120101 Firefox/33.0";
    // Reads the whole body; any failure is rethrown with the HTTP status attached
    private String readResponse(HttpsURLConnection con) throws IOException {
        StringBuilder response = new StringBuilder();
        BufferedReader in = null;
        try {
            // 30 000 ms, so a stalled read fails after 30 seconds.
            con.setReadTimeout(30000);
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", USER_AGENT);
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            // readLine drops line breaks, so the body comes back as its lines joined with nothing
            // between them. For example, "a\nb" becomes "ab".
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
        } catch (Exception ex) {
            Log.e("Downloader", "dl() ----- Exception thrown → " + ex.getClass().getName());
            // The rethrown message is the status code and reason, for example "404 Not Found",
            // with the original exception kept as the cause.
            throw new IOException(con.getResponseCode()+" "+con.getResponseMessage(), ex);
        } finally {
            // Closes the reader on success and on failure. A failure before the reader was opened
            // leaves it null, and nothing is closed.
            if (in != null)
                in.close();
        }
        return response.toString();
    }


    /**
     * Shows the suggestion panel. The scale animation runs on the search bar, and as it starts the
     * panel fades in and moves to the front, so both animations play together.
     */
    public void search_sugg_layout_in() {
        Animation scale_up = AnimationUtils.loadAnimation(M.this, R.anim.scale_up);
        scale_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation fade_in = AnimationUtils.loadAnimation(M.this, R.anim.fade_in);
                s_l.startAnimation(fade_in);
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
        search_bar_main.startAnimation(scale_up);
    }

    /**
     * Hides the suggestion panel with a fade. The view goes GONE only when the animation ends, so
     * it stays visible while fading. The method is static, so it can be called with just a
     * Context, and it acts on the static s_l set by the latest onCreate.
     */
    public static void search_sugg_layout_out(Context context) {
        Animation fade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fade_out.setAnimationListener(new Animation.AnimationListener() {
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
        s_l.startAnimation(fade_out);
    }

    /**
     * Wires the search panel: open/close, voice input, clear, submit, and live suggestions. The
     * suggestion list gets its layout manager here, but its adapter only after the first fetch
     * completes.
     */
    public void search_boxitems_initilize() {
        // Stored in the static field so the static fade-out method can reach the panel.
        s_l = findViewById(R.id.s_l);
        drawer_open_main = findViewById(R.id.drawer_open_main);
        drawer_open_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawer is assigned later, in drawer_layout_intitlize. This listener reads it
                // only on a click, after onCreate has finished.
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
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

                search_sugg_layout_out(M.this);
            }
        });
        search_voice_s_l = findViewById(R.id.search_voice_s_l);
        search_voice_s_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the speech recognizer with a web-search language model. Request code 1
                // and a single result are what onActivityResult expects.
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                startActivityForResult(i, 1);
            }
        });
        search_clear_s_l = findViewById(R.id.search_clear_s_l);
        search_clear_s_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which swaps the clear button back to
                // voice and starts a suggestion fetch for an empty query.
                search_edit_s_l.setText("");
            }
        });
        search_edit_s_l = findViewById(R.id.search_edit_s_l);
        // Any editor action submits the search. The panel is closed, Sl is opened with the typed
        // text under the "SI" extra, and the field is cleared. Returning true consumes the action.
        search_edit_s_l.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search_sugg_layout_out(M.this);
                Intent intent = new Intent(M.this, Sl.class);
                intent.putExtra("SI", search_edit_s_l.getText().toString());
                startActivity(intent);
                // Clearing after startActivity resets the field for the next search. Like the
                // clear button, it also triggers a suggestion fetch for empty text.
                search_edit_s_l.setText("");
                return true;
            }
        });
        search_edit_s_l.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Each change starts its own Search_sugg, and earlier ones keep running. Every fetch
            // replaces sugg_li with its own items when it ends, so the list shows the fetch that
            // ended last. The clear and voice buttons swap so that exactly one of them is
            // visible.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Reads the field itself rather than the callback's sequence. Both hold the
                // updated text here.
                CharSequence text = search_edit_s_l.getText();
                if(!TextUtils.isEmpty(text)){
                    search_clear_s_l.setVisibility(View.VISIBLE);
                    search_voice_s_l.setVisibility(View.GONE);
                }else{
                    search_clear_s_l.setVisibility(View.GONE);
                    search_voice_s_l.setVisibility(View.VISIBLE);
                }
                // Builds the suggestion URL with the query percent-encoded. For example, "lo fi"
                // becomes "lo%20fi" at the end of the URL.
                String search_text= "http://suggestqueries.google.com/complete/search?output=toolbar&ds=yt&hl=en&q="+Uri.encode(search_edit_s_l.getText().toString());
                // "0" sets the adapter on the first result, "1" only refreshes it
                if(first_sugg==0){
                    // Until the first "0" fetch completes, every keystroke starts another "0"
                    // fetch, and each of them sets the adapter when it ends.
                    new Search_sugg().execute(search_text,"0");
                }else if(first_sugg==1){
                    new Search_sugg().execute(search_text,"1");
                }
            }
        });
        search_edit_s_l.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Progress bar and list that Search_sugg toggles: the bar while fetching, the list once
        // results are in.
        sugg_progressbar_s_l = findViewById(R.id.sugg_progressbar_s_l);
        sugg_list_layout_s_l = findViewById(R.id.sugg_list_layout_s_l);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MusicX.context, LinearLayoutManager.VERTICAL, false);
        sugg_list_layout_s_l.setLayoutManager(linearLayoutManager);
        // Created over the static sugg_li now, but attached to the list only by the first
        // completed "0" fetch.
        sugg_a = new SuggA(sugg_li);
    }

    /**
     * Handles only the voice search result. A cancelled or failed recognition is not RESULT_OK and
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // EXTRA_MAX_RESULTS was 1, so the first entry is the recognizer's best match.
                    String spokenText = results.get(0);
                    // Putting the spoken text in the field fires the text watcher and so fetches
                    // suggestions. It does not submit the search.
                    search_edit_s_l.setText(spokenText);

                    break;
                }
            }
        }
    }

    //drawer_layout
    public void drawer_layout_intitlize() {
        // Looks up the drawer and wires its menu entries. Each entry closes the drawer, then
        // starts an activity or the update check.
        mDrawer = findViewById(R.id.DrawerLayout);
        navi_view = findViewById(R.id.navi_view);
        nav_dr_mn_about = findViewById(R.id.nav_dr_mn_about);
        nav_dr_mn_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                // Opens the about screen.
                Intent intent = new Intent(M.this, Ab.class);
                startActivity(intent);
            }
        });
        nav_dr_mn_share = findViewById(R.id.nav_dr_mn_share);
        nav_dr_mn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is the store link with the share_app_mess string appended
                // directly, with no separator added by this code.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.valvibex.studios.musicx&hl=en"+getResources().getString(R.string.share_app_mess));
                // Plain-text ACTION_SEND lets the system offer any app that accepts shared text.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }

        });
        nav_dr_mn_fblike = findViewById(R.id.nav_dr_mn_fblike);
        nav_dr_mn_fblike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                // Opens the app's social page in whatever app handles the URL.
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page/"));
                startActivity(facebookIntent);
            }

        });
        nav_dr_mn_cu = findViewById(R.id.nav_dr_mn_cu);
        nav_dr_mn_cu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawer.closeDrawers();
                // Starts the update check. Its dialog appears at once with a progress bar, and the
                // result fills it in when the fetch ends.
                new Check_upd().execute("https://updates.example/app/update.json");
            }

        });

    }

    /**
     * Holds the last okhttp response. Its body is read once, as a string, in getDataFromWeb.
     */
    private Response response;

    /**
     * Fetches a URL synchronously with a new OkHttpClient and parses the whole body as one JSON
     * object. It must run off the main thread, and here it is called from
     * Check_upd.doInBackground. It returns null on a network failure or when the body is not a
     * JSON object; the error is logged and not rethrown.
     */
    public JSONObject getDataFromWeb(String url) {
        JSONObject jsonDataObj = null;

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request getDataRequest = new Request.Builder()
                    .url(url)
                    .build();
            response = okHttpClient.newCall(getDataRequest).execute();
            // An empty body or a JSON array throws JSONException, which leaves jsonDataObj null.
            jsonDataObj = new JSONObject(response.body().string());

        } catch (IOException | JSONException e) {
            Log.e("TAG", e.getLocalizedMessage() + "");
        }

        return jsonDataObj;
    }
    /**
     * Update check. onPreExecute shows a dialog with a progress bar, doInBackground reads two
     * strings from the JSON document, and onPostExecute hides the bar and shows whether the
     * fetched version code differs from this build's.
     */
    public class Check_upd extends AsyncTask<String, String, Void> {

        /**
         * Both strings stay null if the fetch fails or the keys are missing. onPostExecute treats
         * a null latestVersionCode as "no network".
         */
        String latestVersionCode;
        String releaseNotes;

        /**
         * Dialog views from cu_l: title, update button, release notes, and OK button.
         */
        TextView Is_d_title, Is_d_update, Is_d_new, Is_d_ok;
        ProgressBar Is_d_progressBar;

        @Override
        protected void onPreExecute() {
            // Creating View
            AlertDialog.Builder builder = new AlertDialog.Builder(M.this, R.style.AppCompatAlertDialogStyle);
            // Cancelable, so back or an outside tap closes the dialog even while the check is
            // still running.
            builder.setCancelable(true);
            LayoutInflater inflater = (LayoutInflater) M.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout add_l = (LinearLayout) inflater.inflate(R.layout.cu_l,
                    null, false);

            builder.setView(add_l);

            // Views are looked up on the inflated layout, not the activity, since they belong to
            // the dialog.
            Is_d_title = add_l.findViewById(R.id.Is_d_title);
            Is_d_progressBar = add_l.findViewById(R.id.Is_d_progressBar);
            Is_d_new = add_l.findViewById(R.id.Is_d_new);
            Is_d_ok = add_l.findViewById(R.id.Is_d_ok);
            Is_d_update = add_l.findViewById(R.id.Is_d_update);
            dialog = builder.create();
            // The screen width is read so the dialog can be stretched to full width after it is
            // shown.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            M.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            Is_d_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons hide then dismiss the dialog. Dismiss is what releases it.
                    dialog.hide();
                    dialog.dismiss();
                }
            });
            Is_d_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                    dialog.dismiss();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.valvibex.studios.musicx"));
                    startActivity(browserIntent);
                }
            });
            dialog.show();
            // Width is set after show(), once the dialog window exists; the height wraps the
            // content.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            super.onPreExecute();
        }

        /**
         * Assigned in onPreExecute and read by the button listeners when they are clicked.
         */
        AlertDialog dialog;

        /**
         * Runs the fetch off the main thread. If "latestVersionCode" is missing, getString throws
         * before releaseNotes is read, so both stay null. If only "releaseNotes" is missing,
         * latestVersionCode is set and the notes stay null. An empty object skips both.
         */
        @Override
        protected Void doInBackground(String... params) {
            JSONObject jsonObject = getDataFromWeb(params[0]);
            if (jsonObject != null) {
                try {
                    // Zero keys means nothing to read, and both fields are left null.
                    if (jsonObject.length() > 0) {
                        latestVersionCode = jsonObject.getString("latestVersionCode");
                        releaseNotes = jsonObject.getString("releaseNotes");

                    }
                } catch (JSONException je) {
                    Log.i("TAG", "" + je.getLocalizedMessage());
                }
            }
            return null;
        }

        /**
         * Compares the fetched code as text with this build's code, written as a string. For
         * example, a fetched "2" against "1" shows yes_update with the update and OK buttons; a
         * fetched "1" shows no_update with only OK. Any text other than exactly "1" counts as an
         * update.
         */
        @Override
        protected void onPostExecute(Void result) {
            int versionCode = 1;
            // The progress bar is hidden in every outcome, including failure.
            Is_d_progressBar.setVisibility(View.GONE);
            if (latestVersionCode != null) {
                if (!latestVersionCode.contentEquals(versionCode + "")) {
                    Is_d_title.setText(getResources().getString(R.string.yes_update));
                    Is_d_update.setVisibility(View.VISIBLE);
                    Is_d_ok.setVisibility(View.VISIBLE);
                } else {
                    Is_d_title.setText(getResources().getString(R.string.no_update));
                    Is_d_update.setVisibility(View.GONE);
                    Is_d_ok.setVisibility(View.VISIBLE);

                }
                // Release notes are shown in both the update and no-update cases.
                Is_d_new.setText(releaseNotes);

            } else {
                // A failed fetch leaves the update and OK buttons as the layout defines them; only
                // the title changes.
                Is_d_title.setText(getResources().getString(R.string.no_net1));
            }
        }
    }

    /**
     * params[0] is the suggestion URL and params[1] is "0" or "1". Items are collected in
     * sugg_li_new off the main thread and replace the shared static sugg_li in onPostExecute. The
     * returned list is always null and is not used.
     */
    public class Search_sugg extends AsyncTask<String, Integer, List<SuggO_li>> {


        /**
         * Filled on the background thread and handed to sugg_li only in onPostExecute, on the main
         * thread.
         */
        List<SuggO_li> sugg_li_new = new ArrayList<SuggO_li>();
        /**
         * Mode string from params[1], read again in onPostExecute to choose between attaching the
         * adapter and notifying it.
         */
        String got_class;
        @Override
        protected void onPreExecute() {

            // Cleared on the main thread while the list is hidden; onPostExecute fills it.
            sugg_li.clear();
            // The list is hidden while the fetch runs, so the cleared sugg_li is not seen in the
            // meantime.
            sugg_progressbar_s_l.setVisibility(View.VISIBLE);
            sugg_list_layout_s_l.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected List<SuggO_li> doInBackground(String... params) {
            got_class = params[1];

            try {
                // The timeout is 300 000 ms, or five minutes. The response is parsed as HTML by
                // Jsoup, and each <suggestion> element's "data" attribute becomes one row. For
                // example, <suggestion data="abc"/> yields a row named "abc".
                Elements Class = Jsoup.connect(params[0]).userAgent("Mozilla/5.0 (Windows NT 5.1; rv:32.0) Gecko/20100101 Firefox/32.0").timeout(300000)
                        .get().select("suggestion");

                // Rows keep the order in which the response lists them.
                for (Element mainClass : Class) {
                    SuggO_li sugg_o = new SuggO_li();

                    sugg_o.setName(mainClass.attr("data"));

                    // Every suggestion row is given type "0".
                    sugg_o.setType("0");
                    if(got_class.contentEquals("0")){
                        sugg_li_new.add(sugg_o);
                    }else if(got_class.contentEquals("1")){
                        sugg_li_new.add(sugg_o);
                    }


                }

            } catch (IOException e) {

            }
            // The result is unused, and the rows travel through sugg_li_new instead.
            return null;
        }

        @Override
        protected void onPostExecute(List<SuggO_li> result) {
            // Logs the row count. A failed fetch leaves sugg_li_new empty, so it logs 0 and the
            // list below ends up empty.
            Log.i("edit_fields", "" + sugg_li_new.size());
            // Replaces the shared list in place, so the same sugg_li object stays wrapped by
            // sugg_a.
            sugg_li.clear();
            sugg_li.addAll(sugg_li_new);
            sugg_progressbar_s_l.setVisibility(View.GONE);
            sugg_list_layout_s_l.setVisibility(View.VISIBLE);
            // Appending Logic set adapter

            if(got_class.contentEquals("0")){
                // After the first completed "0" fetch, later keystrokes start "1" fetches, which
                // only refresh the attached adapter.
                first_sugg=1;
                sugg_list_layout_s_l.setAdapter(sugg_a);
            }else if(got_class.contentEquals("1")){
                // Only valid once the adapter has been attached by an earlier "0" fetch. A "1"
                // fetch is started only after first_sugg has become 1.
                sugg_a.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches a path on the YouTube host given in params[0] through readResponse and logs the
     * body. The feed lists are left as they are, and only m_progressbar is toggled around the
     * request.
     */
    public class Home2 extends AsyncTask<String, Integer, List<HomeO_li>> {

        private Pattern patUrl = Pattern.compile("videoId\":\"(.+?)\"");
        private Pattern patTitle = Pattern.compile("simpleText\":\"(.+?)\"\\}[,]\"publishedTimeText");
        private Pattern patArtist = Pattern.compile("text\":\"(.+?)\"");
        private Pattern parTime = Pattern.compile("\":\"(.+?)\"");
        private String useragent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:43.0) Gecko/20100101 Firefox/43.0";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            m_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<HomeO_li> doInBackground(String... params) {
            Log.i("userAgentOriginal", "https://www.youtube.com"+params[0]);
            try {

                // params[0] is expected to be a path starting with "/", since it is appended
                // directly to the host.
                URL url = new URL("https://www.youtube.com"+params[0]);
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                String body= readResponse(con);
                Log.i("eee",body);

                // Returns the static home list as it stands, which onPostExecute ignores.
                return home_video_object;
            } catch (IOException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<HomeO_li> result) {
            m_progressbar.setVisibility(View.GONE);
        }
    }

    //Home
    public class Home extends AsyncTask<String, Integer, List<HomeO_li>> {

        private Pattern patUrl = Pattern.compile("videoId\":\"(.+?)\"");
        private Pattern patTitle = Pattern.compile("simpleText\":\"(.+?)\"\\}[,]\"publishedTimeText");
        private Pattern patArtist = Pattern.compile("text\":\"(.+?)\"");
        private Pattern parTime = Pattern.compile("\":\"(.+?)\"");
        private String useragent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:43.0) Gecko/20100101 Firefox/43.0";
        /**
         * The type key is set in doInBackground and read in onPostExecute, which runs after it on
         * the main thread.
         */
        String type ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for the whole fetch and is hidden at the end of onPostExecute.
            m_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<HomeO_li> doInBackground(String... params) {
            Log.i("userAgentOriginal", params[0]);
            // type is compared below by reference with the same literals the tab handlers pass,
            // and a key matching none of them clears and fills no list.
            type =params[1];
            // Clearing first means a failed fetch leaves the list empty, which onPostExecute
            // reports through no_net.
            if(type=="home"){
                home_video_object.clear();
            }else if(type=="music"){
                music_new_object.clear();
            }else if(type=="sports"){
                sports_new_object.clear();
            }else if(type=="education"){
                education_new_object.clear();
            }else if(type=="news"){
                news_new_object.clear();
            }else if(type=="gaming"){
                gaming_new_object.clear();
            }else if(type=="tst"){
                tst_new_video_object.clear();
            }
            try {
                // The timeout is 50 000 ms, or 50 seconds, for connecting and reading the page.
                Document doc = Jsoup.connect(params[0]).userAgent(useragent).timeout(50000).get();
                // Stores the load-more link from the auto-load button. If there is no such button,
                // attr gives an empty string.
                Elements load_m = doc.select("button[data-scrolldetect-callback=load-more-auto]");
                next_home = load_m.attr("data-uix-load-more-href");
                Log.i("next_home", "https://www.youtube.com"+next_home);
                // The home page and channel pages use different markup, so each has its own set of
                // selectors.
                if(type=="home") {

                    // Each feed block becomes one header row plus the videos inside it.
                    Elements Class = doc.select("div[class=feed-item-dismissable]");
                    for (Element mainClass : Class) {
                        HomeO_li home_o = new HomeO_li();
                        // The class attribute must equal this string, inner spaces included,
                        // rather than merely contain these classes.
                        Elements channel_main = mainClass.select("a[class=branded-page-module-title-link yt-uix-sessionlink      spf-link ]");
                        Elements channel_main_img = channel_main.select("img");
                        if(channel_main_img.attr("src").endsWith(".gif")){
                            home_o.setImagepath("https:"+channel_main_img.attr("data-thumb"));
                        }else{
                            home_o.setImagepath("https:"+channel_main_img.attr("src"));
                        }
                        home_o.setTitle(channel_main.text());
                        home_o.setType(0);
                        home_o.setUrl(channel_main.attr("href"));
                        home_o.setSite("youtube");
                        // A header row is added for every feed block, even when the title link did
                        // not match. In that case its title is empty and its image is just
                        // "https:".
                        home_video_object.add(home_o);



                        Elements item_main = mainClass.select("div[class=yt-lockup-dismissable]");
                        for (Element mainClass2 : item_main) {
                            HomeO_li newObject = new HomeO_li();
                            // Matches only this exact class string, leading space included.
                            // Anchors with other class strings are skipped.
                            Elements name = mainClass2.select("a[class= yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link ]");
                            newObject.setTitle(name.text());
                            Elements artist = mainClass2.select("a[class=yt-uix-sessionlink       spf-link ]");
                            newObject.setArtist(artist.text());
                            newObject.setUrl(name.attr("href"));

                            Elements time_o = mainClass2.select("span[class=yt-thumb-simple]");
                            Elements times_o = mainClass2.select("span[class=video-time]");
                            newObject.setTime(times_o.text());
                            // The item thumbnail comes from the img inside the thumbnail span.
                            // Unlike the header image, no scheme is prepended here.
                            Elements img_o = time_o.select("img");
                            if(img_o.attr("src").endsWith(".gif")){
                                newObject.setImagepath(img_o.attr("data-thumb"));
                            }else{
                                newObject.setImagepath(img_o.attr("src"));
                            }
                            newObject.setSite("youtube");
                            newObject.setType(1);
                            // Videos whose title link gave no text are dropped, so every type 1
                            // row has a non-empty title.
                            if(!name.text().isEmpty()){
                                home_video_object.add(newObject);
                            }

                        }
                    }
                    // Returns the filled home list. onPostExecute ignores this and re-checks the
                    // list itself.
                    return home_video_object;
                }else{
                    // Channel pages: same two-level walk as home, with selectors for the channel
                    // layout.
                    Elements Class = doc.select("div[class=feed-item-dismissable]");
                    for (Element mainClass : Class) {
                        HomeO_li home_o = new HomeO_li();
                        Elements channel_main = mainClass.select("a[class=yt-uix-sessionlink branded-page-module-title-link spf-nolink]");
                        Elements channel_main_img = channel_main.select("img");
                        if(channel_main_img.attr("src").endsWith(".gif")){
                            home_o.setImagepath("https:"+channel_main_img.attr("data-thumb"));
                        }else{
                            home_o.setImagepath("https:"+channel_main_img.attr("src"));
                        }
                        home_o.setTitle(channel_main.text());
                        home_o.setType(0);
                        home_o.setUrl(channel_main.attr("href"));
                        home_o.setSite("youtube");
                        // Appends the header to the list that matches the type key. Each branch
                        // stands for one tab.
                        if(type=="music"){
                            music_new_object.add(home_o);
                        }else if(type=="sports"){
                            sports_new_object.add(home_o);
                        }else if(type=="education"){
                            education_new_object.add(home_o);
                        }else if(type=="news"){
                            news_new_object.add(home_o);
                        }else if(type=="gaming"){
                            gaming_new_object.add(home_o);
                        }else if(type=="tst"){
                            tst_new_video_object.add(home_o);
                        }



                        Elements item_main = mainClass.select("div[class=yt-lockup-dismissable]");
                        for (Element mainClass2 : item_main) {
                            HomeO_li newObject = new HomeO_li();
                            // Channel video titles use a different exact class string from the
                            // home page.
                            Elements name = mainClass2.select("a[class=yt-uix-sessionlink yt-uix-tile-link  spf-link  yt-ui-ellipsis yt-ui-ellipsis-2]");
                            newObject.setTitle(name.text());
                            Elements artist = mainClass2.select("a[class=yt-uix-sessionlink yt-user-name  spf-link ]");
                            newObject.setArtist(artist.text());
                            newObject.setUrl(name.attr("href"));

                            // Channel thumbnails sit in a differently named span than on the home
                            // page.
                            Elements time_o = mainClass2.select("span[class=yt-thumb-clip]");
                            Elements times_o = mainClass2.select("span[class=video-time]");
                            newObject.setTime(times_o.text());
                            Elements img_o = time_o.select("img");
                            if(img_o.attr("src").endsWith(".gif")){
                                newObject.setImagepath(img_o.attr("data-thumb"));
                            }else{
                                newObject.setImagepath(img_o.attr("src"));
                            }
                            newObject.setSite("youtube");
                            newObject.setType(1);
                            // As on the home page, only videos with a title are kept, each in its
                            // own type's list.
                            if(!name.text().isEmpty()){
                                if(type=="music"){
                                    music_new_object.add(newObject);
                                }else if(type=="sports"){
                                    sports_new_object.add(newObject);
                                }else if(type=="education"){
                                    education_new_object.add(newObject);
                                }else if(type=="news"){
                                    news_new_object.add(newObject);
                                }else if(type=="gaming"){
                                    gaming_new_object.add(newObject);
                                }else if(type=="tst"){
                                    tst_new_video_object.add(newObject);
                                }
                            }

                        }
                    }
                    // Returns the list that was filled. An unrecognised type falls through to
                    // null.
                    if(type=="music"){
                        return music_new_object;
                    }else if(type=="sports"){
                        return sports_new_object;
                    }else if(type=="education"){
                        return education_new_object;
                    }else if(type=="news"){
                        return news_new_object;
                    }else if(type=="gaming"){
                        return gaming_new_object;
                    }else if(type=="tst"){
                        return tst_new_video_object;
                    }
                }
            } catch (IOException e) {

            }
            // Reached after an IOException or an unknown type. onPostExecute does not use the
            // returned value.
            return null;
        }

        @Override
        protected void onPostExecute(List<HomeO_li> result) {
            // Decides from whether the list is empty and ignores result. A page that parses to
            // nothing is therefore shown the same way as a network failure. A non-empty list gets
            // its adapter set again on every fetch, and every other list is hidden in both cases.
            // no_net is hidden first, and shown again only for an empty list.
            no_net.setVisibility(View.GONE);
            // Each branch follows the same rule. An empty list hides its grid and shows no_net on
            // top; a non-empty one attaches the adapter and shows the grid. All other grids are
            // hidden either way.
            if(type=="home"){
                if(home_video_object.isEmpty()){
                    home_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    // Attaching the adapter here is what first binds the home grid. The other
                    // grids already have adapters from home_layout, and setting them again redraws
                    // the refilled list.
                    home_recycler_view.setAdapter(home_a);
                    home_recycler_view.setVisibility(View.VISIBLE);
                }
                music_recycler_view.setVisibility(View.GONE);
                sports_recycler_view.setVisibility(View.GONE);
                education_recycler_view.setVisibility(View.GONE);
                news_recycler_view.setVisibility(View.GONE);
                gaming_recycler_view.setVisibility(View.GONE);
                tst_video_recycler_view.setVisibility(View.GONE);
            }else if(type=="music"){
                if(music_new_object.isEmpty()){
                    music_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    music_recycler_view.setAdapter(music_a);
                    music_recycler_view.setVisibility(View.VISIBLE);
                    // Only the music grid is also brought to the front on success.
                    music_recycler_view.bringToFront();
                }
                home_recycler_view.setVisibility(View.GONE);
                sports_recycler_view.setVisibility(View.GONE);
                education_recycler_view.setVisibility(View.GONE);
                news_recycler_view.setVisibility(View.GONE);
                gaming_recycler_view.setVisibility(View.GONE);
                tst_video_recycler_view.setVisibility(View.GONE);
            }else if(type=="sports"){
                if(sports_new_object.isEmpty()){
                    sports_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    sports_recycler_view.setAdapter(sports_a );
                    sports_recycler_view.setVisibility(View.VISIBLE);
                }
                home_recycler_view.setVisibility(View.GONE);
                music_recycler_view.setVisibility(View.GONE);
                education_recycler_view.setVisibility(View.GONE);
                news_recycler_view.setVisibility(View.GONE);
                gaming_recycler_view.setVisibility(View.GONE);
                tst_video_recycler_view.setVisibility(View.GONE);
            }else if(type=="education"){
                if(education_new_object.isEmpty()){
                    education_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    education_recycler_view.setAdapter(education_a  );
                    education_recycler_view.setVisibility(View.VISIBLE);
                }
                home_recycler_view.setVisibility(View.GONE);
                sports_recycler_view.setVisibility(View.GONE);
                music_recycler_view.setVisibility(View.GONE);
                news_recycler_view.setVisibility(View.GONE);
                gaming_recycler_view.setVisibility(View.GONE);
                tst_video_recycler_view.setVisibility(View.GONE);
            }else if(type=="news"){

                if(news_new_object.isEmpty()){
                    news_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    news_recycler_view.setAdapter(news_a);
                    news_recycler_view.setVisibility(View.VISIBLE);
                }
                home_recycler_view.setVisibility(View.GONE);
                sports_recycler_view.setVisibility(View.GONE);
                music_recycler_view.setVisibility(View.GONE);
                education_recycler_view.setVisibility(View.GONE);
                gaming_recycler_view.setVisibility(View.GONE);
                tst_video_recycler_view.setVisibility(View.GONE);
            }else if(type=="gaming"){
                if(gaming_new_object.isEmpty()){
                    gaming_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    gaming_recycler_view.setAdapter(gaming_a);
                    gaming_recycler_view.setVisibility(View.VISIBLE);
                }
                home_recycler_view.setVisibility(View.GONE);

                tst_video_recycler_view.setVisibility(View.GONE);
                sports_recycler_view.setVisibility(View.GONE);
                music_recycler_view.setVisibility(View.GONE);
                education_recycler_view.setVisibility(View.GONE);
                news_recycler_view.setVisibility(View.GONE);
            }else if(type=="tst"){
                if(tst_new_video_object.isEmpty()){
                    tst_video_recycler_view.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                    no_net.bringToFront();
                }else{
                    tst_video_recycler_view.setAdapter(tst_video_a );
                    tst_video_recycler_view.setVisibility(View.VISIBLE);
                }
                home_recycler_view.setVisibility(View.GONE);
                gaming_recycler_view.setVisibility(View.GONE);
                news_recycler_view.setVisibility(View.GONE);
                sports_recycler_view.setVisibility(View.GONE);
                music_recycler_view.setVisibility(View.GONE);
                education_recycler_view.setVisibility(View.GONE);
            }

            // Hides the spinner for every type, including unrecognised ones that change no grid.
            m_progressbar.setVisibility(View.GONE);
        }
    }


    /**
     * Creates three nested folders under the external storage root, one level per call. The order
     * matters, because mkdir creates only the last folder and fails if its parent is missing. For
     * example, the three calls build root/MusicX, then root/MusicX/appdata, then
     * root/MusicX/appdata/img.
     */
    private void loadStartPrefs() {

        String filepath = Environment.getExternalStorageDirectory().getPath();
        //Main Folder of App
        File main_folder = new File(filepath + "/MusicX");
        // A folder that already exists is left as it is. If mkdir fails, its false result is
        // ignored and the next call fails in turn.
        if (!main_folder.exists()) { main_folder.mkdir(); }
        // App Data
        File app_data = new File(filepath + "/MusicX/appdata");
        if (!app_data.exists()) { app_data.mkdir(); }
        // img
        File img_folder = new File(filepath + "/MusicX/appdata/img");
        if (!img_folder.exists()) { img_folder.mkdir(); }
    }
}
