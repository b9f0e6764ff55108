/*
 * Cuts a time range from an audio file with MediaExtractor and joins two MP3 files after stripping
 * their ID3 tags. clip copies the raw encoded samples of the first audio track, with no container
 * header, from a sync point at or before the start until just past the end. createRecordAudio
 * reads the source length with MediaPlayer and makes one clip. When the range runs past the end,
 * it instead clips the tail and the head and joins them with heBingMp3, which strips the tags
 * through fenLiData. File names come from the shared static counter position.
 */
package com.ixdaren.magicalar.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * <p>通过MediaExtractor进行音频剪辑<br>
 */
public class AudioCutUtil {

    /**
     * Capacity of each sample buffer and of the output stream buffer in clip.
     */
    private static final int SAMPLE_SIZE = 200 * 1024;
    /**
     * Number put into each file name that createRecordAudio makes; it only grows while the class
     * stays loaded.
     */
    private static int position = 0;

    /**
     * Picks the first track whose MIME type starts with "audio"; a result of -1 makes clip return
     * false.
     */
    private static int getAudioTrack(MediaExtractor mediaExtractor) {
        for (int i=0; i<mediaExtractor.getTrackCount(); i++) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mineType = format.getString(MediaFormat.KEY_MIME);
            if (mineType.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 对文件进行裁剪
     */
    public static boolean clip(String sourceFile, String outputFile, long start, long end) {
        MediaExtractor mediaExtractor = null;
        BufferedOutputStream bfs = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(sourceFile);
            int audioTrack = getAudioTrack(mediaExtractor);
            if (audioTrack < 0) {
                return false;
            }

            mediaExtractor.selectTrack(audioTrack);
            bfs = new BufferedOutputStream(new FileOutputStream(outputFile), SAMPLE_SIZE);

            //调用selectTrack后才可以进行seek操作
            long time = end * 1000L;
            // start and end are in milliseconds while MediaExtractor uses microseconds; seeking to
            // the previous sync sample can make output begin slightly before start.
            mediaExtractor.seekTo(start * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            byte[] buffer;
            int sampleSize;
            long sampleTime;
            // Example: end 5000 ms gives time 5,000,000 µs. A sample at 5,800,000 µs is still
            // written, but one at 6,000,000 µs stops the loop, so up to about a second past end is
            // kept. A sample size of zero or less, as at end of stream, also stops it.
            while (true) {
                ByteBuffer sampleBuffer = ByteBuffer.allocate(SAMPLE_SIZE);
                sampleSize = mediaExtractor.readSampleData(sampleBuffer, 0);
                sampleTime = mediaExtractor.getSampleTime();

                if (sampleTime > time && sampleTime - time >= 1*1000*1000 || sampleSize <= 0) {
                    break;
                }
                buffer = new byte[sampleSize];
                sampleBuffer.get(buffer, 0, sampleSize);
                bfs.write(buffer);

                mediaExtractor.advance();
            }
            // The missing-audio-track case returns false; an IOException falls through to false
            // below.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
            if (bfs != null) {
                try {
                    bfs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Writes the first file's tag-stripped audio into saveMp3, replacing any old content, then
     * appends the second file's audio. It deletes both temporary copies and returns saveMp3's
     * absolute path.
     */
    public static String heBingMp3(String mp3PathOne,String mp3PathTwo,String saveMp3) throws IOException {
        String mp3One=fenLiData(mp3PathOne);
        String mp3Two=fenLiData(mp3PathTwo);
        File fileOne=new File(mp3One);
        File fileTwo=new File(mp3Two);
        File file = new File(saveMp3);
        byte[] buf = new byte[1024*4];
        int count;
        try (FileInputStream sis = new FileInputStream(fileOne); FileOutputStream dos = new FileOutputStream(file)) {
            while((count=sis.read(buf))!= -1){
                dos.write(buf,0,count);
            }
        }

        try (FileInputStream sis = new FileInputStream(fileTwo); FileOutputStream dos = new FileOutputStream(file,true)) {
            while((count=sis.read(buf))!= -1){
                dos.write(buf,0,count);
            }
        }
        if (fileOne.exists()) {
            fileOne.delete();
        }
        if (fileTwo.exists()) {
            fileTwo.delete();
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the file to path+"01" without a leading ID3v2 tag, then to path+"001" without a
     * trailing ID3v1 tag. It deletes the first copy and returns the second copy's path, which the
     * caller must delete.
     */
    private static String fenLiData(String path) throws IOException{
        File sourceFile = new File(path);
        File tmp01=new File(path + "01");
        File tmp002 = new File(path + "001");
        //第一步：截取到ID3后面的音频数据
        RandomAccessFile raf1 = new RandomAccessFile(sourceFile, "rw");
        FileOutputStream fos1 = new FileOutputStream(tmp01);
        byte[] buf = new byte[3];
        raf1.read(buf);//读取文件中的前3个字节用来检测该文件是否是mp3音频 是否包含ID3数据
        if (new String(buf).equals("ID3")) {//mp3音频文件会先标记保存有id3数据统计数字
            //定位到要复制对的位置
            raf1.seek(6);
            byte[] countbuf = new byte[4];
            raf1.read(countbuf);//读取ID3标签大小，据此定位音频数据的位置
            // ID3v2 stores the tag size in bytes 6 to 9, using 7 bits per byte. Example: 00 00 02
            // 01 gives (2<<7)|1 = 257, so with the 10-byte header the audio starts at offset 267.
            int count = (countbuf[0]&0x7F)<<21 |
                    (countbuf[1]&0x7F) << 14 |
                    (countbuf[2]&0x7F) << 7 |
                    (countbuf[3]&0x7F);

            raf1.seek(10+count);
            byte[] doubuff = new byte[1024*4];
            int len = 0;
            while((len=raf1.read(doubuff))!=-1){
                fos1.write(doubuff, 0, len);
            }
            fos1.close();
            raf1.close();
        }else{
            raf1.seek(0);
            byte[] doubuff = new byte[1024*4];
            int len = 0;
            while((len=raf1.read(doubuff))!=-1){
                fos1.write(doubuff, 0, len);
            }
            fos1.close();
            raf1.close();
        }

        //第2步：去除文件后面的id3数字
        RandomAccessFile raf2 = new RandomAccessFile(tmp01, "rw");
        FileOutputStream fos2 = null;
        byte[] buf1 = new byte[3];
        try {
            // A copy shorter than 128 bytes makes the offset negative, so seek throws; the file is
            // closed before the exception is rethrown.
            raf2.seek(raf2.length()-128);//定位到最后面的128个字节
        } catch (IOException e) {
            raf2.close();
            throw e;
        }
        raf2.read(buf1);//读取最后面128个字节中的前3个字节
        // Only when the last 128 bytes start with "TAG" are they treated as an ID3v1 tag and
        // dropped; otherwise the whole copy is kept.
        if (!new String(buf1).equals("TAG")) {
            fos2 = new FileOutputStream(tmp002);
            raf2.seek(0);
            byte[] doubuff = new byte[1024*4];
            int len = 0;
            while((len=raf2.read(doubuff))!=-1){
                fos2.write(doubuff, 0, len);
            }
            raf2.close();
            fos2.close();
        }else{
            //创建内部的一个输出流，用于保存结果
            fos2 = new FileOutputStream(tmp002);
            raf2.seek(0);
            byte[] data = new byte[(int)(raf2.length()-128)];
            raf2.read(data);
            fos2.write(data);
            raf2.close();
            fos2.close();
        }
        if (tmp01.exists()) {
            tmp01.delete();
        }
        return tmp002.getAbsolutePath();
    }

    //删除文件
    private static void deleteFile(File file) {
        if(file.exists()) {
            file.delete();
        }

    }


    /**
     * All times are in milliseconds, like getDuration. Returns the new file's path, or null on an
     * IOException.
     */
    public static String createRecordAudio(long stime,long centerTime,String mp3Path,String saveFolder){
        long endtime=stime+centerTime;
        MediaPlayer mediaplayer = new MediaPlayer();
        try {
            mediaplayer.setDataSource(mp3Path);
            mediaplayer.prepare();
            int musicTime = mediaplayer.getDuration();
            // Example: duration 10000, stime 8000 and centerTime 5000 give endtime 13000. Clips
            // 8000–10000 and 0–3000 (addTime = 5000 - 2000) are joined into a third file, so
            // position grows by three.
            if(endtime>musicTime){

                    String cutPath=saveFolder+"/cutmusic"+ position +".mp3";
                    clip(mp3Path, cutPath, stime, musicTime);
                    position = position + 1;

                    String addCutPath=saveFolder+"/cutmusic"+ position +".mp3";
                    long addTime=centerTime-(musicTime-stime);
                    clip(mp3Path, addCutPath, 0, addTime);
                    position = position + 1;
                    String savePath=saveFolder+"/cutmusic"+ position +".mp3";
                    heBingMp3(cutPath,addCutPath,savePath);
                    position = position + 1;

                    deleteFile(new File(cutPath));
                    deleteFile(new File(addCutPath));

                return savePath;
            }else{
                String savePath=saveFolder+"/cutmusic"+ position +".mp3";
                clip(
                        mp3Path,
                        saveFolder+"/cutmusic"+ position +".mp3",
                        stime, endtime
                );
                position = position + 1;
                return savePath;
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // The player is only used to read the duration and is released on every path.
            mediaplayer.release();
        }


        return null;
    }
}
