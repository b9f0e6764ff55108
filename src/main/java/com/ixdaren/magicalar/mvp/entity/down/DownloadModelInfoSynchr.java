/*
 * Tracks one model's download progress and whether it is running, and moves that state between
 * Android components as a Parcelable. writeToParcel writes progress, model id and the flag in that
 * order, and the Parcel constructor reads them back in the same order, so the two must change
 * together. CREATOR rebuilds instances from a parcel and sizes arrays of them.
 */
package com.ixdaren.magicalar.mvp.entity.down;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadModelInfoSynchr implements Parcelable {

    public static final Creator<DownloadModelInfoSynchr> CREATOR = new Creator<DownloadModelInfoSynchr>() {
        @Override
        public DownloadModelInfoSynchr createFromParcel(Parcel in) {
            return new DownloadModelInfoSynchr(in);
        }

        @Override
        public DownloadModelInfoSynchr[] newArray(int size) {
            return new DownloadModelInfoSynchr[size];
        }
    };
    /**
     * Defaults give a fresh instance progress 0, model id "0" and not downloading, which is what
     * the no-argument constructor leaves.
     */
    private int progress = 0;
    private String modelId = "0";
    private boolean downloading = false;//每个模型的下载状态，false：未下载，true:正在下载。

    public DownloadModelInfoSynchr() {
    }

    public DownloadModelInfoSynchr(int progress, String modelId, boolean downloading) {
        this.progress = progress;
        this.modelId = modelId;
        this.downloading = downloading;
    }

    protected DownloadModelInfoSynchr(Parcel in) {
        progress = in.readInt();
        modelId = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        downloading = in.readByte() != 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeString(modelId);
        dest.writeByte((byte) (downloading ? 1 : 0));
    }

    @Override
    public String toString() {
        return "DownloadModelInfoSynchr{" +
                "progress=" + progress +
                ", modelId='" + modelId + '\'' +
                ", downloading=" + downloading +
                '}';
    }
}
