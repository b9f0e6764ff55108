/*
 * Remuxes media files into MP4 containers on a background thread without decoding or re-encoding:
 * a video track alone, an audio track alone, or a video track joined with an audio track from a
 * second file. Callers take the shared instance, call one of the three task factories, and get
 * ProcessListener callbacks on the main thread when the AsyncTask starts and ends. Each task
 * dispatches on its type code to a copy routine. The routine selects a track with MediaExtractor,
 * registers that track's format with a MediaMuxer, copies compressed samples through a 500 KB heap
 * buffer and then stops the muxer. Output timestamps are rebuilt from a fixed step, except for the
 * audio track in the combined case.
 */
package com.ixdaren.magicalar.unity.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;

import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SQ_MediaUtils {
    private final String TAG = "SQ_MediaUtils";
    /**
     * Both are shared by muxerMedia and muxerAudio, and each of those methods overwrites them on
     * entry; combineVideo uses its own local objects instead.
     */
    MediaExtractor mediaExtractor;
    MediaMuxer mediaMuxer;
    private static volatile SQ_MediaUtils instance;

    private SQ_MediaUtils(){}
    /**
     * Creates the instance lazily inside the lock, so concurrent first calls still receive one
     * object.
     */
    public static SQ_MediaUtils getInstance() {
        synchronized (FileUtil.class) {
            if (instance == null) {
                instance = new SQ_MediaUtils();
            }
        }
        return instance;
    }

    /**
     * Queues a type 1 task that copies the video track of video into out. AsyncTask.execute must
     * be called on the main thread, and each returned task can run only once.
     */
    public VideoProcessTask muxerMediaTask(String video, String out , ProcessListener processListener){
        VideoProcessTask task = new VideoProcessTask(processListener,1);
        task.execute(video,out);
        return task;
    }

    /**
     * Queues a type 2 task that copies one audio track of audio into out.
     */
    public VideoProcessTask muxerAudioTask(String audio, String out , ProcessListener processListener){
        VideoProcessTask task = new VideoProcessTask(processListener,2);
        task.execute(audio,out);
        return task;
    }

    /**
     * Queues a type 0 task; the argument order video, audio, out becomes paths[0], paths[1],
     * paths[2] in doInBackground.
     */
    public VideoProcessTask combineVideoTask(String video, String audio, String out , ProcessListener processListener){
        VideoProcessTask task = new VideoProcessTask(processListener,0);
        task.execute(video,audio,out);
        return task;
    }

    public interface ProcessListener {
        void onProgress(float progress);

        void onStart();

        void onSuccess();

        void onFail();
    }

    private class VideoProcessTask extends AsyncTask<String, Float, Boolean> {

        /**
         * May be null; every callback checks it before use.
         */
        private ProcessListener mListener;
        private int mType = 0;//0  合并音视频   1  把视频转成MP4  2  把音频转成MP4

        public VideoProcessTask(ProcessListener listener, int type) {
            mListener = listener;
            mType = type;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mListener != null) {
                mListener.onStart();
            }
        }

        /**
         * Runs on a worker thread. A type code other than 0, 1 or 2 leaves ok false, so the
         * listener receives onFail.
         */
        @Override
        protected Boolean doInBackground(String... paths) {
            boolean ok = false;
            switch (mType) {
                case 0:
                    SQlog.w(TAG,"!!!paths[0]:"+paths[0]);
                    SQlog.w(TAG,"!!!paths[1]:"+paths[1]);
                    SQlog.w(TAG,"!!!paths[2]:"+paths[2]);
                    ok = combineVideo(paths[0], paths[1], paths[2]);
                    break;
                case 1:
                    ok = muxerMedia(paths[0], paths[1]);
                    break;
                case 2:
                    ok = muxerAudio(paths[0], paths[1]);
                    break;
            }

            return ok;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (mListener != null) {
                mListener.onProgress(0);
            }
        }

        /**
         * Runs on the main thread with the value from doInBackground, which is built from a
         * primitive boolean and so is never null when it is unboxed here.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (mListener != null) {
                if (success) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail();
                }
            }
        }
    }


    /**
     * Returns true only after every sample has been copied; it returns false when no video track
     * exists or an IOException occurs.
     */
    private boolean muxerMedia(String video, String out ) {
        android.util.Log.w(TAG, "!!!input: " + video+"\n output: "+out);
        mediaExtractor = new MediaExtractor();
        mediaMuxer = null;
        try {
            mediaExtractor.setDataSource(video);
            int videoIndex = -1;
            int tracks =  mediaExtractor.getTrackCount();
            long fps = 0;
            for (int i = 0; i < tracks; i++) {
                MediaFormat format =  mediaExtractor.getTrackFormat(i);
                String mime  =  format.getString(MediaFormat.KEY_MIME);
                if( mime.startsWith("video/")){
                    // The frame rate becomes the fixed timestamp step for every written sample.
                    fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    mediaExtractor. selectTrack(i);
                    mediaMuxer = new MediaMuxer(out,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    videoIndex = mediaMuxer.addTrack(format);
                    mediaMuxer.start();
                }
            }
            // mediaMuxer is reset above, so it is null only when no video track
            // has been found in this call.
            if(mediaMuxer == null){
                return false;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = 0;
            // Holds 512000 bytes; each sample must fit in it, because one buffer is reused for
            // every read.
            ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);
            int writeSize = 0;
            // Ends at end of stream, where readSampleData returns -1, and also on a zero-length
            // sample.
            while ((writeSize = mediaExtractor.readSampleData(buffer, 0)) > 0) {
                info.offset = 0;
                info.size = writeSize;
                // Every copied sample keeps its source flags.
                info.flags = mediaExtractor.getSampleFlags();
                // For example, with fps 30 the step is 1000000 / 30 = 33333 µs after long
                // division. Because the increment comes before the write, the first sample lands
                // at 33333 and the second at 66666.
                info.presentationTimeUs += 1000*1000 / fps;
                mediaMuxer.writeSampleData(videoIndex, buffer, info);
                mediaExtractor.advance();
            }
            // stop finalizes the MP4, so it must follow the last writeSampleData.
            mediaMuxer.stop();
            mediaExtractor.release();
            mediaMuxer.release();
            return true;
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            mediaExtractor.release();
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
        }
        return false;
    }

    /**
     * The loop below does not break, so the last audio track in the file is the one copied.
     */
    private boolean muxerAudio(String audio, String out) {
        mediaExtractor = new MediaExtractor();
        mediaMuxer = null;
        try {
            mediaExtractor.setDataSource(audio);
            int trackCount = mediaExtractor.getTrackCount();
            int audioTrackIndex = -1;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);

                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                }
            }
            if (audioTrackIndex < 0) {
                return false;
            }
            mediaExtractor.selectTrack(audioTrackIndex);
            MediaFormat audioTrackFormat = mediaExtractor.getTrackFormat(audioTrackIndex);


            // The muxer is created only after a track is found, so on the no-audio return it is
            // still null and the finally block skips it.
            mediaMuxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int writeAudioIndex = mediaMuxer.addTrack(audioTrackFormat);
            mediaMuxer.start();

            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Probes the spacing between samples. If the first sample carries the sync flag it is
            // skipped, and the times of the next two samples give the step. For example, with
            // times 0, 23219 and 46438 and a sync first sample, the step is 46438 - 23219 = 23219
            // µs; Math.abs keeps the step positive if the times are out of order.
            mediaExtractor.readSampleData(byteBuffer, 0);
            //skip first I frame
            if (mediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC)
                mediaExtractor.advance();
            mediaExtractor.readSampleData(byteBuffer, 0);
            long firstVideoPTS = mediaExtractor.getSampleTime();
            mediaExtractor.advance();
            mediaExtractor.readSampleData(byteBuffer, 0);
            long secondVideoPTS = mediaExtractor.getSampleTime();
            long timeStamp  =  Math.abs(secondVideoPTS - firstVideoPTS);
            android.util.Log.e("fuck", timeStamp + "");


            // The track is unselected and selected again after the probe reads, before the copy
            // loop begins.
            mediaExtractor.unselectTrack(audioTrackIndex);
            mediaExtractor.selectTrack(audioTrackIndex);

            while (true) {
                int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                if (readSampleSize < 0) {
                    break;
                }
                info.size = readSampleSize;
                info.offset = 0;
                info.flags = mediaExtractor.getSampleFlags();
                // A new BufferInfo starts at 0 and is incremented before each write, so with a
                // step of 23219 the output times are 23219, 46438, and so on.
                info.presentationTimeUs += timeStamp;
                mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, info);
                mediaExtractor.advance();
            }
            mediaMuxer.stop();
            mediaMuxer.release();
            mediaExtractor.release();
            android.util.Log.e("fuck", "finish");

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
        }
        return false;

    }


    /**
     * Joins the first video track of videoPath with the first audio track of audioPath. All video
     * samples are written before any audio sample.
     */
    private boolean combineVideo(String videoPath, String audioPath, String outPath) {
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videoPath);
            int videoTrackIndex = -1;
            MediaFormat videoFormat = null;
            int trackCount = videoExtractor.getTrackCount();
            // The break leaves videoFormat holding the format of the matching track; the audio
            // loop below does the same for audioFormat.
            for (int i = 0; i < trackCount; i++) {
                videoFormat = videoExtractor.getTrackFormat(i);
                String mimeType = videoFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    videoTrackIndex = i;
                    break;
                }
            }

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioPath);
            int audioTrackIndex = -1;
            MediaFormat audioFormat = null;
            trackCount = audioExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                audioFormat = audioExtractor.getTrackFormat(i);
                String mimeType = audioFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("audio/")) {
                    audioTrackIndex = i;
                    break;
                }
            }

            videoExtractor.selectTrack(videoTrackIndex);
            audioExtractor.selectTrack(audioTrackIndex);

            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

            // Both tracks are added before start, since MediaMuxer accepts no new tracks once it
            // has started.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int writeVideoTrackIndex = muxer.addTrack(videoFormat);
            int writeAudioTrackIndex = muxer.addTrack(audioFormat);
            muxer.start();

            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);

            long sampleTime = 0;
            {
                videoExtractor.readSampleData(byteBuffer, 0);
                if (videoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                    videoExtractor.advance();
                }

                videoExtractor.readSampleData(byteBuffer, 0);

                //记录第一帧时间
                long firstVideoPTS = videoExtractor.getSampleTime();
                videoExtractor.advance();
                //记录第二帧时间
                long SecondVideoPTS = videoExtractor.getSampleTime();

                //设置时间戳，用于写入(音频或者视频)帧
                sampleTime = Math.abs(SecondVideoPTS - firstVideoPTS);
            }
            videoExtractor.unselectTrack(videoTrackIndex);
            videoExtractor.selectTrack(videoTrackIndex);

            while (true) {
                int readVideoSampleSize = videoExtractor.readSampleData(byteBuffer, 0);
                if (readVideoSampleSize < 0) {
                    break;
                }

                videoInfo.size = readVideoSampleSize;
                // Video times are synthesized; for example, a step of 33333 gives 33333, 66666,
                // and so on.
                videoInfo.presentationTimeUs += sampleTime;
                videoInfo.offset = 0;
                videoInfo.flags = videoExtractor.getSampleFlags();
                muxer.writeSampleData(writeVideoTrackIndex, byteBuffer, videoInfo);
                videoExtractor.advance();
            }

            while (true) {
                int readAudioSampleSize = audioExtractor.readSampleData(byteBuffer, 0);
                if (readAudioSampleSize < 0) {
                    break;
                }

                audioInfo.size = readAudioSampleSize;
                // Audio keeps its source timestamps unchanged, unlike the video track.
                audioInfo.presentationTimeUs = audioExtractor.getSampleTime();
                audioInfo.offset = 0;
                audioInfo.flags = audioExtractor.getSampleFlags();
                muxer.writeSampleData(writeAudioTrackIndex, byteBuffer, audioInfo);
                audioExtractor.advance();
            }

            muxer.stop();
            muxer.release();
            videoExtractor.release();
            audioExtractor.release();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            if (videoExtractor != null) {
                videoExtractor.release();
            }
            if (audioExtractor != null) {
                audioExtractor.release();
            }
        }
        return false;
    }



}
