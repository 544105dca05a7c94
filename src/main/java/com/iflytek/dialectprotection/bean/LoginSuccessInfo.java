/*
 * Holds the login answer's status, description and user profile. UserInfo is also the type the
 * WeChat and Weibo user calls return.
 */
package com.iflytek.dialectprotection.bean;

/**
 * Answer of the login command; status "000000" means success.
 */
public class LoginSuccessInfo {

    private String status;
    /**
     * Text the server sends with the status.
     */
    private String descinfo;
    private UserInfo userinfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Gson maps JSON keys to these field names exactly as written, so renaming a field leaves it
     * null after parsing.
     */
    public static class UserInfo {

        private String userid;
        private String username;
        private String nickname;
        /**
         * Address of the user's picture.
         */
        private String figureurl;
        /**
         * Kept as the server's string, with no conversion.
         */
        private String gender;

        /**
         * The public no-arg constructor lets parsers create the object before they set its fields.
         */
        public UserInfo() {
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFigureurl() {
            return figureurl;
        }

        public void setFigureurl(String figureurl) {
            this.figureurl = figureurl;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
