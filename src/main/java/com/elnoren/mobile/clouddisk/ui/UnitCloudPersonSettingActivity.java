/*
 * Lets the user edit one person's permission settings on a selected cloud-disk folder and reports
 * the change back to the screen that opened it. start() packs the person, mirror config, folder
 * and current folder ID into a Parcelable Params, which onCreate passes to the view model before
 * building the list and subscribing to its LiveData. Switch toggles in the list and the toolbar's
 * save action go to the view model; its LiveData then drives the list contents, toasts, the
 * loading overlay and whether the save action shows. On back, the person from the params is
 * returned only if the view model reports a change. The lifecycle overrides wrap their super calls
 * with NBS tracing calls.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.AuthSetting;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.UnitPerson;
import com.elnoren.mobile.clouddisk.viewmodel.UnitCloudEditAuthViewModel;
import com.elnoren.mobile.mirror.bean.MirrorConfig;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import lib.app.base.activity.BaseActivity;
import app.mobile.core.toast.ToastHelper;
import app.common.modules.clouddisk.adapter.AuthSettingAdapter;

import java.util.List;

/**
 * 个人云盘设置
 */
@NBSInstrumented
public class UnitCloudPersonSettingActivity extends BaseActivity {
    /**
     * Intent extra key for the Params built in start(); onCreate reads it back with
     * getParcelableExtra.
     */
    public static final String EXTRA_PARAMS = "params";
    /**
     * Passed to setResult in onBackPressed instead of a standard Activity result value, and only
     * when the view model reports a change.
     */
    public static final int AUTH_RESULT_CODE = 34934;

    /* begin UI */
    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public View loadingView;
    /* end UI */

    /* begin UI data */
    public AuthSettingAdapter adapter;
    /* end UI data */

    /* begin ViewModel */
    public UnitCloudEditAuthViewModel viewModel;
    /* end ViewModel */

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at activityCreateEndIns, so the whole
        // creation, including the view model setup and the first load request, is timed.
        NBSTraceEngine.startTracing(UnitCloudPersonSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_cloud_person_setting);
        viewModel = ViewModelProviders.of(this).get(UnitCloudEditAuthViewModel.class);
        // getParams() in onBackPressed depends on this call; if the extra is absent,
        // getParcelableExtra returns null.
        viewModel.setParams(getIntent().getParcelableExtra(EXTRA_PARAMS));
        // Views must exist before observeViewModel, because its observers dereference toolbar and
        // loadingView.
        initView();
        setupToolbar();
        observeViewModel();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Listeners
     */
    public AuthSettingAdapter.OnAuthChangeListener authListener = new AuthSettingAdapter.OnAuthChangeListener() {
        @Override
        public void onAuthChanged(boolean selected, AuthSetting item) {
            // The adapter only reports each toggle; the view model holds the edited state that
            // save() and isChanged() work from.
            viewModel.updateAuth(selected, item);
        }
    };

