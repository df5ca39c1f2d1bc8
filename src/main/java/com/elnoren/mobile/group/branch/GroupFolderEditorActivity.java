/*
 * Lets the user type a folder name and sends it either as a new group folder or as a rename of an
 * existing folder, depending on the option read from the "args" extra in onCreate. initView wires
 * the toolbar, the name field with its 16-character limit and the clear button. The toolbar's
 * confirm action calls submit, which goes to createFolder or renameFolder. Each of these observes
 * a LiveData from GroupFolderEditorViewModel, shows loadingView and disables confirm while
 * loading, then passes the payload to handleCreateResult or handleRenameResult. A server result of
 * 1 returns RESULT_OK with a "result" Bundle holding the folder; any other outcome shows a toast
 * and keeps the screen open.
 */
package com.elnoren.mobile.group.branch;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.library.widget.ActionView;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.CreatedGroupFolder;
import com.elnoren.mobile.group.viewmodel.GroupFolderEditorViewModel;
import com.fanzhou.loader.SimpleData;
import com.fanzhou.to.TData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.error.ErrorMessages;
import app.common.util.ToastUtils;
import app.core.common.network.Resource2;
import app.mobile.core.toast.ToastHelper;
import lib.app.base.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Screen for creating a group folder or renaming one. The "option" entry of the "args" Bundle extra
 * picks the mode; any other value shows no title and makes submit do nothing.
 */
