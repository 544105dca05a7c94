// Stand-in for OkGo/OkServer (upload part): the live upload tasks of this process, by tag.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkUpload {
    private static final Map<String, UploadTask<?>> TASKS = new HashMap<>();

    private OkUpload() {
    }

    /** The task for tag with this request: a known task gets the request, else a new task (status NONE) is made. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> UploadTask<T> request(String tag, PostRequest<T> request) {
        UploadTask<T> task = (UploadTask<T>) TASKS.get(tag);
        if (task == null) {
            Progress progress = new Progress();
            progress.tag = tag;
            progress.status = Progress.NONE;
            progress.date = System.currentTimeMillis();
            task = new UploadTask<>(progress);
            TASKS.put(tag, task);
        }
        task.progress.request = request;
        return task;
    }

    /**
     * The tasks of the stored states, in their order; a task already live in this process is reused.
     * A stored task left waiting or sending by an ended process was cut off: it comes back as NONE, so it can start again.
     */
    public static synchronized List<UploadTask<?>> restore(List<Progress> progressList) {
        List<UploadTask<?>> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            UploadTask<?> task = TASKS.get(progress.tag);
            if (task == null) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                    progress.status = Progress.NONE;
                }
                task = new UploadTask<>(progress);
                TASKS.put(progress.tag, task);
            }
            tasks.add(task);
        }
        return tasks;
    }

    /** Called by {@link UploadTask#remove()}. */
    public static synchronized void removeTask(String tag) {
        TASKS.remove(tag);
    }
}
