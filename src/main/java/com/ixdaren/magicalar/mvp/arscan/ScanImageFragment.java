/*
 * Shows one scanned subject: its main image, description, a horizontal strip of scan images and a
 * video with a play overlay. setData can arrive before onActivityCreated has looked up the views,
 * so the bean is stored and onActivityCreated replays it once the views exist. Scan images of type
 * 2 get a download button that fetches the resource on a background thread, writes it as a JPEG
 * under DCIM/Camera, broadcasts a media scan and signals the handler, which shows a success label
 * for two seconds. The play button opens a dialog over every scan image URL; its success sets
 * result 5001 on the host and finishes it.
 */
package com.ixdaren.magicalar.mvp.arscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.ScanImageDiglog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectDetailBean;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.magicalar.videoPlayer.JzvdStd;
import com.ixdaren.viewmodule.ImageView.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.functions.Action0;

/**
 * 扫描图片详情
 */

public class ScanImageFragment extends RouterFragment {

    /**
     * Root view kept across onCreateView calls, so the view tree is built once and later calls
     * return the same instance.
     */
    private View view;
    private RecyclerView recyclerView;
    private TextView description, save_image_success_tv;
    /**
     * Host set in onAttach; the cast means the fragment must be attached to an Activity or it
     * throws ClassCastException.
     */
    private Activity context;
    private ImageView imageView;
    private JzvdStd videoView;
    /**
     * Stored so onActivityCreated can show data that arrived before the views were found.
     */
    private SubjectDetailBean subjectDetailBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view may have only one parent, so the cached view is detached from its old container
        // before being returned; adding it again while attached would throw IllegalStateException.
        if (view != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
            return view;
        }
        view = injectView(inflater.inflate(R.layout.fragment_scan_image, container, false), false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    /**
     * Before onActivityCreated looked the views up (the reply can come before the pager's first
     * layout made this page) it only keeps the bean, and onActivityCreated shows it. The subject's
     * scan image list must be non-null; the adapter copies it with addAll.
     */
    public void setData(SubjectDetailBean subjectDetailBean) {
        this.subjectDetailBean = subjectDetailBean;
        // All views are assigned together in onActivityCreated, so a null description means none
        // of them exist yet and only the bean is kept.
        if (description == null) return;
        GlideLoadUtils.getInstance().glideLoad(context, subjectDetailBean.getImage(), imageView, R.mipmap.ic_launcher);
        description.setText(subjectDetailBean.getDescription());
        List<SubjectDetailBean.ScanImages> scanImageList = subjectDetailBean.getScanImageList();
        MyAdapter adapter = new MyAdapter(scanImageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The play overlay is shown again on pause and on completion, and hidden when the user
        // starts playback.
        ImageView video_play = (ImageView) view.findViewById(R.id.video_play);

        // This display type is set on the Jzvd class rather than on this player.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_CROP);
        videoView.setRetryAndBottomProgressBarNeverShow(true);
        videoView.autoClickPause(() -> {
            video_play.setVisibility(View.VISIBLE);
        });
        // The video is set up with an empty title in normal (not fullscreen) mode; its cover is
        // then loaded into the player's thumbnail.
        videoView.setUp(subjectDetailBean.getVideo(), "", Jzvd.SCREEN_NORMAL);
        GlideLoadUtils.getInstance().glideLoad(context, subjectDetailBean.getVideo_cover(), videoView.thumbImageView, R.mipmap.ic_launcher);
        video_play.setOnClickListener(view -> {
            ReqIdHelper.setReqId("2390050003");
            video_play.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setCompleteCallBack(new Action0() {
            @Override
            public void call() {
                video_play.setVisibility(View.VISIBLE);
            }
        });

        // Collects one image URL per scan image, in list order, for the dialog opened by the play
        // button.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < scanImageList.size(); i++) {
            list.add(scanImageList.get(i).getImage());
        }
        view.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReqIdHelper.setReqId("2390050004");
                ScanImageDiglog scanImageDiglog = new ScanImageDiglog(context, list);
                scanImageDiglog.setOnPayListener(new ScanImageDiglog.onPayListener() {
                    @Override
                    public void success() {
                        // Result code 5001 tells the host that the dialog reported success before
                        // the host is finished.
                        context.setResult(5001);
                        finishActivity();
                        scanImageDiglog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        scanImageDiglog.dismiss();
                    }
                });
                // Not cancelable, so the back key does not close the dialog; only the success and
                // cancel callbacks dismiss it.
                scanImageDiglog.setCancelable(false);
                scanImageDiglog.show();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        description = (TextView) view.findViewById(R.id.description);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        videoView = (JzvdStd) view.findViewById(R.id.related_item_video_sv);
        save_image_success_tv = (TextView) view.findViewById(R.id.save_image_success_tv);
        // Replays data that setData received before the views were found.
        if (subjectDetailBean != null) setData(subjectDetailBean);
    }

    //保存图片
    private void saveImage(String path) {
        // The download runs on a new thread because network I/O on the main thread throws
        // NetworkOnMainThreadException.
        Runnable runnable = new Runnable() {
            private Bitmap bitmap;

            @Override
            public void run() {
                try {
                    // With an empty path nothing is downloaded and saveFile receives null; the
                    // exception from compressing it is caught and logged, so no success label
                    // appears.
                    if (!TextUtils.isEmpty(path)) {
                        URL myFileUrl = new URL(path);
                        InputStream is = myFileUrl.openStream();
                        // decodeStream returns null for data it cannot decode, which also ends in
                        // the catch below.
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    saveFile(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 图片写入本地的方法
     *
     * @param bm
     * @throws IOException
     */
    public void saveFile(Bitmap bm) throws IOException {
        // Target directory is created on demand; mkdirs creates any missing parents too.
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A random UUID name keeps each saved image from overwriting an earlier one.
        String imgName = UUID.randomUUID().toString() + ".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imgName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // JPEG at quality 80 out of 100; the stream is flushed and closed before the scan
        // broadcast so the file is complete when indexed.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(myCaptureFile));
        context.sendBroadcast(intent);
        // saveFile runs on the worker thread, so the success label is updated through the handler,
        // which runs on the thread that constructed the fragment.
        handler.sendEmptyMessage(0);
    }

    /**
     * 图片保存成功之后的回调handle
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the label, then hides it after 2000 ms.
            save_image_success_tv.setVisibility(View.VISIBLE);
            save_image_success_tv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    save_image_success_tv.setVisibility(View.GONE);
                }
            }, 2000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter for the horizontal scan image strip; it works on its own copy of the list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<SubjectDetailBean.ScanImages> scanImageList = new ArrayList<>();

        public MyAdapter(List<SubjectDetailBean.ScanImages> scanImageList) {
            this.scanImageList.addAll(scanImageList);
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params declared on the item's root are
            // not applied.
            View view = View.inflate(context, R.layout.item_scan_image, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            GlideLoadUtils.getInstance().glideLoad(context, scanImageList.get(position).getImage(), holder.imageView, R.mipmap.ic_launcher);
            // Every item shows the subject's name; the bean is set before this adapter is created
            // in setData.
            if (subjectDetailBean != null) {
                holder.scan_name.setVisibility(View.VISIBLE);
                holder.scan_name.setText(subjectDetailBean.getName());
            }
            // Only type 2 items offer a download; other types hide the button.
            if (scanImageList.get(position).getType() == 2) {
                    holder.downImage.setVisibility(View.VISIBLE);
            } else {
                holder.downImage.setVisibility(View.GONE);
            }

            // The listener is reset on each bind, so a recycled holder downloads the item at its
            // current position.
            holder.downImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReqIdHelper.setReqId("2390050002");
                    // Downloads the item's resource, which is a different field from the image
                    // shown in the strip.
                    saveImage(scanImageList.get(position).getResource());
                }
            });
        }

        @Override
        public int getItemCount() {
            return scanImageList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final RoundImageView imageView;
            private final RelativeLayout downImage;
            private final TextView scan_name;

            public ViewHolder(View itemView) {

                super(itemView);
                imageView = (RoundImageView) itemView.findViewById(R.id.imageView);
                downImage = (RelativeLayout) itemView.findViewById(R.id.downImage);
                scan_name = (TextView) itemView.findViewById(R.id.scan_name);
            }
        }
    }
}
