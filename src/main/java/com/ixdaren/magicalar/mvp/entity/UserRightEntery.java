/*
 * Holds a user's rights in public fields: user id, record limit, a remove-watermarks flag, expiry
 * date text and a membership int. It is passed between components as a Parcelable.
 */
package com.ixdaren.magicalar.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRightEntery implements Parcelable {
    public String userId;
    public int recordLimit;
    public boolean removeWatermarks;
    public String expireDate;
    public int isMember;

    public UserRightEntery() {
    }

    public UserRightEntery(String userId, int recordLimit, boolean removeWatermarks, String expireDate) {
        this.userId = userId;
        this.recordLimit = recordLimit;
        this.isMember = isMember;
        this.removeWatermarks = removeWatermarks;
        this.expireDate = expireDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pc, int flag) {
        pc.writeString(this.userId);
        pc.writeInt(this.recordLimit);
        pc.writeInt(this.isMember);
        // The flag is written as the int 1 or 0 and read back as true only for 1.
        pc.writeInt(this.removeWatermarks?1:0);
    }

    /**
     * Private, so rebuilding from a Parcel goes through CREATOR.
     */
    private UserRightEntery(Parcel pc){
        this.userId = pc.readString();
        this.recordLimit = pc.readInt();
        this.isMember = pc.readInt();
        this.removeWatermarks = (pc.readInt()==1);
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays.
     */
    public static final Creator<UserRightEntery> CREATOR = new Creator<UserRightEntery>() {
        @Override
        public UserRightEntery createFromParcel(Parcel pc) {
            return new UserRightEntery(pc);
        }

        @Override
        public UserRightEntery[] newArray(int i) {
            return new UserRightEntery[i];
        }
    };
}
