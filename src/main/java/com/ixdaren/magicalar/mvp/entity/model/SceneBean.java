/*
 * Carries four int scene values that Gson maps from the JSON keys ar, virtual, recognition and
 * facial, and that Android can carry in a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SceneBean implements Parcelable {

    /**
     * The annotated names equal the field names, so a Java field can be renamed without changing
     * the JSON key it reads.
     */
    @SerializedName("ar")
    private int ar;
    @SerializedName("virtual")
    private int virtual;
    @SerializedName("recognition")
    private int recognition;
    @SerializedName("facial")
    private int facial;

    public int getAr() {
        return ar;
    }

    public void setAr(int ar) {
        this.ar = ar;
    }

    public int getVirtual() {
        return virtual;
    }

    public void setVirtual(int virtual) {
        this.virtual = virtual;
    }

    public int getRecognition() {
        return recognition;
    }

    public void setRecognition(int recognition) {
        this.recognition = recognition;
    }

    public int getFacial() {
        return facial;
    }

    public void setFacial(int facial) {
        this.facial = facial;
    }


    /**
     * Writes ar, virtual, recognition, facial in that order; the Parcel constructor reads them
     * back in that order, so 1, 0, 2, 0 returns as ar=1, virtual=0, recognition=2, facial=0, and
     * reordering one side silently swaps values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ar);
        dest.writeInt(this.virtual);
        dest.writeInt(this.recognition);
        dest.writeInt(this.facial);
    }

    public SceneBean() {
    }

    protected SceneBean(Parcel in) {
        this.ar = in.readInt();
        this.virtual = in.readInt();
        this.recognition = in.readInt();
        this.facial = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through CREATOR; newArray returns an array of nulls to be filled.
     */
    public static final Parcelable.Creator<SceneBean> CREATOR = new Parcelable.Creator<SceneBean>() {
        @Override
        public SceneBean createFromParcel(Parcel source) {
            return new SceneBean(source);
        }

        @Override
        public SceneBean[] newArray(int size) {
            return new SceneBean[size];
        }
    };

}
