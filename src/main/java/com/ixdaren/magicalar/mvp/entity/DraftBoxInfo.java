/*
 * Serializable holder for a draft box's type and its list of replay models.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.ixdaren.magicalar.unity.bean.ReplayModels;

import java.io.Serializable;
import java.util.List;

public class DraftBoxInfo implements Serializable{
    /**
     * Java serialization of this object succeeds only if the list and its elements are
     * serializable too.
     */
    private List<ReplayModels> modelsList;
    private int draftboxType;//草稿盒类型

    public void setDraftboxType(int draftboxType) {
        this.draftboxType = draftboxType;
    }

    public int getDraftboxType() {
        return draftboxType;
    }

    public List<ReplayModels> getModelsList() {
        return modelsList;
    }

    public void setModelsList(List<ReplayModels> modelsList) {
        this.modelsList = modelsList;
    }

}
