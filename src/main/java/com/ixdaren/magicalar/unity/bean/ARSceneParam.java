/*
 * Bundles the parameters for entering the large AR scene: a business type, a scene ID and a
 * payload whose type T the caller chooses.
 */
package com.ixdaren.magicalar.unity.bean;

import java.io.Serializable;

/**
 * 进入Unity的AR大场景,传递的参数
 */
public class ARSceneParam<T> implements Serializable {

    /**
     * 业务类型：
     * 0.新建/编辑（加载全部），显示编辑按钮,取消、确定场景按钮
     * 1.公开（加载预览，参数为发布ID），隐藏编辑按钮,取消、确定场景按钮
     * 2.隐私（加载全部和赞点回显等），隐藏编辑按钮,隐藏取消、确定场景按钮(显示一个？按钮)
     *
     */
    private int businessId;
    /**
     * 场景ID，新建场景为0，编辑场景为有效sceneId，分享、公开场景的预览人和编辑不同，为publishId
     */
    private int sceneId;
    /**
     * Java serialization of the whole object only works if the runtime value of param is itself
     * serializable or null, since T is not bounded to Serializable.
     */
    private T param;

    public void setParam(T param) {
        this.param = param;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public T getParam() {
        return param;
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getSceneId() {
        return sceneId;
    }
}
