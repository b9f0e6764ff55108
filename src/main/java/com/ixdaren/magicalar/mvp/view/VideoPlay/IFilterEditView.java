/*
 * Video edit callbacks for edit or save switching, the cut result path, filter save with an origin
 * type, and the start of processing.
 */
package com.ixdaren.magicalar.mvp.view.VideoPlay;

public interface IFilterEditView {
    void switchEditSave(int type);//转为编辑入口，保存操作

    void cutVideoFinish(String path);

    void filterEditSave(int originType, String sourcePath);

    void startProcess();
}
