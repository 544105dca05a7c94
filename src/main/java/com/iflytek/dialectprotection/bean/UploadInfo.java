/*
 * Holds an upload answer: a numeric code, and a biz part with the first flag and the map string.
 * Only BizBean is Parcelable, so it alone can be handed to another screen; it is written and read
 * field by field in a fixed order.
 */
package com.iflytek.dialectprotection.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of an upload: first is 1 on the user's first upload, map is the picture address of the
 * uploaded item.
 */
public class UploadInfo {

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

    public static class BizBean implements Parcelable {

        private int first;
        private String map;

        public BizBean() {
        }

        /**
         * Reads the int and then the string, matching writeToParcel; swapping the order on only
         * one side corrupts both fields.
         */
        protected BizBean(Parcel in) {
            first = in.readInt();
            map = in.readString();
        }

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(first);
            dest.writeString(map);
        }

        /**
         * Used by the platform to rebuild BizBean objects and arrays of them from a Parcel.
         */
        public static final Creator<BizBean> CREATOR = new Creator<BizBean>() {
            @Override
            public BizBean createFromParcel(Parcel in) {
                return new BizBean(in);
            }

            @Override
            public BizBean[] newArray(int size) {
                return new BizBean[size];
            }
        };
    }
}
