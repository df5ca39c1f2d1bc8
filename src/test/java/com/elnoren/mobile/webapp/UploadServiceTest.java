/*
 * Creates UploadService under Robolectric and uses the binder from onBind to upload a temp file
 * with one form field. The local API server answers the upload. The test waits for a listener
 * callback and checks that the server saw the file name and the uploadtype field. The one-element
 * array carries the answer out of the anonymous listener, since only effectively final locals can
 * be captured.
 */
package com.elnoren.mobile.webapp;

import android.content.Intent;

import com.elnoren.mobile.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import server.LocalApiServer;
import support.core.network.upload.UploadListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Test
    public void aBoundClientUploadsAFileWithItsFieldsByTag() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        try {
            // The service is only created, never started; the test reaches it through the binder
            // that onBind returns.
            UploadService service = Robolectric.buildService(UploadService.class).create().get();
            UploadService.UploadBinder binder = (UploadService.UploadBinder) service.onBind(new Intent());
            File file = File.createTempFile("homework", ".txt");
            Files.write(file.toPath(), "第三章答案".getBytes("UTF-8"));
            final String[] answer = new String[1];
            // The upload is keyed by the tag t1, which is passed back to the listener and later
            // queried with isUploading.
            binder.upload("t1", "https://pan.example/apis/cloud/upload", Collections.singletonMap("uploadtype", "homework"),
                    Collections.singletonMap("file", file), null, 30, new UploadListener() {
                        @Override
                        public void onSuccess(String tag, String response) {
                            answer[0] = tag + " " + response;
                        }

                        @Override
                        public void onFailure(String tag, String error) {
                            answer[0] = tag + " failed " + error;
                        }
                    });
            // Either callback fills answer[0], so a failure also ends the wait.
            TestSupport.waitFor(() -> answer[0] != null);
            // Once the callback has run, the tag no longer counts as uploading.
            assertFalse(binder.isUploading("t1"));
            // substring(3) drops the tag and its space, "t1 ", leaving the JSON response. A
            // failure answer would leave text that is not JSON, so the parse would throw.
            JSONObject msg = new JSONObject(answer[0].substring(3)).getJSONObject("msg");
            assertEquals(file.getName(), msg.getString("name"));
            assertEquals("homework", msg.getString("uploadtype"));
        } finally {
            server.stop();
        }
    }
}
