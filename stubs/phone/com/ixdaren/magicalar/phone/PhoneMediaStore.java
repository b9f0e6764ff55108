package com.ixdaren.magicalar.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's media store (Android's MediaProvider, authority "media"; Robolectric has none): the
 * images, videos and audio the gallery holds, one row each (_id, _data: its file, mime_type,
 * _display_name, _size: its file's, date_added), per collection (content://media/external/images/media, .../video/...,
 * .../audio/...). Rows are inserted, queried (newest first when the order asks DESC; a selection
 * is not applied), updated, deleted, and their files opened; a row inserted without a file gets
 * one under Pictures or Movies. Registered by Phone; its gallery step adds a file.
 */
public class PhoneMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "mime_type", "_display_name", "_size", "date_added"};
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows of the uri's collection, or its one row when the uri names an id. */
    private List<ContentValues> matching(Uri uri) {
        List<String> path = uri.getPathSegments();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (path.size() > 1 && !path.get(1).equals(row.getAsString("collection"))) continue;
            if (path.size() > 3 && !path.get(3).equals(row.getAsString("_id"))) continue;
            found.add(row);
        }
        return found;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = matching(uri);
        if (sortOrder != null && sortOrder.toUpperCase().contains("DESC")) Collections.reverse(found);
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals("_size") ? new File(row.getAsString("_data")).length() : row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        String collection = path.size() > 1 ? path.get(1) : "files";
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        row.put("collection", collection);
        if (row.getAsString("_data") == null) {
            boolean video = collection.equals("video");
            File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            row.put("_data", new File(dir, (video ? "VID_" : "IMG_") + id + (video ? ".mp4" : ".jpg")).getPath());
        }
        File file = new File(row.getAsString("_data"));
        if (row.get("_display_name") == null) row.put("_display_name", file.getName());
        if (row.get("date_added") == null) row.put("date_added", System.currentTimeMillis() / 1000);
        rows.add(row);
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + collection + "/media"), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri);
        for (ContentValues row : found) row.putAll(values);
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public synchronized String getType(Uri uri) {
        List<ContentValues> found = matching(uri);
        return found.size() == 1 ? found.get(0).getAsString("mime_type") : null;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = matching(uri);
        if (found.size() != 1) throw new FileNotFoundException(uri.toString());
        File file = new File(found.get(0).getAsString("_data"));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
