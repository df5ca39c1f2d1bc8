/*
 * Builds a multipart form POST from fields and files, wraps it in a Task kept in a static map by
 * tag, and enqueues it with OkHttp. The static methods then cancel, restart, or change the
 * listeners of a task by its tag. The map is shared by every Uploader, so tags are global, and a
 * finished or cancelled task stays in the map so it can be started again.
 */
package support.core.network.upload;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import modules.app.base.net.ApiClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files with form fields as one multipart POST, each upload known by its tag: it can be
 * watched (listeners), cancelled and started again. The listeners hear on OkHttp's thread.
 */
public class Uploader {

    /**
     * Holds the last task of each tag; a new upload replaces it, and no code here ever removes
     * one.
     */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    public Uploader(Context context) {
    }

    /** Starts uploading; an upload under the same tag is cancelled first. */
    public void upload(String tag, String url, Map<String, String> strings, Map<String, File> files,
                       Map<String, String> headers, int timeout, UploadListener... listeners) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Null fields or headers are treated as empty; files must be non-null, since its entries
        // are iterated directly.
        for (Map.Entry<String, String> field : strings == null ? new ArrayList<Map.Entry<String, String>>() : strings.entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // Each file goes as a binary part named by its map key, with the file's own name as
            // the filename.
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        Request request = new Request.Builder().url(url).headers(Headers.of(headers == null ? new ConcurrentHashMap<String, String>() : headers))
                .post(body.build()).build();
        Task task = new Task(tag, request, timeout);
        for (UploadListener listener : listeners) {
            task.listeners.add(listener);
        }
        // The earlier call under this tag is cancelled before the new task replaces it, so the old
        // task's listeners still get one onFailure with canceled.
        cancel(tag);
        TASKS.put(tag, task);
        task.start();
    }

    public static void cancel(String tag) {
        Task task = TASKS.get(tag);
        if (task != null && task.call != null) {
            task.call.cancel();
        }
    }

    public static boolean isUploading(String tag) {
        Task task = TASKS.get(tag);
        return task != null && task.uploading;
    }

    /** Starts the upload under the tag again (after it was cancelled or failed). */
    public static void start(String tag) {
        Task task = TASKS.get(tag);
        if (task != null && !task.uploading) {
            task.start();
        }
    }

    public static void addListener(String tag, UploadListener listener) {
        Task task = TASKS.get(tag);
        if (task != null) {
            task.listeners.add(listener);
        }
    }

    public static void removeListener(String tag, UploadListener listener) {
        Task task = TASKS.get(tag);
        if (task != null) {
            task.listeners.remove(listener);
        }
    }

    public static void cancelAll() {
        for (String tag : TASKS.keySet()) {
            cancel(tag);
        }
    }

    private static class Task implements Callback {
        final String tag;
        final Request request;
        final int timeout;
        final List<UploadListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        volatile boolean uploading;
        Call call;

        Task(String tag, Request request, int timeout) {
            this.tag = tag;
            this.request = request;
            this.timeout = timeout;
        }

        void start() {
            uploading = true;
            // A new Call is made on each start because an OkHttp call can be executed only once.
            // The client is derived from the shared one with a whole-call timeout in seconds,
            // where 0 means no timeout.
            call = ApiClient.getInstance().getOkHttpClient().newBuilder().callTimeout(timeout, TimeUnit.SECONDS).build().newCall(request);
            call.enqueue(this);
        }

        @Override
        public void onFailure(Call c, IOException e) {
            uploading = false;
            for (UploadListener listener : listeners) {
                // isCanceled tells a cancel apart from a network error, so listeners see canceled
                // instead of the exception text.
                listener.onFailure(tag, c.isCanceled() ? "canceled" : e.toString());
            }
        }

        @Override
        public void onResponse(Call c, Response response) throws IOException {
            uploading = false;
            // The body is read once before the loop, because string() consumes it. A non-2xx
            // response goes to onFailure as the code plus the body, for example 500 followed by
            // the page text.
            String text = response.body().string();
            for (UploadListener listener : listeners) {
                if (response.isSuccessful()) {
                    listener.onSuccess(tag, text);
                } else {
                    listener.onFailure(tag, response.code() + " " + text);
                }
            }
        }
    }
}
