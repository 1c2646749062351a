/*
 * Stores song records (ids, path, title, album, artist, duration and track number) in a "songdata"
 * table and queries them. The constructor opens a writable database through ContactDatabase, and
 * every method runs on that one connection. Query methods return open Cursors that the caller must
 * close. Despite their names, the search methods filter on the artistId and albumId columns.
 */
package com.elvania.audioeditor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UseContactDatabase {

    private SQLiteDatabase dbobj;
    private static final int DB_VERSION = 1;

    public UseContactDatabase(Context context) {

        // Passes version 1 to the helper; raising DB_VERSION would trigger that helper's upgrade
        // path.
        dbobj = new ContactDatabase(context, null, null, DB_VERSION).getWritableDatabase();
    }


    public void savedata(long _id, long albumId, long band_id, String path, String title, String album, String band, long duration, long trackNumber) {

        ContentValues mydata = new ContentValues();

        mydata.put("_id", _id);
        mydata.put("albumId", albumId);
        mydata.put("artistId", band_id);
        mydata.put("path", path);
        mydata.put("title", title);
        mydata.put("album", album);
        mydata.put("artist", band);
        mydata.put("duration", duration);
        mydata.put("trackNo", trackNumber);


        // SQLiteDatabase.insert returns -1 on failure, for example on a duplicate _id if that
        // column is a key; the result is discarded here.
        dbobj.insert("songdata", null, mydata);
    }


    public Cursor getalldata() {

        Cursor result = dbobj.rawQuery("select * from songdata", null);

        return result;
    }


    public Cursor getAllContactStartWith(String contactstring) {
        // The wildcards on both sides make this a substring match anywhere in artistId, not a
        // prefix match.
        Cursor result = dbobj.rawQuery("select * from songdata where artistId like ?", new String[]{"%" + contactstring + "%"});
        return result;
    }

    public Cursor getAllContactContains(String contactstring) {
        // Matches the substring in either artistId or albumId.
        Cursor result = dbobj.rawQuery("select * from songdata where artistId like ? OR albumId like ?", new String[]{"%" + contactstring + "%", "%" + contactstring + "%"});
        return result;
    }

    public Cursor getNameOfNumber(String number) {
        // With no wildcards, LIKE acts as equality that ignores ASCII case, except that % or _ in
        // the input still act as wildcards.
        Cursor result = dbobj.rawQuery("select * from songdata where artistId like ?", new String[]{String.valueOf(number)});
        return result;
    }

    public Cursor getTitle(String title) {
        Cursor result = dbobj.rawQuery("select * from songdata where title like ?", new String[]{String.valueOf(title)});
        return result;
    }

    /**
     * Deletes every row but keeps the table and the database file.
     */
    public void deleteDatabaseFile() {
        dbobj.delete("songdata", null, null);
    }
}
