/*
 * Holds one music track for listing and playback, built either from a network audio record or from
 * a scanned local file, with Gson names on the fields that map to JSON keys. Both constructors end
 * by comparing the track id with the id the shared MusicPlayer reports as playing. So isPlay
 * reflects playback only at construction and must be kept current through setPlay. The network
 * constructor can also swap the remote path for a cached local file and mark it with isFile 2.
 */
package com.ixdaren.magicalar.mvp.entity.music;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.musicplayer.utils.MusicPlayer;

import java.io.File;
import java.io.Serializable;

public class DiskMusic implements Serializable{
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("album")
    private String album;
    @SerializedName("artist")
    private String artist;
    @SerializedName("size")
    private long size;
    @SerializedName("duration")
    private int duration;
    @SerializedName("id")
    private String id;
    /**
     * Has no SerializedName, so Gson uses the field name itself as the key.
     */
    private String imageUrl;
    //是否正在播放
    private boolean isPlay = false;
    //音乐是否已经缓存到本地
    private int isFile = 0;// 0:初始化状态 2：已下载
    /**
     * Starts at 0 and changes only through setProgress.
     */
    private int progress=0;
    private boolean showUseMusic = false;//是否显示使用按钮



    /**
     * Builds a track from a network record; getAuthor() must not be null here or the artist lookup
     * throws.
     */
    public DiskMusic(MusicBean.AudiosBean musicData, Boolean isCache, Context context){
        this.name = musicData.getName();
        this.path = musicData.getUrl();
        this.album =null;
        this.artist = musicData.getAuthor().getNickname();
        this.size = musicData.getSize();
        // The record's duration is multiplied by 1000, so 215 becomes 215000.
        this.duration = musicData.getDuration()*1000;
        this.id=musicData.getId();
        this.imageUrl = musicData.getCover_img();
        // isCache is a boxed Boolean, so passing null throws when it is unboxed here.
        if(isCache){
            //查询这个音乐是否已经缓存到本地,
            File mDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            // The cached copy is looked up as id plus ".mp3" in the app's external music
            // directory, so id "42" maps to 42.mp3.
            File file = new File(mDir,musicData.getId()+".mp3");
            if (file.exists()){
                this.isFile = 2;
                // Pointing path at the local file makes later playback read the cached copy
                // instead of the URL.
                this.path=file.getPath();
            } else{
                this.isFile = 0;
            }
        }
        //如果当前有正在播放的音乐，获取当前正在播放音乐的id, 用来判断此音乐是否在播放
        if (!TextUtils.isEmpty(MusicPlayer.getInstance().getPlayId())&&
                MusicPlayer.getInstance().getPlayId().equals(id+"")){
            // The id + "" comparison turns a null id into "null", so a null id only matches a play
            // id of exactly "null".
            isPlay = true;
        }
    }

    //加载本地音乐扫描的构造函数
    public DiskMusic(String name, String path, String album, String artist, long size,
                      int duration, int songId,String imgUrl) {
        this.name = name;
        this.path = path;
        this.imageUrl = imgUrl;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
        // The numeric id is kept as its decimal string, so 7 becomes "7" and compares directly
        // with the player's string id.
        this.id = songId+"";
        // Scanned tracks are already on disk, so they start in the downloaded state without any
        // file check.
        this.isFile = 2;
        //如果当前有正在播放的音乐，获取当前正在播放音乐的id, 用来判断此音乐是否在播放
        if (!TextUtils.isEmpty(MusicPlayer.getInstance().getPlayId())&&
                MusicPlayer.getInstance().getPlayId().equals(songId+"")){
            isPlay = true;
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the int state rather than a boolean; the constructors only ever set 0 or 2.
     */
    public int isFile() {
        return isFile;
    }

    /**
     * Accepts any int, so callers must keep to the 0 and 2 states the rest of the class uses.
     */
    public void setFile(int file) {
        isFile = file;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Needed whenever playback changes, because the constructors only read the player state once.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isShowUseMusic() {
        return showUseMusic;
    }

    public void setShowUseMusic(boolean showUseMusic) {
        this.showUseMusic = showUseMusic;
    }

    @Override
    public String toString() {
        return "DiskMusic{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isPlay=" + isPlay +
                ", isFile=" + isFile +
                ", progress=" + progress +
                ", showUseMusic=" + showUseMusic +
                '}';
    }
}
