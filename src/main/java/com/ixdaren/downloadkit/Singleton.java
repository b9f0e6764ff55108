/*
 * Lazily creates one shared DownloaderKit with double-checked locking on a volatile field; once it
 * exists, the context passed to later calls is ignored.
 */
package com.ixdaren.downloadkit;

import android.content.Context;

public class Singleton {
    private static volatile DownloaderKit instance = null;
    public static DownloaderKit get(Context context){
        if(instance == null){
            synchronized (DownloaderKit.class){
                if (instance == null){
                    instance = new DownloaderKit(context);
                }
            }
        }
        return instance;
    }
}
