package com.sensetime.stmobile.effects.display;

/**
 * Stand-in for SenseTime STMobile's preview size callback
 * (com.sensetime.stmobile.effects.display.ChangePreviewSizeListener).
 */
public interface ChangePreviewSizeListener {
    void onChangePreviewSize(int previewW, int previewH);
}
