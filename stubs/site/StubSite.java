package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the video site and the other hosts the app fetches (see README): home and channel
 * pages in the markup M.Home selects, results pages in the script data Sl.Search splits,
 * suggestions, watch pages with the description, related videos and stream list, stream files
 * whose size follows their quality, thumbnails and the update JSON. Every answer is made from the
 * request and the data files beside this folder's prepare.sh: videos.tsv, channels.tsv and
 * update.json. It listens on 127.0.0.1, port 80 for http and 443 for https; the hosts file and
 * trust store that prepare.sh makes point the app's host names here.
 */
public class StubSite implements HttpHandler {
    /** Results per search page. */
    static final int PAGE = 3;
    /** Bytes of stream per second of video and line of quality. */
    static final int BYTES_PER_LINE_SECOND = 100;
    /** The update JSON served; a test may point it at another file. */
    public static File updateJson = new File("stubs/update.json");
    /** While true, every request is answered 503, as by a site that can't be had. */
    public static volatile boolean offline;
    /** Paths with their query, in the order the stand-in received them. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static boolean started;
    private final Map<String, String[]> videos = new LinkedHashMap<>();
    private final Map<String, String> channels = new LinkedHashMap<>();

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        StubSite site = new StubSite();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", site);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/stub-key.p12")) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", site);
            https.start();
        } catch (BindException e) {
            // Already serving in this JVM from another class loader.
        }
        started = true;
    }

    StubSite() throws IOException {
        for (String line : Files.readAllLines(new File("stubs/videos.tsv").toPath())) {
            if (!line.startsWith("#")) {
                String[] v = line.split("\t");
                videos.put(v[0], v);
            }
        }
        for (String line : Files.readAllLines(new File("stubs/channels.tsv").toPath())) {
            if (!line.startsWith("#")) {
                String[] c = line.split("\t");
                channels.put(c[0], c[1]);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        requests.add(ex.getRequestURI().toString());
        if (offline) {
            send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/")) {
            send(ex, 200, "text/html", feed("home", null).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/channel/") && channels.containsKey(path.substring(9))) {
            send(ex, 200, "text/html", feed(null, channels.get(path.substring(9))).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/results")) {
            send(ex, 200, "text/html", results(q.getOrDefault("q", ""), Integer.parseInt(q.getOrDefault("page", "1"))).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/watch") && videos.containsKey(q.get("v"))) {
            send(ex, 200, "text/html", watch(videos.get(q.get("v"))).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/complete/search")) {
            send(ex, 200, "text/xml", suggestions(q.getOrDefault("q", "")).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/stream/")) {
            stream(ex, path.split("/"));
        } else if (path.startsWith("/vi/") && videos.containsKey(path.split("/")[2])) {
            send(ex, 200, "image/jpeg", thumbnail(path.split("/")[2]));
        } else if (path.equals("/app/update.json")) {
            send(ex, 200, "application/json", Files.readAllBytes(updateJson.toPath()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * The home page ("home" style, a section per category) or a channel page (a section per
     * uploader of that category). Title rows and video rows carry the classes M.Home selects.
     */
    private String feed(String home, String category) {
        Map<String, List<String[]>> sections = new LinkedHashMap<>();
        for (String[] v : videos.values()) {
            if (home != null || v[1].equals(category)) {
                sections.computeIfAbsent(home != null ? v[1] : v[3], k -> new ArrayList<>()).add(v);
            }
        }
        String titleClass = home != null ? "branded-page-module-title-link yt-uix-sessionlink      spf-link " : "yt-uix-sessionlink branded-page-module-title-link spf-nolink";
        String nameClass = home != null ? " yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link " : "yt-uix-sessionlink yt-uix-tile-link  spf-link  yt-ui-ellipsis yt-ui-ellipsis-2";
        String artistClass = home != null ? "yt-uix-sessionlink       spf-link " : "yt-uix-sessionlink yt-user-name  spf-link ";
        String thumbClass = home != null ? "yt-thumb-simple" : "yt-thumb-clip";
        StringBuilder html = new StringBuilder("<html><body>");
        for (Map.Entry<String, List<String[]>> section : sections.entrySet()) {
            String first = section.getValue().get(0)[0];
            html.append("<div class=\"feed-item-dismissable\"><h2><a class=\"").append(titleClass).append("\" href=\"/results?q=")
                    .append(esc(section.getKey())).append("\"><img src=\"//i.ytimg.com/vi/").append(first).append("/hqdefault.jpg\">")
                    .append(esc(section.getKey().substring(0, 1).toUpperCase(Locale.US) + section.getKey().substring(1))).append("</a></h2>");
            for (String[] v : section.getValue()) {
                html.append("<div class=\"yt-lockup-dismissable\"><span class=\"").append(thumbClass).append("\"><img src=\"https://i.ytimg.com/vi/")
                        .append(v[0]).append("/hqdefault.jpg\"></span><span class=\"video-time\">").append(v[4])
                        .append("</span><a class=\"").append(nameClass).append("\" href=\"/watch?v=").append(v[0]).append("\">").append(esc(v[2]))
                        .append("</a><a class=\"").append(artistClass).append("\" href=\"/results?q=").append(esc(v[3])).append("\">")
                        .append(esc(v[3])).append("</a></div>");
            }
            html.append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * Page `page` of the videos whose title, channel or description holds every word of q, as the
     * script data Sl.Search splits at each "title": the title comes first in each result, so the
     * title, channel, duration and videoId of one video share one piece.
     */
    private String results(String q, int page) {
        List<String[]> found = new ArrayList<>();
        for (String[] v : videos.values()) {
            String text = (v[2] + " " + v[3] + " " + v[7]).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : q.toLowerCase(Locale.US).trim().split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(v);
            }
        }
        StringBuilder json = new StringBuilder("{\"contents\":[");
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(found.size(), page * PAGE); i++) {
            String[] v = found.get(i);
            json.append(i % PAGE == 0 ? "" : ",").append("{\"videoRenderer\":{\"title\":{\"simpleText\":\"").append(v[2])
                    .append("\"},\"descriptionSnippet\":{\"simpleText\":\"").append(v[7].split("\\\\n")[0])
                    .append("\"},\"longBylineText\":{\"runs\":[{\"text\":\"").append(v[3])
                    .append("\",\"navigationEndpoint\":{\"url\":\"/results\"}}]},\"lengthText\":{\"simpleText\":\"").append(v[4])
                    .append("\"},\"videoId\":\"").append(v[0]).append("\"}}");
        }
        return "<html><body><script>var ytInitialData = " + json + "]};</script></body></html>";
    }

