/*
 * A plain mutable holder for four ints, the placement and size of one on-screen item, set by the
 * constructor and changed through paired getters and setters. ShadeView treats locationX as the
 * item's horizontal center and locationY as its top edge. It adds its own vertical offset to
 * locationY before drawing.
 */
package com.ixdaren.magicalar.mvp.shadeGuide;

public class ModelItemLocationSize {

    private int locationX;
    private int locationY;
    private int vWidth;
    private int vHeight;

    public ModelItemLocationSize(int locationX, int locationY, int vWidth, int vHeight) {
        this.locationX = locationX;
        this.locationY = locationY;
        this.vWidth = vWidth;
        this.vHeight = vHeight;
    }

    public int getLoX() {
        return locationX;
    }

    public void setLoX(int locationX) {
        this.locationX = locationX;
    }

    public int getLoY() {
        return locationY;
    }

    public void setLoY(int locationY) {
        this.locationY = locationY;
    }

    public int getvWidth() {
        return vWidth;
    }

    public void setvWidth(int vWidth) {
        this.vWidth = vWidth;
    }

    public int getvHeight() {
        return vHeight;
    }

    public void setvHeight(int vHeight) {
        this.vHeight = vHeight;
    }
}
