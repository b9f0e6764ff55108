/*
 * Holds a name and a time string and implements Parcelable: writeToParcel writes name then time,
 * the Parcel constructor reads them back in that order, and CREATOR builds single instances and
 * arrays.
 */
package com.ixdaren.magicalar.mvp.entity.mall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 防伪使用记录 (Scan/getScanRight): 名称和时间. 整个列表经 Intent 传给防伪记录页.
 */
public class ScanRightItemBean implements Parcelable {
    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public ScanRightItemBean() {
    }

    protected ScanRightItemBean(Parcel in) {
        // Same order as writeToParcel.
        this.name = in.readString();
        this.time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.time);
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs a public static field with exactly this name; without it, reading these
     * items back from a Parcel fails at runtime.
     */
    public static final Parcelable.Creator<ScanRightItemBean> CREATOR = new Parcelable.Creator<ScanRightItemBean>() {
        @Override
        public ScanRightItemBean createFromParcel(Parcel source) {
            return new ScanRightItemBean(source);
        }

        @Override
        public ScanRightItemBean[] newArray(int size) {
            return new ScanRightItemBean[size];
        }
    };
}
