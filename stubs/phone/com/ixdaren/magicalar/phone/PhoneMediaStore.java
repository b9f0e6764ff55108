/*
 * Keeps the rows in an in-memory SQLite table made in onCreate, with a collection column telling
 * images, video and audio apart. The where and args helpers turn each uri into the same collection
 * and optional id filter, placed after the caller's selection and its arguments. That way query,
 * update, delete, getType and openFile all pick rows the same way.
 */
package com.ixdaren.magicalar.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The phone's media store (Android's MediaProvider, authority "media"; Robolectric has none). Its
 * rows are the images, videos and audio of the shared external storage: like the media scanner,
 * each query first lists the files there (app-specific folders under Android/ left out, as Android
 * leaves them out) and drops the rows whose file is gone, then answers its projection, selection
 * and order over the uri's collection (content://media/external/images/media, .../video/...,
 * .../audio/...) or the one row its id names. Rows are also inserted (one without a file gets
 * one under Pictures or Movies), updated, deleted, and their files opened. Durations come from
 * the phone's media decoder. Registered by Phone.
 */
public class PhoneMediaStore extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory only, so rows last as long as this provider object, unlike
        // Android's media store, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT, _data TEXT, mime_type TEXT,"
                + " _display_name TEXT, title TEXT, title_key TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, album TEXT, artist TEXT)");
        return true;
    }

    private static String collection(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() > 1 ? path.get(1) : "files";
    }

    /** The uri's collection, or its one row when the uri names an id, within the caller's selection. */
    private static String where(Uri uri, String selection) {
        String where = uri.getPathSegments().size() > 3 ? "collection = ? AND _id = ?" : "collection = ?";
        return selection == null || selection.isEmpty() ? where : "(" + selection + ") AND " + where;
    }

    /** The caller's selection arguments, then the uri's collection and id. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>(selectionArgs == null ? Collections.<String>emptyList() : Arrays.asList(selectionArgs));
        args.add(collection(uri));
        if (uri.getPathSegments().size() > 3) args.add(uri.getPathSegments().get(3));
        return args.toArray(new String[0]);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query walks the whole external storage first, so files written directly show up at
        // once, while Android's media store only sees them after a scan.
        scan(Environment.getExternalStorageDirectory());
        try (Cursor rows = db.query("files", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(1));
                String[] id = {rows.getString(0)};
                ContentValues row = new ContentValues();
                row.put("_size", file.length());
                row.put("date_modified", file.lastModified() / 1000);
                if (file.exists()) db.update("files", row, "_id = ?", id);
                else db.delete("files", "_id = ?", id);
            }
        }
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().equals("Android")) scan(file);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String collection = AUDIO.contains(ext) ? "audio" : VIDEO.contains(ext) ? "video" : IMAGES.contains(ext) ? "images" : null;
            if (collection == null) continue;
            try (Cursor listed = db.query("files", new String[]{"_id"}, "_data = ?", new String[]{file.getPath()}, null, null, null)) {
                if (listed.getCount() > 0) continue;
            }
            ContentValues row = new ContentValues();
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            row.put("collection", collection);
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("title", title);
            row.put("title_key", title.toLowerCase(Locale.ROOT));
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("_size", file.length());
            row.put("album", MediaStore.UNKNOWN_STRING);
            row.put("artist", MediaStore.UNKNOWN_STRING);
            if (!collection.equals("images")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) row.put("duration", Long.parseLong(duration));
            }
            db.insert("files", null, row);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String collection = collection(uri);
        ContentValues row = known(values);
        row.put("collection", collection);
        long id = db.insert("files", null, row);
        if (row.getAsString("_data") == null) {
            boolean video = collection.equals("video");
            // Audio inserted without _data also lands here as IMG_<id>.jpg under Pictures, whereas
            // Android's media store gives audio a path under Music.
            File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            row.put("_data", new File(dir, (video ? "VID_" : "IMG_") + id + (video ? ".mp4" : ".jpg")).getPath());
        }
        File file = new File(row.getAsString("_data"));
        if (row.get("_display_name") == null) row.put("_display_name", file.getName());
        if (row.get("date_added") == null) row.put("date_added", System.currentTimeMillis() / 1000);
        db.update("files", row, "_id = ?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + collection + "/media"), id);
    }

    /** The values of the columns this store keeps (a pending flag and the like are not kept). */
    private ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        try (Cursor columns = db.query("files", null, null, null, null, null, null, "0")) {
            if (values != null) {
                for (String key : values.keySet()) if (columns.getColumnIndex(key) >= 0) row.put(key, values.getAsString(key));
            }
        }
        return row;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", known(values), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public synchronized String getType(Uri uri) {
        try (Cursor row = db.query("files", new String[]{"mime_type"}, where(uri, null), args(uri, null), null, null, null)) {
            return row.getCount() == 1 && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = db.query("files", new String[]{"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            if (row.getCount() != 1 || !row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
