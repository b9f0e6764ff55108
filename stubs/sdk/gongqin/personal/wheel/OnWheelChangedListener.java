/*
 * Replacement for the wheel picker of gongqin.personal.wheel (a local copy of android-wheel in
 * the original app): told when the wheel's current item changes.
 */
package gongqin.personal.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
