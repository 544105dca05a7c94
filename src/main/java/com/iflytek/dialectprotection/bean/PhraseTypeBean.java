/*
 * Holds a parsed answer as nested beans: biz carries a list of categories, each with a name, a
 * finished count and a total count. Only Category is Parcelable, so single categories can be
 * passed in an Intent or Bundle, but the whole answer cannot. Category's Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.iflytek.dialectprotection.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The user's phrase categories with how many phrases of each are finished.
 */
public class PhraseTypeBean {

    private BizBean biz;

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    public static class BizBean {

        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }

        /**
         * Progress of one category. Nothing here checks that finished stays within total, so a
         * ratio such as 3 of 10 is worked out by the caller, and a total of 0 needs guarding
         * before dividing.
         */
        public static class Category implements Parcelable {

            private String cname;
            private int finished;
            private int total;

            public Category() {
            }

            /**
             * Reads a string, then an int, then an int, in the order writeToParcel wrote them;
             * reordering one side alone shifts every later field.
             */
            protected Category(Parcel in) {
                cname = in.readString();
                finished = in.readInt();
                total = in.readInt();
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public int getFinished() {
                return finished;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cname);
                dest.writeInt(finished);
                dest.writeInt(total);
            }

            /**
             * Lets the platform rebuild Category objects and typed arrays of them from a Parcel.
             */
            public static final Creator<Category> CREATOR = new Creator<Category>() {
                @Override
                public Category createFromParcel(Parcel in) {
                    return new Category(in);
                }

                @Override
                public Category[] newArray(int size) {
                    return new Category[size];
                }
            };
        }
    }
}
