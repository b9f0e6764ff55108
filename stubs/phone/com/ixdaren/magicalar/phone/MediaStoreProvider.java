package com.ixdaren.magicalar.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The phone's media store (Robolectric has none): like the media scanner it lists the images,
 * videos and audio on the shared external storage (app-specific folders under Android/ left out,
 * as Android leaves them out), with the columns the media provider gives, and answers a query's
 * projection, selection and order over them. Durations come from the phone's media decoder.
 * Registered by Phone for the authority "media".
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] AUDIO = {"mp3", "aac", "m4a", "wav", "ogg", "amr"};
    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "webm", "mov"};
    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        String[] types = "audio".equals(kind) ? AUDIO : "video".equals(kind) ? VIDEO : "images".equals(kind) ? IMAGES : null;
        if (types == null) return null;
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, title_key TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER, album TEXT, artist TEXT)");
        scan(db, Environment.getExternalStorageDirectory(), types, !"images".equals(kind));
        try (Cursor rows = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
            MatrixCursor result = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                result.addRow(row);
            }
            return result;
        } finally {
            db.close();
        }
    }

    private void scan(SQLiteDatabase db, File dir, String[] types, boolean timed) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().equals("Android")) scan(db, file, types, timed);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!Arrays.asList(types).contains(ext)) continue;
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("title", title);
            row.put("title_key", title.toLowerCase(Locale.ROOT));
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("album", MediaStore.UNKNOWN_STRING);
            row.put("artist", MediaStore.UNKNOWN_STRING);
            if (timed) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) row.put("duration", Long.parseLong(duration));
            }
            db.insert("files", null, row);
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
