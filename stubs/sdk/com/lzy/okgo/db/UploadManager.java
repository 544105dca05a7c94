// Stand-in for OkGo/OkServer (upload part): the store of upload tasks, one serialized file in the app's files dir.
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Unlike OkGo, which keeps upload tasks in a SQLite table, this stub serializes the whole
 * tag-to-task map to one file and reads or rewrites all of it on every call.
 */
public class UploadManager {
    private static final String FILE_NAME = "okgo_upload_tasks";
    private static final UploadManager INSTANCE = new UploadManager();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** Every stored task, oldest first. */
    public synchronized List<Progress> getAll() {
        return new ArrayList<>(read().values());
    }

    public synchronized Progress get(String tag) {
        return read().get(tag);
    }

    /** Stores the task's state (a new tag goes last, a known one keeps its place). */
    public synchronized void replace(Progress progress) {
        LinkedHashMap<String, Progress> all = read();
        all.put(progress.tag, progress);
        write(all);
    }

    public synchronized boolean delete(String tag) {
        LinkedHashMap<String, Progress> all = read();
        if (all.remove(tag) == null) {
            return false;
        }
        write(all);
        return true;
    }

    private File file() {
        return new File(OkGo.getInstance().getContext().getFilesDir(), FILE_NAME);
    }

    @SuppressWarnings("unchecked")
    private LinkedHashMap<String, Progress> read() {
        File file = file();
        if (!file.exists()) {
            return new LinkedHashMap<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (LinkedHashMap<String, Progress>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private void write(LinkedHashMap<String, Progress> all) {
        File file = file();
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(all);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + tmp, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("cannot replace " + file);
        }
    }
}
