/*
 * Bound service that creates one Uploader in onCreate and hands clients a binder. The binder's
 * upload runs through that instance, while cancel, status, start and listener calls go to static
 * Uploader methods keyed by a tag string. Android calls onCreate before onBind, so the uploader
 * and binder exist by the time a client receives the binder.
 */
package com.elnoren.mobile.webapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import support.core.network.upload.Uploader;
import support.core.network.upload.UploadListener;

import java.io.File;
import java.util.Map;

public class UploadService extends Service {

    public Uploader uploader;

    public UploadService() {
    }

    public class UploadBinder extends Binder {

        /**
         * Passes every argument, including the listener varargs, unchanged to the instance created
         * in onCreate.
         */
        public void upload(String tag, String url, Map<String, String> strings,
                           Map<String, File> files, Map<String, String> headers, int timeout,
                           UploadListener... listeners) {
            getUploader(UploadService.this).upload(tag, url, strings, files, headers, timeout, listeners);
        }

        public void cancel(String tag) {
            Uploader.cancel(tag);
        }

        public boolean isUploading(String tag) {
            return Uploader.isUploading(tag);
        }

        public void start(String tag) {
            Uploader.start(tag);
        }

        public void removeListener(String tag, UploadListener listener) {
            Uploader.removeListener(tag, listener);
        }

        public void addListener(String tag, UploadListener listener) {
            Uploader.addListener(tag, listener);
        }

        public void cancelAll() {
            Uploader.cancelAll();
        }
    }

    public static Uploader getUploader(UploadService service) {
        return service.uploader;
    }

    public UploadBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploader = new Uploader(this);
        binder = new UploadBinder();
    }

    @Override
    public void onDestroy() {
        // Stops all uploads through the static cancelAll before the service goes away.
        Uploader.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
