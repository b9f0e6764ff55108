/*
 * A category with an id and a name, both read-only once parsed.
 */
package com.ixdaren.magicalar.mvp.entity.talk;

/**
 * 台词分类 (Sentence/getSentenceClasses).
 */
public class TalkClassifyBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