    /**
     * The watch page: the player data with the description and one format per quality the video
     * has, pointing at this stand-in's stream files, then the related videos, each in its own
     * compactVideoRenderer block.
     */
    private String watch(String[] v) {
        StringBuilder s = new StringBuilder("<html><body><script>var ytInitialPlayerResponse = {\"videoDetails\":{\"videoId\":\"")
                .append(v[0]).append("\",\"title\":\"").append(v[2]).append("\",\"shortDescription\":\"").append(v[7])
                .append("\"},\"streamingData\":{\"formats\":[");
        String[] qualities = v[5].split(",");
        for (int i = 0; i < qualities.length; i++) {
            s.append(i == 0 ? "" : ",").append("{\"qualityLabel\":\"").append(qualities[i]).append("p\",\"url\":\"https://www.youtube.com/stream/")
                    .append(v[0]).append("/").append(qualities[i]).append(".mp4\"}");
        }
        s.append("]}};</script><script>var ytInitialData = {\"secondaryResults\":[");
        String[] related = v[6].split(",");
        for (int i = 0; i < related.length; i++) {
            String[] r = videos.get(related[i]);
            s.append(i == 0 ? "" : ",").append("{\"compactVideoRenderer\":{\"videoId\":\"").append(r[0]).append("\",\"title\":{\"simpleText\":\"")
                    .append(r[2]).append("\"},\"shortBylineText\":{\"runs\":[{\"text\":\"").append(r[3])
                    .append("\"}]},\"lengthText\":{\"simpleText\":\"").append(r[4]).append("\"}}}");
        }
        return s.append("]};</script></body></html>").toString();
    }

    /**
     * One suggestion per title that has a word starting with q.
     */
    private String suggestions(String q) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        String prefix = q.toLowerCase(Locale.US).trim();
        for (String[] v : videos.values()) {
            String title = v[2].toLowerCase(Locale.US);
            if (!prefix.isEmpty() && (title.startsWith(prefix) || title.contains(" " + prefix))) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(esc(title)).append("\"/></CompleteSuggestion>");
            }
        }
        return xml.append("</toplevel>").toString();
    }

    /**
     * /stream/ID/QUALITY.mp4 of a quality the video has: its length is the quality's lines times
     * the video's seconds times BYTES_PER_LINE_SECOND. HEAD sends only the length.
     */
    private void stream(HttpExchange ex, String[] parts) throws IOException {
        String[] v = parts.length == 4 ? videos.get(parts[2]) : null;
        String quality = parts.length == 4 ? parts[3].replace(".mp4", "") : "";
        if (v == null || !("," + v[5] + ",").contains("," + quality + ",")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long seconds = 0;
        for (String part : v[4].split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        long length = Long.parseLong(quality) * seconds * BYTES_PER_LINE_SECOND;
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, length);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] block = new byte[8192];
            for (long left = length; left > 0; left -= block.length) {
                out.write(block, 0, (int) Math.min(block.length, left));
            }
        }
    }

    /**
     * A 120 x 90 picture in one colour taken from the id.
     */
    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
