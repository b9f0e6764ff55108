/*
 * Serializable snapshot of one model download: its id, an add flag, progress, a zip flag, the
 * related ModelIPC list and a stop request. Fields are set only in the constructors and exposed
 * read-only.
 */
package com.ixdaren.magicalar.retrofitUtils.downmodel;

import com.ixdaren.magicalar.mvp.presenter.model.ModelIPC;

import java.io.Serializable;
import java.util.List;

public class DownLoadModelInfo implements Serializable {
    private String id;
    private boolean isAdd;
    private int progress;
    private int isZip;
    private List<ModelIPC> modelIDList;
    private boolean stopDown; //停止下载

    public DownLoadModelInfo(String id, boolean isAdd, int pro, int isZip, List<ModelIPC> xList) {
        this.id = id;
        this.isAdd = isAdd;
        this.progress = pro;
        this.isZip = isZip;
        this.modelIDList = xList;
    }

    /**
     * stopDown arrives as a boxed Boolean and is unboxed on assignment, so passing null throws
     * NullPointerException. The five-argument form leaves it false.
     */
    public DownLoadModelInfo(String id, boolean isAdd, int pro, int isZip, List<ModelIPC> xList, Boolean stopDown) {
        this.id = id;
        this.isAdd = isAdd;
        this.progress = pro;
        this.isZip = isZip;
        this.modelIDList = xList;
        this.stopDown = stopDown;
    }


    public String getId() {
        return id;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public int getProgress() {
        return progress;
    }

    public int getIsZip() {
        return isZip;
    }

    public List<ModelIPC> getModelIDList() {
        return modelIDList;
    }

    public boolean isStopDown() {
        return stopDown;
    }

    /**
     * Builds JSON-like text by hand from id, isAdd, progress and isZip only, with progress and
     * isZip quoted. For example, id "m1", isAdd true, progress 40, isZip 1 gives
     * {"id":"m1","isAdd":true,"progress":"40","isZip":"1"}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" +
                "\"" + id + '\"' +
                ",\"isAdd\":" + isAdd +
                ",\"progress\":" +
                "\"" + progress + '\"' +
                ",\"isZip\":" +
                "\"" + isZip + "\"" +
                '}';
    }
}
