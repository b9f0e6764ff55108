/*
 * Holds a recorded video's local file path and a time value in public fields. toString quotes time
 * like a string, so a time of 3 prints as time='3'.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {

    /**
     * path:local_path : /mnt/sdcard/DCIM/appcamera_4f75bb44-5ff4-4000-90cc-8e4202db7056.mp4
     * time : 3
     */
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
