/*
 * Waiting page a student sees after joining a class, until the teacher approves or refuses entry.
 * onCreate builds the views, pads the top bar and main area from window insets, and registers with
 * EventBus. It then calls notifyWaitState so the shared LessonOnlineManager learns that the
 * waiting room is showing for its current status. A WaitingRoomEvent decides the outcome, but only
 * while the status is STATE_WAITING and the account is not a teacher. An allowed event relaunches
 * the lesson with isWaitingAllowed set and closes this page; a refused one shows a removal dialog.
 * A LessonFinishedEvent shows a countdown dialog and then leaves. The back key, back icon and
 * leave-class row all call leaveWaitingRoom and finish.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.widget.CustomerCountDownDialog;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.StringUtils;

import lib.common.util.ActivityUtils;
import lib.app.base.activity.BaseActivity;
import lib.study.core.insets.InsetsHelper;
import lib.study.core.insets.InsetsOwner;
import lib.study.course.launch.LessonOnlineLauncher;
import lib.study.course.online.LessonOnlineUtils;
import lib.study.course.online.event.LessonFinishedEvent;
import lib.study.course.online.event.WaitingRoomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加入课堂后进入的等待页面，可做离开房间操作，由教师审批允许入会。
 */
@NBSInstrumented
public class LesssonOnlineWaitingRoomActivitySw extends BaseActivity implements InsetsOwner, View.OnClickListener {
    /**
     * Container inside the shared waiting layout; the tip, theme and leave-class views are looked
     * up inside it, not on the whole window.
     */
    public View waitingRoomView;
    public ImageView backButton;
    public TextView titleView;
    public TextView themeView;
    public TextView tipView;
    public ViewGroup leaveClassLayout;//离开课堂

    public RelativeLayout topLayout;
    public NBSTraceUnit _nbs_trace;

    /**
     * Must run after setContentView, because every lookup here relies on the inflated layout. The
     * theme line is shown with the "课堂主题:" prefix only when the manager holds a non-empty theme.
     * Otherwise it is set to GONE so it takes up no space.
     */
    private void initView() {

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_tile);

        topLayout = findViewById(R.id.rl_top);

        waitingRoomView = findViewById(R.id.waitingRoomView);
        // The same layout serves the teacher-waiting page, so the tip text is set here to the
        // approval notice.
        tipView = waitingRoomView.findViewById(R.id.tv_tip);
        tipView.setText(
                getString(R.string.course_online_waiting_room_notice));

