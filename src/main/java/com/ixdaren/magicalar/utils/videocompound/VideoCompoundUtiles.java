package com.ixdaren.magicalar.utils.videocompound;

import android.media.MediaPlayer;
import android.util.Log;

import com.ixdaren.magicalar.utils.AudioCutUtil;
import com.ixdaren.magicalar.utils.FileUtil;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one output video from a list of clips through a chain of asynchronous steps, each started
 * from the previous step's callback. The constructor groups consecutive clips that share an audio
 * path. startCompoundVideo joins each multi-clip group into one file with VideoComposer and keeps
 * single clips as they are. composeVideoAndMusicAndAudio then uses FFmpeg to put each resulting
 * clip together with its audio. A single result is renamed to the final file; otherwise the
 * results are turned into TS files and concatenated, and the final path goes to CompoundOver. The
 * index fields only move forward as steps finish, so an instance runs the chain once.
 */
public class VideoCompoundUtiles {
    private static final String TAG = "VideoCompoundUtiles";
    /**
     * Groups of consecutive clips with equal audio paths, in input order, filled by the
     * constructor.
     */
    private List<VideoType> videoTypeList = new ArrayList<>();
    /**
     * Last input index already placed in a group, which lets the constructor skip ahead.
     */
    private int lastGroupedIndex = -1;
    private String toBeReleasePath;
    /**
     * One entry per group after joining: the joined or single clip with its audio path.
     */
    private List<LocalVideoBean> videoList = new ArrayList<>();
    /**
     * Index of the next group for startCompoundVideo.
     */
    private int firstVideoPostion = 0;
    /**
     * Paths of the clips made by composeVideoAndMusicAndAudio, in order.
     */
    private ArrayList<String> musicAudioList = new ArrayList<>();
    private int postion = 0;//当前添加音频的短视频下标
    private CompoundOver compoundOver;
    private long musicStartTime;
    /**
     * Index of the next clip for transTS; tsPathList collects the TS paths it makes.
     */
    private int tsIndex = 0;
    private ArrayList<String> tsPathList = new ArrayList<>();

    /**
     * 初始化
     *
     * @param videoPathList 传入的视频集合
     * @param videoTypeList 每个视频对应的音频地址，连续相同的归为一组
     */
    public VideoCompoundUtiles(List<String> videoPathList, List<String> videoTypeList, String toBeReleasePath,
                               long musicStartTime, CompoundOver compoundListener) {
        this.toBeReleasePath = toBeReleasePath;//合成视频存储路径
        this.compoundOver = compoundListener;//合成结果回调
        this.musicStartTime = musicStartTime;//音乐开始时间
        // Example: types [a, a, b] give groups [0,1] and [2]. At i=0, j takes 0 and 1, then j=2
        // differs, so the group is added and lastGroupedIndex becomes 1. At i=2, the last-index
        // check adds [2].
        for (int i = 0; i < videoTypeList.size(); i++) {
            if (i > lastGroupedIndex) {
                List<VideoType.VideoInfoBean> videoTypes = new ArrayList<>();
                for (int j = i; j < videoTypeList.size(); j++) {
                    if (videoTypeList.get(i).equals(videoTypeList.get(j))) {
                        // Only indexes that also have a video path add a clip.
                        if (j < videoPathList.size()) {
                            videoTypes.add(new VideoType.VideoInfoBean(videoPathList.get(j), videoTypeList.get(j)));
                            lastGroupedIndex = j;
                        }
                    } else {
                        this.videoTypeList.add(new VideoType(videoTypes));
                        // --j leaves lastGroupedIndex at this group's last index, so the outer loop resumes at
                        // the next group's first index.
                        lastGroupedIndex = --j;
                        break;
                    }
                    if (j == videoTypeList.size() - 1) {
                        //防止 视频集合中最后一个视频
                        this.videoTypeList.add(new VideoType(videoTypes));
                    }
                }
            }
        }
    }

