/*
 * Finds the playable stream URLs of a watch page and passes them, with a thumbnail URL, to
 * Vp.load_url on the main thread. Check_server_url_exists runs when a queue row already holds
 * URLs: it probes one of them with U.getVideoFileSize and either replays them or starts
 * Yum_details. Yum_details fetches the page with Jsoup, fills a nine-slot array from the quality
 * label and URL pairs it matches, and writes those URLs into the queue row named by the id.
 */
package com.valvibex.studios.musicx.d;

import android.os.AsyncTask;

import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.U;
import com.valvibex.studios.musicx.sv.Vp;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the stream URLs of a video for Vp. Both tasks end in Vp.load_url with the seven quality
 * URLs (1080p to 144p), the mp3 URL, the title, the thumbnail URL and the network flag.
 */
public class UrlUtils {

    /**
     * The quality labels in load_url's argument order.
     */
    private static final List<String> QUALITIES = Arrays.asList("1080p", "720p", "540p", "480p", "360p", "240p", "144p");

    /**
     * The thumbnail of the watch page URL ".../watch?v=ID".
     */
    private static String thumb(String url) {
        return "https://i.ytimg.com/vi/" + url.substring(url.indexOf("v=") + 2) + "/hqdefault.jpg";
    }

    /**
     * params[0] is the watch page URL and params[1] the queue row id. Reads the page's stream list,
     * one "qualityLabel" and "url" pair per format, stores the URLs in the queue row and hands them
     * to load_url with network "1". When the page can't be had, load_url gets only empty strings
     * and network "0", which shows the no-network text.
     */
    public static class Yum_details extends AsyncTask<String, Void, String[]> {
        /**
         * Group 1 is the label, such as "360p", and group 2 the URL up to the next quote, matched
         * lazily so one match never runs on into the next format.
         */
        private Pattern patFormat = Pattern.compile("\"qualityLabel\":\"([0-9]+p)\",\"url\":\"(.+?)\"");
        private String useragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.79 Safari/537.36";
        private String url;

        @Override
        protected String[] doInBackground(String... params) {
            url = params[0];
            // p1080, p720, p540, p480, p360, p240, p144, mp3_128, title
            String[] found = {"", "", "", "", "", "", "", "", ""};
            try {
                String scr = Jsoup.connect(url).userAgent(useragent).timeout(50000).get().select("script").html();
                Matcher m = patFormat.matcher(scr);
                while (m.find()) {
                    // A label not in QUALITIES, such as "2160p", gives -1 and is skipped, and a
                    // label seen twice keeps the later URL. Slot 7 (mp3) is never filled here, so
                    // it stays "".
                    int i = QUALITIES.indexOf(m.group(1));
                    if (i >= 0) {
                        found[i] = m.group(2).replace("\\u0026", "&");
                    }
                }
            } catch (IOException e) {
                return null;
            }
            Ra db = new Ra(MusicX.context);
            db.open(true);
            R row = db.checkCurrentQueue(params[1]);
            // An id of 0 means no queue row matched params[1]. The URLs are still returned, but
            // the title slot stays "", so load_url skips the thumbnail and list loading.
            if (row.getId() != 0) {
                found[8] = row.getTitle();
                db.updateCurrentQueue(new R(row.getTitle(), row.getArtist(), row.getURL(), row.getTime(), row.getImagepath(), row.getId(), row.getSite(), row.getDuration(),
                        found[0], found[1], found[2], found[3], found[4], found[5], found[6], found[7]));
            }
            db.close();
            return found;
        }

        @Override
        protected void onPostExecute(String[] f) {
            if (f == null) {
                Vp.load_url("", "", "", "", "", "", "", "", "", "", "0");
            } else {
                Vp.load_url(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], thumb(url), "1");
            }
        }
    }

    /**
     * Takes the 11 values of check_file_exists: the seven stored quality URLs, the mp3 URL, the
     * title, the watch page URL and the id. The stored URLs are played when the one load_url would
     * pick still answers; otherwise, or when none is stored, Yum_details looks them up again.
     */
    public static class Check_server_url_exists extends AsyncTask<String, Void, Boolean> {
        private String[] p;

        @Override
        protected Boolean doInBackground(String... params) {
            p = params;
            // Probes in load_url's order: 360p, 240p, 144p, then 720p (p[1]). Only the first
            // non-empty one is tested. Example: with 360p stored as "" and 240p present, only the
            // 240p URL gets a HEAD request.
            for (String stored : new String[]{p[4], p[5], p[6], p[1]}) {
                if (stored != null && !stored.isEmpty()) {
                    return !U.getVideoFileSize(stored).equals("-");
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean answers) {
            if (answers) {
                Vp.load_url(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], thumb(p[9]), "1");
            } else {
                new Yum_details().execute(p[9], p[10]);
            }
        }
    }
}