        themeView = waitingRoomView.findViewById(R.id.tv_theme);
        leaveClassLayout = waitingRoomView.findViewById(R.id.rl_leave_class);
        leaveClassLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);

        if (!StringUtils.isEmpty(LessonOnlineManager.getInstance(this).getLessonTheme())) {
            themeView.setText("课堂主题:" + LessonOnlineManager.getInstance(this).getLessonTheme());
            themeView.setVisibility(View.VISIBLE);
        } else {
            themeView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理刘海屏幕，解决负缺口的问题
     */
    private void setSystemUI() {
        // The original paddings are captured once, before any inset arrives, so each change adds
        // the current inset to the layout's own values instead of piling up. Example: in landscape
        // with endPadding 16 and rect.right 80, the end padding becomes 96. A later change with
        // rect.right 0 brings it back to 16, not 96.
        applyInsets(getWindow().getDecorView());
        final int topPadding = topLayout.getPaddingTop();
        final int endPadding = topLayout.getPaddingEnd();

        final View mainView = findViewById(R.id.main);
        final int bottomPadding = mainView.getPaddingBottom();
        final int mainEndPadding = mainView.getPaddingEnd();

        // Observing with the activity as lifecycle owner ties the updates to this page's
        // lifecycle.
        getInsets().observe(this, new Observer<InsetsOwner.Insets>() {
            @Override
            public void onChanged(@Nullable InsetsOwner.Insets status) {
                // Orientation is read on every change, so a rotation followed by a new inset value
                // switches between the side-inset and the top/bottom-inset rules.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    topLayout.setPadding(topLayout.getPaddingStart(), topLayout.getPaddingTop(),
                            endPadding + status.rect.right, topLayout.getPaddingBottom());

                    mainView.setPadding(mainView.getPaddingStart(), mainView.getPaddingTop(),
                            mainEndPadding + status.rect.right, bottomPadding);

                } else {
                    // In portrait the top bar keeps only its top padding, the original value plus
                    // the top inset; start, end and bottom are set to 0.
                    topLayout.setPadding(0, topPadding + status.rect.top, 0, 0);
                    mainView.setPadding(mainView.getPaddingStart(), mainView.getPaddingTop(),
                            mainEndPadding, bottomPadding + status.rect.bottom);
                }
            }
        });
    }

    /**
     * Passes the manager's own current status back to it, so the manager decides what the waiting
     * room means for that state.
     */
    private void notifyWaitState() {
        LessonOnlineManager.getInstance(this).notifyWaitingRoom(LessonOnlineManager.getInstance(this).getStatus());
    }

    /**
     * The OK button does nothing itself. Closing happens in the dismiss listener, so any way the
     * dialog is dismissed finishes the page. Unlike the other exits, this path does not call
     * leaveWaitingRoom.
     */
    private void showRemovedDialog() {
        CustomerDialog customerDialog = new CustomerDialog(this);
        customerDialog.setMessage(getString(R.string.course_online_has_been_removed_from_class));
        customerDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing
            }
        });
        customerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        customerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the manager is then told the user left, and finish is
        // called explicitly as well.
        super.onBackPressed();
        LessonOnlineManager.getInstance(this).leaveWaitingRoom();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The enter/exit instrumentation calls bracket the whole handler, so both branches are
        // timed the same way.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The back icon and the leave-class row do the same thing: tell the manager the user left
        // the waiting room, then close.
        if (v == backButton) {
            LessonOnlineManager.getInstance(this).leaveWaitingRoom();
            finish();
        } else if (v == leaveClassLayout) {
            LessonOnlineManager.getInstance(this).leaveWaitingRoom();
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so events are no longer delivered to a destroyed
        // page.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread because it creates and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaitRoomChanged(LessonFinishedEvent event) {
        //创建者已经取消会议
        if(ActivityUtils.isFinishing(LesssonOnlineWaitingRoomActivitySw.this)){
            // Ignores the event when the page is already closing, so the dialog is never shown on
            // a finishing activity.
            return;
        }
        CustomerCountDownDialog customerDialog = new CustomerCountDownDialog(this);
        customerDialog.setMessage(getString(R.string.course_online_has_finished));
        customerDialog.setCountDownButton(R.string.common_dialog_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing
            }
        }, 3, 1);
        customerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Uses the application context because this runs while the activity is being
                // closed.
                LessonOnlineManager.getInstance(LesssonOnlineWaitingRoomActivitySw.this.getApplicationContext()).leaveWaitingRoom();
                finish();
            }
        });
        customerDialog.show();
    }

    /**
     * The approval result is acted on only while the manager is still in STATE_WAITING; in any
     * other status the event is dropped. Teacher accounts ignore it in both branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaitRoomChanged(WaitingRoomEvent event) {

        if(ActivityUtils.isFinishing(LesssonOnlineWaitingRoomActivitySw.this)){
            return;
        }
        if (LessonOnlineManager.getInstance(this).getStatus() == LessonOnlineManager.STATE_WAITING) {
            if (event.isAllowed()) {
                if (!LessonOnlineUtils.isTeacher(AccountManager.getInstance().getAccount().getPuid())) {
                    //退出等待室，进入上麦页
                    Bundle args = getIntent().getExtras();
                    // With no extras nothing is launched, but the page still finishes on the next
                    // line.
                    if (args != null) {
                        // Marks the relaunch so the lesson screen knows entry was approved.
                        args.putBoolean("isWaitingAllowed", true);
                        LessonOnlineLauncher.start(this, args);
                    }
                    finish();
                }
            } else {
                if (!LessonOnlineUtils.isTeacher(AccountManager.getInstance().getAccount().getPuid())) {
                    showRemovedDialog();
                }
            }
        }
    }

    /**
     * Entry point for callers that only hold the Application. FLAG_ACTIVITY_NEW_TASK is required
     * to start an activity from a non-activity context. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
     * existing instance of this page to the front instead of stacking a second one. The four
     * values are stored under the keys later forwarded to LessonOnlineLauncher.
     */
    public static void open(Application app, String uuid, String channel, String classId, String ext) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("channel", channel);
        args.putString("classid", classId);
        args.putString("ext", ext);
        Intent intent = new Intent(app, LesssonOnlineWaitingRoomActivitySw.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Same extras and reorder behaviour as the Application variant, but started from an activity,
     * so no new-task flag is added.
     */
    public static void open(Activity activity, String uuid, String channel, String classId, String ext) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("channel", channel);
        args.putString("classid", classId);
        args.putString("ext", ext);
        Intent intent = new Intent(activity, LesssonOnlineWaitingRoomActivitySw.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Nullable
    @Override
    public LiveData<InsetsOwner.Insets> getInsets() {
        // Both inset methods delegate to InsetsHelper. applyInsets must run before getInsets is
        // observed; setSystemUI keeps that order.
        return InsetsHelper.observe(this);
    }

    @Override
    public void applyInsets(@NonNull View decorView) {
        InsetsHelper.apply(this, decorView);
    }


    @Override
    public void onCreate(@Nullable Bundle arg0) {
        NBSTraceEngine.startTracing(LesssonOnlineWaitingRoomActivitySw.class.getName());
        super.onCreate(arg0);
        // The layout must be set before initView and setSystemUI, which both look up views by id.
        setContentView(R.layout.activity_lesson_online_waiting);
        initView();
        setSystemUI();
        EventBus.getDefault().register(this);
        // Last: the wait begins once the page is up and listening.
        notifyWaitState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        return super.onKeyDown(arg0,arg1);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LesssonOnlineWaitingRoomActivitySw.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LesssonOnlineWaitingRoomActivitySw.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The tracing agent is told the activity started before super.onStart runs; onStop mirrors
        // this with activityStopped.
        NBSApplicationStateMonitor.getInstance().activityStarted(LesssonOnlineWaitingRoomActivitySw.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LesssonOnlineWaitingRoomActivitySw.class.getName());
        super.onStop();
    }

}
