/*
 * Holds the device's AR support status and notice from the server's device data, kept in one
 * static shared object. getInstance returns that object and creates an empty one if needed. decode
 * copies ar_support and ar_notice into the same object, so every holder of the reference sees the
 * update. The class is Parcelable as an int followed by a string.
 */
package com.ixdaren.magicalar.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;

public class DeviceMatchBean implements Parcelable {

    private int ar_support; //ar适配状态
    private String ar_notice; //ar未适配提示信息

    /**
     * Shared object returned by getInstance and filled by decode.
     */
    private static volatile DeviceMatchBean instance;

    public DeviceMatchBean() {
    }

    /**
     * Reads in the order writeToParcel writes: the int, then the string.
     */
    protected DeviceMatchBean(Parcel in) {
        ar_support = in.readInt();
        ar_notice = in.readString();
    }

    public static DeviceMatchBean getInstance() {
        // Locks on every call, so only one thread at a time can check and create the instance.
        synchronized (DeviceMatchBean.class) {
            if (instance == null) {
                instance = new DeviceMatchBean();
            }
        }
        return instance;
    }

    /**
     * Writes into the shared object, not into this, and creates that object if needed. The check
     * here does not take the lock used by getInstance.
     */
    public DeviceMatchBean decode(VersionBean.DeviceBean setInfoBean) {
        if (instance == null) {
            instance = new DeviceMatchBean();
        }
        instance.ar_support = setInfoBean.getAr_support();
        instance.ar_notice = setInfoBean.getAr_notice();
        return instance;
    }


    public int getAr_support() {
        return ar_support;
    }

    public void setAr_support(int ar_support) {
        this.ar_support = ar_support;
    }

    public String getAr_notice() {
        return ar_notice;
    }

    public void setAr_notice(String ar_notice) {
        this.ar_notice = ar_notice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ar_support);
        dest.writeString(ar_notice);
    }

    public static final Parcelable.Creator<DeviceMatchBean>  CREATOR = new Parcelable.Creator<DeviceMatchBean>() {

        @Override
        public DeviceMatchBean createFromParcel(Parcel source) {
            DeviceMatchBean deviceMatchBean = new DeviceMatchBean(source);
            return deviceMatchBean;
        }

        @Override
        public DeviceMatchBean[] newArray(int size) {
            return new DeviceMatchBean[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceMatchBean{" +
                "ar_support=" + ar_support +
                ", ar_notice='" + ar_notice + '\'' +
                '}';
    }
}
