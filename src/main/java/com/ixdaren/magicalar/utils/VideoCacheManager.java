/*
 * Keeps one shared manager that lazily builds a local caching proxy for feed videos, storing files
 * in the app's external "video_cache" directory with an 800 MiB limit. The proxy's file name
 * generator reads the feed field at the moment it names a file, so setFeed must be called before a
 * URL for that feed goes through the proxy. getVideoCacheUri and isLocalCache rebuild the same
 * "<feedId>.mp4" name in the same directory, which is how callers tell whether a feed's video is
 * already on disk.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.File;

/**
 * Caches feed videos through a local proxy server, naming each cached file after its feed id.
 */
public class VideoCacheManager {
    private Context context;
    /**
     * Volatile so the double-checked locking in getVideoCacheManager sees a fully built instance.
     */
    private static volatile VideoCacheManager videoCacheManager;
    private HttpProxyCacheServer httpProxyCacheServer;
    private Feed feed;

    private VideoCacheManager(Context context){
        this.context=context;
    }

    public static VideoCacheManager getVideoCacheManager(Context context){
        if(null==videoCacheManager){
            synchronized (VideoCacheManager.class){
                if (null==videoCacheManager){
                    // Only the first caller's context is kept; contexts passed on later calls are
                    // ignored.
                    videoCacheManager = new VideoCacheManager(context);
                }
            }
        }
        return videoCacheManager;
    }

    public VideoCacheManager setFeed(Feed feed){
        this.feed = feed;
        return this;
    }

    public String getVideoCacheUriDir(){
        String videoCacheUriDir= context.getExternalFilesDir("video_cache").getAbsolutePath();
        FileUtility.makeMultiDirs(videoCacheUriDir);
        return videoCacheUriDir;
    }

    public HttpProxyCacheServer getProxy() {
        if (null==httpProxyCacheServer){
            httpProxyCacheServer=newProxy();
        }
        return httpProxyCacheServer;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(new File(getVideoCacheUriDir()))
                .maxCacheSize(1024 * 1024 * 800)
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String url) {
                        // With no feed set, the generated name is an empty string.
                        return feed == null ? "" :feed.getFeedId()+".mp4";
                    }
                })
                .build();
    }

    public boolean isLocalCache(Feed feed){
        File file=new File(getVideoCacheUri(feed));
        return file.exists() && file.isFile();
    }

    public String getVideoCacheUri(Feed feed){
        return getVideoCacheUriDir().equals("")?"":getVideoCacheUriDir()+ File.separator+feed.getFeedId()+".mp4";
    }

    /**
     * Shuts the proxy down but leaves the field set, so getProxy keeps returning the same server
     * afterwards.
     */
    public void onClose(){
        if(null!=httpProxyCacheServer){
            httpProxyCacheServer.shutdown();
        }
    }
}
