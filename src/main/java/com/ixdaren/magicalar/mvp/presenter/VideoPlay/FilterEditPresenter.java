/*
 * Applies a chosen GPU filter to one time range of a video and keeps each result as an undoable
 * step. setDirectoryPath must run first: it sets the working folder and source video, reads the
 * video's duration, and can extract its audio in the background. setFilter calls makeVideo, which
 * on a worker thread cuts silent head, body and foot pieces and filters only the body. Once every
 * started piece is done, it writes an ffmpeg concat list and joins the pieces, and a successful
 * join is pushed on pathStack. revocation pops a step, the getStarkTop methods read the current
 * step, and composeVideoAndMusicAndAudio muxes the top result with the extracted audio for saving.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixdaren.magicalar.mvp.entity.FilterStackBean;
import com.ixdaren.magicalar.mvp.entity.FilterTimeUniquenBean;
import com.ixdaren.magicalar.mvp.utils.GPUImageFilterTools;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IFilterEditView;
import com.ixdaren.magicalar.unity.bean.GpuFilterItem;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Stack;
import com.ixdaren.magicalar.utils.gpuimage.edit.GpuVideoClipper;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterEditPresenter {
    /**
     * Refreshed by makeVideo through compareTime. It is handed the head and foot output paths
     * whenever its isFilterTimeUniquen reports false.
     */
    private FilterTimeUniquenBean filterTimeUniquenBean;

    /**
     * Filter range in milliseconds. makeVideo may snap it: a start of 1000 or less becomes 0, and
     * an end within 500 ms of the end becomes the full duration.
     */
    private long mStartCropTime,mEndCropTime;
    /**
     * Duration of the source video in milliseconds, read by setDirectoryPath.
     */
    private long mVideoDuration;
    private String pristineVideoPath,directoryPath,extractVideoPath,extractAudioPath;//原始生成的视频,父路径,视频,音频
    /**
     * Maps part tag to that piece's output file for the current run. It is cleared at each
     * makeVideo, so a skipped part is absent and left out of the concat list.
     */
    private Map<String, String> cropPaths;
    private static final String TAG = "FilterEditPresenter";
    private IFilterEditView view;
    private Context mContext;
    /**
     * Holds one FilterStackBean per successful join, and the top is the current edited video. When
     * it is empty, the pristine video is current.
     */
    private Stack pathStack;
    /**
     * Only its quarter, 500 ms, is used here, as the margin that decides whether the foot is
     * empty.
     */
    public final int MIN_TIME=2000;
    /**
     * isActivityDestory is set by onDestory and checked before the view is touched from async
     * callbacks. filterUniquen becomes true after a render and lets setFilter skip re-rendering
     * the same filter while the range is unchanged.
     */
    private boolean isActivityDestory,filterUniquen=false;
    private GpuFilterType currentFilter=GpuFilterType.NO_FILTER;
    public List<GpuFilterItem> myFilters;
    private boolean isCutHeadFinish=true,isCutBodyFinish=true,isCutFootFinish=true;

    private int keyBit;
    private static final String PART_HEADN = "head";
    private static final String PART_BODY = "body";
    private static final String PART_FOOT = "foot";

    /**
     * The filter list and empty state are built here. directoryPath and mVideoDuration stay null
     * and 0 until setDirectoryPath is called, so rendering needs that call first.
     */
    public FilterEditPresenter(Context context,IFilterEditView view) {
        this.mContext = context;
        this.view = view;
        isActivityDestory=false;

        initFilterList();
        cropPaths=new HashMap<>();
        pathStack = new Stack(15);//封顶15次操作棧
        filterTimeUniquenBean=new FilterTimeUniquenBean();
    }
    /**
     * The view is told that processing started on the caller's thread, and all cutting is started
     * from a new thread. index travels through to the position of the stored step.
     */
    public void makeVideo(final int index) {
        view.startProcess();
        filterTimeUniquenBean.compareTime(mStartCropTime,mEndCropTime);//去重标识数据更新
        new Thread(new Runnable() {
            @Override
            public void run() {

                cropPaths.clear();
                //严格按照头部内容+修饰主体内容+尾部内容三个部分来剪辑
                String videoPath = pathStack.isEmpty() ? pristineVideoPath : ((FilterStackBean) pathStack.peek()).getVideoPath();
                boolean isHeadEmpty=false;
                // Example: a start of 800 makes the head empty and snaps the start to 0. A start
                // of 1500 gives a head of 0..1500 ms.
                if(mStartCropTime>1000){//开始时间不超过1s时头部视为空
                }else{
                    mStartCropTime=0;
                    isHeadEmpty=true;
                }
                boolean isFootEmpty=false;
                // Example with a duration of 10000: an end of 9600 is not below 9500, so the foot
                // is empty and the end becomes 10000. An end of 9000 gives a foot of 9000..10000.
                if(mEndCropTime<mVideoDuration-(MIN_TIME/4)){
                }else{
                    mEndCropTime=mVideoDuration;
                    isFootEmpty=true;
                }

                // All finish flags are set before any cut starts. A skipped part keeps
                // its flag true, so the join in onFinish waits only for the parts actually
                // started.
                isCutHeadFinish=isHeadEmpty;
                isCutBodyFinish=false;
                isCutFootFinish=isFootEmpty;
                //得到头部的视频
                if(!isHeadEmpty){
                    isCutHeadFinish=false;
                    cropVideo(videoPath, 0, mStartCropTime,PART_HEADN,index);
                }else{
                    SQlog.e(TAG,"makeVideo() 头部为空");
                }
                //得到中间有修饰时间戳的部分
                isCutBodyFinish=false;
                // The body length is end minus start. For example, 1500..9000 gives 7500 ms.
                cropVideo(pristineVideoPath, mStartCropTime, mEndCropTime-mStartCropTime,PART_BODY,index);
                //得到尾部的视频
                if(!isFootEmpty){
                    isCutFootFinish=false;
                    cropVideo(videoPath, mEndCropTime, mVideoDuration-mEndCropTime,PART_FOOT,index);
                }else {
                    SQlog.e(TAG,"makeVideo() 尾部为空");
                }
            }
        }).start();
    }
    /**
     * 裁剪视频--并合并路径视频
     * @param path 裁剪的原始视频路径
     * @param startTime 开始裁剪的时间(毫秒)
     * @param durationMs 裁剪的时长(毫秒)
     * @param tag 这一部分的视频标签,方便操作视频
     */
    public void cropVideo(String path, long startTime, final long durationMs, final String tag,final int index){
        // The timestamp gives each run's pieces new names, so pieces from an earlier run are not
        // overwritten.
        String fileName = "crop" +tag + System.currentTimeMillis() + ".mp4";
        final String outPath = directoryPath + "/" + fileName;

        final GpuVideoClipper gpuVideoClipper = new GpuVideoClipper();
        gpuVideoClipper.setInputVideoPath(path);
        // Every piece is silent. Sound comes back only in composeVideoAndMusicAndAudio, from the
        // extracted audio track.
        gpuVideoClipper.setHaveAudio(false);
        gpuVideoClipper.setKeyBit(keyBit);
        // The path is recorded before the cut starts, so it is already in cropPaths when the last
        // finishing piece builds the concat list.
        cropPaths.put(tag, outPath);
        // Only the body gets the current filter. Head and foot are re-encoded without one.
        if(tag.equals(PART_BODY)){//中间主体部分需要过滤器
            gpuVideoClipper.setFilter(GPUImageFilterTools.createFilterForType(mContext,currentFilter));
        }
        gpuVideoClipper.setOutputVideoPath(outPath);
        gpuVideoClipper.setOnVideoCutFinishListener(new GpuVideoClipper.OnVideoCutFinishListener() {
            @Override
            public void onFinish() {
                Log.e(TAG, tag+"cropVideo() onFinish()");
                // Head and foot outputs are also given to filterTimeUniquenBean unless it reports
                // uniquen. The body output is tracked only in cropPaths.
                switch (tag){
                    case PART_HEADN:
                        if(!filterTimeUniquenBean.isFilterTimeUniquen()){filterTimeUniquenBean.setHeadPath(outPath);}
                        isCutHeadFinish=true;
                        break;
                    case PART_BODY:
                        isCutBodyFinish=true;
                        break;
                    case PART_FOOT:
                        if(!filterTimeUniquenBean.isFilterTimeUniquen()){filterTimeUniquenBean.setFootPaht(outPath);}
                        isCutFootFinish=true;
                        break;
                }
                // The join runs in the callback of whichever started piece finishes last. With the
                // head skipped, for example, it runs after both body and foot have reported.
                if(isCutHeadFinish && isCutBodyFinish && isCutFootFinish){
                    combineTextVideo(getCropPath(cropPaths),index);
                }
            }
        });
        // The clipper takes microseconds: 1500 ms becomes 1,500,000.
        long cutStartTime=startTime * 1000;
        long duration=durationMs * 1000;
        try {
            gpuVideoClipper.clipVideo(cutStartTime,duration);
        } catch (IOException e) {
            e.printStackTrace();
            // A part that cannot be cut ends the run as a failed concat does: the view leaves its
            // processing state. This runs on makeVideo's thread, so the view hears it on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestory) {
                        view.switchEditSave(1);
                    }
                }
            });
        }
    }
    /**
     * 合成视频txt文档
     * @param txt_path txt视频列表文档
     * @param index 滤镜位置
     */
    private void combineTextVideo(String txt_path,final int index) {
        // The output is named by the current stack depth. An empty stack gives video_ts0.mp4, and
        // a depth of 2 gives video_ts2.mp4.
        final String outPath = directoryPath + "/video_ts"+pathStack.getSize()+".mp4";

        FFmpegRun.execute(FFmpegCommands.concatTxtVideo(txt_path,outPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "combineTextVideo ffmpeg start...");
            }

            @Override
            public void onEnd(int result) {
                if (isActivityDestory) {
                    return;
                }
                // The view leaves its processing state whether ffmpeg succeeded or not. Only a
                // result of 0 records a new step.
                view.switchEditSave(1);
                Log.e(TAG, "combineTextVideo ffmpeg onEnd..."+outPath);
                if (result != 0) {
                    Log.e(TAG, "combineTextVideo ffmpeg result=" + result);
                    return;
                }
                // The step keeps the joined file, the filter used and the list position, so the
                // caller of revocation gets all three back.
                FilterStackBean filterStackBean=new FilterStackBean();
                filterStackBean.setVideoPath(outPath);
                filterStackBean.setType(currentFilter);
                filterStackBean.setPosition(index);
                pathStack.push(filterStackBean);
            }
            @Override
            public void onProgressUpdate(Integer... progress) {

            }
        });
    }

    /**
     * 返回上一级
     */
    public FilterStackBean revocation(){
        // Returns null when there is nothing to undo. Otherwise the popped step is returned, and
        // the new top, or the pristine video, becomes current through getStarkTop.
        if(pathStack==null||pathStack.getSize() == 0) {return null;}
        FilterStackBean fackbean=(FilterStackBean) pathStack.pop();
        filterUniquen=false;//返回可重复
        return  fackbean;
    }

    /**
     * 合成视频最后合成一个音频
     */
    public void composeVideoAndMusicAndAudio(){
        // The final output path is fixed, so each save writes the same file.
        final String outputUrl = directoryPath + "/filter_final_video.mp4";
        if(!pathStack.isEmpty()){
            String videoPath = ((FilterStackBean) pathStack.peek()).getVideoPath();
            Log.e(TAG, "!!!composeVideoAndMusicAndAudio 合成音频 videoPath="+videoPath);
            // The duration is passed in whole seconds: 12345 ms becomes 12.
            FFmpegRun.execute(FFmpegCommands.composeVideo(videoPath, extractAudioPath, outputUrl,mVideoDuration/1000), new FFmpegRun.FFmpegRunListener() {
                @Override
                public void onStart() {
                    Log.e(TAG, "!!!composeVideoAndMusicAndAudio ffmpeg start...");
                }

                @Override
                public void onEnd(int result) {
                    if (isActivityDestory) {
                        return;
                    }
                    // The result code is 1 on success and -1 on an ffmpeg failure. A -2 is sent
                    // below when nothing has been edited.
                    view.filterEditSave(result == 0 ? 1 : -1,outputUrl);
                    Log.e(TAG, "composeVideoAndMusicAndAudio onEnd（）outputUrl="+outputUrl);
                }
                @Override
                public void onProgressUpdate(Integer... progress) {

                }
            });
        }else{
            view.filterEditSave(-2,outputUrl);
        }
    }
    /**
     * Mirrors getStarkTop: true means the pristine video is still current.
     */
    public boolean isStackEmpty(){
        return pathStack.getSize() <= 0;
    }

    /**
     * 提取音频
     */
    private void extractAudio(String videoPath,final String audioPath){
        // Runs asynchronously, and the result is only logged. Composition reads extractAudioPath
        // later without checking that this run finished.
        FFmpegRun.execute(FFmpegCommands.extractAudio(videoPath, audioPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "extractAudio ffmpeg start...");
            }
            @Override
            public void onEnd(int result) {
                Log.e(TAG, "extractAudio ffmpeg onEnd..."+audioPath);
            }
            @Override
            public void onProgressUpdate(Integer... progress) {
            }
        });
    }
    /**
     * 提取无声视频
     */
    private void extractVideo(String videoPath,final String pristineVideoPath){
        // Runs asynchronously like extractAudio, and its result is only logged.
        FFmpegRun.execute(FFmpegCommands.extractVideo(videoPath, pristineVideoPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "extractVideo ffmpeg start...");
            }
            @Override
            public void onEnd(int result) {
                Log.e(TAG, "extractVideo ffmpeg onEnd..."+pristineVideoPath);
            }
            @Override
            public void onProgressUpdate(Integer... progress) {
            }
        });
    }
    /**
     * 合成3个路径，放置在txt文档里
     * @param cropPaths 三个视频路径
     */
    private String getCropPath(Map<String,String> cropPaths){
        // Each join gets its own timestamped list file. Parts are appended in head, body, foot
        // order, which is their playback order after concat. The return value is the path from the
        // last append, or "" if no part was recorded.
        String fileName=System.currentTimeMillis()+"parts.txt";
        String headPath = cropPaths.get(PART_HEADN);
        String bodyPath = cropPaths.get(PART_BODY);
        String footPath = cropPaths.get(PART_FOOT);

        String path ="";
        if(!StringUtils.isNullOrEmpty(headPath)){
            path=addPathToText(headPath,fileName);
        }
        if(!StringUtils.isNullOrEmpty(bodyPath)){
            path=addPathToText(bodyPath,fileName);
        }
        if(!StringUtils.isNullOrEmpty(footPath)){
            path=addPathToText(footPath,fileName);
        }
        return path;
    }

    /**
     *
     * @param path 路径文件
     * @param txtName 文本文件名字
     * @return 文本文件路径
     */
    private String addPathToText(String path, String txtName) {
        // One line in ffmpeg concat demuxer list format: a quoted file path per line.
        String content="file '"+path+"'\r\n";
        File file = new File(directoryPath, txtName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[]  mBytes = content.getBytes();
            //在指定的文件末尾，添加新的数据
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(mBytes);
            raf.close();

            Log.e(TAG, "addPathToText() finish");
        } catch (Exception e) {
            Log.e(TAG, "addPathToText error=: --------------" + e.toString());
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so concat then runs on whatever the
        // file holds.
        return file.getAbsolutePath();
    }

    public List<GpuFilterItem> getMyFilters() {
        return myFilters;
    }

    public void setMyFilters(List<GpuFilterItem> myFilters) {
        this.myFilters = myFilters;
    }

    public String getPristineVideoPath() {
        return pristineVideoPath;
    }
    public void setPristineVideoPath(String pristineVideoPath) {
        this.pristineVideoPath = pristineVideoPath;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }
    /**
     * Derives every working path from directoryPath. The source defaults to videoOut.mp4 in that
     * folder when videoPath is empty. Audio extraction is started without waiting, and the
     * duration is read synchronously.
     */
    public void setDirectoryPath(String directoryPath,String videoPath,boolean extractAudio) {
        this.directoryPath = directoryPath;
        if(TextUtils.isEmpty(videoPath)){this.pristineVideoPath = directoryPath + "/videoOut.mp4";}
        else{this.pristineVideoPath=videoPath;}
        extractVideoPath=directoryPath + "/extract_video.mp4";
        extractAudioPath=directoryPath + "/extract_audio.aac";
        if(extractAudio){extractAudio(pristineVideoPath,extractAudioPath);}
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(pristineVideoPath);
            // The duration metadata is in milliseconds. If it is missing, Long.valueOf throws
            // NumberFormatException.
            mVideoDuration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                // Release sits in finally, so the retriever is freed even when reading the
                // duration fails.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public long getCurrentCropTime() {
        return mStartCropTime;
    }
    public long getCurrentRange() {
        // Length of the range, for example 1500..9000 gives 7500. It reflects any snapping
        // makeVideo applied.
        return mEndCropTime-mStartCropTime;
    }
    public void setCurrentCropTime(long currentCropTime) {
        // Changing the range clears filterUniquen, so the next setFilter re-renders even with the
        // same filter.
        filterUniquen=false;
        this.mStartCropTime = currentCropTime;
    }

    public long getEndCropTime() {
        return mEndCropTime;
    }
    /**
     * Path of the current video: the top step's output, or the pristine video when nothing is
     * stacked.
     */
    public String getStarkTop() {
        String stark = pristineVideoPath;
        if(!pathStack.isEmpty()){
            stark=((FilterStackBean) pathStack.peek()).getVideoPath();
        }
        return stark;
    }
    /**
     * Filter of the current step, or NO_FILTER when no step exists.
     */
    public GpuFilterType getStarkTopFilter() {
        GpuFilterType type=GpuFilterType.NO_FILTER;
        if(!pathStack.isEmpty()){type=((FilterStackBean) pathStack.peek()).getType();}
        return type;
    }

    public void setEndCropTime(long endCropTime) {
        filterUniquen=false;
        this.mEndCropTime = endCropTime;
    }

    public GpuFilterType getFilter() {
        return currentFilter;
    }

    /**
     * A render always happens when filterUniquen is false, which is the case at first, after a
     * range change or after an undo. Otherwise it happens only if the filter differs from the last
     * one.
     */
    public void setFilter(GpuFilterType filter,int index) {
        if(!filterUniquen){
            filterUniquen=true;
            currentFilter = filter;
            makeVideo(index);
        }else{//第二次选择了过滤器
            if(currentFilter!=filter){//过滤器不同，执行修饰
                currentFilter = filter;
                makeVideo(index);
            }else{
                if(currentFilter!=filter){
                    currentFilter = filter;
                    makeVideo(index);
                }else{//相同的过滤器，不修饰
                    // Same filter over the same range: nothing is rendered, and the view switches
                    // to its save state with -1.
                    view.switchEditSave(-1);//切换为保存
                }
            }
        }
    }

    public boolean isFilterUniquen() {
        return filterUniquen;
    }

    /**
     * Passed unchanged to every GpuVideoClipper that cropVideo creates.
     */
    public void setKeyBit(int keyBit) {
        this.keyBit = keyBit;
    }

    private void initFilterList() {
        // Builds 19 entries, and the first means no filter. Each label is the display name paired
        // with its GpuFilterType.
        myFilters = new ArrayList<GpuFilterItem>();
        GpuFilterItem gpuFilterItem = null;

        gpuFilterItem = new GpuFilterItem("无", GpuFilterType.NO_FILTER);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("橘子汽水", GpuFilterType.LOOKUP_ORANGE);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("神仙高光", GpuFilterType.LOOKUP_GOD_HIGHLIGHT);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("蔷薇粉", GpuFilterType.LOOKUP_ROSE);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("暗调", GpuFilterType.LOOKUP_DARK);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("ins", GpuFilterType.LOOKUP_INS);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("性冷淡", GpuFilterType.LOOKUP_SEX);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("童话", GpuFilterType.LOOKUP_FAIRY);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("桔梗", GpuFilterType.LOOKUP_PLATYCODON);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("高级灰", GpuFilterType.LOOKUP_GRAY);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("旺角", GpuFilterType.LOOKUP_WANG);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("日杂", GpuFilterType.LOOKUP_SUN);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("慕斯", GpuFilterType.LOOKUP_MOUSSE);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("马卡龙", GpuFilterType.LOOKUP_MACARONS);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("慵懒", GpuFilterType.LOOKUP_LETHARGIC);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("樱花", GpuFilterType.LOOKUP_SAKURA);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("北海道", GpuFilterType.LOOKUP_HOKKAIDO);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("冰淇淋", GpuFilterType.LOOKUP_ICE_CREAM);
        myFilters.add(gpuFilterItem);

        gpuFilterItem = new GpuFilterItem("默片", GpuFilterType.LOOKUP_SILENT);
        myFilters.add(gpuFilterItem);

    }

    public void onDestory(){
        // Only sets the flag. Cuts and ffmpeg runs already started keep going, but their callbacks
        // stop reporting to the view.
        isActivityDestory=true;
    }
}
