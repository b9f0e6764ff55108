/*
 * Extracts three frames from a recorded video, Base64-encodes them and publishes the video's
 * metadata to the server. Callers set ids, flags and text through the setters, then call cutImage,
 * which reads the duration, saves scaled head, middle and tail frames as JPEG files under
 * toBeReleasePath and starts encoding. Encoding runs as a chain of AsyncTasks, one per file, with
 * postion choosing which frame field each result fills. After the tail frame, the data is first
 * appended to a SharedPreferences list and then posted; a successful post clears the "isHaveNew"
 * flag, so the next save replaces that list instead of extending it.
 */
package com.ixdaren.magicalar.mvp.presenter.uploadvideoframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.BitmapUtils;
import com.ixdaren.magicalar.utils.AppMarketUtil;
import com.ixdaren.magicalar.utils.CipherUtil;
import com.ixdaren.magicalar.utils.ImageUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Signature;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadVideoFramePresenter {
    private String clientVideoId;
    /**
     * Milliseconds, overwritten by cutImage from the video's metadata; converted to seconds only
     * when saving and posting.
     */
    private long duration;
    private String relatedModels = "";
    private String text3D = "";
    private int uImageUsed;
    private int uVideoUsed;
    private String imageIds = "";
    private String headFrame;
    private String middleFrame;
    private String tailFrame;
    private String toBeReleasePath;
    private String scene;
    /**
     * Frame files in the order head, middle, tail; tobase64 reads them by postion, so that order
     * decides which field each encoding fills.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Index of the file being encoded; values 0, 1 and 2 map to headFrame, middleFrame and
     * tailFrame.
     */
    private int postion = 0;

    private Context context;

    public void setClientVideoId(String clientVideoId) {
        this.clientVideoId = clientVideoId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Stored as 1 for true and 0 for false, the form sent as "uimg"; setuVideoUsed does the same
     * for "uvd".
     */
    public void setuImageUsed(boolean uImageUsed) {
        this.uImageUsed = uImageUsed?1:0;
    }

    public void setuVideoUsed(boolean uVideoUsed) {
        this.uVideoUsed = uVideoUsed?1:0;
    }

    public void setRelatedModels(String... relatedModels) {
        this.relatedModels = transformString(relatedModels);
    }

    public void setScene(String scene){ this.scene = scene;}

    /**
     * Decodes each element from Base64 in place, so an array passed in is changed for the caller,
     * then joins the decoded strings.
     */
    public void setText3D(String... text3D) {
        for (int i = 0; i < text3D.length; i++) {
            text3D[i] = CipherUtil.decodeBase64(text3D[i]);
        }
        this.text3D = transformString(text3D);
    }

    public void setImageIds(String... imageIds) {
        this.imageIds = transformString(imageIds);
    }

    /**
     * Joins with commas: {"a","b","c"} gives "a,b,c", a single value gives itself, and null or no
     * values give "".
     */
    private static String transformString(String[] values) {
        int length = (null == values) ? 0 : values.length;
        if (length==0)
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append(values[0]);
        if (length >= 1)
            for (int i = 1; i < length; i++) {
                sb.append(",").append(values[i]);
            }
        SQlog.w("UUUU", "!!!transformString: " + length + " ;" + sb.toString());
        return sb.toString();
    }

    /**
     * toBeReleasePath is the directory the three frame JPEGs are written into; context is used for
     * SharedPreferences and the network call.
     */
    public UploadVideoFramePresenter(String toBeReleasePath, Context context) {
        this.toBeReleasePath = toBeReleasePath;
        this.context = context;
    }

    /**
     * Any failure reading metadata or saving a frame skips tobase64, so nothing is saved or
     * posted; the retriever is released in either case.
     */
    public void cutImage(String path) {//抽帧
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            // A missing duration entry makes parseLong throw, which the catch below absorbs.
            duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//时长(毫秒)

            saveCover(retr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST), "headFrame.jpg");//头图

            // getFrameAtTime takes microseconds, hence the *1000: 10501 ms gives 10501/2 = 5250 ms
            // by integer division, requested as 5,250,000 µs.
            saveCover(retr.getFrameAtTime(duration / 2 * 1000, MediaMetadataRetriever.OPTION_CLOSEST), "middleFrame.jpg");//中间图的位置

            // The tail is asked for at the full duration, for example 10,500,000 µs for 10500 ms;
            // OPTION_CLOSEST returns the frame nearest that time.
            saveCover(retr.getFrameAtTime(duration * 1000, MediaMetadataRetriever.OPTION_CLOSEST), "tailFrame.jpg");//尾图,视频时长(毫秒)

            // Returns at once; encoding and everything after it continue asynchronously after
            // cutImage has returned.
            tobase64();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCover(Bitmap frameAtTime, String fileName) {
        // Scaled to 0.2 in both directions before saving, so a 1080x1920 frame becomes about
        // 216x384.
        Bitmap bmp = ImageUtils.scaleFromBitmap(frameAtTime, 0.2f, 0.2f);
        BitmapUtils.saveBmp(bmp, toBeReleasePath + "/" + fileName);//保存图片到指定目录
        File videoCoverPath = new File(toBeReleasePath + "/" + fileName);//封面图片文件
        fileList.add(videoCoverPath);
    }

    /**
     * Encodes fileList[postion] off the main thread, and onPostExecute, back on the main thread,
     * stores the result and starts the next task, so the three encodings run strictly one after
     * another.
     */
    private void tobase64() {
        new AsyncTask<File, Void, String>() {
            @Override
            protected String doInBackground(File... params) {
                String tobase64 = ImageEncoder.encode(params[0]);
                return tobase64;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result from ImageEncoder is stored as is; the chain still moves on.
                if (postion == 0) {
                    headFrame = result;
                } else if (postion == 1) {
                    middleFrame = result;
                } else if (postion == 2) {
                    tailFrame = result;
                    // Converts ms to seconds with two decimals: 10500 ms gives 10.5 and 12345 ms
                    // gives "12.35", read back as 12.35f; Locale.US keeps '.' as the separator so
                    // parseFloat can read the formatted text.
                    float duration = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float) UploadVideoFramePresenter.this.duration / (float) 1000));
                    // Saving comes before posting, so the entry is kept locally even when toPush
                    // returns early or the request fails.
                    saveSP(duration);//保存SP
                    toPush(duration);//发布

                    // Returning here stops the chain after the third file without incrementing
                    // postion.
                    return;
                }
                postion++;
                tobase64();
            }
        }.execute(new File[]{fileList.get(postion)});
    }

    //保存参数到sp
    private void saveSP(float duration) {
        // Takes every field as it stands now, including the three encoded frames filled by
        // tobase64.
        UploadSPBean uploadSPBean = new UploadSPBean(clientVideoId, duration, relatedModels, text3D, uImageUsed, uVideoUsed, imageIds, headFrame, middleFrame, tailFrame, scene);
        SharedPreferences videoPublishSP = context.getSharedPreferences("VideoPublishSP", Context.MODE_PRIVATE);
        String publishListString = videoPublishSP.getString("publishList", "");
        boolean isHaveNew = videoPublishSP.getBoolean("isHaveNew", false);
        List<UploadSPBean> publishList;
        if (!TextUtils.isEmpty(publishListString)) {
            publishList = new Gson().fromJson(publishListString, new TypeToken<List<UploadSPBean>>() {
            }.getType());
        } else {

            publishList = new ArrayList<UploadSPBean>();
        }
        // When the last publish succeeded, isHaveNew is false and the list is cleared, leaving
        // only this entry; otherwise the entry is appended to the unpublished ones.
        if (isHaveNew) {
            publishList.add(uploadSPBean);
        } else {
            publishList.clear();
            publishList.add(uploadSPBean);
        }
        // commit() writes synchronously and marks that an unpublished entry exists; toPush's
        // success handler resets the flag.
        videoPublishSP.edit().putString("publishList", new Gson().toJson(publishList)).putBoolean("isHaveNew", true).commit();
    }

    //获取时间戳<秒为单位>
    private static int getTimeStamp() {
        // Seconds since the epoch, cast to int for the "ts" field and the signature.
        return (int) (System.currentTimeMillis() / 1000);
    }

    //发布到服务器
    private void toPush(float duration) {
        // A negative network state skips the upload; the entry saved by saveSP stays marked as
        // new.
        if (Settings.instance().getNetworkState() < 0) {
            return;
        }
        final LongSparseArray<String> METHOD = new LongSparseArray<>();
        int timeStamp = getTimeStamp();
        RetrofitPostParams retrofitPostParams = new RetrofitPostParams()
                .add("clientVideoId", clientVideoId)
                .add("headFrame", headFrame)
                .add("middleFrame", middleFrame)
                .add("tailFrame", tailFrame)
                .add("models", relatedModels)
                .add("duration", duration)
                .add("text", text3D)
                .add("uvd", uVideoUsed)
                .add("images", imageIds)
                .add("uimg", uImageUsed)
                .add("scene",scene)
                .add("ts", timeStamp)
                .add("auth_code",
                        Signature.MD5_1(new Object[]{clientVideoId,
                                timeStamp,
                                "POST_SIGN_KEY_PLACEHOLDER"}));

        // Fills METHOD, which the next call reads through keyAt(0), so this line must come first.
        RequestBody requestBody = retrofitPostParams.getRequestBody("Feed", "uploadVideoFrame", METHOD);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, METHOD)
                .uploadVideoFrame(METHOD.get(METHOD.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            UploadResultBean uploadResultBean = new Gson().fromJson(json, UploadResultBean.class);
                            // Only errCode 0 in the parsed body marks the entry as published; any
                            // other code leaves isHaveNew true.
                            if (uploadResultBean.getBody().getErrCode()==0){
                                context.getSharedPreferences("VideoPublishSP", Context.MODE_PRIVATE).edit()//发布成功之后标记为false
                                        .putBoolean("isHaveNew", false).commit();

                                SQlog.e("getVideo_num", Integer.toString(uploadResultBean.getBody().getVideo_num()));

                                // A video_num of exactly 1 means this was the user's first video,
                                // which triggers AppMarketUtil.newUserVideoFirstSaved.
                                if (uploadResultBean.getBody().getVideo_num() == 1)
                                    //用户的第一个视频
                                    AppMarketUtil.newUserVideoFirstSaved(context);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors are only logged; isHaveNew stays true, so the entry stays
                        // in the stored list.
                        Log.e("TAGTAGTAG", "失败:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private static class ImageEncoder {
        /**
         * Returns null both on an IOException and for a missing file, so callers cannot tell the
         * two apart.
         */
        public static String encode(File file) {
            try {
                return encodeImageBase64(file);
            } catch (IOException e) {
                return null;
            }
        }

        private static String encodeImageBase64(File file) throws IOException {
            int readSize = 0;
            byte imageDate[] = null;
            if (file != null && file.exists()) {
                FileInputStream inputFile = new FileInputStream(file);
                long size = file.length();
                // Files longer than Integer.MAX_VALUE bytes cannot fit in one array, so they give
                // null.
                if (size > Integer.MAX_VALUE) {
                    return null;
                } else {
                    imageDate = new byte[(int) file.length()];
                    // One read() call fills the array; only readSize bytes, which may be fewer
                    // than the file length, are encoded.
                    readSize = inputFile.read(imageDate);
                    inputFile.close();
                    return encodeImageBase64(imageDate, readSize);
                }
            }
            return null;
        }

        private static String encodeImageBase64(byte[] bytes, int readSize) {
            // Base64.DEFAULT breaks the output into lines of 76 characters, so the frame strings
            // sent and stored contain newlines.
            return new String(Base64.encode(bytes, 0, readSize, Base64.DEFAULT));
        }
    }

}
