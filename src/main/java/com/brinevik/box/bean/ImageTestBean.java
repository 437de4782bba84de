/*
 * Tree for the picture style test, read through getters only. One node holds a list of top-level
 * fields (FieldsBeanX). Each carries an id, two picture URLs, a type and child fields
 * (FieldsBean). The children carry a single URL and no list of their own, so the nesting stops at
 * two levels.
 */
package com.brinevik.box.bean;

import java.util.List;

/**
 * The picture style test: each field carries two pictures and may hold nested ones.
 */
public class ImageTestBean {
    private NodeBean node;

    public NodeBean getNode() {
        return node;
    }

    public static class NodeBean {
        private List<FieldsBeanX> fields;

        public List<FieldsBeanX> getFields() {
            return fields;
        }

        public static class FieldsBeanX {
            private String fieldId;
            private String fieldUrl;
            /**
             * Second picture of the field, beside fieldUrl; child fields have no such pair.
             */
            private String fieldUrl1;
            private String type;
            /**
             * Nested choices under this field; null when none were sent.
             */
            private List<FieldsBean> fields;

            public String getFieldId() {
                return fieldId;
            }

            public String getFieldUrl() {
                return fieldUrl;
            }

            public String getFieldUrl1() {
                return fieldUrl1;
            }

            public String getType() {
                return type;
            }

            public List<FieldsBean> getFields() {
                return fields;
            }

            /**
             * Leaf entry with an id, one URL and a type, but no fields list.
             */
            public static class FieldsBean {
                private String fieldId;
                private String fieldUrl;
                private String type;

                public String getFieldId() {
                    return fieldId;
                }

                public String getFieldUrl() {
                    return fieldUrl;
                }

                public String getType() {
                    return type;
                }
            }
        }
    }
}
