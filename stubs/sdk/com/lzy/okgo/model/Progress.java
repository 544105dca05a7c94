// Stand-in for OkGo/OkServer (upload part): the state of one upload task, stored as it is (Serializable).
package com.lzy.okgo.model;

import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public float fraction;
    public int status;
    public Serializable extra1;
    public transient Throwable exception;
    public long currentSize;
    public long totalSize;
    /** The request the task sends. */
    public PostRequest<?> request;
    /** Creation time (ms), the order of {@code UploadManager.getAll()}. */
    public long date;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
