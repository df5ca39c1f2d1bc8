/*
 * Lets the user pick a destination folder for a set of conversations and moves them there.
 * onCreate reads the extras, initViews binds the list and buttons, and initData builds the list:
 * the child folders of the shown folder, headed by that folder itself or by a made-up root with id
 * "0". Tapping a row moves the conversations through ConversationFolderManager unless the row is
 * the folder they already sit in, and success sets RESULT_OK and finishes. Opening a subfolder
 * starts another instance of this screen with the same extras plus that folder, and its RESULT_OK
 * is passed up so every screen in the chain closes.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import lib.app.module.chat.ui.ConversationFolderAdapter;
import lib.support.task.ContactCallback;
import app.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MoveConversationFolderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ConversationFolderAdapter.OnFolderOpenListener {
    /**
     * Extras: the conversations to move (a ParcelableArrayList), the folder they are in now, and
     * for a nested screen the folder it shows.
     */
    public static final String EXTRA_CONVERSATIONS = "conversations";
    /**
     * Optional; when absent or empty, initData takes the folder of the first conversation instead.
     */
    public static final String EXTRA_CURRENT_FOLDER_ID = "currentFolderId";
    /**
     * Absent on the top-level screen, which then lists the root folders under a root row with id
     * "0".
     */
    public static final String EXTRA_PARENT_FOLDER = "pFolder";

    /**
     * Told apart in onActivityResult: a created folder reloads the list, and a nested move that
     * succeeded closes this screen too.
     */
    public static final int REQUEST_CREATE_FOLDER = 101;
    public static final int REQUEST_MOVE_FOLDER = 269;

    public ConversationFolderManager folderManager;
    public ArrayList<ConversationInfo> conversations;
    public ConversationFolder parentFolder;
    /**
     * The folder the conversations are moved from; the adapter marks it, and tapping it does
     * nothing.
     */
    public String currentFolderId;
    public ConversationFolderAdapter adapter;

    /**
     * Position 0 always holds the header folder (the shown folder or the root), followed by its
     * children.
     */
    public List<ConversationFolder> folders;
    public ListView folderListView;
    public View loadingView;
    public TextView loadingText;
    public NBSTraceUnit traceUnit;

    public static View getLoadingView(MoveConversationFolderActivity activity) {
        return activity.loadingView;
    }

    /**
     * Runs from onCreate and again after a folder is created, so it rebuilds the list and a fresh
     * adapter each time from the manager's current data.
     */
    private void initData() {
        // Only the first conversation is asked, so when the moved conversations sit in different
        // folders only that one's folder counts as current; with no conversations the id stays
        // empty.
        if (TextUtils.isEmpty(currentFolderId) && !conversations.isEmpty()) {
            currentFolderId = folderManager.getFolderId(conversations.get(0));
        }

        // The children are copied into a new list so the header row can be inserted at index 0; on
        // the top level the manager is asked with a null parent id.
        folders = new ArrayList<>(folderManager.getChildFolders(parentFolder == null ? null : parentFolder.getId()));

        //添加根目录
        ConversationFolder rootFolder = createRootFolder();
        // The header row makes the shown folder itself a target; on a nested screen for folder A,
        // row 0 moves into A and the later rows into A's children.
        folders.add(0, rootFolder);
        adapter = new ConversationFolderAdapter(this, folders);
        adapter.setSelectedFolderId(currentFolderId);
        folderListView.setAdapter(adapter);
        adapter.setOnFolderOpenListener(this);
    }

    private ConversationFolder createRootFolder() {
        // On a nested screen the header is the passed parent folder object itself, left unchanged.
        ConversationFolder rootFolder = parentFolder != null ? parentFolder : new ConversationFolder();
        if (parentFolder == null) {
            rootFolder.setId("0");
            rootFolder.setName(getString(R.string.note_root));
        }
        return rootFolder;
    }

    private void initViews() {
        folderListView = findViewById(R.id.listView);
        loadingView = findViewById(R.id.vLoading);
        loadingText = findViewById(R.id.tvLoading);
        ImageView ivCreateFolder = findViewById(R.id.ivCreateFolder);
        ivCreateFolder.setVisibility(View.VISIBLE);
        ivCreateFolder.setOnClickListener(this);
        // Set once here; the loading view is only shown while a move is running.
        loadingText.setText("正在保存，请稍后...");

        findViewById(R.id.btnLeft).setOnClickListener(this);
        folderListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the result code, so cancelling the create screen also rebuilds the
        // list.
        if (requestCode == REQUEST_CREATE_FOLDER) {
            initData();
        } else if (requestCode == REQUEST_MOVE_FOLDER) {
            // A nested screen closed by back returns no RESULT_OK, which leaves this screen open
            // on its own level.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() { super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The left button behaves exactly like the system back key.
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        } else if (v.getId() == R.id.ivCreateFolder) {
            startActivityForResult(new Intent(this, CreateConversationFolderActivity.class), REQUEST_CREATE_FOLDER);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each return path must close the click instrumentation, which is why the exit call is
        // repeated before both early returns.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        ConversationFolder folder = (ConversationFolder) parent.getItemAtPosition(position);
        if (folder == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // Conversations in folder "5" tapped onto "5" stay put; with an empty current id, the root
        // row "0" still counts as a different folder and a move to "0" runs.
        if (isSameFolder(currentFolderId, folder.getId())) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // The move runs through the manager's callback: the loading view is shown before the work
        // and hidden when the result arrives.
        folderManager.moveConversations(conversations, folder.getId(), new ContactCallback() {
            @Override
            public void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object object) {
                loadingView.setVisibility(View.GONE);
                TData result = (TData) object;
                // Success needs a non-null result whose result code is 1; anything else keeps the
                // screen open so another folder can be picked.
                if (result == null || result.getResult() != 1) {
                    String errorMsg = getString(R.string.message_unknown_error);
                    // The result's own error message wins over the generic unknown-error text
                    // whenever it is non-empty.
                    errorMsg = result == null || TextUtils.isEmpty(result.getErrorMsg()) ? errorMsg : result.getErrorMsg();
                    ToastUtils.showText(MoveConversationFolderActivity.this, errorMsg);
                }
                else {
                    // RESULT_OK also lets a parent instance of this screen finish in its
                    // onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Null and "" count as the same (both empty); otherwise the ids must match exactly, e.g. ("3",
     * "3") is true and ("3", "4") false.
     */
    private boolean isSameFolder(String sourceFolderId, String targetFolderId) {
        if (TextUtils.isEmpty(sourceFolderId) && TextUtils.isEmpty(targetFolderId)) {
            return true;
        }
        if (TextUtils.equals(sourceFolderId, targetFolderId)) {
            return true;
        }
        return false;
    }

    @Override
    public void onOpenFolder(ConversationFolder folder) {
        Intent intent = new Intent(this, MoveConversationFolderActivity.class);
        // Copies this screen's extras, so the nested screen keeps the same conversations and
        // current folder id and only the parent folder is replaced.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putParcelable(EXTRA_PARENT_FOLDER, folder);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_MOVE_FOLDER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MoveConversationFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_conversation_folder);
        folderManager = ConversationFolderManager.getInstance(this);
        // Extras are read before initViews and initData, because initData needs them and needs the
        // list view initViews binds.
        parentFolder = getIntent().getParcelableExtra(EXTRA_PARENT_FOLDER);
        conversations = getIntent().getParcelableArrayListExtra(EXTRA_CONVERSATIONS);
        // An empty list keeps initData's isEmpty check and the move call away from null.
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        currentFolderId = getIntent().getStringExtra(EXTRA_CURRENT_FOLDER_ID);
        initViews();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * These lifecycle overrides only call the base class, some between the monitoring agent's
     * begin and end calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(MoveConversationFolderActivity.class.getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MoveConversationFolderActivity.class.getName());
        super.onStop();
    }
    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(MoveConversationFolderActivity.class.getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();

    }
    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(MoveConversationFolderActivity.class.getName());
        super.onRestart();NBSAppInstrumentation.activityRestartEndIns();

    }
}
