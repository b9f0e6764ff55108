/*
 * Queries the media store for videos ordered by date added, newest first. It builds a VideoEntity
 * for each row whose file path still exists, and passes the list to listener.getVideoDatas on the
 * thread that runs the task, such as the CommonExecutor worker.
 */
package com.ixdaren.magicalar.utils.mediautil;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoEntity;
import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoPictureEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from the media store, newest first, and hands them to the listener
 * (on the worker thread). Files that no longer exist are left out.
 */
public class VideoLoadTask implements Runnable {

    /** getShowType() of a video entry. */
    private static final int SHOW_TYPE_VIDEO = 111;

    private final Context context;
    private final LoadFinishListener listener;

    public VideoLoadTask(Context context, LoadFinishListener listener) {
        // Only the application context is kept, so a task waiting on a worker does not hold an
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void run() {
        List<VideoPictureEntity> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // Column indexes below follow the order of columns: 0 id, 1 name, 2 path, 3 size, 4
            // duration.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(2);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                int id = cursor.getInt(0);
                // The content URI of the row, for example the videos URI with /42 appended for id
                // 42.
                String url = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString();
                VideoEntity video = new VideoEntity(id, cursor.getString(1), path, cursor.getLong(3), url);
                video.setDuration(cursor.getLong(4));
                video.setShowType(SHOW_TYPE_VIDEO);
                videos.add(video);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query only prints its error; the listener still gets the videos read so far,
        // possibly none.
        listener.getVideoDatas(videos);
    }
}
