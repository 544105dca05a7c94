/*
 * Holds the dialect picker's server answer: a numeric status and a body with child entries and a
 * category name. Its getters and setters let Gson fill the object and let callers read it.
 */
package com.iflytek.dialectprotection.bean;

import java.util.List;

/**
 * One level of the dialect picker: the children of a category, or the category's name when it
 * has none.
 */
public class DialectCategoryMenu {

    /**
     * Numeric status of the whole answer, separate from the children's string codes.
     */
    private int code;
    private BizBean biz;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    public static class BizBean {

        /**
         * Gson leaves this null when the answer has no child array, so callers should check it
         * before iterating.
         */
        private List<ChildBean> child;
        private String ctg;

        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        public String getCtg() {
            return ctg;
        }

        public void setCtg(String ctg) {
            this.ctg = ctg;
        }

        public static class ChildBean {

            private String name;
            /**
             * Kept as a string, unlike the numeric status above.
             */
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
