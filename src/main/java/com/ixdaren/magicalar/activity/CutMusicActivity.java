/*
 * Lets the user choose a 30-second window in a song and saves it as a new file. onCreate starts
 * playback, and a one-time layout listener sizes the sliding block to 30 s as a share of the track
 * width. The block and the DragImageView report positions through cutMusicProgress and
 * adjusterPlace, which turn pixels into the whole percent leftProportion, update the start-time
 * label and seek playback when the user dragged. Pressing cut turns that percent into a start time
 * in ms, and clip copies the first audio track's samples from there into a file, then returns a
 * DiskMusic as the activity result.
 */
package com.ixdaren.magicalar.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.musicplayer.utils.MusicPlayer;
import com.ixdaren.magicalar.mvp.arMusic.view.IMusicContract;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.utils.TimeUtil;
import com.ixdaren.magicalar.utils.viewui.DragImageView;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.utils.viewui.SlidBlockView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * 描述：截取音乐
 */

public class CutMusicActivity extends Activity implements IMusicContract.cutMusicProgress, IMusicContract.cutMusicadjuster , View.OnClickListener{

    private TextView startTimeText;
    private TextView endTimeText;
    private DragImageView dragImageView;
    private SlidBlockView dragScaleView;

    /**
     * Stays -1 until the first layout pass has run.
     */
    private int parentWidth = -1;
    /**
     * Pixel width of the sliding block, standing for 30 s of the track.
     */
    private int viewWidth;

