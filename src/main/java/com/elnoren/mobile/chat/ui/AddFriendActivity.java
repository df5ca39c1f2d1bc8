/*
 * Runs the add-friend screen: it shows the user's invite code and offers a search entry, a scan
 * entry, a face-to-face group entry and a QR code dialog on request. onCreate inflates the layout
 * and gets AddFriendViewModel, then binds views, starts the profile load, and registers the
 * observer and click handlers, in that order. Each profile the view model emits is stored in
 * userProfile and written to the code label. The showQrCode flag lets a QR request made before the
 * profile arrived be served once it does. A scan result comes back under request code 991 and goes
 * to the presenter, and then the screen closes.
 */
package com.elnoren.mobile.chat.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.scan.ScanOptions;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.mine.QrcodeDialogFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import modules.app.common.log.AppLogger;
import modules.app.widget.util.ViewUtils;
import modules.app.scan.ScanLauncher;
import modules.app.account.callback.OnCompleteListener;
import lib.app.base.activity.BaseActivity;
import modules.app.main.friend.AddFriendPresenter;

/**
 * 添加好友(自己的二维码，扫描二维码，面对面建群)
 */
@NBSInstrumented
public class AddFriendActivity extends BaseActivity implements View.OnClickListener, CToolbar.OnActionClickListener {

    /**
     * Built with this activity at construction; here it is only used to handle the scanned text.
     */
    public AddFriendPresenter presenter = new AddFriendPresenter(this);

    public CToolbar toolbar;
    public SearchBar searchBar;
    public TextView myCodeView;
    public ImageView qrCodeView;

    /**
     * Latest profile delivered through userObserver; it is null until the first emission, and the
     * QR dialog is not shown while it is null.
     */
    public UserProfile userProfile;
    /**
     * Pending request for the QR dialog. A tap on the code label or image sets it, and it is
     * cleared only once the dialog is actually shown, so a tap made before the profile loads is
     * honored by a later observer callback.
     */
    public boolean showQrCode;

    public AddFriendViewModel viewModel;

    public NBSTraceUnit traceUnit;

    /**
     * Called for each value the view model posts, including null. It refreshes the label and
     * retries any pending QR request.
     */
    public Observer<UserProfile> userObserver = new Observer<UserProfile>() {
        @Override
        public void onChanged(@Nullable UserProfile userProfile) {
            AppLogger.getInstance().log("onChanged..");
            AddFriendActivity.this.userProfile = userProfile;
            setMyCode();
            showQrCode();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddFriendActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // The view model must exist before initData and initListener, because both of them call
        // it.
        viewModel = ViewModelProviders.of(this).get(AddFriendViewModel.class);
        initView();
        initData();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolBar);
        searchBar = findViewById(R.id.search_bar);
        myCodeView = findViewById(R.id.tv_my_code);
        qrCodeView = findViewById(R.id.iv_qr_code);
    }

    private void initData() {
        searchBar.setSearchText(getString(R.string.chat_add_friend_num_study_code));
        toolbar.setTitle(getString(R.string.pcenter_message_add_friends));

        // Starts the profile fetch; its results reach userObserver once initListener has attached
        // the observer.
        viewModel.loadUserProfile();
    }

    private void initListener() {
        // Tied to this activity's lifecycle, so callbacks stop when the activity is destroyed.
        viewModel.getUserProfileLive().observe(this, userObserver);

        ViewUtils.setOnClickListener(myCodeView, this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_to_scan), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_face_to_face), this);
        ViewUtils.setOnClickListener(qrCodeView, this);
        searchBar.setOnClickListener(this);
        toolbar.setOnActionClickListener(this);
    }

    @Override
    public void onActionClick(CToolbar toolbar, View v) {
        // Only the left toolbar action is handled, and it behaves like the back key.
        if (v == toolbar.getLeftAction()) {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 991 is the request code that scan() passes. Other codes, a cancelled scan or null data
        // all leave the screen open.
        if (resultCode == RESULT_OK && requestCode == 991) {
            if (data != null) {
                String scanResult = data.getStringExtra("SCAN_RESULT");
                presenter.handleScanResult(scanResult);
                // The screen closes right after the scan text is handed off.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A tap within 500 ms of the previous one is dropped, so a double tap cannot open two
        // screens or two dialogs. The exit hook still runs, which keeps the enter and exit
        // instrumentation calls paired.
        if (CommonUtils.isFastClick(500)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        switch (v.getId()) {
            case R.id.ll_to_scan:
                scan();
                break;
            case R.id.ll_face_to_face:
                toFaceToFace();
                break;
            // The code label and the QR image both request the dialog. The flag is set first so
            // that showQrCode() does not return early.
            case R.id.tv_my_code:
            case R.id.iv_qr_code:
                showQrCode = true;
                showQrCode();
                break;
            case R.id.search_bar:
                toSearch();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void scan() {
        AppLogger.getInstance().log("scan..");
        // Opens the scanner for a result under request code 991, which onActivityResult checks
        // for.
        ScanLauncher.startForResult(this, new ScanOptions.Builder().setReturnResult(true).build(), 991);
    }

    private void toFaceToFace() {
        AppLogger.getInstance().log("toFaceToFace..");
        FaceToFaceCreateGroupActivity.start(this, -1);
    }

    public void toSearch() {
        AppLogger.getInstance().log("toSearch..");
        Intent intent = new Intent(this, AddFriendSearchActivity.class);
        startActivity(intent);
    }

    private void setMyCode() {
        AppLogger.getInstance().log("setMyCode..");
        // Reads the code from the view model's current value, not from the userProfile field; an
        // empty string is shown while no profile is loaded.
        ViewUtils.setText(myCodeView, viewModel.getInviteCode());
    }

    /**
     * Does nothing unless a request is pending. Once requireLogin calls back, a loaded profile is
     * shown in a cancelable dialog tagged with the fragment class name, and the request is
     * cleared. If there is no profile, a reload starts and the flag stays set, so userObserver
     * comes back here when the data arrives. Example: a tap made before loading sets the flag and
     * triggers a reload, and the dialog opens on the next emission.
     */
    private void showQrCode() {
        AppLogger.getInstance().log("onShowQrCode = " + showQrCode);
        if (!showQrCode) {
            return;
        }
        AccountManager.getInstance().requireLogin(AddFriendActivity.this, new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (userProfile != null) {
                    QrcodeDialogFragment.Params params = QrcodeDialogFragment.Params.create(userProfile);
                    DialogFragment dialogFragment = QrcodeDialogFragment.newInstance(params);
                    dialogFragment.setCancelable(true);
                    dialogFragment.show(getSupportFragmentManager(), QrcodeDialogFragment.class.getName());
                    showQrCode = false;
                } else {
                    viewModel.loadUserProfile();
                }
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps the base call in begin and end tracing calls made with
        // this class's name.
        NBSAppInstrumentation.activityRestartBeginIns(AddFriendActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddFriendActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before the base call, and the start trace is
        // closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AddFriendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the base class handles onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(AddFriendActivity.class.getName());
        super.onStop();
    }
}
