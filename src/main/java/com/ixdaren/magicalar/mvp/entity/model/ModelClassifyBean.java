/*
 * Pairs a category id with a display name; the no-arg constructor leaves both null, the
 * two-argument constructor sets them once, and there are no setters.
 */
package com.ixdaren.magicalar.mvp.entity.model;

/**
 * 模型/动图分类: id 作为 cls 参数, name 为标签标题.
 */
public class ModelClassifyBean {
    private String id;
    private String name;

    public ModelClassifyBean() {
    }

    public ModelClassifyBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
