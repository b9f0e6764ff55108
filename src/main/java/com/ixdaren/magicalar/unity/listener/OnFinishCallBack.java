/*
 * Callbacks for a task's lifecycle: start, float progress, cancellation and a String result on
 * finish.
 */
package com.ixdaren.magicalar.unity.listener;

public interface OnFinishCallBack {

    void onFinished(String result);

    void onProgress(float progress);

    void onCancel();

    void onStart();
}
