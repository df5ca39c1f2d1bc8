/*
 * Edits the account's dept text, shown to the user as a description, with a limit of MAX_LENGTH
 * characters. initView loads the account from the launch bundle, fills the field with a truncated
 * copy and then attaches a text watcher. The watcher enables Done only while the trimmed text
 * differs from the stored dept. Done hides the keyboard and calls saveDescription. That method
 * sends the text through the view model and waits on the returned LiveData. On success it updates
 * the cached account and closes; otherwise it shows the server's message or a local fallback.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.viewmodel.PersonViewModel;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.account.callback.AccountUpdater;
import lib.app.base.activity.BaseActivity;
import app.mobile.base.util.TextUtil;
import app.mobile.core.toast.ToastHelper;
import app.core.feature.keyboard.KeyboardUtil;

import java.util.Objects;

/**
 * 个人信息描述编辑页面
 */
@NBSInstrumented
public class PersonDescriptionEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Enforced twice: by the input filter while typing and by truncation when prefilling. For
     * example, a stored dept of 60 characters is shown as its first 50.
     */
    public static final int MAX_LENGTH = 50;

    public CToolbar toolbar;
    public EditText descEdit;
    public ImageView deleteIcon;

    public View loadingView;
    public Activity activity;
    /**
     * Read in initView from the "args" bundle under "userInfo". Its dept is the baseline for
     * change detection, and the successful save updates the cached copy through AccountManager.
     */
    public Account account;

    /**
     * Obtained through ViewModelProviders in onCreate, so it is scoped to this activity.
     */
    public PersonViewModel viewModel;
    public NBSTraceUnit traceUnit;

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed before comparing, so adding only spaces changes nothing. With
            // dept "Math", typing "Math " trims to "Math" and leaves Done disabled.
            boolean isChanged = !Objects.equals(s.toString().trim(), account.getDept());
            updateSaveState(isChanged);
        }
    };

    public CToolbar.OnActionClickListener actionListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View actionView) {
            // The two toolbar actions are told apart by identity. Left closes without saving, and
            // right hides the keyboard before saving.
            if (actionView == PersonDescriptionEditActivity.this.toolbar.getLeftAction()) {
                finish();
            } else if (actionView == PersonDescriptionEditActivity.this.toolbar.getRightAction()) {
                KeyboardUtil.hide(getWindow().getDecorView());
                saveDescription();
            }
        }
    };

    private void initView() {
        toolbar = findViewById(R.id.topBar);
        toolbar.getRightAction().setText(R.string.done);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        // Done starts disabled. This only touches the toolbar, so it can run before descEdit is
        // looked up.
        updateSaveState(false);
        descEdit = findViewById(R.id.editName);
        descEdit.setHint(R.string.description_edit_hint);
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the insertion fits whole. Otherwise it returns
                // the part that fits, possibly empty. For example, pasting 5 characters into 48
                // keeps 2, which differs from the source and triggers the toast.
                CharSequence filterSource = super.filter(source, start, end, dest, dstart, dend);
                if (filterSource == null) {
                    return null;
                } else if (!TextUtils.equals(filterSource, source)) {
                    // Uses the activity field, which onCreate sets before calling initView.
                    ToastHelper.show(activity, String.format(getString(R.string.commen_tip_text_more), MAX_LENGTH));
                }
                return filterSource;
            }
        }});
        descEdit.requestFocus();
        deleteIcon = findViewById(R.id.iv_delete);
        loadingView = findViewById(R.id.pbWait);

        toolbar.setTitle(R.string.description_edit_title);

        Bundle bundle = getIntent().getBundleExtra("args");
        if (bundle != null) {
            account = bundle.getParcelable("userInfo");
        }
        String description = "";
        if (account != null && !TextUtil.isEmpty(account.getDept())) {
            description = account.getDept();
            // Truncation keeps the prefill within the filter's limit, so the filter never has to
            // cut the initial text.
            if (!TextUtil.isEmpty(description) && description.length() > MAX_LENGTH) {
                description = description.substring(0, MAX_LENGTH);
            }

        }
        descEdit.setText(description);
        // Places the cursor at the end of the prefilled text.
        descEdit.setSelection(description.length());

        toolbar.setOnActionClickListener(actionListener);
        deleteIcon.setOnClickListener(this);
        // The watcher is attached after setText, so the prefill does not fire it and Done stays
        // disabled until the user edits.
        descEdit.addTextChangedListener(textWatcher);
    }

    private void updateSaveState(boolean isChanged) {
        // The same flag sets both the color and the enabled state: blue when enabled, grey when
        // disabled.
        toolbar.getRightAction().setTextColor(isChanged ? Color.parseColor("#0099FF") : Color.parseColor("#999999"));
        toolbar.getRightAction().setEnabled(isChanged);
    }

    private void saveDescription() {
        String description = descEdit.getText().toString().trim();
        // Rechecks for no change as a second guard on top of the disabled button, and shows a tip
        // instead of sending a request.
        if (TextUtils.equals(description, account.getDept())) {
            ToastHelper.show(this, R.string.description_edit_tip);
            return;
        }
        // Blocks repeat taps while the request runs. Clicks are restored in the callback for both
        // outcomes.
        toolbar.getRightAction().setClickable(false);
        ((TextView) loadingView.findViewById(R.id.tvLoading)).setText(R.string.description_edit_wait);
        loadingView.setVisibility(View.VISIBLE);
        // The LiveData is observed with this activity as lifecycle owner, so the result is
        // delivered only while the activity is at least started.
        viewModel.updateDescription(description, this).observe(this, new Observer<ResponseResult>() {
            @Override
            public void onChanged(@Nullable ResponseResult responseResult) {
                loadingView.setVisibility(View.GONE);
                // A result of 1 takes the success branch. Every other value is handled as a
                // failure.
                if (responseResult.getResult() == 1) {
                    AccountManager.getInstance().updateAccount(new AccountUpdater() {
                        @Override
                        public boolean update(Account account) {
                            // The cached account gets the trimmed text that was sent, so it
                            // matches what the server was asked to store.
                            account.setDept(description);
                            return true;
                        }
                    });
                    activity.finish();
                } else {
                    String errorMsg = responseResult.getErrorMsg();
                    // Falls back to a local failure string when the server gives no message.
                    if (TextUtil.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.description_deit_fail);
                    }
                    ToastHelper.show(activity, errorMsg);
                }
                toolbar.getRightAction().setClickable(true);
            }
        });
    }

    @Override
    public void finish() {
        // Hides the keyboard on every path that calls finish: the toolbar back action, a
        // successful save and the default Back handling.
        KeyboardUtil.hide(getWindow().getDecorView());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == deleteIcon) {
            // Clearing the field fires the text watcher, so Done's state is rechecked against the
            // stored dept.
            descEdit.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PersonDescriptionEditActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_description_edit);
        // activity and viewModel must be set before initView, because the input filter and the
        // save callbacks use them.
        activity = this;
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Instrumentation calls surround each super lifecycle call so the NBS agent can time it,
        // and onStart and onStop report the state change.
        NBSAppInstrumentation.activityRestartBeginIns(PersonDescriptionEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PersonDescriptionEditActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PersonDescriptionEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonDescriptionEditActivity.class.getName());
        super.onStop();
    }
}
