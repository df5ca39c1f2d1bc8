/*
 * Fills a list with the user's cloud-disk folders, fetched asynchronously by the account's puid,
 * and finishes with the tapped folder as its result. The folders list and the adapter's labels are
 * filled together in show(), so a row's position is also the folder's index in folders. The result
 * extra comes from the folder's cloud type: 1 means a unit disk, anything else the personal disk.
 */
package app.core.feature.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.api.CloudDiskApi;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;

import java.util.ArrayList;
import java.util.List;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import lib.app.base.activity.BaseActivity;
import modules.app.base.net.ApiClient;

/**
 * Stand-in for the app's cloud-disk chooser screen: lists the user's folders and gives back the
 * one tapped, under fileShare when it is on a unit disk and under filePersonal when it is on the
 * user's own disk.
 */
public class CloudDiskChooserActivity extends BaseActivity {

    /**
     * Parallel to the adapter's rows: row i shows folders.get(i).
     */
    private final List<CloudDiskFile1> folders = new ArrayList<>();
    /**
     * Holds only the display labels; the folders themselves stay in folders.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_chooser);
        CToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.cloud_disk_choose_title);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                // Closing from the toolbar sets no result, so CloudDiskChooser reports a cancel.
                finish();
            }
        });
        ListView list = findViewById(R.id.lv_folders);
        // Starts empty; rows arrive only once the folder request answers.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on folders and the adapter being appended in the same order in show().
                CloudDiskFile1 folder = folders.get(position);
                // Cloud type 1 puts the folder under fileShare; any other type puts it under
                // filePersonal.
                setResult(Activity.RESULT_OK, new Intent().putExtra(folder.getCloudType() == 1
                        ? CloudDiskChooser.EXTRA_FILE_SHARE : CloudDiskChooser.EXTRA_FILE_PERSONAL, folder));
                // Finishing right after setResult() is what delivers the result to the
                // ResultFragment.
                finish();
            }
        });
        // The request carries the signed-in account's puid.
        ApiClient.getInstance().withBaseUrl("https://pan.example/").create(CloudDiskApi.class)
                .getFolders(AccountManager.getInstance().getAccount().getPuid())
                .enqueue(new ResponseCallback<TData<List<CloudDiskFile1>>>() {
                    @Override
                    public void onResponse(HttpCall<TData<List<CloudDiskFile1>>> call, HttpResponse<TData<List<CloudDiskFile1>>> response) {
                        // A missing body or missing data leaves the list empty.
                        if (response.body() != null && response.body().getData() != null) {
                            show(response.body().getData());
                        }
                    }

                    // On failure the list also stays empty, and the toolbar action is left to
                    // close the screen.
                    @Override
                    public void onFailure(HttpCall<TData<List<CloudDiskFile1>>> call, Throwable t) {
                    }
                });
    }

    /**
     * The callback may arrive off the main thread, so both lists are changed on the UI thread, in
     * the same order, to keep indices aligned.
     */
    private void show(final List<CloudDiskFile1> found) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                folders.addAll(found);
                for (CloudDiskFile1 folder : found) {
                    // The label format is chosen with the same cloud-type test that picks the
                    // result key.
                    adapter.add(getString(folder.getCloudType() == 1 ? R.string.cloud_disk_unit : R.string.cloud_disk_personal, folder.getName()));
                }
            }
        });
    }
}
