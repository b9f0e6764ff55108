/*
 * Holds the parsed subject-list reply as a three-level tree: the root's body holds a list of
 * subjects, and each subject has an id, name, description and image string. Every field is private
 * with a getter only, so callers can read the tree but not change it, and an unset level reads
 * back as null.
 */
package com.ixdaren.magicalar.mvp.arscan.bean;

import java.util.List;

/**
 * 专题列表 (Scan/getSubjectList), 整个返回.
 */
public class SubjectListBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<SubjectsBean> subjects;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class SubjectsBean {
            private String id;
            private String name;
            private String description;
            private String image;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
