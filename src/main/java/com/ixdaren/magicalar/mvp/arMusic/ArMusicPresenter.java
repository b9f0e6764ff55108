/*
 * Drives the AR music screen. It fetches music classes and paged or keyword-searched track lists,
 * downloads a track to app storage while reporting progress, lists MP3 files already on the
 * device, and records a download on the server. Server calls share one pattern: RetrofitPostParams
 * builds the POST body and fills a LongSparseArray whose first value goes to the NetWorkApi
 * method, and the call runs on the io scheduler. Class and list listeners are passed per call.
 * Download progress goes to the single musicProgress field, which must be set before downMusic
 * runs for its updates to be seen.
 */
package com.ixdaren.magicalar.mvp.arMusic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.ixdaren.magicalar.mvp.arMusic.view.ArMusicResult;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.entity.music.MusicBean;
import com.ixdaren.magicalar.mvp.entity.music.MusicClassify;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * description：AR音乐
 */
public class ArMusicPresenter {

    /**
     * description ：下载的进度回调
     */

    private ArMusicResult.musicProgress musicProgress;

    /**
     * Replaces the one progress listener shared by every downMusic call; a running download reads
     * the field on each chunk, so it reports to the new listener from its next chunk.
     */
    public void setMusicProgress(ArMusicResult.musicProgress musicProgress) {
        this.musicProgress = musicProgress;
    }


    /**
     * description ：获取音乐分类
     */

