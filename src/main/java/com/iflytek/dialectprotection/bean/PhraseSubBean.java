/*
 * Holds the phrase-list answer: a status code and the category's themes. Each theme has an id, its
 * text, a finished flag and a sort number.
 */
package com.iflytek.dialectprotection.bean;

import java.util.List;

/**
 * The phrases of one category; a phrase is finished when the user has recorded it.
 */
public class PhraseSubBean {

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
         * Null when the answer has no themes array.
         */
        private List<Theme> themes;

        public List<Theme> getThemes() {
            return themes;
        }

        public void setThemes(List<Theme> themes) {
            this.themes = themes;
        }

        public static class Theme {

            private int id;
            private String subject;
            /** 1 when finished. */
            private int finished;
            /**
             * The theme's place in its category; nothing here sorts the list by it.
             */
            private int sortNo;

            public Theme() {
            }

            /**
             * Sets only the id; the other fields keep their defaults (null subject, 0 finished, 0
             * sortNo).
             */
            public Theme(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            /**
             * Any value other than 1, such as 0 or 2, counts as not finished.
             */
            public boolean isFinished() {
                return finished == 1;
            }

            /**
             * Takes the raw int; pass 1 to mark the theme finished.
             */
            public void setFinished(int finished) {
                this.finished = finished;
            }

            public int getSortNo() {
                return sortNo;
            }

            public void setSortNo(int sortNo) {
                this.sortNo = sortNo;
            }
        }
    }
}
