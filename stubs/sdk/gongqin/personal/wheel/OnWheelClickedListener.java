/*
 * Replacement for the wheel picker of gongqin.personal.wheel (a local copy of android-wheel in
 * the original app): told when an item of the wheel is tapped.
 */
package gongqin.personal.wheel;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
