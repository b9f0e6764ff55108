/*
 * Shows a captured photo, lets the user apply GPU filters to it, save it to the gallery or share
 * it through ShareSDK. onCreate builds the views and event IDs, then posts MSG_PIC_READY so the
 * handler loads the temp file into bitmap. Each filter pick starts two worker threads: one renders
 * bitmap through GPUImage and posts REFRESH_FILTER, and one posts HIDE_PROCESS_BAR after a fixed
 * delay. Only the newest render, matched by filterSeq, is shown and written to picPath. Saving and
 * sharing read picPath when it is set, and otherwise read the unfiltered pictureFile.
 */
package com.ixdaren.magicalar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.FilterListAdapter;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.utils.GPUImageFilterTools;
import com.ixdaren.magicalar.unity.bean.GpuFilterItem;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 相机拍照显示分享页面
 */

public class PhotoShareActivity extends RouterActivity implements View.OnClickListener {
    private static final String TAG = "PhotoShareActivity";
    /**
     * Unfiltered image decoded from pictureFile, and the source that every filter render starts
     * from; it stays null if the file was missing or unreadable when MSG_PIC_READY ran.
     */
    private Bitmap bitmap;
    private Bitmap bitmapFilter;
    /**
     * Path of the saved filtered image; empty until a REFRESH_FILTER result is accepted, so save
     * and share fall back to pictureFile.
     */
    private String picPath;
    //保存图片
    private ImageView iv_save_pic;
    //显示图片
    private ImageView iv_show_pic;
    //返回
    private LinearLayout back_previous;
    private static final int REFRESH_FILTER = 1112;
    //屏幕封装对象
    private File pictureFile;
    private String fileName = "tempScreenshot.jpg";
    private LinearLayout lin_photo_share;
    private LinearLayout lin_menu;
    private LinearLayout lin_wechat;
    private LinearLayout lin_wechat_friend;
    private LinearLayout lin_qq;
    private LinearLayout linWeiBo;
    private TextView txt_cancel_share;
    private ImageView share_icon;
    private TextView share_tv;
    private Context mContext;
    private RelativeLayout progressBar;
    private FilterListAdapter filterListAdapter;
    public List<GpuFilterItem> myFilters; // 存放滤镜list
    private RecyclerView rcy_filter_select; // 滤镜选择
    private static final int MSG_PIC_READY = 1111;
    private static final int HIDE_PROCESS_BAR = 1110;
    // Sequence of the latest filter pick; only its render result is shown.
    private int filterSeq;

