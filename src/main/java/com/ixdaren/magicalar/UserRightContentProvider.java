/*
 * A UriMatcher accepts a single URI, the authority followed by the helper's table name, and every
 * operation first throws IllegalArgumentException for any other URI. Queries run on the helper's
 * readable database; insert, delete and update run on the writable one and then notify the URI's
 * observers. Update is the usual way to write, because it inserts the row when none matched.
 */
package com.ixdaren.magicalar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ixdaren.magicalar.db.UserRightDbHelper;

/**
 * 会员权限：the membership rights (isMember, memberType, recordLimit, removeWatermarks, expireDate)
 * kept in user_right.db, shared through this provider so that every process of the app reads the
 * same values.
 */
public class UserRightContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ixdaren.magicalar.userright";
    public static final Uri USER_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + UserRightDbHelper.USER_TABLE_NAME);

    private static final int USER_URI_CODE = 0;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the bare table path matches; a row path such as the table name followed by an id
        // does not.
        sUriMatcher.addURI(AUTHORITY, UserRightDbHelper.USER_TABLE_NAME, USER_URI_CODE);
    }

    private UserRightDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // The helper is created here, but SQLiteOpenHelper opens or creates the database only on
        // the first getReadableDatabase or getWritableDatabase call.
        mDbHelper = new UserRightDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        return mDbHelper.getReadableDatabase().query(UserRightDbHelper.USER_TABLE_NAME,
                projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + UserRightDbHelper.USER_TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        mDbHelper.getWritableDatabase().insert(UserRightDbHelper.USER_TABLE_NAME, null, values);
        notifyChange(uri);
        // Returns the table URI passed in, not a URI of the new row.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = mDbHelper.getWritableDatabase().delete(UserRightDbHelper.USER_TABLE_NAME, selection, selectionArgs);
        // Observers are told only when at least one row was removed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * The rights are one record: an update that matches no row (the first save) inserts it.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            count = db.update(UserRightDbHelper.USER_TABLE_NAME, values, selection, selectionArgs);
            // Example: on the first save the update matches 0 rows and the insert succeeds, so
            // count becomes 1; on later saves the update itself returns 1. If the insert returns
            // -1, count stays 0.
            if (count == 0 && db.insert(UserRightDbHelper.USER_TABLE_NAME, null, values) != -1) {
                count = 1;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after endTransaction, so observers see the committed state; it runs even when count
        // is 0.
        notifyChange(uri);
        return count;
    }

    private void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != USER_URI_CODE) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
