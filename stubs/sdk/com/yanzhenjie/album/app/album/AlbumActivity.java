/*
 * Replacement for Album's picker screen (com.yanzhenjie.album; the app calls a modified Album
 * that the served one does not match). Lists the device's images or videos from MediaStore
 * (newest first) in a grid, optionally with a camera cell first, lets the user pick between the
 * minimum and maximum count and returns the picks as an ArrayList<AlbumFile> under ALBUM_FILES
 * with RESULT_OK. Its views are built in code. The app's manifest declares this activity.
 */
package com.yanzhenjie.album.app.album;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every file of the chosen type goes into one grid, whereas Album's own picker groups files by
 * folder, lets the user switch folders and preview a file, and can filter by size, MIME type or
 * duration.
 */
public class AlbumActivity extends Activity {

    public static final String ALBUM_FILES = "ALBUM_FILES";
    public static final String KEY_FUNCTION = "KEY_FUNCTION";
    public static final String KEY_CAMERA = "KEY_CAMERA";
    public static final String KEY_COLUMN_COUNT = "KEY_COLUMN_COUNT";
    public static final String KEY_MIN_COUNT = "KEY_MIN_COUNT";
    public static final String KEY_MAX_COUNT = "KEY_MAX_COUNT";
    private static final int REQUEST_CAMERA = 1;

    private final List<AlbumFile> files = new ArrayList<>();
    private final ArrayList<AlbumFile> checked = new ArrayList<>();
    private final ExecutorService thumbnailLoader = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int function;
    private boolean camera;
    private int minCount;
    private int maxCount;
    private int cellSize;
    private Uri cameraUri;
    private TextView confirmView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        function = intent.getIntExtra(KEY_FUNCTION, AlbumFile.TYPE_IMAGE);
        camera = intent.getBooleanExtra(KEY_CAMERA, false);
        int columnCount = Math.max(1, intent.getIntExtra(KEY_COLUMN_COUNT, 3));
        minCount = intent.getIntExtra(KEY_MIN_COUNT, 1);
        maxCount = Math.max(1, intent.getIntExtra(KEY_MAX_COUNT, Integer.MAX_VALUE));
        cellSize = getResources().getDisplayMetrics().widthPixels / columnCount;
        int dp = (int) getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = barText("返回", 16 * dp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = barText(function == AlbumFile.TYPE_VIDEO ? "视频" : "图片", 16 * dp);
        confirmView = barText("", 16 * dp);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 48 * dp));
        bar.addView(title, new LinearLayout.LayoutParams(0, 48 * dp, 1));
        bar.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 48 * dp));
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(columnCount);
        grid.setBackgroundColor(Color.BLACK);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (camera && position == 0) {
                    takeWithCamera();
                } else {
                    toggle(files.get(position - (camera ? 1 : 0)));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadFiles();
        updateConfirm();
    }

    private TextView barText(String text, int padding) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private Uri contentUri() {
        return function == AlbumFile.TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private void loadFiles() {
        files.clear();
        try (Cursor cursor = getContentResolver().query(contentUri(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    files.add(new AlbumFile(path, function));
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(AlbumFile file) {
        if (checked.remove(file)) {
            // unchecked
        } else if (checked.size() < maxCount) {
            checked.add(file);
        } else if (maxCount == 1) {
            checked.clear();
            checked.add(file);
        } else {
            Toast.makeText(this, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirmView.setText("完成(" + checked.size() + (maxCount == Integer.MAX_VALUE ? "" : "/" + maxCount) + ")");
    }

    private void confirm() {
        if (checked.size() < minCount || checked.isEmpty()) {
            Toast.makeText(this, "请至少选择" + Math.max(1, minCount) + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ALBUM_FILES, checked));
        finish();
    }

    private void takeWithCamera() {
        cameraUri = getContentResolver().insert(contentUri(), new ContentValues());
        Intent intent = new Intent(function == AlbumFile.TYPE_VIDEO ? MediaStore.ACTION_VIDEO_CAPTURE
                : MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        loadFiles();
        String path = null;
        try (Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        for (AlbumFile file : files) {
            if (file.getPath().equals(path)) {
                toggle(file);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        thumbnailLoader.shutdownNow();
        super.onDestroy();
    }

    /**
     * Thumbnails are decoded here on one background thread, whereas Album's picker draws them
     * through the AlbumLoader set in its AlbumConfig.
     */
    private void loadThumbnail(final ImageView view, final AlbumFile file) {
        view.setTag(file);
        view.setImageDrawable(null);
        thumbnailLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                if (file.getMediaType() == AlbumFile.TYPE_VIDEO) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = 1;
                    while (options.outWidth / (options.inSampleSize * 2) >= cellSize) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size() + (camera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return camera && position == 0 ? null : files.get(position - (camera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return camera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (camera && position == 0) {
                TextView cell = convertView != null ? (TextView) convertView : new TextView(AlbumActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundColor(Color.DKGRAY);
                cell.setText(function == AlbumFile.TYPE_VIDEO ? "录像" : "拍照");
                return cell;
            }
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(AlbumActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView check = new TextView(AlbumActivity.this);
                check.setTextColor(Color.WHITE);
                check.setGravity(Gravity.CENTER);
                int size = cellSize / 4;
                cell.addView(check, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            AlbumFile file = (AlbumFile) getItem(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            if (!file.equals(image.getTag())) {
                loadThumbnail(image, file);
            }
            TextView check = (TextView) cell.getChildAt(1);
            int order = checked.indexOf(file);
            check.setText(order < 0 ? "○" : String.valueOf(order + 1));
            check.setBackgroundColor(order < 0 ? Color.TRANSPARENT : Color.parseColor("#FF4081"));
            return cell;
        }
    }
}
