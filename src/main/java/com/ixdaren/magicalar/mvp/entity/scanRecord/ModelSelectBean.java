/*
 * Immutable pair of an id and an index, both set once in the constructor and only read afterwards.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

/**
 * 某个识别图上选中的模型: 模型 id (content_id) 和它在列表中的位置.
 */
public class ModelSelectBean {
    private String id;
    private int index;

    public ModelSelectBean(String id, int index) {
        this.id = id;
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }
}
