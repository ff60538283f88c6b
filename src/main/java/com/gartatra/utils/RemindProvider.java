/*
 * Exposes the remind table of the app's SQLite database as an Android content provider. onCreate
 * builds the nested DatabaseHelper and opens one writable database, which insert, query and update
 * then share. insert and update notify observers of the URI they were given, and query registers
 * its cursor on the URI it was given, so a cursor can be told to reload after a write notified for
 * its URI. update tells apart the bare table URI and a URI ending in one numeric id. query and
 * insert act on the whole table whatever the URI.
 */
package com.gartatra.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class RemindProvider extends ContentProvider {

    private static final String AUTHORITY = "com.schedulemanagement.utils.RemindProvider";
    private static final String REMIND_TABLE = "remind";
    public static final String REMIND_ID = "remind_id";
    public static final String REMIND_EVENT_ID = "event_id";
    public static final String REMIND_DATE = "remind_date";
    public static final String REMIND_TIME = "remind_time";
    public static final String REMIND_TYPE = "remind_type";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + REMIND_TABLE);
    /**
     * Base for row URIs: insert appends the new row id to it as the last path segment.
     */
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + '/' + REMIND_TABLE + '/');

    private static final int REMIND = 1;

    /**
     * Codes are REMIND plus the number of trailing numeric segments: remind is 1, remind/7 is 2,
     * remind/7/3 is 3 and remind/7/3/9 is 4. Only codes 1 and 2 are handled, in update.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "remind", REMIND);
        uriMatcher.addURI(AUTHORITY, "remind/#", REMIND + 1);
        uriMatcher.addURI(AUTHORITY, "remind/#/#", REMIND + 2);
        uriMatcher.addURI(AUTHORITY, "remind/#/#/#", REMIND + 3);
    }

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
    private static final HashMap<String, String> mMap;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written. A row id above zero
        // becomes the returned row URI, and anything else ends in an SQLException naming the URI.
        long rowID = db.insert(REMIND_TABLE, null, values);
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
            return _uri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DBHelper = new DatabaseHelper(context);
        // The database is opened once here and kept for the provider's lifetime. Opening runs
        // DatabaseHelper.onCreate or onUpgrade first when the file is new or its stored version
        // differs.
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
        sqlBuilder.setTables(REMIND_TABLE);
        // The URI adds no condition, so the caller's selection and arguments alone decide the
        // rows.
        Cursor c = sqlBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count=0;
        switch(uriMatcher.match(uri)){
            case REMIND:
                count = db.update(
                        REMIND_TABLE,
                        values,
                        selection,
                        selectionArgs);
                break;
            case REMIND + 1:
                // For remind/7 the path segments are remind and 7, so remindId is 7. The matcher's
                // # pattern admits only digits, which is why the id can be joined into the clause.
                String remindId = uri.getPathSegments().get(1);
                // With a caller selection of remind_type = ? the clause becomes remind_id = 7 AND
                // (remind_type = ?), and selectionArgs still bind only the caller's placeholders.
                count = db.update(
                        REMIND_TABLE,
                        values,
                        REMIND_ID +
                                " = " + remindId +
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                // Any other URI, including the forms with two or three ids, is rejected before any
                // row changes or any notification.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Name and version come from CreateDbUtil. A version that differs from the stored one
            // triggers onUpgrade when the database is opened.
            super(context, CreateDbUtil.DATABASE_NAME, null, CreateDbUtil.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CreateDbUtil.createDb(db);
            CreateDbUtil.addRecord(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading does not migrate: CreateDbUtil.dropDb runs, then the same createDb and
            // addRecord steps as a fresh database.
            CreateDbUtil.dropDb(db);
            onCreate(db);
        }
    }

    static {
        mMap = new HashMap<>();
        mMap.put(REMIND_ID, REMIND_ID);
        mMap.put(REMIND_EVENT_ID, REMIND_EVENT_ID);
        mMap.put(REMIND_DATE, REMIND_DATE);
        mMap.put(REMIND_TIME, REMIND_TIME);
        mMap.put(REMIND_TYPE, REMIND_TYPE);
    }
}
