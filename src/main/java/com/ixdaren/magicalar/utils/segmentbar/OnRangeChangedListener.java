/*
 * Callback contract for a range seek bar: it reports new left and right values, whether the user
 * caused them, and when touch tracking starts and stops.
 */
package com.ixdaren.magicalar.utils.segmentbar;

/**
 * 进度跟踪监听
 */

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
