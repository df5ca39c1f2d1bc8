/*
 * Each upload gets its own LiveData observed with the owner, so the observer hears the result only
 * while the owner is active and is removed when the owner is destroyed. The file is read from the
 * URI's path and sent as the part "file", with the config's request parameters. The server's JSON
 * reply is turned into the Result.
 */
package d.app.mobile.cloud.upload;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.net.Uri;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.upload.CloudUploadConfig;
import com.fanzhou.loader.Result;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Collections;

import app.common.json.GsonProvider;
import support.core.network.upload.UploadListener;
import support.core.network.upload.Uploader;

/**
 * Uploads a file to the cloud disk. The observer gets a Result: status 1 with the CloudDiskFile1
 * made, or 0 with the error text.
 */
public class CloudUploader {

    public static final String UPLOAD_URL = "https://pan.example/apis/cloud/upload";

    private static final CloudUploader INSTANCE = new CloudUploader();

    public static CloudUploader getInstance() {
        return INSTANCE;
    }

    public void upload(LifecycleOwner owner, CloudUploadConfig config, Uri uri, Observer<Object> observer) {
        final MutableLiveData<Object> result = new MutableLiveData<>();
        result.observe(owner, observer);
        // The URI string serves as the upload's tag.
        new Uploader(null).upload(uri.toString(), UPLOAD_URL, config.getRequestParams(),
                Collections.singletonMap("file", new File(uri.getPath())), null, 60, new UploadListener() {
                    @Override
                    public void onSuccess(String tag, String response) {
                        JsonObject answer = GsonProvider.getGson().fromJson(response, JsonObject.class);
                        // postValue, since the listener may run off the main thread. With result
                        // 1, "msg" holds the file object; with any other result, "errorMsg" holds
                        // the text.
                        result.postValue(answer.get("result").getAsInt() == 1
                                ? new Result(1, GsonProvider.getGson().fromJson(answer.get("msg"), CloudDiskFile1.class))
                                : new Result(0, answer.get("errorMsg").getAsString()));
                    }

                    @Override
                    public void onFailure(String tag, String error) {
                        // A transport failure reports the uploader's error text with status 0.
                        result.postValue(new Result(0, error));
                    }
                });
    }
}
