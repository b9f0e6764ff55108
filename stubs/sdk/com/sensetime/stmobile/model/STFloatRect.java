package com.sensetime.stmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the SenseTime SDK's float rectangle (a face box): four floats, parcelable.
 */
public class STFloatRect implements Parcelable {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public STFloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
    }

    public static final Creator<STFloatRect> CREATOR = new Creator<STFloatRect>() {
        @Override
        public STFloatRect createFromParcel(Parcel in) {
            return new STFloatRect(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public STFloatRect[] newArray(int size) {
            return new STFloatRect[size];
        }
    };
}
