package com.iflytek.dialectprotection.bean;

/**
 * Answer of a change to a voice; biz.total is the user's voice count afterwards.
 */
public class UpdateInfo {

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
         * The count after the change, not the difference; 0 when unset.
         */
        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
