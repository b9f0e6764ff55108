package com.ixdaren.magicalar.utils.videocompound;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Joins several video files end to end into one MPEG-4 file on a background AsyncTask, copying
 * samples without re-encoding. A first pass takes the video format from the first input with a
 * video track and the audio format from the first input with an audio track, and adds them as the
 * muxer's output tracks. A second pass copies each file's samples, shifting their timestamps by
 * the running end time of the files before it. It also publishes progress as bytes copied over the
 * total input size. The listener hears onStart, then progress, then onSuccess or onFail on the
 * main thread.
 */
public class VideoComposer {
    private static final String TAG = "VideoComposer";

    /**
     * Starts a new task at once and returns it; the listener may be null. An AsyncTask can execute
     * only once, so each join needs a new call.
     */
    public static VideoComposerTask videoComposerTask(ArrayList<String> videosPathList,String outPutFileDirPath, ComposerListener listener){
        VideoComposerTask task = new VideoComposerTask(listener, videosPathList,outPutFileDirPath);
        task.execute();
        return task;
    }

    /**
     * Holds the state of one join: the chosen formats, a reused sample buffer, and the muxer with
     * its output track indexes.
     */
    static class VideoComposerTask extends AsyncTask<String, Integer, Boolean> {

        private ComposerListener mListener;
        private MediaFormat mVideoFormat;
        private MediaFormat mAudioFormat;
        private ByteBuffer mReadBuf;
        private MediaMuxer mMuxer;
        private int mOutVideoTrackIndex;
        private int mOutAudioTrackIndex;
        private ArrayList<String> mVideoList;
        private String mOutFilename;

        public VideoComposerTask(ComposerListener listener, ArrayList<String> videoArrayList,String outPutFileDirPath) {
            mListener = listener;
            mVideoList = videoArrayList;
            mOutFilename = outPutFileDirPath;
            // One 1 MiB buffer is reused for every sample read in joinVideo.
            mReadBuf = ByteBuffer.allocate(1024 * 1024);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return joinVideo();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (mListener != null) {
                // Progress arrives as an integer percent and is passed on as a float.
                mListener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mListener != null) {
                if (result) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail();
                }
            }
        }

