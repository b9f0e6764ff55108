/*
 * Tags a scanned video as a VideoPictureEntity, passing all arguments straight through.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

/**扫描到的视频实体类
 */

public class VideoEntity extends VideoPictureEntity{
    public VideoEntity(int id, String name, String path, long size, String url) {
        super(id, name, path, size, url);
    }
}
