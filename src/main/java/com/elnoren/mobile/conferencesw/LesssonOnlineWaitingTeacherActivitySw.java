/*
 * Page a student waits on when the class cannot be entered before the teacher arrives. Its layout,
 * inset handling and leave controls match the waiting-room page. onCreate builds the views, pads
 * for insets, registers with EventBus, and then calls notifyWaitingTeacher on LessonOnlineManager
 * with the current status. A TeacherJoinedEvent, received while the status is STATE_WAITING by a
 * non-teacher account, ends the wait: it calls leaveWaitingTeacher, relaunches the lesson with
 * isTeacherJoined set, and finishes. The back key, back icon and leave-class row all call
 * leaveWaitingTeacher and finish; onDestroy unregisters from EventBus.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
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
import lib.study.course.online.event.TeacherJoinedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 等待教师进入课堂的页面，可做离开房间操作
 */
@NBSInstrumented
public class LesssonOnlineWaitingTeacherActivitySw extends BaseActivity implements InsetsOwner, View.OnClickListener {
    /**
     * Container in the shared waiting layout that holds the tip, theme and leave-class views.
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
     * Must follow setContentView. It differs from the waiting-room page only in the tip text,
     * which here says that joining before the teacher is not allowed. The theme line is hidden
     * when the manager's theme is empty.
     */
    private void initView() {

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_tile);
        topLayout = findViewById(R.id.rl_top);

        waitingRoomView = findViewById(R.id.waitingRoomView);
        tipView = waitingRoomView.findViewById(R.id.tv_tip);
        tipView.setText(
                getString(R.string.course_online_unallowed_join_before_teacher_notice));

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
        // The base paddings are read once, so each inset change is added to the layout's original
        // values. Example: in portrait with topPadding 24 and rect.top 60, the top bar gets 84; a
        // later top inset of 0 brings it back to 24.
        applyInsets(getWindow().getDecorView());
        final int topPadding = topLayout.getPaddingTop();
        final int endPadding = topLayout.getPaddingEnd();

        final View mainView = findViewById(R.id.main);
        final int bottomPadding = mainView.getPaddingBottom();
        final int mainEndPadding = mainView.getPaddingEnd();

        getInsets().observe(this, new Observer<InsetsOwner.Insets>() {
            @Override
            public void onChanged(@Nullable InsetsOwner.Insets status) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    topLayout.setPadding(topLayout.getPaddingStart(), topLayout.getPaddingTop(),
                            endPadding + status.rect.right, topLayout.getPaddingBottom());

                    mainView.setPadding(mainView.getPaddingStart(), mainView.getPaddingTop(),
                            mainEndPadding + status.rect.right, bottomPadding);

                } else {
                    // Portrait sets the top bar's start, end and bottom padding to 0 and keeps
                    // only the adjusted top.
                    topLayout.setPadding(0, topPadding + status.rect.top, 0, 0);
                    mainView.setPadding(mainView.getPaddingStart(), mainView.getPaddingTop(),
                            mainEndPadding, bottomPadding + status.rect.bottom);
                }
            }
        });
    }

    /**
     * Reports the teacher-wait page to the manager along with the status it currently holds.
     */
    private void notifyWaitState() {
        LessonOnlineManager.getInstance(this).notifyWaitingTeacher(LessonOnlineManager.getInstance(this).getStatus());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the manager is told the user stopped waiting, then
        // the page finishes explicitly.
        super.onBackPressed();
        LessonOnlineManager.getInstance(this).leaveWaitingTeacher();
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Both controls leave the teacher wait in the same way before closing.
        if (v == backButton) {
            LessonOnlineManager.getInstance(this).leaveWaitingTeacher();
            finish();
        } else if (v == leaveClassLayout) {
            LessonOnlineManager.getInstance(this).leaveWaitingTeacher();
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread, where it can start an activity and finish this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaitRoomChanged(TeacherJoinedEvent event) {
        // Drops the event once the page is closing, so a late event cannot launch the lesson
        // twice.
        if (ActivityUtils.isFinishing(LesssonOnlineWaitingTeacherActivitySw.this)) {
            return;
        }
        // Acts only while the manager is still in STATE_WAITING, and teacher accounts never act on
        // it.
        if (LessonOnlineManager.getInstance(this).getStatus() == LessonOnlineManager.STATE_WAITING) {
            //非老师自己
            if (!LessonOnlineUtils.isTeacher(AccountManager.getInstance().getAccount().getPuid())) {
                // Unlike the waiting-room page, the wait is formally left before the lesson is
                // relaunched.
                LessonOnlineManager.getInstance(this).leaveWaitingTeacher();
                Bundle args = getIntent().getExtras();
                // Without extras nothing is launched, yet the page still closes.
                if (args != null) {
                    args.putBoolean("isTeacherJoined", true);
                    LessonOnlineLauncher.start(this, args);
                }
                finish();
            }
        }
    }

    /**
     * Entry point when only the Application is at hand; FLAG_ACTIVITY_NEW_TASK is needed to start
     * an activity outside an activity context. REORDER_TO_FRONT reuses an existing instance of
     * this page.
     */
    public static void open(Application app, String uuid, String channel, String classId, String ext) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("channel", channel);
        args.putString("classid", classId);
        args.putString("ext", ext);

        Intent intent = new Intent(app, LesssonOnlineWaitingTeacherActivitySw.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Activity variant with the same extras and reorder flag, but no new-task flag.
     */
    public static void open(Activity app, String uuid, String channel, String classId, String ext) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("channel", channel);
        args.putString("classid", classId);
        args.putString("ext", ext);

        Intent intent = new Intent(app, LesssonOnlineWaitingTeacherActivitySw.class);
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        app.startActivity(intent);
    }

    @Nullable
    @Override
    public LiveData<InsetsOwner.Insets> getInsets() {
        return InsetsHelper.observe(this);
    }

    @Override
    public void applyInsets(@NonNull View decorView) {
        InsetsHelper.apply(this,decorView);
    }


    @Override
    public void onCreate(@Nullable Bundle arg0) {
        NBSTraceEngine.startTracing(LesssonOnlineWaitingTeacherActivitySw.class.getName());
        super.onCreate(arg0);
        setContentView(R.layout.activity_lesson_online_waiting);
        initView();
        setSystemUI();
        // Registration comes after the views and inset observer are ready, and before the manager
        // is notified.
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
        NBSAppInstrumentation.activityRestartBeginIns(LesssonOnlineWaitingTeacherActivitySw.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LesssonOnlineWaitingTeacherActivitySw.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LesssonOnlineWaitingTeacherActivitySw.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LesssonOnlineWaitingTeacherActivitySw.class.getName());
        super.onStop();
    }

}