    /**
     * 依次合并每组中连续的几个视频，全部合并后再为各段添加音频
     */
    public void startCompoundVideo() {
        // With every group handled, the chain moves on to adding audio.
        if (firstVideoPostion > videoTypeList.size() - 1) {
            composeVideoAndMusicAndAudio();
        } else {
            ArrayList<String> videos = new ArrayList<>();
            String musicPath = null;
            // A single clip needs no join and is kept with its own audio; the method then recurses
            // straight to the next group.
            if (videoTypeList.get(firstVideoPostion).getList().size() == 1) {
                VideoType.VideoInfoBean infoBean = videoTypeList.get(firstVideoPostion).getList().get(0);
                videoList.add(new LocalVideoBean(infoBean));//直接把 他原先的音乐地址再添加进去
                firstVideoPostion++;
                startCompoundVideo();
            } else {
                //2个以上 同类型视频
                List<VideoType.VideoInfoBean> videoInfoBeans = videoTypeList.get(firstVideoPostion).getList();
                for (int i = 0; i < videoInfoBeans.size(); i++) {
                    videos.add(videoInfoBeans.get(i).getPath());
                    // Every clip in a group has the same audio path, so the last one read serves
                    // for all of them.
                    musicPath = videoInfoBeans.get(i).getMusicPath();
                }
                // Each joined group is written to FirstVideo plus its group index under the output
                // folder.
                File file = new File(toBeReleasePath + "/FirstVideo" + firstVideoPostion + ".mp4");
                String finalMusicpath = musicPath;
                // The join runs in the background, and the next group starts only from onSuccess,
                // so groups are joined one at a time.
                VideoComposer.videoComposerTask(videos, file.getPath(), new VideoComposer.ComposerListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onSuccess() {
                        firstVideoPostion++;
                        videoList.add(new LocalVideoBean(file.getPath(), finalMusicpath));
                        startCompoundVideo();
                    }

                    @Override
                    public void onFail() {
                        // A failed join hands on no result, which the callers show as a failed compose.
                        file.delete();
                        if (compoundOver != null) {
                            compoundOver.successMP4(file.getPath());
                        }
                    }
                });
            }
        }
    }

    /**
     * 短视频添加音频  （包含单短 和 多短(或长度不匹配情形)）
     */
    private void composeVideoAndMusicAndAudio() {
        // After the last clip, one result is renamed to videoOut.mp4 and reported when a callback
        // is set; more results go through TS conversion and concatenation.
        if (postion > videoList.size() - 1) {
            if (musicAudioList.size() == 1) {
                if (compoundOver != null) {
                    FileUtil.getInstance().renameFile(new File(musicAudioList.get(0)), new File(toBeReleasePath + "/videoOut.mp4"));
                    compoundOver.successMP4(toBeReleasePath + "/videoOut.mp4");
                }
            } else {
                transTS();
            }
        } else {
            // Output for this clip, named VideoClip plus its index.
            File file = new File(toBeReleasePath + "/VideoClip" + postion + ".mp4");
            //获取视频时长 以视频时长截取音频
            MediaPlayer player = new MediaPlayer();
            int duration = 0;
            try {
                player.setDataSource(videoList.get(postion).getPath());
                player.prepare();
                // The duration is in milliseconds and stays 0 if reading it fails.
                duration = player.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                player.release();
            }
            int finalDuration = duration;
            String recordAudio = null;
            // With a positive music start time, the audio comes from AudioCutUtil, given that
            // start and the clip's duration. Otherwise the clip's audio path is used as is.
            if (musicStartTime > 0) {
                recordAudio = AudioCutUtil.createRecordAudio(musicStartTime, duration, videoList.get(postion).getMusicPath(),
                        toBeReleasePath);
            } else {
                recordAudio = videoList.get(postion).getMusicPath();
            }
            String finalRecordAudio = recordAudio;
            // MP3 audio is converted to AAC first. The AAC path replaces "mp3" only in the file
            // name, so "/mp3/a.mp3" becomes "/mp3/a.aac", and both commands must build it the same way.
            if (recordAudio != null && recordAudio.indexOf(".mp3") != -1) {
                FFmpegRun.execute(FFmpegCommands.mp3TranAac(recordAudio, finalRecordAudio.replaceAll("mp3(?=[^/]*$)", "aac")),
                        new FFmpegRun.FFmpegRunListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onEnd(int progress) {
                                // The duration is passed in whole seconds, so 12850 ms becomes 12.
                                FFmpegRun.execute(FFmpegCommands.composeVideo(videoList.get(postion).getPath(), finalRecordAudio.replaceAll("mp3(?=[^/]*$)", "aac"),
                                        file.getPath(), finalDuration / 1000),
                                        new FFmpegRun.FFmpegRunListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onEnd(int progress) {
                                                // Records the clip and advances before recursing, so
                                                // each clip waits for the previous FFmpeg run to
                                                // end.
                                                musicAudioList.add(file.getPath());
                                                postion++;
                                                composeVideoAndMusicAndAudio();
                                            }

                                            @Override
                                            public void onProgressUpdate(Integer... values) {

                                            }
                                        });
                            }

                            @Override
                            public void onProgressUpdate(Integer... values) {

                            }
                        });
            } else {
                // Audio without ".mp3" in its path is used directly, without conversion.
                FFmpegRun.execute(FFmpegCommands.composeVideo(videoList.get(postion).getPath(), recordAudio, file.getPath(), duration / 1000),
                        new FFmpegRun.FFmpegRunListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onEnd(int progress) {
                                musicAudioList.add(file.getPath());
                                postion++;
                                composeVideoAndMusicAndAudio();
                            }

                            @Override
                            public void onProgressUpdate(Integer... values) {
                            }
                        });
            }
        }
    }

    //将MP4转为TS
    private void transTS() {
        // Every clip is converted, so concatenation follows.
        if (tsIndex > musicAudioList.size() - 1) {
            lastCompoundMP4();
        } else {
            // The TS path is the clip path with each "mp4" replaced by "ts", so
            // /out/VideoClip0.mp4 becomes /out/VideoClip0.ts; onEnd builds the same path.
            FFmpegRun.execute(FFmpegCommands.mp4ToTs(musicAudioList.get(tsIndex),
                    musicAudioList.get(tsIndex).replaceAll("mp4", "ts"), false), new FFmpegRun.FFmpegRunListener() {
                @Override
                public void onStart() {
                    Log.e("TAGTAGTAG","转TS开始");
                }

                @Override
                public void onEnd(int progress) {
                    Log.e("TAGTAGTAG","转TS结束");
                    tsPathList.add(musicAudioList.get(tsIndex).replaceAll("mp4", "ts"));
                    tsIndex++;
                    transTS();
                }

                @Override
                public void onProgressUpdate(Integer... values) {

                }
            });
        }
    }

    //将TS 合成MP4
    private void lastCompoundMP4() {
        File file = new File(toBeReleasePath + "/videoOut.mp4");
        //多个TS 用 |隔开 转换为 MP4
        StringBuilder tsPath = new StringBuilder();
        // Joins the TS paths with "|", and the substring below drops the trailing one, giving for
        // example a.ts|b.ts.
        for (String item : tsPathList) {
            tsPath.append(item).append("|");
        }
        FFmpegRun.execute(FFmpegCommands.concatTsVideo(tsPath.substring(0, tsPath.length() - 1), file.getPath()),
                new FFmpegRun.FFmpegRunListener() {
                    @Override
                    public void onStart() {
                        Log.e("TAGTAGTAG","concatTsVideo start...");
                    }

                    @Override
                    public void onEnd(int progress) {
                        // Reports videoOut.mp4 once the concat run ends.
                        if (compoundOver != null) {
                            compoundOver.successMP4(file.getPath());
                        }
                        Log.e("TAGTAGTAG","concatTsVideo end...");
                    }

                    @Override
                    public void onProgressUpdate(Integer... values) {

                    }
                });

    }

    /**
     * A clip path with its audio path, as kept in videoList.
     */
    class LocalVideoBean implements Serializable {
        private String path;
        private String musicPath;

        public LocalVideoBean(VideoType.VideoInfoBean infoBean) {
            this.path = infoBean.getPath();
            this.musicPath = infoBean.getMusicPath();
        }

        public LocalVideoBean(String path, String musicPath) {
            this.path = path;
            this.musicPath = musicPath;
        }

        public String getPath() {
            return path;
        }

        public String getMusicPath() {
            return musicPath;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setMusicPath(String musicPath) {
            this.musicPath = musicPath;
        }
    }

    /**
     * Receives a result path from the chain.
     */
    public interface CompoundOver {
        void successMP4(String path);
    }


    /**
     * A run of consecutive clips sharing one audio path.
     */
    public static class VideoType {
        private List<VideoInfoBean> list;

        public VideoType(List<VideoInfoBean> list) {
            this.list = list;
        }

        public List<VideoInfoBean> getList() {
            return list;
        }

        public static class VideoInfoBean {
            private String path;//视频地址
            private String musicPath;//视频本身的音频地址或者相片的音频地址

            public VideoInfoBean(String path, String musicPath) {
                this.path = path;
                this.musicPath = musicPath;
            }

            public String getPath() {
                return path;
            }

            public String getMusicPath() {
                return musicPath;
            }
        }
    }
}
