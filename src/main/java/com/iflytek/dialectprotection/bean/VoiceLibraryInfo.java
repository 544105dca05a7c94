/*
 * Models a page of the user's recordings: code at the top, then biz with the voice list, a total
 * and the isEnd flag. Each VoicesBean is both Parcelable, for passing between screens, and
 * Serializable, for storage. These are two independent encodings, and both must change when a
 * field is added. The outer classes have neither, so only single voices travel on their own.
 */
package com.iflytek.dialectprotection.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's recordings; isEnd is 1 on the last page.
 */
public class VoiceLibraryInfo {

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

        private List<VoicesBean> voices;
        /**
         * Total count of recordings as the answer gives it, separate from the size of this page's
         * voices list.
         */
        private int total;
        private int isEnd;

        public List<VoicesBean> getVoices() {
            return voices;
        }

        public void setVoices(List<VoicesBean> voices) {
            this.voices = voices;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(int isEnd) {
            this.isEnd = isEnd;
        }

        /**
         * A recording: resId is -1 for a local one not on the server yet; desc is its text.
         * Serializable so it can ride on a stored upload task.
         */
        public static class VoicesBean implements Parcelable, Serializable {

            /**
             * Kept fixed so that stored voices still deserialise after compatible edits to this
             * class; changing it makes objects stored earlier fail to load with
             * InvalidClassException.
             */
            private static final long serialVersionUID = 1L;

            private String link;
            private String updateTime;
            private int resId;
            private int seconds;
            private String ctg;
            private String subject;
            private String desc;

            public VoicesBean() {
            }

            /**
             * Reads the seven fields as string, string, int, int, string, string, string, which is
             * the exact order writeToParcel writes; a mismatch shifts every later field.
             */
            protected VoicesBean(Parcel in) {
                link = in.readString();
                updateTime = in.readString();
                resId = in.readInt();
                seconds = in.readInt();
                ctg = in.readString();
                subject = in.readString();
                desc = in.readString();
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public int getResId() {
                return resId;
            }

            public void setResId(int resId) {
                this.resId = resId;
            }

            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public String getCtg() {
                return ctg;
            }

            public void setCtg(String ctg) {
                this.ctg = ctg;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes in the order the Parcel constructor reads; a field added here must be added
             * at the same place there.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(link);
                dest.writeString(updateTime);
                dest.writeInt(resId);
                dest.writeInt(seconds);
                dest.writeString(ctg);
                dest.writeString(subject);
                dest.writeString(desc);
            }

            /**
             * Lets the platform rebuild VoicesBean objects and typed arrays of them from a Parcel,
             * for example when a list of them is put in an Intent.
             */
            public static final Creator<VoicesBean> CREATOR = new Creator<VoicesBean>() {
                @Override
                public VoicesBean createFromParcel(Parcel in) {
                    return new VoicesBean(in);
                }

                @Override
                public VoicesBean[] newArray(int size) {
                    return new VoicesBean[size];
                }
            };
        }
    }
}
