package com.valvibex.studios.musicx.d;

/**
 * One row of the CURRENTQUEUE or FAVOURITE table, in the column order of Ru. time and id are
 * milliseconds; an R with id 0 is what Ra's lookups return when no row matches.
 */
public class R {
    private String title;
    private String artist;
    private String URL;
    private long time;
    private String imagepath;
    private long id;
    private String site;
    private String duration;
    private String p1080;
    private String p720;
    private String p540;
    private String p480;
    private String p360;
    private String p240;
    private String p144;
    private String mp3_128;

    public R() {
    }

    public R(String title, String artist, String URL, long time, String imagepath, long id, String site, String duration, String p1080, String p720, String p540, String p480, String p360, String p240, String p144, String mp3_128) {
        this.title = title;
        this.artist = artist;
        this.URL = URL;
        this.time = time;
        this.imagepath = imagepath;
        this.id = id;
        this.site = site;
        this.duration = duration;
        this.p1080 = p1080;
        this.p720 = p720;
        this.p540 = p540;
        this.p480 = p480;
        this.p360 = p360;
        this.p240 = p240;
        this.p144 = p144;
        this.mp3_128 = mp3_128;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getP1080() {
        return p1080;
    }

    public void setP1080(String p1080) {
        this.p1080 = p1080;
    }

    public String getP720() {
        return p720;
    }

    public void setP720(String p720) {
        this.p720 = p720;
    }

    public String getP540() {
        return p540;
    }

    public void setP540(String p540) {
        this.p540 = p540;
    }

    public String getP480() {
        return p480;
    }

    public void setP480(String p480) {
        this.p480 = p480;
    }

    public String getP360() {
        return p360;
    }

    public void setP360(String p360) {
        this.p360 = p360;
    }

    public String getP240() {
        return p240;
    }

    public void setP240(String p240) {
        this.p240 = p240;
    }

    public String getP144() {
        return p144;
    }

    public void setP144(String p144) {
        this.p144 = p144;
    }

    public String getmp3_128() {
        return mp3_128;
    }

    public void setmp3_128(String mp3_128) {
        this.mp3_128 = mp3_128;
    }
}