    public void getMusicClassIfy(Context context, ArMusicResult.musicClassIfyResult musicClassIfyResult) {
        // A negative network state shows a toast and returns, so musicClassIfyResult is not
        // called.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // getRequestBody fills this array and its first value is passed to loadMusicClassIfy, so
        // the body is built before the API instance is fetched.
        LongSparseArray<String> strings = new LongSparseArray<>();
        RequestBody params = new RetrofitPostParams().getRequestBody("Audio", "getAudioClasses", strings);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, strings)
                .loadMusicClassIfy(strings.get(strings.keyAt(0)), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<List<MusicClassify>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<List<MusicClassify>> listEntityClass) {
                        List<MusicClassify> body = listEntityClass.getBody();
                        if (musicClassIfyResult != null) {
                            musicClassIfyResult.musicClassIfy(body);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the listener gets no call.
                        Log.e("TAG", "请求失败:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * description ：获取音乐列表
     */
    public void getMusicInfo(final Activity context, int clssIfy, int pageNum, String keyWord,
                             ArMusicResult.musicInfoListResult musicInfoListResult) {
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        LongSparseArray<String> strings = new LongSparseArray<>();
        RequestBody params;
        // A non-empty keyWord selects the search call and ignores clssIfy; a null or empty keyWord
        // fetches the class listing instead. Both ask for 20 items per page.
        if (!TextUtils.isEmpty(keyWord)) {
            params = new RetrofitPostParams()
                    .add("keyWord", keyWord)
                    .add("pageNum", pageNum)
                    .add("pageCount", 20)
                    .getRequestBody("Audio", "serachAudio", strings);
        } else {
            //获取音乐列表
            params = new RetrofitPostParams()
                    .add("cls", clssIfy)
                    .add("pageNum", pageNum)
                    .add("pageCount", 20)
                    .getRequestBody("Audio", "getAudios", strings);
        }

        // One loadMusicList call serves both search and class listing; only the request body
        // differs.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, strings)
                .loadMusicList(strings.get(strings.keyAt(0)), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<MusicBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<MusicBean> entityClass) {
                        MusicBean musicBean = entityClass.getBody();
                        // A response without a body ends here, so the listener gets no call.
                        if (musicBean == null) {
                            return;
                        }
                        // Kept final so the permission callback can deliver it after the
                        // permission result arrives.
                        final List<MusicBean.AudiosBean> audiosBeans = musicBean.getAudios();

                        // Storage permission is requested again each time a page arrives, using
                        // the Activity passed in.
                        RxPermissions rxPermissions = new RxPermissions(context);
                        rxPermissions
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        // The music folder under the app's external files
                                        // directory is created only when both permissions are
                                        // granted, but the track list is delivered either way.
                                        if (granted) {
                                            String path = context.getExternalFilesDir(null).getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC;
                                            FileUtility.makeMultiDirs(path);
                                        }
                                        if (musicInfoListResult != null) {
                                            musicInfoListResult.musicInfoList(audiosBeans);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "请求失败列表:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * description ：音乐下载，注意问题：保存文件的后缀名为:.tim  下载完成后更名文件为:.mp3
     */
    public void downMusic(final Context context, final String url, final String uri, final int position) {
        // No parameter array is built here: uri goes to loadMode, while url only forms the saved
        // file's name.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, null)
                .loadMode(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // sum counts the bytes written so far; as a long it keeps sum * 100 from
                        // overflowing on large files.
                        long sum = 0;
                        long total;
                        byte[] bytes;
                        InputStream is = null;
                        FileOutputStream fos = null;
                        int numBytesRead = 0;
                        try {
                            // OkHttp reports -1 when the size is unknown, which makes every chunk
                            // report 0 until the final 100.
                            total = responseBody.contentLength();
                            // Writing under .tim and renaming only after the whole stream is read
                            // means an interrupted download is left under the .tim name.
                            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), url + ".tim");
                            is = responseBody.byteStream();
                            bytes = new byte[1024 * 8];
                            // Opened in overwrite mode, so an existing .tim file with the same name
                            // is replaced rather than extended.
                            fos = new FileOutputStream(file, false);
                            while ((numBytesRead = is.read(bytes)) != -1) {
                                sum += numBytesRead;
                                // Example: total 200000 and sum 50000 give 50000 * 100 / 200000 =
                                // 25; a zero or unknown total gives 0.
                                int progress = total > 0 ? (int) ((sum * 100) / total) : 0;
                                fos.write(bytes, 0, numBytesRead);
                                if (musicProgress != null) {
                                    // Reported after every chunk of up to 8 KB, with done false
                                    // and no path.
                                    musicProgress.downProgress(url, position, progress, false, null);
                                }
                            }
                            fos.flush();
                            fos.close();
                            is.close();
                            File mp3File = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), url + ".mp3");
                            FileUtil.getInstance().renameFile(file, mp3File);
                            if (musicProgress != null) {
                                // Only this final report carries done true and the .mp3 path, so
                                // listeners can use done rather than progress to detect the end.
                                musicProgress.downProgress(url, position, 100, true, mp3File.getPath());
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Progress -1 reports the failed download.
                            if (musicProgress != null) musicProgress.downProgress(url, position, -1, false, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (musicProgress != null) musicProgress.downProgress(url, position, -1, false, null);
                        } finally {
                            // Closing again in finally covers the exception paths, where the
                            // streams were not closed inside try.
                            FileUtility.close(fos);
                            FileUtility.close(is);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Request failures that occur before any bytes arrive also report -1, so
                        // the listener can treat both kinds of failure alike.
                        if (musicProgress != null) musicProgress.downProgress(url, position, -1, false, null);
                        // This runs on io, where no toast can be made, so the toast is shown on the
                        // main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                SQToast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /***
     * description ：获取手机歌曲  返回 List<DiskMusic>
     */
    public List<DiskMusic> getMusics(Context context) {
        // Reads every audio row from MediaStore in its default sort order. It keeps rows whose
        // DATA path still exists and whose display name contains .mp3 after its first character.
        // Any exception, including one from a null cursor, ends the scan and returns the rows
        // collected so far.
        Cursor cursor = null;
        List<DiskMusic> list = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            while (cursor.moveToNext()) {
                String musicPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // Rows left in MediaStore after their file was deleted are skipped.
                if (!new File(musicPath).exists()) {
                    continue;
                }
                String musicTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                long musicSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                int musicTime = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // The row's _ID column is what goes into DiskMusic as albumId.
                int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                // indexOf greater than 0 lets song.mp3 pass but drops a name that starts with .mp3
                // or lacks it; track.MP3 also fails, because the match is case-sensitive.
                if (musicTitle.indexOf(".mp3") > 0) {
                    DiskMusic diskMusic = new DiskMusic(musicTitle, musicPath, albumName, artistName, musicSize, musicTime, albumId, null);
                    list.add(diskMusic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * description :添加下载记录
     */

    public void addDownloadMusic(Context context, String audioId) {
        // Records a download of audioId on the server without a network check; the reply and any
        // error are ignored, so the caller never learns the outcome.
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        RequestBody params = new RetrofitPostParams()
                .add("id", audioId)
                .getRequestBody("Audio", "addDownload", longSparseArray);
        // Both subscribe and observe on io, since nothing here touches the UI.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, longSparseArray)
                .addDownloadMusic(longSparseArray.get(longSparseArray.keyAt(0)), params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
