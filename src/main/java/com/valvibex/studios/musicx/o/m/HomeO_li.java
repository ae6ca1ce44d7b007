/*
 * Plain holder for one grid row's values, set and read through its accessors.
 */
package com.valvibex.studios.musicx.o.m;

/**
 * One row of a home feed or search grid. type 0 is a title row, 1 a video and 2 the header image
 * (see HomeA).
 */
public class HomeO_li {
    /**
     * type defaults to 0, the title-row value, until setType is called.
     */
    private int type;
    /**
     * time is kept as display text rather than a number, and site can be set but has no getter
     * here.
     */
    private String title, artist, url, time, imagepath, site;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
