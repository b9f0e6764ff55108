/*
 * Replacement for Album's AlbumFile (com.yanzhenjie.album; the app calls a modified Album that
 * the served one does not match): one picked image or video, passed back as a Parcelable.
 */
package com.yanzhenjie.album;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumFile implements Parcelable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Only the path and media type are kept and parcelled, whereas Album's AlbumFile also carries
     * MIME type, size, duration and thumbnail path.
     */
    private String path;
    private int mediaType;

    public AlbumFile(String path, int mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    protected AlbumFile(Parcel in) {
        path = in.readString();
        mediaType = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumFile && path != null && path.equals(((AlbumFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(mediaType);
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
