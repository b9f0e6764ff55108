/*
 * Tags a captured photo as a VideoPictureEntity, passing all arguments straight through.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

/**拍照图片
 */

public class ImageEntity extends VideoPictureEntity{
    public ImageEntity(int id, String name, String path, long size, String url) {
        super(id, name, path, size, url);
    }
}