@NBSInstrumented
public class GroupFolderEditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the mode inside the "args" Bundle; handleRenameResult writes the mode back under the
     * same name in its result Bundle.
     */
    public static final String KEY_OPTION = "option";
    public static final String OPTION_CREATE = "create";    // 创建文件夹
    public static final String OPTION_EDIT = "edit";      // 编辑文件夹

    public CToolbar toolbar;
    public ActionView leftAction;
    public ActionView extraAction;
    public AppCompatTextView titleView;
    public EditText nameEdit;
    public ImageView clearButton;
    public View loadingView;

    /**
     * Created in onCreate before initView. Each createFolder or renameFolder call on it returns
     * its own LiveData.
     */
    public GroupFolderEditorViewModel viewModel;

    public String option;
    /**
     * In edit mode this is the folder being renamed: its name fills the field and is updated on
     * success. In create mode its id is sent with the new folder, or null is sent if there is
     * none.
     */
    public Group group;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Must run before updateConfirmButton, which uses rightAction; that is why initView calls it
     * first.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(toolbarListener);
        leftAction = toolbar.getLeftAction();
        titleView = toolbar.getTitleView();
        if (isCreateMode()) {
            titleView.setText(getString(R.string.menu_group_list_new_folder));
        } else if (isEditMode()) {
            titleView.setText(getString(R.string.note_Rename));
        }
        rightAction = toolbar.getRightAction();
    }

    /**
     * Built when the activity is constructed, before the toolbar views exist. It is still safe
     * because leftAction and rightAction are compared only at click time, after initToolbar has
     * set them.
     */
    public CToolbar.OnActionClickListener toolbarListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar source, View v) {
            if (v == leftAction) {
                hideKeyboard();
                setResult(RESULT_CANCELED);
                finish();
            } else if (v == rightAction) {
                // 完成
                submit();
            }
        }
    };

    private boolean isCreateMode() {
        return OPTION_CREATE.equals(option);
    }

    private boolean isEditMode() {
        return OPTION_EDIT.equals(option);
    }

    /**
     * The confirm action. The observers in createFolder and renameFolder also disable it while a
     * request is loading.
     */
    public ActionView rightAction;

    /**
     * Only the colour changes: the button is VISIBLE in both branches and is not disabled here, so
     * a tap with an empty field still reaches submit. The check uses the untrimmed length, so a
     * name made only of spaces turns the button blue.
     */
    private void updateConfirmButton() {
        rightAction.setText(R.string.sure);
        if (nameEdit.getText().length() > 0) {
            rightAction.setTextColor(Color.parseColor("#0099FF"));
            rightAction.setVisibility(View.VISIBLE);
        } else {
            rightAction.setTextColor(Color.parseColor("#999999"));
            rightAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is hidden first. If the option is neither mode, nothing is sent.
     */
    private void submit() {
        hideKeyboard();
        if (isCreateMode()) {
            createFolder();
        } else if (isEditMode()) {
            renameFolder();
        }
    }

    private void initView() {
        initToolbar();

        nameEdit = findViewById(R.id.et_name);
        nameEdit.requestFocus();

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the trimmed text but cut on the raw text. For example,
                // 17 typed letters become the first 16, the caret moves to the end and a toast
                // appears. A trimmed length above 16 means the raw length is above 16 too, so
                // substring(0, 16) stays in range.
                int len = s.toString().trim().length();
                if (len > 16) {
                    String truncated = s.toString().substring(0, 16);
                    // setText runs this watcher again. The second pass sees 16 characters and does
                    // not truncate, so the recursion stops after one level.
                    nameEdit.setText(truncated);
                    nameEdit.setSelection(16);
                    ToastUtils.show(GroupFolderEditorActivity.this, "最多输入16个字哦");
                }
                // The button is recomputed after any truncation, so it reflects the final text.
                updateConfirmButton();
                // Visibility of the clear button uses the trimmed length, so text made only of
                // spaces hides it while the confirm button stays blue.
                if (len > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        // clearButton is looked up before initNameField sets any text. The watcher first fires on
        // that setText and uses clearButton, so it must already be assigned by then.
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading);

        // Sets the initial grey state before any text is present.
        updateConfirmButton();

        // In edit mode the setText inside initNameField runs the watcher. That updates the confirm
        // button and also cuts an existing name whose trimmed length is over 16.
        initNameField();
    }

    /**
     * 创建群文件夹
     */
    private void createFolder() {
        String folderName = nameEdit.getText().toString().trim();
        // The observer is bound to this activity's lifecycle, and each submit adds a new
        // observation on a fresh LiveData.
        viewModel.createFolder(folderName, group == null ? null : group.getId())
                .observe(this, new Observer<Resource2<TData<CreatedGroupFolder>>>() {
                    @Override
                    public void onChanged(Resource2<TData<CreatedGroupFolder>> resource) {
                        // Confirm stays disabled while loading, so a second request cannot start
                        // from the button. Every non-loading state re-enables it, whether the
                        // request succeeded or failed.
                        if (resource.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                            rightAction.setEnabled(false);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            rightAction.setEnabled(true);
                            if (resource.isSuccess()) {
                                handleCreateResult(resource.data);
                            } else if (resource.isError()) {
                                // On a failed request the screen stays open, so the user can
                                // retry.
                                ToastHelper.show(GroupFolderEditorActivity.this, ErrorMessages.getMessage(resource.error));
                            }
                        }
                    }
                });
    }

    /**
     * 修改群文件夹名称
     */
    private void renameFolder() {
        String newName = nameEdit.getText().toString().trim();
        // An empty id is sent when no folder was passed. Note that the argument order is id then
        // name, the reverse of createFolder.
        String folderId = group == null ? "" : group.getId();
        viewModel.renameFolder(folderId, newName)
                .observe(this, new Observer<Resource2<SimpleData>>() {
                    @Override
                    public void onChanged(Resource2<SimpleData> resource) {
                        if (resource.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                            rightAction.setEnabled(false);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            rightAction.setEnabled(true);
                            if (resource.isSuccess()) {
                                handleRenameResult(resource.data);
                            } else if (resource.isError()) {
                                ToastHelper.show(GroupFolderEditorActivity.this, ErrorMessages.getMessage(resource.error));
                            }
                        }
                    }
                });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from nameEdit, so this works only after initView has assigned
        // that field.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    private void initNameField() {
        if (isEditMode()) {
            // Fills the field with the current name and puts the caret at the end, so the user can
            // append or delete from there.
            nameEdit.setText(group.getName());
            nameEdit.setSelection(nameEdit.length());
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_clear:
                // 清空文件夹名称编辑框
                nameEdit.setText("");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void handleCreateResult(TData<CreatedGroupFolder> data) {
        // A null payload is ignored without a message; loadingView has already been hidden by the
        // observer.
        if (data == null) {
            return;
        }
        // Only a result of 1 counts as success; any other value shows the server's error message
        // and keeps the screen open.
        if (data.getResult() == 1) {
            hideKeyboard();
            CreatedGroupFolder created = data.getData();
            // If the response has no folder, the "folder" extra in the result is null.
            Group newFolder = created != null ? toGroup(created) : null;
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putParcelable("folder", newFolder);
            // The result is nested under "result", mirroring how the input arrives nested under
            // "args".
            intent.putExtra("result", extras);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastHelper.show(this, data.getErrorMsg());
        }
    }

    private void handleRenameResult(SimpleData data) {
        if (data == null) {
            return;
        }
        if (data.getResult() == 1) {
            hideKeyboard();
            // The activity's own Group is updated with the trimmed name before it is returned. The
            // caller therefore receives the new name, together with the mode under "option".
            group.setName(nameEdit.getText().toString().trim());
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("option", option);
            extras.putParcelable("folder", group);
            intent.putExtra("result", extras);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastHelper.show(this, data.getErrorMsg());
        }
    }

    /**
     * Always starts create mode. The given folder, which may be null, goes under "folder" and its
     * id is sent with the new folder.
     */
    public static Intent newIntent(Context context, Group folder) {
        Intent intent = new Intent(context, GroupFolderEditorActivity.class);
        Bundle extras = new Bundle();
        extras.putString("option", OPTION_CREATE);
        extras.putParcelable("folder", folder);
        intent.putExtra("args", extras);
        return intent;
    }

    /**
     * Builds a Group marked as a folder (isFolder 1) with an empty child list. The id is turned
     * into a string by concatenation, so a numeric id 42 becomes "42".
     */
    private Group toGroup(CreatedGroupFolder folder) {
        Group result = new Group();
        result.setIsFolder(1);
        result.setId("" + folder.getId());
        result.setName(folder.getName());
        result.setList(new ArrayList<>());
        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_folder_editor);
        // The mode and the folder come nested in the "args" Bundle, as newIntent puts them; the
        // title and the prefilled name depend on them, so they are read before initView.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            option = args.getString(KEY_OPTION);
            group = args.getParcelable("folder");
        }
        // The ViewModel is scoped to this activity through ViewModelProviders.
        viewModel = ViewModelProviders.of(this).get(GroupFolderEditorViewModel.class);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each lifecycle override places the superclass call between the monitoring agent's begin and
     * end hooks, so only the superclass work falls inside the measured span.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupFolderEditorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupFolderEditorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupFolderEditorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupFolderEditorActivity.class.getName());
        super.onStop();
    }
}
