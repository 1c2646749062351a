/*
 * Opens the songdatabase SQLite file and defines one table, songdata, holding an id, album and
 * artist ids, path, title, album, artist, duration and track number for each song. On a version
 * change the table is dropped and recreated, so stored rows are discarded rather than migrated.
 * deleteDatabaseFile empties the table but keeps the file.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class ContactDatabase extends SQLiteOpenHelper {

    public static final String myid = "_id";
    public static final String Col0 = "albumId";
    public static final String Col1 = "artistId";
    public static final String Col2 = "path";
    public static final String Col3 = "title";
    public static final String Col4 = "album";
    public static final String Col5 = "artist";
    public static final String Col6 = "duration";
    public static final String col7 = "trackNo";
    @Nullable private SQLiteDatabase db = null;
    public static final String TABLE_NAME = "songdata";
    public static final String DB_NAME = "songdatabase";
    public static final String DataBase_PATH = "/data/data/com.elvania.audioediter/databases/";

    public ContactDatabase(Context context, String n, SQLiteDatabase.CursorFactory factory, int ver) {
        // The name argument n is ignored; every instance opens DB_NAME.
        super(context, DB_NAME, factory, ver);

    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase sqLiteDatabase) {
        // Columns declared as number get SQLite's NUMERIC affinity. _id is not declared a primary
        // key, so duplicate ids are accepted.
        sqLiteDatabase.execSQL("create table " + TABLE_NAME + " (_id number," + Col0 + " number," + Col1 + " number,"
                + Col2 + " text," + Col3 + " text," + Col4 + " text," + Col5 + " text,"
                + Col6 + " number," + col7 + " number)");
        db = sqLiteDatabase;

    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
        sqLiteDatabase.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(sqLiteDatabase);
        db = sqLiteDatabase;
        Log.i(" upgrade table", "upgrade jordan");

    }
    public void deleteDatabaseFile() {
        // db is only set by onCreate/onUpgrade, so open it when the database already existed
        if (db == null) {
            db = getWritableDatabase();
        }
        db.delete(TABLE_NAME, null, null);
    }
}
