/*
 * Holds one face's measurements: three buffer size integers, five X/Y key point pairs and a float
 * face rectangle. It implements Android's Parcelable, and writeToParcel and the Parcel constructor
 * share one fixed field order that must stay in step. cloneNew gives a copy whose rectangle is a
 * new object, so later edits to the copy's rectangle do not reach the original.
 */
package com.sensetime.stmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceActionUnityBytesInfo implements Parcelable {
    /**
     * Buffer size fields (bytes per row, width, height), filled by the constructors, the setters
     * or a Parcel; the class never checks them against each other.
     */
    private int iBytesPerRow;
    private int iWidth;
    private int iHeight;

    private float    leftEyeX; // 关键点
    private float   leftEyeY; // 关键点
    private float   rightEyeX; // 关键点
    private float   rightEyeY; // 关键点

    /**
     * Starts as an all-zero rectangle, so getRect and cloneNew have a rectangle to read on an
     * instance built by either public constructor.
     */
    private STFloatRect  rect=new STFloatRect(0,0,0,0);//人脸矩形;

    private float    noseX; // 关键点
    private float   noseY; // 关键点

    private float    noseBelowX; // 关键点
    private float   noseBelowY; // 关键点

    private float    centreEyebrowsX; // 关键点
    private float   centreEyebrowsY; // 关键点

    /**
     * Returns the stored reference, not a copy, so a change made through it alters this object's
     * rectangle.
     */
    public STFloatRect getRect() {
        return rect;
    }

    /**
     * Replaces the reference rather than copying the edges, so the caller's rectangle and this
     * object's stay the same object.
     */
    public void setRect(STFloatRect rect) {
        this.rect = rect;
    }

    /**
     * Leaves every size and key point at 0 and keeps the zero rectangle.
     */
    public FaceActionUnityBytesInfo() {
    }

    /**
     * Sets only the buffer sizes; key points stay 0 and the rectangle stays the zero default.
     */
    public FaceActionUnityBytesInfo(int iBytesPerRow, int iWidth, int iHeight) {
        this.iBytesPerRow = iBytesPerRow;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
    }

    /**
     * All-field constructor used by cloneNew; it stores the given rectangle reference as is, so
     * cloneNew passes in a fresh rectangle.
     */
    private FaceActionUnityBytesInfo(int iBytesPerRow, int iWidth, int iHeight,
                                     float leftEyeX, float leftEyeY,
                                     float rightEyeX, float rightEyeY,
                                     STFloatRect rect,
                                     float noseX, float noseY,
                                     float noseBelowX, float noseBelowY,
                                     float centreEyebrowsX, float centreEyebrowsY)  {
        this.iBytesPerRow = iBytesPerRow;
        this.iWidth = iWidth;
        this.iHeight = iHeight;

        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        this.rect = rect;
        this.noseX = noseX;
        this.noseY = noseY;
        this.noseBelowX = noseBelowX;
        this.noseBelowY = noseBelowY;
        this.centreEyebrowsX = centreEyebrowsX;
        this.centreEyebrowsY = centreEyebrowsY;
    }

    /**
     * Reads in exactly the order writeToParcel writes: three ints, four eye floats, the rectangle,
     * then six nose and eyebrow floats. If one side is reordered without the other, every later
     * value is read from the wrong position.
     */
    protected FaceActionUnityBytesInfo(Parcel in) {
        this.iBytesPerRow = in.readInt();
        this.iWidth = in.readInt();
        this.iHeight = in.readInt();
        this.leftEyeX = in.readFloat();
        this.leftEyeY = in.readFloat();
        this.rightEyeX = in.readFloat();
        this.rightEyeY = in.readFloat();
        this.rect = in.readParcelable(STRect.class.getClassLoader());
        this.noseX = in.readFloat();
        this.noseY = in.readFloat();
        this.noseBelowX = in.readFloat();
        this.noseBelowY = in.readFloat();
        this.centreEyebrowsX = in.readFloat();
        this.centreEyebrowsY = in.readFloat();
    }

    /**
     * Android finds this static field by name when it rebuilds objects from a Parcel.
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<FaceActionUnityBytesInfo> CREATOR = new Creator<FaceActionUnityBytesInfo>() {
        @Override
        public FaceActionUnityBytesInfo createFromParcel(Parcel in) {
            return new FaceActionUnityBytesInfo(in);
        }

        @Override
        public FaceActionUnityBytesInfo[] newArray(int size) {
            return new FaceActionUnityBytesInfo[size];
        }
    };

    public int getiBytesPerRow() {
        return iBytesPerRow;
    }

    public void setiBytesPerRow(int iBytesPerRow) {
        this.iBytesPerRow = iBytesPerRow;
    }

    public int getiWidth() {
        return iWidth;
    }

    public void setiWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public int getiHeight() {
        return iHeight;
    }

    public void setiHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    public float getLeftEyeX() {
        return leftEyeX;
    }

    public void setLeftEyeX(float leftEyeX) {
        this.leftEyeX = leftEyeX;
    }

    public float getLeftEyeY() {
        return leftEyeY;
    }

    public void setLeftEyeY(float leftEyeY) {
        this.leftEyeY = leftEyeY;
    }

    public float getRightEyeX() {
        return rightEyeX;
    }

    public void setRightEyeX(float rightEyeX) {
        this.rightEyeX = rightEyeX;
    }

    public float getRightEyeY() {
        return rightEyeY;
    }

    public void setRightEyeY(float rightEyeY) {
        this.rightEyeY = rightEyeY;
    }

    public float getNoseX() {
        return noseX;
    }

    public void setNoseX(float noseX) {
        this.noseX = noseX;
    }

    public float getNoseY() {
        return noseY;
    }

    public void setNoseY(float noseY) {
        this.noseY = noseY;
    }

    public float getNoseBelowX() {
        return noseBelowX;
    }

    public void setNoseBelowX(float noseBelowX) {
        this.noseBelowX = noseBelowX;
    }

    public float getNoseBelowY() {
        return noseBelowY;
    }

    public void setNoseBelowY(float noseBelowY) {
        this.noseBelowY = noseBelowY;
    }

    public float getCentreEyebrowsX() {
        return centreEyebrowsX;
    }

    public void setCentreEyebrowsX(float centreEyebrowsX) {
        this.centreEyebrowsX = centreEyebrowsX;
    }

    public float getCentreEyebrowsY() {
        return centreEyebrowsY;
    }

    public void setCentreEyebrowsY(float centreEyebrowsY) {
        this.centreEyebrowsY = centreEyebrowsY;
    }

    /**
     * Writes the layout the Parcel constructor reads back; flags is passed on unchanged to the
     * rectangle's own parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.iBytesPerRow);
        dest.writeInt(this.iWidth);
        dest.writeInt(this.iHeight);
        dest.writeFloat(this.leftEyeX);
        dest.writeFloat(this.leftEyeY);
        dest.writeFloat(this.rightEyeX);
        dest.writeFloat(this.rightEyeY);
        dest.writeParcelable(this.rect, flags);
        dest.writeFloat(this.noseX);
        dest.writeFloat(this.noseY);
        dest.writeFloat(this.noseBelowX);
        dest.writeFloat(this.noseBelowY);
        dest.writeFloat(this.centreEyebrowsX);
        dest.writeFloat(this.centreEyebrowsY);
    }

    /**
     * Copies each primitive field and builds a new STFloatRect from the current left, top, right
     * and bottom. For example, if this.rect is (10,20,110,140), the copy gets its own
     * (10,20,110,140), and changing the copy's rectangle leaves this one unchanged.
     */
    public FaceActionUnityBytesInfo cloneNew()  {
        FaceActionUnityBytesInfo temp=new FaceActionUnityBytesInfo(this.iBytesPerRow, this.iWidth, this.iHeight,
                this.leftEyeX, this.leftEyeY,
                this.rightEyeX, this.rightEyeY,
                new STFloatRect(this.rect.getLeft(),this.rect.getTop(),this.rect.getRight(),this.rect.getBottom()),
                this.noseX, this.noseY,
                this.noseBelowX, this.noseBelowY,
                this.centreEyebrowsX, this.centreEyebrowsY);
        return temp;
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
