/*
 * Describes one locally stored model: id, cover picture, size as a long, folder path, download
 * URL, a mutable selection flag and a mutable category. The constructor sets everything except
 * category, which stays 0 until setCategory runs.
 */
package com.ixdaren.magicalar.mvp.entity.down;

/**
 * 本地已下载的模型: 模型文件夹名即模型 id, 封面图片, 文件夹大小, 路径和下载地址.
 * showX 为下载管理页的删除勾选状态, category 为模型类型.
 */
public class DownBean {
    private String ID;
    private String pic;
    /**
     * A long, so sizes past the int limit of 2147483647 still fit.
     */
    private long size;
    private String path;
    /**
     * Only showX and category can change after construction; the other fields are fixed by the
     * constructor.
     */
    private boolean showX;
    private String downloadUrl;
    private int category;

    public DownBean(String ID, String pic, long size, String path, boolean showX, String downloadUrl) {
        this.ID = ID;
        this.pic = pic;
        this.size = size;
        this.path = path;
        this.showX = showX;
        this.downloadUrl = downloadUrl;
    }

    public String getID() {
        return ID;
    }

    /**
     * Same value as getID(): the model id.
     */
    public String getId() {
        return ID;
    }

    public String getPic() {
        return pic;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public boolean isShowX() {
        return showX;
    }

    public void setShowX(boolean showX) {
        this.showX = showX;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
