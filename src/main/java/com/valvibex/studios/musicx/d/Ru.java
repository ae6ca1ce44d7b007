/*
 * Holds the table names, column names and CREATE TABLE statements shared by Rh, which runs the
 * statements, and by Ra, which builds its queries from the names.
 */
package com.valvibex.studios.musicx.d;

public class Ru {
    public static final String TABLE_CURRENT_QUEUE = "CURRENTQUEUE";
    public static final String TABLE_FAVOURITE = "FAVOURITE";


    /**
     * Both tables use these same column names; Ra's queries list them in this order and read them
     * back by position, from ID at 0 to MP3_128 at 15.
     */
    public static final String CQ_COLUMN_ID = "ID";
    public static final String CQ_COLUMN_TITLE = "TITLE";
    public static final String CQ_COLUMN_ARTIST = "ARTIST";
    public static final String CQ_COLUMN_IMAGEPATH = "IMAGEPATH";
    public static final String CQ_COLUMN_URL = "URL";
    public static final String CQ_COLUMN_TIME = "TIME";
    public static final String CQ_COLUMN_SITE = "SITE";
    public static final String CQ_COLUMN_DURATION = "DURATION";

    /**
     * One text column per quality label plus MP3_128; Rda fills all of them with empty strings for
     * new entries.
     */
    public static final String CQ_COLUMN_P1080 = "P1080";
    public static final String CQ_COLUMN_P720 = "P720";
    public static final String CQ_COLUMN_P540 = "P540";
    public static final String CQ_COLUMN_P480 = "P480";
    public static final String CQ_COLUMN_P360 = "P360";
    public static final String CQ_COLUMN_P240 = "P240";
    public static final String CQ_COLUMN_P144 = "P144";
    public static final String CQ_COLUMN_MP3_128 = "MP3_128";


    /**
     * ID is a plain integer column with no primary key or unique constraint, so duplicate ids and
     * URLs are allowed. TIME is also integer, and every other column is text.
     */
    public static final String CREATE_CURRENT_QUEUE = "CREATE TABLE " + TABLE_CURRENT_QUEUE + " ( " + CQ_COLUMN_ID + " integer, " +
            CQ_COLUMN_TITLE + " text, " + CQ_COLUMN_ARTIST + " text, " + CQ_COLUMN_IMAGEPATH +
            " text, " + CQ_COLUMN_URL +
            " text, " + CQ_COLUMN_TIME + " integer, " + CQ_COLUMN_SITE +
            " text, " + CQ_COLUMN_DURATION + " text, " + CQ_COLUMN_P1080 +
            " text, " + CQ_COLUMN_P720 + " text, " + CQ_COLUMN_P540 +
            " text, " + CQ_COLUMN_P480 + " text, " + CQ_COLUMN_P360 +
            " text, " + CQ_COLUMN_P240 + " text, " + CQ_COLUMN_P144 +
            " text, " + CQ_COLUMN_MP3_128 + " text)";

    /**
     * Same columns and types as CURRENTQUEUE, which lets Ra read both tables with one row reader.
     */
    public static final String CREATE_FAVOURITE = "CREATE TABLE " + TABLE_FAVOURITE + " ( " + CQ_COLUMN_ID + " integer, " +
            CQ_COLUMN_TITLE + " text, " + CQ_COLUMN_ARTIST + " text, " + CQ_COLUMN_IMAGEPATH +
            " text, " + CQ_COLUMN_URL +
            " text, " + CQ_COLUMN_TIME + " integer, " + CQ_COLUMN_SITE +
            " text, " + CQ_COLUMN_DURATION + " text, " + CQ_COLUMN_P1080 +
            " text, " + CQ_COLUMN_P720 + " text, " + CQ_COLUMN_P540 +
            " text, " + CQ_COLUMN_P480 + " text, " + CQ_COLUMN_P360 +
            " text, " + CQ_COLUMN_P240 + " text, " + CQ_COLUMN_P144 +
            " text, " + CQ_COLUMN_MP3_128 + " text)";

}