    /**
     * Whole percent from 0 to 100 of the usable start range, so seeks and start times move in 1%
     * steps.
     */
    private int leftProportion = 0;// 左边view 的宽度百分比整数
    private DiskMusic musicBean;//保存原音乐数据
    /**
     * Latest start time in ms that leaves room for a 30 s window; 0 for tracks of 30 s or less.
     */
    private int music_duration;//原音乐时长
    private String viewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_music);
        Intent intent = getIntent();
        musicBean = (DiskMusic) intent.getSerializableExtra("Music");
        viewId = intent.getStringExtra("viewId");

        MusicPlayer.getInstance().startMusic(musicBean.getPath(), musicBean.getId()) ;
        // For a 180000 ms track this is 150000, so a leftProportion of 40 starts the window at
        // 60000 ms.
        music_duration = Math.max(0, musicBean.getDuration()-30*1000);
        dragScaleView = findViewById(R.id.top_view);
        dragScaleView.setProgress(this);
        dragImageView = findViewById(R.id.dragImageView);
        dragImageView.setView(this);

        RelativeLayout relative = findViewById(R.id.relative);
        // The widths depend on measured layout, so they are computed here rather than directly in
        // onCreate.
        relative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 控件在窗口上第一次绘制的时候会调用这个回调函数，可以在这时候获取控件的宽高
                // 当然不止 draw 一次，第一次绘制完毕后，后面每一次绘制不会走这个回调了
                parentWidth = relative.getWidth();// parentWidth 在这里就可以获取到控件的宽高了
                if (parentWidth > -1) {
                    dragScaleView.setMaxWith(parentWidth);//静音布局最大宽度
                    // 修改裁剪区域提示 view 的宽度 ，
                    int percent = Math.min(100, 3000/Math.max(1, musicBean.getDuration()/1000));
                    viewWidth = parentWidth * percent / 100;

                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) dragScaleView.getLayoutParams();
                    layoutParam.width = viewWidth;
                    dragScaleView.setLayoutParams(layoutParam);

                    // 尽早删除回调函数
                    relative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Places the drag handle at the start once the widths are known.
                    dragImageView.setViewLeft(0, parentWidth, viewWidth);
                }
            }
        });

        startTimeText = findViewById(R.id.startTime);
        endTimeText = findViewById(R.id.endTime);
        endTimeText.setText(TimeUtil.getInstance().convertString(musicBean.getDuration()));

        RelativeLayout cancel = findViewById(R.id.cancel);
        RelativeLayout cut = findViewById(R.id.cut);
        cancel.setOnClickListener(this);
        cut.setOnClickListener(this);
    }

    @Override
    public void cutMusicProgress(int max, int progress, boolean fromUser, boolean canPreview){
        dragImageView.setViewLeft(max, parentWidth, viewWidth);
        // progress is taken as the block's right edge; with progress 580, viewWidth 160 and
        // parentWidth 1000, (580-160)*100/840 gives 50.
        leftProportion = (progress-viewWidth)*100 / Math.max(1, parentWidth-viewWidth);
        showStartTime(leftProportion, fromUser);
    }

    @Override
    public void adjusterPlace(int position, boolean fromUser){
        dragScaleView.setView(position, viewWidth);
        // position is the left edge, so position 420 gives 420*100/840 = 50 with the same widths.
        leftProportion = position*100 / Math.max(1, parentWidth-viewWidth);
        showStartTime(leftProportion, fromUser);
    }

    /**
     * Only user drags seek playback and record a request id, so calls made while positioning do
     * not move playback.
     */
    private void showStartTime(int leftProportion, boolean fromUser) {
        //显示 裁剪开始时间
        if (leftProportion < 1) {
            startTimeText.setText("当前从00:00开始");
        } else {
            TimeUtil converTime = TimeUtil.getInstance();
            // The label shows the same time the cut will start from, for example 40% of 150000 ms
            // is 60000 ms.
            int outTime = music_duration * leftProportion/100;
            startTimeText.setText("当前从"+converTime.convertString(outTime)+"开始");
        }
        if(fromUser){
            MusicPlayer.getInstance().seekTo(music_duration * leftProportion/100);
            if(!TextUtils.isEmpty(viewId)) {
                ReqIdHelper.setReqId(viewId+"0011");
            }
        }
    }


    /**
     * @param inputFile   需要裁剪的文件
     * @param outFileNmae 裁剪后的文件名
     * @param startSecond 开始时间,单位毫秒
     * @param endSecond   结束时间,单位毫秒
     */
    public boolean clip(String inputFile, String outFileNmae, int startSecond, int endSecond, long currentTimeMlis) {
        // Declared outside the try so the finally block can release the extractor and close the
        // stream on every path.
        MediaExtractor extractor = null;
        BufferedOutputStream outputStream = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(inputFile);
            // Only the first audio track is copied; the method returns false if no track is audio.
            int audioTrack = getAudioTrack(extractor);
            if (audioTrack < 0) {
                return false;
            }
            extractor.selectTrack(audioTrack);
            // The stream buffer matches SAMPLE_SIZE, the largest sample the loop can read.
            outputStream = new BufferedOutputStream(new FileOutputStream(outFileNmae), SAMPLE_SIZE);

            long startUs = startSecond * 1000L;
            long endUs = endSecond * 1000L;
            // Seeking to the previous sync sample can start output slightly before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            while (true){
                // A new buffer for each sample; readSampleData writes from index 0, and get then
                // copies sampleSize bytes.
                ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_SIZE);
                int sampleSize = extractor.readSampleData(buffer, 0);
                long presentationTimeUs = extractor.getSampleTime();
                // Reading continues until a sample is at least 1 s past the end, so the clip runs
                // up to about a second long. The DiskMusic duration endSecond-startSecond
                // is in ms, e.g. 30000.
                if ((presentationTimeUs > endUs) && (presentationTimeUs - endUs >= 1000000)){
                    cutMusicOver(new DiskMusic("剪辑音乐"+currentTimeMlis+".mp3", outFileNmae, "未知专辑", "未知歌手", 0, endSecond-startSecond, (int)currentTimeMlis, musicBean.getImageUrl()));//1000毫秒延迟
                    break;
                }
                // readSampleData returns a negative size at end of stream, so short tracks finish
                // in the else branch.
                if (sampleSize > 0){
                    byte[] bytes = new byte[sampleSize];
                    buffer.get(bytes, 0, sampleSize);
                    outputStream.write(bytes);
                } else {
                    cutMusicOver(new DiskMusic("剪辑音乐"+currentTimeMlis+".mp3", outFileNmae, "未知专辑", "未知歌手", 0, endSecond-startSecond, (int)currentTimeMlis, musicBean.getImageUrl()));//1000毫秒延迟
                    break;
                }
                extractor.advance();
            }
        } catch (IOException e) {
            e.printStackTrace();
            SQToast.makeText(this, "剪辑失败", Toast.LENGTH_SHORT).show();
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // false is returned when no audio track exists or reading or writing fails.
        return true;
    }

    /**
     * Stops playback and returns the clip to the caller as the "diskMusic" extra with RESULT_OK.
     */
    private void cutMusicOver(DiskMusic musicBean){
        MusicPlayer.getInstance().stopMusic();
        Intent intent = new Intent();
        intent.putExtra("diskMusic", musicBean);
        setResult(RESULT_OK ,intent);
        finish();
    }

    /**
     * 200 KiB, used both as the read buffer and the output stream buffer.
     */
    private final static int SAMPLE_SIZE = 200 * 1024;

    /**
     * Returns the index of the first track whose MIME type starts with "audio", or -1.
     */
    private static int getAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default key-up handling, where
        // the back key would normally call onBackPressed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Leaves without setting a result, so the caller receives the default cancelled
            // result.
            case R.id.cancel: {
                if(!TextUtils.isEmpty(viewId)) {
                    ReqIdHelper.setReqId(viewId+"0012");
                }
                MusicPlayer.getInstance().stopMusic();
                finish();
                break;
            }
            case R.id.cut:
                if(!TextUtils.isEmpty(viewId)) {
                    ReqIdHelper.setReqId(viewId+"0013");
                }
                // Seconds since the epoch name the file and become the DiskMusic id, so cuts
                // within the same second share a name.
                long currentTime = Calendar.getInstance().getTimeInMillis()/1000;
                File musicFile = new File(getExternalFilesDir("cutMusic"), "剪辑音乐"+currentTime+".mp3");
                if(!musicFile.exists()){
                    musicFile.exists();
                }
                // The start in ms comes from the same formula showStartTime uses, so the cut
                // begins where the label says.
                int currentplace = music_duration*leftProportion/100;//毫秒
                if(TimeUtil.getInstance().getSecond(currentplace+30000-currentplace) <30){
                    SQToast.makeText(this, "剪辑时间必须30秒以上", Toast.LENGTH_SHORT).show();
                    break;
                }
                clip(musicBean.getPath(),musicFile.getPath(), currentplace,currentplace+30000, currentTime);
                break;
        }
    }

}
