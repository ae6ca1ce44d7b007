/*
 * Reads and writes the two tables of MusicX.db, CURRENTQUEUE and FAVOURITE, as R objects, through
 * a database handle obtained from Rh. open must be called first, since every query and write uses
 * the database field it sets, and close releases that handle through the helper. Writes require a
 * non-blank title and URL and then copy all sixteen R fields into ContentValues. Reads project the
 * same sixteen columns in a fixed order and read them back by index. Because both tables share one
 * column layout, the favourite list reuses the current-queue row reader.
 */
package com.valvibex.studios.musicx.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Ra {
    /**
     * Each Ra instance owns its own helper.
     */
    private Rh helper;
    /**
     * Null until open runs; every query and write method dereferences it.
     */
    private SQLiteDatabase database;

    public Ra(Context context) {
        helper = new Rh(context);
    }

    /**
     * true asks for a writable handle and false for a readable one; SQLiteOpenHelper may still
     * hand back a writable handle for reads.
     */
    public void open(boolean write) {
        if (write)
            database = helper.getWritableDatabase();
        else
            database = helper.getReadableDatabase();

    }

    /**
     * Closing the helper also closes the database it opened, so open must run again before any
     * further use.
     */
    public void close() {
        helper.close();
    }


    //CURRENT_QUEUE
    public boolean addCurrentQueue(R r_object) {
        // true means only that the checks passed; the insert's outcome is not reported. A null
        // entry, a blank title or a blank URL returns false and writes nothing.
        boolean run = false;
        if (r_object != null) {
            // A whitespace-only title counts as blank, e.g. "  " trims to empty and is rejected.
            if (r_object.getTitle() != null && !r_object.getTitle().trim().isEmpty()) {
                if (r_object.getURL() != null && !r_object.getURL().trim().isEmpty()) {
                    run = true;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Ru.CQ_COLUMN_ID, r_object.getId());
                    contentValues.put(Ru.CQ_COLUMN_TITLE, r_object.getTitle());
                    contentValues.put(Ru.CQ_COLUMN_ARTIST, r_object.getArtist());
                    contentValues.put(Ru.CQ_COLUMN_IMAGEPATH, r_object.getImagepath());
                    contentValues.put(Ru.CQ_COLUMN_URL, r_object.getURL());
                    contentValues.put(Ru.CQ_COLUMN_TIME, r_object.getTime());
                    contentValues.put(Ru.CQ_COLUMN_SITE, r_object.getSite());
                    contentValues.put(Ru.CQ_COLUMN_DURATION, r_object.getDuration());
                    contentValues.put(Ru.CQ_COLUMN_P1080, r_object.getP1080());
                    contentValues.put(Ru.CQ_COLUMN_P720, r_object.getP720());
                    contentValues.put(Ru.CQ_COLUMN_P540, r_object.getP540());
                    contentValues.put(Ru.CQ_COLUMN_P480, r_object.getP480());
                    contentValues.put(Ru.CQ_COLUMN_P360, r_object.getP360());
                    contentValues.put(Ru.CQ_COLUMN_P240, r_object.getP240());
                    contentValues.put(Ru.CQ_COLUMN_P144, r_object.getP144());
                    contentValues.put(Ru.CQ_COLUMN_MP3_128, r_object.getmp3_128());


                    // Ru declares no key or unique constraint, so adding the same URL twice stores
                    // two rows.
                    database.insert(Ru.TABLE_CURRENT_QUEUE, null, contentValues);
                }
            }
        }
        return run;
    }

    /**
     * Returns the rows whose TIME is at or after date, largest ID first. A null date returns an
     * empty list without running any query.
     */
    public List<R> listCurrentQueue(String date) {
        List<R> list = new ArrayList<>();
        if (date != null) {
            Cursor cursor = database.query(
                    Ru.TABLE_CURRENT_QUEUE,
                    new String[]{
                            Ru.CQ_COLUMN_ID, Ru.CQ_COLUMN_TITLE,
                            Ru.CQ_COLUMN_ARTIST, Ru.CQ_COLUMN_IMAGEPATH,
                            Ru.CQ_COLUMN_URL, Ru.CQ_COLUMN_TIME,
                            Ru.CQ_COLUMN_SITE, Ru.CQ_COLUMN_DURATION,
                            Ru.CQ_COLUMN_P1080,
                            Ru.CQ_COLUMN_P720, Ru.CQ_COLUMN_P540,
                            Ru.CQ_COLUMN_P480, Ru.CQ_COLUMN_P360,
                            Ru.CQ_COLUMN_P240, Ru.CQ_COLUMN_P144,
                            Ru.CQ_COLUMN_MP3_128},
                    Ru.CQ_COLUMN_TIME + ">=?",
                    new String[]{date},
                    null,
                    null,
                    Ru.CQ_COLUMN_ID + " desc");


            if (cursor != null) {
                // On an empty result the cursor is already after the last row, so the loop never
                // runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    R r_object = getCurrentQueueRecord(cursor);
                    list.add(r_object);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * Same projection and order as the dated variant but with no filter, so it returns the whole
     * queue.
     */
    public List<R> listCurrentQueue() {
        List<R> list = new ArrayList<>();

        // Descending ID puts the largest ids first; Rda uses the current time as a new row's id,
        // so newer additions come first.
        Cursor cursor = database.query(
                Ru.TABLE_CURRENT_QUEUE,
                new String[]{
                        Ru.CQ_COLUMN_ID, Ru.CQ_COLUMN_TITLE,
                        Ru.CQ_COLUMN_ARTIST, Ru.CQ_COLUMN_IMAGEPATH,
                        Ru.CQ_COLUMN_URL, Ru.CQ_COLUMN_TIME,
                        Ru.CQ_COLUMN_SITE, Ru.CQ_COLUMN_DURATION,
                        Ru.CQ_COLUMN_P1080,
                        Ru.CQ_COLUMN_P720, Ru.CQ_COLUMN_P540,
                        Ru.CQ_COLUMN_P480, Ru.CQ_COLUMN_P360,
                        Ru.CQ_COLUMN_P240, Ru.CQ_COLUMN_P144,
                        Ru.CQ_COLUMN_MP3_128},
                null,
                null,
                null,
                null,
                Ru.CQ_COLUMN_ID + " desc");


        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                R r_object = getCurrentQueueRecord(cursor);
                list.add(r_object);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Reads FAVOURITE with the CURRENTQUEUE row reader, which works only while both tables keep
     * the same column order.
     */
    public List<R> listFavourite() {
        List<R> list = new ArrayList<>();

        Cursor cursor = database.query(
                Ru.TABLE_FAVOURITE,
                new String[]{
                        Ru.CQ_COLUMN_ID, Ru.CQ_COLUMN_TITLE,
                        Ru.CQ_COLUMN_ARTIST, Ru.CQ_COLUMN_IMAGEPATH,
                        Ru.CQ_COLUMN_URL, Ru.CQ_COLUMN_TIME,
                        Ru.CQ_COLUMN_SITE, Ru.CQ_COLUMN_DURATION,
                        Ru.CQ_COLUMN_P1080,
                        Ru.CQ_COLUMN_P720, Ru.CQ_COLUMN_P540,
                        Ru.CQ_COLUMN_P480, Ru.CQ_COLUMN_P360,
                        Ru.CQ_COLUMN_P240, Ru.CQ_COLUMN_P144,
                        Ru.CQ_COLUMN_MP3_128},
                null,
                null,
                null,
                null,
                Ru.CQ_COLUMN_ID + " desc");


        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                R r_object = getCurrentQueueRecord(cursor);
                list.add(r_object);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Reads by column index, so indexes 0 to 15 must follow the projection order used in each
     * query. ID at 0 and TIME at 5 are read as long, and the rest as strings.
     */
    private R getCurrentQueueRecord(Cursor cursor) {
        R r_object = new R();
        r_object.setId(cursor.getLong(0));
        r_object.setTitle(cursor.getString(1));
        r_object.setArtist(cursor.getString(2));
        r_object.setImagepath(cursor.getString(3));
        r_object.setURL(cursor.getString(4));
        r_object.setTime(cursor.getLong(5));
        r_object.setSite(cursor.getString(6));
        r_object.setDuration(cursor.getString(7));
        r_object.setP1080(cursor.getString(8));
        r_object.setP720(cursor.getString(9));
        r_object.setP540(cursor.getString(10));
        r_object.setP480(cursor.getString(11));
        r_object.setP360(cursor.getString(12));
        r_object.setP240(cursor.getString(13));
        r_object.setP144(cursor.getString(14));
        r_object.setmp3_128(cursor.getString(15));
        return r_object;
    }

    /**
     * Matches on URL and site together and reads only the first matching row. Returns null when
     * either argument is null. Otherwise it returns an R with only default fields when no row
     * matches, which Rda detects through an id of 0.
     */
    public R checkCurrentQueue_url(String url, String site) {
        R r_object = null;
        if (url != null && site != null) {
            // No ordering is given, so when duplicates exist, SQLite decides which matching row is
            // read first.
            Cursor cursor = database.query(
                    Ru.TABLE_CURRENT_QUEUE,
                    new String[]{
                            Ru.CQ_COLUMN_ID, Ru.CQ_COLUMN_TITLE,
                            Ru.CQ_COLUMN_ARTIST, Ru.CQ_COLUMN_IMAGEPATH,
                            Ru.CQ_COLUMN_URL, Ru.CQ_COLUMN_TIME,
                            Ru.CQ_COLUMN_SITE, Ru.CQ_COLUMN_DURATION,
                            Ru.CQ_COLUMN_P1080,
                            Ru.CQ_COLUMN_P720, Ru.CQ_COLUMN_P540,
                            Ru.CQ_COLUMN_P480, Ru.CQ_COLUMN_P360,
                            Ru.CQ_COLUMN_P240, Ru.CQ_COLUMN_P144,
                            Ru.CQ_COLUMN_MP3_128},
                    Ru.CQ_COLUMN_URL + "=? AND " + Ru.CQ_COLUMN_SITE + "=?",
                    new String[]{url, site},
                    null,
                    null,
                    null);

            if (cursor != null) {
                r_object = new R();
                if (cursor.moveToFirst()) {
                    r_object.setId(cursor.getLong(0));
                    r_object.setTitle(cursor.getString(1));
                    r_object.setArtist(cursor.getString(2));
                    r_object.setImagepath(cursor.getString(3));
                    r_object.setURL(cursor.getString(4));
                    r_object.setTime(cursor.getLong(5));
                    r_object.setSite(cursor.getString(6));
                    r_object.setDuration(cursor.getString(7));
                    r_object.setP1080(cursor.getString(8));
                    r_object.setP720(cursor.getString(9));
                    r_object.setP540(cursor.getString(10));
                    r_object.setP480(cursor.getString(11));
                    r_object.setP360(cursor.getString(12));
                    r_object.setP240(cursor.getString(13));
                    r_object.setP144(cursor.getString(14));
                    r_object.setmp3_128(cursor.getString(15));
                }
                cursor.close();
            }

        }
        return r_object;
    }

    /**
     * Looks up a current-queue row by its ID passed as text. It returns null for a null id, and an
     * R left at its defaults when no row matches, so callers must test a field rather than null to
     * know whether a row was found.
     */
    public R checkCurrentQueue(String id) {
        R r_object = null;
        if (id != null) {
            Cursor cursor = database.query(
                    Ru.TABLE_CURRENT_QUEUE,
                    new String[]{
                            Ru.CQ_COLUMN_ID, Ru.CQ_COLUMN_TITLE,
                            Ru.CQ_COLUMN_ARTIST, Ru.CQ_COLUMN_IMAGEPATH,
                            Ru.CQ_COLUMN_URL, Ru.CQ_COLUMN_TIME,
                            Ru.CQ_COLUMN_SITE, Ru.CQ_COLUMN_DURATION,
                            Ru.CQ_COLUMN_P1080,
                            Ru.CQ_COLUMN_P720, Ru.CQ_COLUMN_P540,
                            Ru.CQ_COLUMN_P480, Ru.CQ_COLUMN_P360,
                            Ru.CQ_COLUMN_P240, Ru.CQ_COLUMN_P144,
                            Ru.CQ_COLUMN_MP3_128},
                    Ru.CQ_COLUMN_ID + "=?",
                    new String[]{id},
                    null,
                    null,
                    null);

            if (cursor != null) {
                r_object = new R();
                if (cursor.moveToFirst()) {
                    r_object.setId(cursor.getLong(0));
                    r_object.setTitle(cursor.getString(1));
                    r_object.setArtist(cursor.getString(2));
                    r_object.setImagepath(cursor.getString(3));
                    r_object.setURL(cursor.getString(4));
                    r_object.setTime(cursor.getLong(5));
                    r_object.setSite(cursor.getString(6));
                    r_object.setDuration(cursor.getString(7));
                    r_object.setP1080(cursor.getString(8));
                    r_object.setP720(cursor.getString(9));
                    r_object.setP540(cursor.getString(10));
                    r_object.setP480(cursor.getString(11));
                    r_object.setP360(cursor.getString(12));
                    r_object.setP240(cursor.getString(13));
                    r_object.setP144(cursor.getString(14));
                    r_object.setmp3_128(cursor.getString(15));
                }
                cursor.close();
            }

        }
        return r_object;
    }

    /**
     * Rewrites every column of the CURRENTQUEUE rows whose ID equals the entry's id, so the entry
     * must carry the stored id, as Rda does with the id read by checkCurrentQueue_url. Returns
     * true once the checks pass, even if no row has that id.
     */
    public boolean updateCurrentQueue(R r_object) {
        boolean result = false;
        if (r_object != null) {
            if (r_object.getTitle() != null && !r_object.getTitle().trim().isEmpty()) {
                if (r_object.getURL() != null && !r_object.getURL().trim().isEmpty()) {
                    result = true;
                    ContentValues contentValues = new ContentValues();
                    // Writing ID back with its own value keeps the row's key unchanged.
                    contentValues.put(Ru.CQ_COLUMN_ID, r_object.getId());
                    contentValues.put(Ru.CQ_COLUMN_TITLE, r_object.getTitle());
                    contentValues.put(Ru.CQ_COLUMN_ARTIST, r_object.getArtist());
                    contentValues.put(Ru.CQ_COLUMN_IMAGEPATH, r_object.getImagepath());
                    contentValues.put(Ru.CQ_COLUMN_URL, r_object.getURL());
                    contentValues.put(Ru.CQ_COLUMN_TIME, r_object.getTime());
                    contentValues.put(Ru.CQ_COLUMN_SITE, r_object.getSite());
                    contentValues.put(Ru.CQ_COLUMN_DURATION, r_object.getDuration());
                    contentValues.put(Ru.CQ_COLUMN_P1080, r_object.getP1080());
                    contentValues.put(Ru.CQ_COLUMN_P720, r_object.getP720());
                    contentValues.put(Ru.CQ_COLUMN_P540, r_object.getP540());
                    contentValues.put(Ru.CQ_COLUMN_P480, r_object.getP480());
                    contentValues.put(Ru.CQ_COLUMN_P360, r_object.getP360());
                    contentValues.put(Ru.CQ_COLUMN_P240, r_object.getP240());
                    contentValues.put(Ru.CQ_COLUMN_P144, r_object.getP144());
                    contentValues.put(Ru.CQ_COLUMN_MP3_128, r_object.getmp3_128());

                    // The id is bound as its decimal string, e.g. 1700 as "1700".
                    database.update(
                            Ru.TABLE_CURRENT_QUEUE,
                            contentValues,
                            Ru.CQ_COLUMN_ID + "=?",
                            new String[]{String.valueOf(r_object.getId())});
                }
            }
        }
        return result;
    }


    //FAVOURITE
    public boolean checkFavourite(String url) {
        // True when FAVOURITE holds at least one row whose URL equals the trimmed url; a null or
        // blank url returns false without a query.
        boolean found = false;
        if (url != null) {
            if (!url.trim().isEmpty()) {

                // Only the URL column is fetched, because the method needs to know only whether a
                // row exists.
                Cursor cursor = database.query(
                        Ru.TABLE_FAVOURITE,
                        new String[]{
                                Ru.CQ_COLUMN_URL},
                        Ru.CQ_COLUMN_URL + "=?",
                        new String[]{url.trim()},
                        null,
                        null,
                        null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        found = true;
                    }
                    cursor.close();
                }
            }
        }
        return found;
    }

    /**
     * Deletes every FAVOURITE row with the trimmed URL and returns true for any non-blank url,
     * whether or not such a row existed.
     */
    public boolean deleteFavourite(String url) {
        boolean result = false;
        if (url != null && !url.trim().isEmpty()) {
            // The URL is bound as an argument rather than joined into the SQL, so quotes in it
            // need no escaping.
            database.execSQL("DELETE FROM " + Ru.TABLE_FAVOURITE +
                    " WHERE " + Ru.CQ_COLUMN_URL + " = ?", new Object[]{url.trim()});
            result = true;
        }
        return result;
    }

    /**
     * Uses the same checks and columns as addCurrentQueue but writes to FAVOURITE. The URL is
     * stored as given, while checkFavourite and deleteFavourite match on its trimmed form.
     */
    public boolean addFavourite(R r_object) {
        boolean run = false;
        if (r_object != null) {
            if (r_object.getTitle() != null && !r_object.getTitle().trim().isEmpty()) {
                if (r_object.getURL() != null && !r_object.getURL().trim().isEmpty()) {
                    run = true;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Ru.CQ_COLUMN_ID, r_object.getId());
                    contentValues.put(Ru.CQ_COLUMN_TITLE, r_object.getTitle());
                    contentValues.put(Ru.CQ_COLUMN_ARTIST, r_object.getArtist());
                    contentValues.put(Ru.CQ_COLUMN_IMAGEPATH, r_object.getImagepath());
                    contentValues.put(Ru.CQ_COLUMN_URL, r_object.getURL());
                    contentValues.put(Ru.CQ_COLUMN_TIME, r_object.getTime());
                    contentValues.put(Ru.CQ_COLUMN_SITE, r_object.getSite());
                    contentValues.put(Ru.CQ_COLUMN_DURATION, r_object.getDuration());
                    contentValues.put(Ru.CQ_COLUMN_P1080, r_object.getP1080());
                    contentValues.put(Ru.CQ_COLUMN_P720, r_object.getP720());
                    contentValues.put(Ru.CQ_COLUMN_P540, r_object.getP540());
                    contentValues.put(Ru.CQ_COLUMN_P480, r_object.getP480());
                    contentValues.put(Ru.CQ_COLUMN_P360, r_object.getP360());
                    contentValues.put(Ru.CQ_COLUMN_P240, r_object.getP240());
                    contentValues.put(Ru.CQ_COLUMN_P144, r_object.getP144());
                    contentValues.put(Ru.CQ_COLUMN_MP3_128, r_object.getmp3_128());


                    database.insert(Ru.TABLE_FAVOURITE, null, contentValues);
                }
            }
        }
        return run;
    }
}
