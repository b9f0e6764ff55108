/*
 * Replacement for the wheel picker of gongqin.personal.wheel (a local copy of android-wheel in
 * the original app): told when the wheel starts and stops scrolling.
 */
package gongqin.personal.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