    /**
     * Analytics prefixes built by getPageViewId; each may be null, and setReqId then logs nothing.
     */
    private String viewId, viewId_filter, viewId_share, viewId_old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_photo_share);
        hideNavigationBar();
        mContext = this;
        // 显示进度条
        progressBar = (RelativeLayout) getViewById(R.id.rly_progressBar);
        iv_show_pic = (ImageView) getViewById(R.id.iv_show_pic);
        iv_show_pic.setOnClickListener(this);
        back_previous = (LinearLayout) getViewById(R.id.back_previous);
        back_previous.setOnClickListener(this);
        getViewById(R.id.filter).setOnClickListener(this);
        iv_save_pic = (ImageView) getViewById(R.id.iv_save_pic);
        iv_save_pic.setOnClickListener(this);
        lin_photo_share = (LinearLayout) getViewById(R.id.lin_photo_share);
        lin_photo_share.setOnClickListener(this);
        lin_menu = (LinearLayout) getViewById(R.id.lin_menu);
        lin_menu.setVisibility(View.GONE);
        lin_wechat = (LinearLayout) getViewById(R.id.lin_wechat);
        linWeiBo = (LinearLayout) getViewById(R.id.lin_weibo);
        linWeiBo.setOnClickListener(this);
        lin_wechat.setOnClickListener(this);
        lin_wechat_friend = (LinearLayout) getViewById(R.id.lin_wechat_friend);
        lin_wechat_friend.setOnClickListener(this);
        lin_qq = (LinearLayout) getViewById(R.id.lin_qq);
        lin_qq.setOnClickListener(this);
        txt_cancel_share = (TextView) getViewById(R.id.txt_cancel_share);
        txt_cancel_share.setOnClickListener(this);
        share_icon = (ImageView) findViewById(R.id.share_icon);
        share_tv = (TextView) findViewById(R.id.share_tv);
        viewId = getPageViewId(this, "011", "019", "007", "007");
        viewId_filter = getPageViewId(this, "012", "020", "008", "008");
        viewId_share = getPageViewId(this, "013", "021", "014", "014");
        //得到屏幕封装对象
        File path = getExternalFilesDir(null);
        // If there is no app-specific external directory, or its path is empty, the photo is read
        // from the external storage root instead.
        if(null == path || path.getAbsolutePath().equals("")){
            path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        //路径
        pictureFile = new File(path, fileName);
        pictureFile.deleteOnExit();
        // The load runs as a handler message, so it happens on the main thread after onCreate
        // returns and the views are ready.
        handler.sendEmptyMessage(MSG_PIC_READY);

        // myFilters must exist before filterSelectShow first runs, because it hands this list to
        // the adapter; clicks can only come after onCreate, so that order holds.
        initFilterList();
    }

    public void hideNavigationBar() {
        // The constants are passed unchanged to setSystemUiVisibility; on KITKAT or newer the
        // second value replaces the first.
        int uiFlags = 1799; // hide navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags = 5894; // hide navigation bar, immersive sticky
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * All three messages are handled on the main thread, so filterSeq, bitmapFilter and picPath
     * are only read and written here and in click handlers.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PIC_READY: {
                    SQlog.w(TAG, "!!!pic.getAbsolutePath" + pictureFile.getAbsolutePath());
                    // If the file is missing or unreadable, bitmap stays null and the view keeps
                    // whatever image it had.
                    if (pictureFile.exists() && pictureFile.canRead()) {
                        bitmap = getLoacalBitmap(pictureFile.getAbsolutePath());
                        iv_show_pic.setImageBitmap(bitmap);
                        SQlog.w(TAG, "!!!handleMessage 显示截图----------");
                    }
                    break;
                }
                case REFRESH_FILTER: {
                    // Drops a stale render: if the user picked filter A and then B, A's message
                    // carries seq 1 while filterSeq is already 2.
                    if (msg.arg1 != filterSeq) {
                        break;
                    }
                    bitmapFilter = (Bitmap) msg.obj;
                    iv_show_pic.setImageBitmap(bitmapFilter);
                    // The accepted result is written to a file, and its path replaces picPath for
                    // the next save or share.
                    picPath = FileUtil.saveImage(bitmapFilter);
                    break;
                }

                case HIDE_PROCESS_BAR: {
                    // Fires a fixed time after the pick, not when the render ends, so the bar can
                    // hide before the filtered image arrives.
                    progressBar.setVisibility(View.GONE);
                    filterListAdapter.setSelectedPosition(msg.arg1);
                    filterListAdapter.notifyDataSetChanged();
                    break;
                }

            }
        }
    };

    /**
     * True makes the share button larger, 16sp with the big icon; false sets it back to 13sp with
     * the normal icon.
     */
    public void showShareIcon(boolean isshow){
        if(isshow){
            share_icon.setImageResource(R.mipmap.ar_video_share_big);
            share_tv.setTextSize(16f);
        }else{
            share_icon.setImageResource(R.mipmap.ar_video_share);
            share_tv.setTextSize(13f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the unfiltered bitmap is recycled here.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 读取本地资源的图片
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file can't be opened or read; the stream is closed by
        // try-with-resources in both cases.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_show_pic: {
                filterSelectShow(false);

                lin_menu.setVisibility(View.GONE);
                showShareIcon(false);
                break;
            }
            case R.id.iv_save_pic: {
                // The event ID is the page prefix plus a four-digit action code, for example
                // viewId "…019" plus "0003".
                setReqId("0003", viewId);
                // The save starts only when isClickStart returns false.
                if (!MagiApplication.isClickStart())
                    saveImage();
                break;
            }

            case R.id.back_previous: {
                setReqId("0001", viewId);
                // Returns result code 4003 to the activity that started this page.
                setResult(4003);
                finish();
                break;
            }

            case R.id.lin_photo_share: {
                setReqId("0004", viewId);
                lin_menu.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.lin_weibo: {
                setReqId("0004", viewId_share);
                shareFriend(this, SinaWeibo.NAME);
                break;
            }

            case R.id.lin_wechat: {
                setReqId("0001", viewId_share);
                shareFriend(this, Wechat.NAME);
                break;
            }

            case R.id.lin_wechat_friend: {
                setReqId("0002", viewId_share);
                shareFriend(this, WechatMoments.NAME);
                break;
            }

            case R.id.lin_qq: {
                setReqId("0003", viewId_share);
                shareFriend(this, QQ.NAME);
                break;
            }

            case R.id.txt_cancel_share: {
                setReqId("0005", viewId_share);
                lin_menu.setVisibility(View.GONE);
                break;
            }

            case R.id.filter: {
                // Written out inline; the same rule setReqId uses: log only when the prefix
                // exists.
                if (!TextUtils.isEmpty(viewId)) {
                    ReqIdHelper.setReqId(viewId + "0002");
                }

                // Shows the filter strip and hides the bottom bar, then resets the share button to
                // its small size.
                filterSelectShow(true);
                showShareIcon(false);

                break;
            }

            default:
                break;
        }
    }

    /**
     * 保存图片到手机相册
     */
    private void saveImage() {
        // The copy, the MediaStore insert and the pause run on a worker thread; every UI change is
        // posted back to the main thread through handler.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // A millisecond timestamp names each file, so repeated saves write separate files in
            // DCIM.
            String fileName = "CooolAR" + System.currentTimeMillis() + ".jpg";
            String destPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
            File destFile = new File(destPath);
            // Copies the filtered file if one was saved, otherwise the unfiltered photo.
            FileUtility.copyFile(TextUtils.isEmpty(picPath) ? pictureFile.getAbsolutePath() : picPath, destPath);
            // A missing destination file is the only failure reported to the user; the save stops
            // there and the source file is kept.
            if (!destFile.exists()) {
                handler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    SQToast.toastTip(this, "保存失败");
                });
                return;
            }
            // A failed gallery insert or scan broadcast is only logged, so the success message
            // still follows.
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, destPath);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Exception e) {
                SQlog.w(TAG, "!!!Exception:" + e.getMessage());
                e.printStackTrace();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.post(() -> {
                if(TextUtils.isEmpty(picPath)){
                    // After a successful copy the source file is deleted: the unfiltered temp
                    // file, or the filtered file if one exists.
                    FileUtil.deleteFile(new File(pictureFile.getAbsolutePath()));
                }else{
                    FileUtil.deleteFile(new File(picPath));
                }
                iv_save_pic.setImageResource(R.mipmap.ar_video_save_success);
                progressBar.setVisibility(View.GONE);
                showShareIcon(true);
                SQToast.toastTip(this, "保存至手机相册成功");
                // The page closes two seconds after the success message appears.
                handler.postDelayed(() -> finish(), 2000);
            });
        }).start();
    }

    /**
     * 调用分享
     */
    private void shareFriend(Context context, String wechat) {

        // The platform is chosen by the name passed in from onClick; every platform receives the
        // same image-only parameters.
        Platform wechat_friend = ShareSDK.getPlatform(wechat);
        Platform.ShareParams wechat_friend_sp = new Platform.ShareParams();
        wechat_friend_sp.setShareType(Platform.SHARE_IMAGE);
        wechat_friend_sp.setText(null);
        wechat_friend_sp.setTitle(null);
        wechat_friend_sp.setTitleUrl(null);
        wechat_friend_sp.setSite("神奇AR");
        wechat_friend_sp.setSiteUrl("http://www.photo-share.example/");
        // Shares the filtered file if one was saved, otherwise the unfiltered photo.
        wechat_friend_sp.setImagePath(TextUtils.isEmpty(picPath) ? pictureFile.getAbsolutePath() : picPath);
        wechat_friend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                SQToast.makeText(PhotoShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                // Only a completed share closes the share menu; an error or a cancel leaves it
                // open.
                lin_menu.setVisibility(View.GONE);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                SQToast.makeText(PhotoShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {

                SQToast.makeText(PhotoShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        wechat_friend.share(wechat_friend_sp);


    }

    /**
     * 滤镜选择显示or隐藏
     *
     */
    private void filterSelectShow(boolean show) {
        // 加载滤镜recycler
        if (rcy_filter_select == null) {
            // The strip and its adapter are built only on the first call; later calls only toggle
            // visibility.
            rcy_filter_select = (RecyclerView) findViewById(R.id.rcy_filter_list);
            rcy_filter_select.setBackgroundResource(R.drawable.filter_bg);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcy_filter_select.setLayoutManager(mLayoutManager);
            filterListAdapter = new FilterListAdapter(this);
            // The tapped position indexes myFilters, so the adapter and the list must stay in the
            // same order.
            filterListAdapter.setOnItemClickLitener((view, position) -> {
                setReqId("0001", viewId_filter);
                showProgressBar(position);
                switchFilterTo(GPUImageFilterTools.createFilterForType(PhotoShareActivity.this,
                        myFilters.get(position).getFilterType()));
            });

            filterListAdapter.setData(myFilters);
            rcy_filter_select.setAdapter(filterListAdapter);
        }
        // Logs a close event only when an open strip is being hidden, not when hiding a strip that
        // is already hidden.
        if (!show && !TextUtils.isEmpty(viewId_filter) && rcy_filter_select.getVisibility() == View.VISIBLE) {
            ReqIdHelper.setReqId(viewId_filter + "0002");
        }

        // The filter strip and the bottom bar are shown exclusively: when one is visible, the
        // other is gone.
        rcy_filter_select.setVisibility(show ? View.VISIBLE : View.GONE);
        getViewById(R.id.bottom_bar).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 替换滤镜
     *
     * @param filter
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        // Increments on the calling main thread before the worker starts, so the handler always
        // sees a number at least as new as the one sent.
        final int seq = ++filterSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //创建的GPUImage,分别采样纹理和处理
                GPUImage gpuimage = new GPUImage(mContext);
                // Every filter is applied to the unfiltered bitmap, so filters replace one another
                // rather than stack.
                gpuimage.setImage(bitmap);
                //加上滤镜处理
                gpuimage.setFilter(filter);
                //获取处理好的图片
                Bitmap result = gpuimage.getBitmapWithFilterApplied();
                Message msg = new Message();
                msg.what = REFRESH_FILTER;
                // Carries this render's sequence number, so the handler can drop it if a newer
                // pick arrives first.
                msg.arg1 = seq;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 应用滤镜，显示进度条
     */
    private void showProgressBar(final int position) {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fixed one-second delay sets how long the progress bar stays, whatever
                    // the render time.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = HIDE_PROCESS_BAR;
                // Carries the tapped position, so the adapter highlights the item once the bar
                // hides.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 初始化滤镜列表
     */
    private void initFilterList() {
        myFilters = new ArrayList<GpuFilterItem>();
        // Index 0 applies no filter; there are 19 entries, and an adapter position maps straight
        // to an entry.
        myFilters.add(new GpuFilterItem("无", GpuFilterType.NO_FILTER));
        myFilters.add(new GpuFilterItem("橘子汽水", GpuFilterType.LOOKUP_ORANGE));
        myFilters.add(new GpuFilterItem("神仙高光", GpuFilterType.LOOKUP_GOD_HIGHLIGHT));
        myFilters.add(new GpuFilterItem("蔷薇粉", GpuFilterType.LOOKUP_ROSE));
        myFilters.add(new GpuFilterItem("暗调", GpuFilterType.LOOKUP_DARK));
        myFilters.add(new GpuFilterItem("ins", GpuFilterType.LOOKUP_INS));
        myFilters.add(new GpuFilterItem("性冷淡", GpuFilterType.LOOKUP_SEX));
        myFilters.add(new GpuFilterItem("童话", GpuFilterType.LOOKUP_FAIRY));
        myFilters.add(new GpuFilterItem("桔梗", GpuFilterType.LOOKUP_PLATYCODON));
        myFilters.add(new GpuFilterItem("高级灰", GpuFilterType.LOOKUP_GRAY));
        myFilters.add(new GpuFilterItem("旺角", GpuFilterType.LOOKUP_WANG));
        myFilters.add(new GpuFilterItem("日杂", GpuFilterType.LOOKUP_SUN));
        myFilters.add(new GpuFilterItem("慕斯", GpuFilterType.LOOKUP_MOUSSE));
        myFilters.add(new GpuFilterItem("马卡龙", GpuFilterType.LOOKUP_MACARONS));
        myFilters.add(new GpuFilterItem("慵懒", GpuFilterType.LOOKUP_LETHARGIC));
        myFilters.add(new GpuFilterItem("樱花", GpuFilterType.LOOKUP_SAKURA));
        myFilters.add(new GpuFilterItem("北海道", GpuFilterType.LOOKUP_HOKKAIDO));
        myFilters.add(new GpuFilterItem("冰淇淋", GpuFilterType.LOOKUP_ICE_CREAM));
        myFilters.add(new GpuFilterItem("默片", GpuFilterType.LOOKUP_SILENT));
    }

    private void setReqId(String id, String model) {
        if(!TextUtils.isEmpty(model)){
            // The prefix comes first: model "X007" with id "0003" logs "X0070003".
            ReqIdHelper.setReqId(model + id);
        }
    }

    /**
     * Chooses one of four codes by the "scene" extra: "ar" uses model[0], "virtual" model[1],
     * "scan" model[2], "facial" model[3]. For scene "scan", viewId_filter becomes the incoming
     * viewId plus "008". It also stores the incoming viewId in viewId_old, and returns null for a
     * missing or unknown scene.
     */
    private String getPageViewId(Activity activity, String... model) {
        String scence = activity.getIntent().getStringExtra("scene");
        if(TextUtils.isEmpty(scence)){
            return null;
        }
        viewId_old = activity.getIntent().getStringExtra("viewId");
        switch (scence) {
            case "facial":
                return viewId_old + model[3];
            case "virtual":
                return viewId_old + model[1];
            case "scan":
                return viewId_old + model[2];
            case "ar":
                return viewId_old + model[0];
            default:
                break;
        }
        return null;
    }

}
