/*
 * Holds the status and descinfo strings that XmlParser.parseVerifyCode fills in; either one stays
 * null when its tag is absent or when parsing stops early.
 */
package com.iflytek.dialectprotection.bean;

/**
 * Answer of the send-verify-code command.
 */
public class VertifyCodeInfo {

    private String descinfo;
    private String status;

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
