/*
 * Holds the parsed subject-tag reply: the root's body carries a list of tags, each a tag_id and
 * tag_name pair. Any level left unset reads back as null, so callers walk from body to tags with
 * null checks.
 */
package com.ixdaren.magicalar.mvp.arscan.bean;

import java.util.List;

/**
 * 专题标签 (Scan/getSubjectTags), 整个返回.
 */
public class SubjectTagsBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<TagsBean> tags;

        public List<TagsBean> getTags() {
            return tags;
        }

        public static class TagsBean {
            private String tag_id;
            private String tag_name;

            public String getTag_id() {
                return tag_id;
            }

            public String getTag_name() {
                return tag_name;
            }
        }
    }
}
