/*
 * Serves content resolver calls from a single SQLite table. Every Uri maps to the same images
 * table, and query, insert, update and delete pass their arguments to it unchanged.
 */
package org.obvivex.photoselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test-owned stand-in for the "media" provider: one in-memory image table with the columns the
 * album loader reads.
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // With a null path, SQLiteDatabase.create opens an in-memory database, so every row
        // disappears when shutdown closes it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from the table insert is appended to the request Uri, giving a content Uri
        // for the new row.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }
}
