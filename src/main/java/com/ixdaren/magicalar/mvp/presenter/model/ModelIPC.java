/*
 * Carries a model id and an integer status across component or process boundaries as a Parcelable,
 * writing the id first and then the state.
 */
package com.ixdaren.magicalar.mvp.presenter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {
 * id : String,
 * state : int
 * .state : 表示状态，0表示正在转入 , 1表示转入完成  ,2表示转入错误
 * * */

public class ModelIPC implements Parcelable{
    String mId;
    int state;

    public ModelIPC(String id, int status){
        this.mId = id;
        this.state = status;
    }

    /**
     * Must read the string before the int, matching writeToParcel.
     */
    public ModelIPC(Parcel in) {
        mId = in.readString();
        state = in.readInt();
    }

    /**
     * Android uses this field by name to recreate instances and arrays from a parcel.
     */
    public static final Creator<ModelIPC> CREATOR = new Creator<ModelIPC>() {
        @Override
        public ModelIPC createFromParcel(Parcel in) {
            return new ModelIPC(in);
        }

        @Override
        public ModelIPC[] newArray(int size) {
            return new ModelIPC[size];
        }
    };

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mId);
        parcel.writeInt(state);
    }
}
