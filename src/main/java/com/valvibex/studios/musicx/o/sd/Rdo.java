/*
 * Holds the fields Vp.Rd_get scrapes for one related video, all as strings that stay null until
 * set.
 */
package com.valvibex.studios.musicx.o.sd;

/**
 * One related video read from a watch page. url holds only the video id.
 */
public class Rdo {
    /**
     * time is duration text such as "3:45", imagepath is a thumbnail URL built from the id, and
     * site has a setter only.
     */
    private String url, title, artist, time, imagepath, site;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
