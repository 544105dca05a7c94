// Stand-in for OkGo/OkServer (upload part): one upload, sent as multipart through OkHttp on a background thread.
package com.lzy.okserver.upload;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** T is the answer's body text (String). */
public class UploadTask<T> {
    /**
     * Unlike OkServer, which queues tasks in OkUpload's own thread pool, this stub starts every
     * task at once on an unbounded cached pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "upload-task");
        thread.setDaemon(true);
        return thread;
    });

    public Progress progress;

    private final Map<Object, UploadListener<T>> listeners = new LinkedHashMap<>();
    private volatile Call call;
    private volatile boolean removed;

    public UploadTask(Progress progress) {
        this.progress = progress;
    }

    public UploadTask<T> extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Stores the task's state in {@link UploadManager}. */
    public UploadTask<T> save() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(UploadListener<T> listener) {
        synchronized (listeners) {
            listeners.remove(listener.tag);
        }
    }

    /** Sends the request unless the task is already waiting or sending. */
    public UploadTask<T> start() {
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return this;
            }
            removed = false;
            progress.status = Progress.WAITING;
        }
        EXECUTOR.execute(this::run);
        return this;
    }

    /** Stops the upload, forgets the task (live and stored) and tells the listeners. */
    public UploadTask<T> remove() {
        removed = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        OkUpload.removeTask(progress.tag);
        UploadManager.getInstance().delete(progress.tag);
        post(listener -> listener.onRemove(progress));
        return this;
    }

    private void run() {
        if (removed) {
            return;
        }
        progress.exception = null;
        progress.fraction = 0;
        progress.currentSize = 0;
        progress.status = Progress.LOADING;
        save();
        post(listener -> listener.onStart(progress));
        try {
            if (progress.request == null) {
                throw new IOException("no request for " + progress.tag);
            }
            RequestBody body = new CountingBody(progress.request.generateRequestBody());
            progress.totalSize = body.contentLength();
            Request request = new Request.Builder().url(progress.request.getUrl()).post(body).build();
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
            String text;
            try (Response response = call.execute()) {
                text = response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + ": " + text);
                }
            }
            if (removed) {
                return;
            }
            progress.fraction = 1;
            progress.currentSize = progress.totalSize;
            progress.status = Progress.FINISH;
            save();
            @SuppressWarnings("unchecked")
            T result = (T) text;
            post(listener -> listener.onFinish(result, progress));
        } catch (IOException | RuntimeException e) {
            // A body that failed while being written (e.g. its file is gone) leaves its connection in
            // the pool with the request half sent; drop the idle connections so no later call reuses it.
            OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
            if (removed) {
                return;
            }
            progress.exception = e;
            progress.status = Progress.ERROR;
            save();
            post(listener -> listener.onError(progress));
        } finally {
            call = null;
        }
    }

    private void onBytesWritten(long count) {
        progress.currentSize += count;
        if (progress.totalSize > 0) {
            progress.fraction = progress.currentSize * 1f / progress.totalSize;
        }
    }

    private interface Callback<T> {
        void call(UploadListener<T> listener);
    }

    /** Runs the callback for each registered listener on the main thread. */
    private void post(Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<UploadListener<T>> current;
            synchronized (listeners) {
                current = new ArrayList<>(listeners.values());
            }
            for (UploadListener<T> listener : current) {
                callback.call(listener);
            }
        });
    }

    /** The request body, counting what is written to report the progress. */
    private class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private int lastPercent;

        CountingBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            progress.currentSize = 0;
            lastPercent = -1;
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    onBytesWritten(byteCount);
                    // One callback per whole percent reached.
                    int percent = (int) (progress.fraction * 100);
                    // Progress is reported once per whole percent reached, unlike OkGo, which
                    // limits progress callbacks by elapsed time rather than by percent.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(listener -> listener.onProgress(progress));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