        /**
         * Returns true once the muxer has stopped cleanly after all files were copied. Returns
         * false if the muxer can't be created, a file can't be opened in the copy pass, or
         * stopping fails.
         */
        private boolean joinVideo() {
            MediaExtractor formatExtractor;
            Iterator<String> it = mVideoList.iterator();
            boolean hasVideoFormat = false;
            boolean hasAudioFormat = false;
            // Total byte size of the existing inputs, used as the denominator of the progress
            // percent.
            long filesize = GetFilesSize();
            String path;
            // 取第一个含视频轨文件的视频格式和第一个含音频轨文件的音频格式
            while (it.hasNext()) {
                path = it.next();
                formatExtractor = new MediaExtractor();
                try {
                    formatExtractor.setDataSource(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!hasVideoFormat) {
                    int videoTrackNum = selectTrack(formatExtractor, "video/");
                    if (videoTrackNum < 0) {
                        Log.e(TAG, "No video track found in " + path);
                    } else {
                        formatExtractor.selectTrack(videoTrackNum);
                        mVideoFormat = formatExtractor.getTrackFormat(videoTrackNum);
                        hasVideoFormat = true;
                    }
                }

                if (!hasAudioFormat) {
                    int audioTrackNum = selectTrack(formatExtractor, "audio/");
                    if (audioTrackNum < 0) {
                        Log.e(TAG, "No audio track found in " + path);
                    } else {
                        formatExtractor.selectTrack(audioTrackNum);
                        mAudioFormat = formatExtractor.getTrackFormat(audioTrackNum);
                        hasAudioFormat = true;
                    }
                }

                formatExtractor.release();

                // Scanning stops as soon as both formats are known.
                if (hasVideoFormat && hasAudioFormat) {
                    break;
                }
            }

            try {
                mMuxer = new MediaMuxer(mOutFilename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ioe) {
                Log.e("TAGTAGTAG","!!!!: "+ioe.getMessage());
                ioe.printStackTrace();
                return false;
            }

            // Tracks are added only for the kinds found, and they must be added before start(),
            // since a started muxer takes no new tracks.
            if (hasVideoFormat) {
                mOutVideoTrackIndex = mMuxer.addTrack(mVideoFormat);
            }
            if (hasAudioFormat) {
                mOutAudioTrackIndex = mMuxer.addTrack(mAudioFormat);
            }
            mMuxer.start();

            // Start of the current file on the output timeline, in microseconds.
            long ptsOffset = 0;
            it = mVideoList.iterator();

            // 记录当前处理数据文件的文件长度
            long fileSizeCount = 0;
            // Used only for logging.
            int fileIndex = 1;
            while (it.hasNext()) {
                Log.w(TAG, "!!!fileIndex="+fileIndex);
                fileIndex++;
                String f = it.next();
                MediaExtractor video_in = new MediaExtractor();
                try {
                    video_in.setDataSource(f);
                } catch (Exception e) {
                    e.printStackTrace();
                    video_in.release();
                    try {
                        // release() of a started muxer stops it, which throws when nothing was written.
                        mMuxer.stop();
                    } catch (Exception e1) {
                    }
                    mMuxer.release();
                    mMuxer = null;
                    return false;
                }
                // Separate extractors for video and audio let each track of the same file be read
                // at its own position.
                int videoTrackNum = selectTrack(video_in, "video/");
                // With no video track the index is -1. Any exception from selecting it is only
                // logged, and hasMoreVideo stays false, so the track is never read.
                boolean hasMoreVideo = videoTrackNum >= 0;
                try {
                    video_in.selectTrack(videoTrackNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MediaExtractor audio_in = new MediaExtractor();
                try {
                    audio_in.setDataSource(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int audioTrackNum = selectTrack(audio_in, "audio/");
                boolean hasMoreAudio = audioTrackNum >= 0;
                try {
                    audio_in.selectTrack(audioTrackNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Last raw timestamps read from each track of this file, before the offset is
                // added.
                long ptsTmpA = 0;
                long ptsTmpV = 0;
                while (hasMoreVideo || hasMoreAudio) {
                    MediaExtractor curIn;
                    int outTrackNum;
                    int curTrackNum;

                    // 音频领先视频超过 50ms 或音频已读完时写视频，否则写音频
                    if (hasMoreVideo && ptsTmpA - ptsTmpV > 50000 || !hasMoreAudio) {
                        curIn = video_in;
                        outTrackNum = mOutVideoTrackIndex;
                        curTrackNum = videoTrackNum;
                    } else {
                        curIn = audio_in;
                        outTrackNum = mOutAudioTrackIndex;
                        curTrackNum = audioTrackNum;
                    }

                    // Resets the position so the sample is read into the start of the buffer.
                    mReadBuf.rewind();
                    int newDataSize = curIn.readSampleData(mReadBuf, 0);
                    // A negative size means the chosen track has no more samples; only that
                    // track's flag is cleared.
                    if (newDataSize < 0) {
                        if (curTrackNum == videoTrackNum) {
                            hasMoreVideo = false;
                        } else if (curTrackNum == audioTrackNum) {
                            hasMoreAudio = false;
                        }
                    } else {
                        if (curIn.getSampleTrackIndex() != curTrackNum) {
                            Log.e(TAG, "WEIRD: got sample from track " + curIn.getSampleTrackIndex() + ", expected "
                                    + curTrackNum);
                        }
                        long ptsTmp = curIn.getSampleTime();
                        fileSizeCount += newDataSize;

                        // Example: 30 MB copied out of 120 MB total publishes 25.
                        publishProgress((int) (((float) fileSizeCount / filesize) * 100)); // 发布当前音视频采集进度值

                        if (curTrackNum == videoTrackNum) {
                            ptsTmpV = ptsTmp;
                        } else {
                            ptsTmpA = ptsTmp;
                        }
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        bufferInfo.offset = 0;
                        bufferInfo.size = newDataSize;
                        // A sample at 2000000 us in a file whose offset is 5010000 lands at
                        // 7010000 in the output.
                        bufferInfo.presentationTimeUs = ptsOffset + ptsTmp;
                        // Only the key-frame flag is carried over; flags of a new BufferInfo start
                        // at 0.
                        if ((curIn.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        }
                        // Rewound again so the muxer reads the sample from position 0.
                        mReadBuf.rewind();
                        mMuxer.writeSampleData(outTrackNum, mReadBuf, bufferInfo);
                        curIn.advance();
                    }
                }
                // The next file starts 10 ms after the later of this file's last video and audio
                // timestamps. For example, video ending at 4980000 and audio at 5000000 raise the
                // offset by 5010000.
                ptsOffset += (ptsTmpV > ptsTmpA ? ptsTmpV : ptsTmpA) + 10000;
                Log.w(TAG, "finish one file, ptsOffset " + ptsOffset);

                video_in.release();
                audio_in.release();
            }

            // stop() finishes the file. If it throws, the muxer is still released and the join
            // reports failure.
            if (mMuxer != null) {
                try {
                    mMuxer.stop();
                    mMuxer.release();
                } catch (Exception e) {
                    Log.e(TAG, "Muxer close error. No data was written");
                    mMuxer.release();
                    mMuxer = null;
                    return false;
                }

                mMuxer = null;
            }

            Log.i(TAG, "video join finished");
            return true;

        }

        /**
         * Returns the index of the first track whose MIME type starts with the prefix, such as
         * "video/" or "audio/", or -1 when none does.
         */
        private int selectTrack(MediaExtractor extractor, String mimePrefix) {
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith(mimePrefix)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Sums the lengths of inputs that exist as regular files; missing paths add nothing.
         */
        private long GetFilesSize() {
            long space = 0;
            int i = 0;
            for (i = 0; i < mVideoList.size(); i++) {
                // 获取文件
                File f = new File(mVideoList.get(i));
                if (f.exists() && f.isFile()) {
                    space += f.length();
                }
            }
            return space;
        }

    }

    /**
     * Callbacks the task delivers on the main thread; progress is a percentage.
     */
    public interface ComposerListener {

        void onStart();

        void onProgress(float progress);

        void onSuccess();

        void onFail();

    }

}
