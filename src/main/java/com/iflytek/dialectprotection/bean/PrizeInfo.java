/*
 * Holds a prize draw answer as a numeric code plus biz, whose only field is the prize as text;
 * there are plain getters and setters and no logic.
 */
package com.iflytek.dialectprotection.bean;

/**
 * Answer of the prize draw.
 */
public class PrizeInfo {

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

        private String prize;

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }
    }
}
