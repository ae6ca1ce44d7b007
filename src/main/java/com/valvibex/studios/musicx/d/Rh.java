/*
 * Opens MusicX.db at version 2 and, only when the file is first created, builds the CURRENTQUEUE
 * and FAVOURITE tables from Ru's statements.
 */
package com.valvibex.studios.musicx.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Rh extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "MusicX.db";

    public Rh(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Ru.CREATE_CURRENT_QUEUE);
        db.execSQL(Ru.CREATE_FAVOURITE);
    }

    /**
     * A version change leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
