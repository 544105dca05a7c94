/*
 * Gives bound clients an Uploader through the binder.
 */
package com.iflytek.dialectprotection.service.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that hands out the {@link Uploader}.
 */
public class UploadService extends Service {
    /**
     * Created together with the service, so every client bound to the same service instance gets
     * the same Uploader.
     */
    private final Uploader uploader = new Uploader();
    private final UploadBinder binder = new UploadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class UploadBinder extends Binder {
        public Uploader getUploader() {
            return uploader;
        }
    }
}
