package com.iflytek.assist.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the network requests off the UI thread. */
public class RequestExecutor {
    /**
     * A cached pool reuses idle threads and creates new ones without limit.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
}
