/*
 * Small helpers for the player: display size from the system resources, a stream's size from a
 * HEAD request, and an AsyncTask that saves a thumbnail to a cache file and then reports to
 * Vp.load_image. The size helper blocks on the network, so it is called from background tasks such
 * as GetSize and Check_server_url_exists.
 */
package com.valvibex.studios.musicx.sv;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.valvibex.studios.musicx.main.MusicX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Screen size in pixels, the size of a stream file, and the thumbnail download for the player.
 */
public class U {

    public static int getScreenWidth() {
        // Sizes are in pixels and come from the system display metrics, not from any activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Asks the server for the file's length without downloading it. Returns the size in MB, such
     * as "12.4 MB", or "-" when the server can't be reached or sends no length. Blocking.
     */
    public static String getVideoFileSize(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Any reply other than 200 counts as no length. getContentLengthLong gives -1 when the
            // header is missing, which the test below also treats as none.
            long length = con.getResponseCode() == HttpURLConnection.HTTP_OK ? con.getContentLengthLong() : -1;
            con.disconnect();
            if (length > 0) {
                // Example: 13002342 bytes / 1048576 = 12.4, giving "12.4 MB". Locale.US keeps the
                // dot as the separator on every device.
                return String.format(Locale.US, "%.1f MB", length / (1024.0 * 1024.0));
            }
        } catch (IOException e) {
        }
        return "-";
    }

    /**
     * params[0] is the thumbnail URL and params[1] the video's id. The image is saved at the
     * external files directory path followed by the id, where load_url, the notification and the
     * favourites look for it, and Vp.load_image is called when done, whether or not it arrived.
     */
    public static class getBitmapFromURL extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            File file = new File(MusicX.context.getExternalFilesDir("") + params[1]);
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                InputStream in = con.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                // A file that downloads but does not decode stays on disk, and null is returned.
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (IOException e) {
                // Deleting the partial file matters because load_url treats any file at this path
                // as a cached thumbnail and would skip the download.
                file.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Vp.load_image(bitmap);
        }
    }
}
