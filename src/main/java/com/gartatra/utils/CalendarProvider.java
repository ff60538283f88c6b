package com.gartatra.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Content provider over the "events" table of the "Calendar" database (created and seeded by
 * CreateDbUtil), in RemindProvider's pattern. Query, update and delete read or change data; insert adds nothing.
 */
public class CalendarProvider extends ContentProvider {

    private static final String AUTHORITY = "com.schedulemanagement.utils.CalendarProvider";
    private static final String EVENTS_TABLE = "events";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + EVENTS_TABLE);

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(EVENTS_TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DBHelper = new DatabaseHelper(context);
        db = DBHelper.getWritableDatabase();
        if (db!=null)
            return true;
        else
            return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(EVENTS_TABLE);
        Cursor c = sqlBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(EVENTS_TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, CreateDbUtil.DATABASE_NAME, null, CreateDbUtil.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CreateDbUtil.createDb(db);
            CreateDbUtil.addRecord(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            CreateDbUtil.dropDb(db);
            onCreate(db);
        }
    }
}
