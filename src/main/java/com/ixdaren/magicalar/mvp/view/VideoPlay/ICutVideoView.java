/*
 * Callbacks for switching the edit or save state and for finishing a cut with a path.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

public interface ICutVideoView {
    void switchEditSave(int type);//转为编辑入口，保存操作

    void cutVideoFinish(String path);
}
