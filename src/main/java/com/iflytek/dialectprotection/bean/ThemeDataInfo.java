/*
 * Models a themes answer as a tree: code at the top, then biz with a list of themes, and each
 * theme with an id, subject, image reference and its own list of voices. Each voice carries its
 * length in seconds, a link, a ctg value and four colour strings for its font, bubble, dot and
 * voice drawing. None of these classes is Parcelable or Serializable. No getter copies or checks
 * its value, so lists come back as the same objects, and any field that was never set is null.
 */
package com.iflytek.dialectprotection.bean;

import java.util.List;

/**
 * One page of recording themes, each with its sample voices.
 */
public class ThemeDataInfo {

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
         * The themes in answer order; code that iterates them must handle null, since nothing here
         * creates the list.
         */
        private List<ThemesBean> themes;

        public List<ThemesBean> getThemes() {
            return themes;
        }

        public void setThemes(List<ThemesBean> themes) {
            this.themes = themes;
        }

        public static class ThemesBean {

            private int id;
            private String subject;
            private String img;
            /**
             * Sample voices of this theme, kept as the same list object that was passed to
             * setVoices.
             */
            private List<VoicesBean> voices;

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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public List<VoicesBean> getVoices() {
                return voices;
            }

            public void setVoices(List<VoicesBean> voices) {
                this.voices = voices;
            }

            /**
             * A sample voice of a theme; the colours are "#RRGGBB" strings.
             */
            public static class VoicesBean {

                /**
                 * Voice id, separate from the id of the enclosing ThemesBean.
                 */
                private int id;
                private int seconds;
                /**
                 * Colour strings are stored exactly as given; turning them into colours, and
                 * handling a bad value, is left to the code that draws the voice.
                 */
                private String fontRgb;
                private String link;
                private String ctg;
                private String bubbleRgb;
                private String dotRgb;
                private String voiceRgb;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getSeconds() {
                    return seconds;
                }

                public void setSeconds(int seconds) {
                    this.seconds = seconds;
                }

                public String getFontRgb() {
                    return fontRgb;
                }

                public void setFontRgb(String fontRgb) {
                    this.fontRgb = fontRgb;
                }

                public String getLink() {
                    return link;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public String getCtg() {
                    return ctg;
                }

                public void setCtg(String ctg) {
                    this.ctg = ctg;
                }

                public String getBubbleRgb() {
                    return bubbleRgb;
                }

                public void setBubbleRgb(String bubbleRgb) {
                    this.bubbleRgb = bubbleRgb;
                }

                public String getDotRgb() {
                    return dotRgb;
                }

                public void setDotRgb(String dotRgb) {
                    this.dotRgb = dotRgb;
                }

                public String getVoiceRgb() {
                    return voiceRgb;
                }

                public void setVoiceRgb(String voiceRgb) {
                    this.voiceRgb = voiceRgb;
                }
            }
        }
    }
}