    public CToolbar.OnActionClickListener toolbarActionListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            // Compares by identity with the toolbar's own action views; a click from any other
            // view does nothing.
            if(v == toolbar.getLeftAction()) {//返回
                // Routing through onBackPressed makes this button set the same result as the
                // hardware back key.
                onBackPressed();
            }else if(v == toolbar.getRightAction()) {//保存
                viewModel.save();
            }
        }
    };

    private void initView() {
        // Toolbar
        toolbar = findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarActionListener);
        // Loading view
        loadingView = findViewById(R.id.loading_view);
        // Stays hidden until the loading LiveData emits true.
        loadingView.setVisibility(View.GONE);
        // RecyclerView
        recyclerView = findViewById(R.id.rv_list);
        adapter = new AuthSettingAdapter(this);
        adapter.setOnAuthChangeListener(authListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        configureToolbar();
    }

    private void configureToolbar() {
        toolbar.setTitle(getResources().getString(R.string.setting));
        // The save action starts hidden and appears only once saveVisible emits true.
        toolbar.getRightAction().setVisibility(View.GONE);
    }

    private void observeViewModel() {
        viewModel.getAuthSettings().observe(this, new Observer<List<AuthSetting>>() {
            @Override
            public void onChanged(@Nullable List<AuthSetting> authSettings) {
                // Guards against a null adapter; a null list is passed on to setData unchanged.
                if(adapter != null) {
                    adapter.setData(authSettings);
                }
            }
        });
        viewModel.getMessage().observe(this, s -> ToastHelper.show(this,s));
        viewModel.getLoading().observe(this, b -> loadingView.setVisibility(b ? View.VISIBLE : View.GONE));
        // Text and colour are reapplied on every emission, false included, so only the visibility
        // depends on the value.
        viewModel.getSaveVisible().observe(this, b -> {
            toolbar.getRightAction().setText(getResources().getString(R.string.positive));
            toolbar.getRightAction().setTextColor(ContextCompat.getColor(this,R.color.elnoren_blue));
            toolbar.getRightAction().setVisibility(b ? View.VISIBLE : View.GONE);
        });
    }

    private void initData() {
        viewModel.loadData();
    }

    @Override
    public void onBackPressed() {
        // With no change, no result is set, so the caller receives the default RESULT_CANCELED
        // with no data.
        if(viewModel.isChanged()) {
            // 返回设置结果
            Intent intent = new Intent();
            // The edited person goes back under the key "auth".
            intent.putExtra("auth",viewModel.getParams().person);
            setResult(AUTH_RESULT_CODE,intent);
        }
        // setResult has to run before super.onBackPressed finishes the activity, or the result
        // would not reach the caller.
        super.onBackPressed();
    }

    /**
     * 启动器
     * @param person 被授权人
     * @param mirrorConfig 镜像盘进入Config
     * @param folder 选中文件
     * @param fid 当前文件夹ID
     */
    public static void start(Activity activity, UnitPerson person, MirrorConfig mirrorConfig, CloudDiskFile1 folder, String fid, int requestCode) {
        // Each setter returns the same Params, so the calls chain onto one object.
        UnitCloudPersonSettingActivity.Params params = new UnitCloudPersonSettingActivity.Params()
                .setPerson(person)
                .setMirrorConfig(mirrorConfig)
                .setFolder(folder)
                .setFid(fid);
        Intent intent = new Intent(activity,UnitCloudPersonSettingActivity.class);
        intent.putExtra(EXTRA_PARAMS,params);
        // requestCode lets the caller tell this launch apart when the result comes back.
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart and resume are bracketed by begin and end calls so each lifecycle step is timed
        // around super.
        NBSAppInstrumentation.activityRestartBeginIns(UnitCloudPersonSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UnitCloudPersonSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before super runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(UnitCloudPersonSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UnitCloudPersonSettingActivity.class.getName());
        super.onStop();
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //                                                                 inner classes
    /////////////////////////////////////////////////////////////////////////////////////////
    public static class Params implements Parcelable {

        public UnitPerson person;// 被授权人

        /**
         * The selected file or folder that the settings apply to.
         */
        public CloudDiskFile1 folder;// 选中文件or文件夹

        /**
         * ID of the folder currently open.
         */
        public String fid;// 当前文件夹ID

        public MirrorConfig mirrorConfig;

        // Builder
        public Params() {}

        public Params setFid(String fid) {
            this.fid        = fid;
            return this;
        }

        public Params setFolder(CloudDiskFile1 folder) {
            this.folder     = folder;
            return this;
        }

        public Params setMirrorConfig(MirrorConfig mirrorConfig) {
            this.mirrorConfig   = mirrorConfig;
            return this;
        }

        public Params setPerson(UnitPerson person) {
            this.person     = person;
            return this;
        }

        @Override
        public int describeContents() {
            // Holds no file descriptors, so there are no special contents to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is person, fid, folder, mirrorConfig; Params(Parcel) must read the
            // fields back in this same order, or every field after a mismatch is decoded wrongly.
            dest.writeParcelable(this.person, flags);
            dest.writeString(this.fid);
            dest.writeParcelable(this.folder, flags);
            dest.writeParcelable(this.mirrorConfig, flags);
        }

        public Params(Parcel in) {
            // Each type's class loader is used to locate its CREATOR when the object is rebuilt
            // from the parcel.
            this.person         = in.readParcelable(UnitPerson.class.getClassLoader());
            this.fid            = in.readString();
            this.folder         = in.readParcelable(CloudDiskFile1.class.getClassLoader());
            this.mirrorConfig   = in.readParcelable(MirrorConfig.class.getClassLoader());
        }

        /**
         * Android calls this to rebuild Params from the intent extra in the started activity.
         */
        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
