/*
 * Opens a user's about page and leaves the page logic to PersonAboutPresenter. Two static
 * launchers build the same bundle, with the user profile, flower data, a top bar flag and a title,
 * and store it under the "data" extra. startFromFragment expects a result back in the calling
 * fragment, while start launches without a result. onCreate passes that bundle to the presenter,
 * and the back press is reported to the presenter before the default handling.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import app.core.feature.personal.about.PersonAboutPresenter;

@NBSInstrumented
public class PersonAboutActivity extends BaseActivity {
    /**
     * Launching through the fragment sends the result to that fragment's onActivityResult with
     * requestCode. The bundle keys must stay identical to those in start, since onCreate reads
     * both the same way.
     */
    public static void startFromFragment(Fragment fragment,
                                         UserProfile userProfile,
                                         UserFlower userFlower,
                                         String title,
                                         int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PersonAboutActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("user", userProfile);
        args.putParcelable("userFlowerData", userFlower);
        // Both launchers always set isShowTopBar to true.
        args.putBoolean("isShowTopBar", true);
        args.putString("activityTitle", title);
        intent.putExtra("data", args);
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * Created in onCreate and null before then. It receives the launch bundle and the back-press
     * events.
     */
    public PersonAboutPresenter presenter;
    public NBSTraceUnit traceUnit;
    /**
     * Plain launch from an activity with no result expected. It builds the same "data" bundle as
     * startFromFragment.
     */
    public static void start(Activity context,
                             UserProfile userProfile,
                             UserFlower userFlower,
                             String title){
        Intent intent=new Intent(context,PersonAboutActivity.class);
        Bundle args=new Bundle();
        args.putSerializable("user",userProfile);
        args.putParcelable("userFlowerData",userFlower);
        args.putBoolean("isShowTopBar",true);
        args.putString("activityTitle",title);
        intent.putExtra("data",args);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PersonAboutActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_about);
        // The presenter gets the bundle stored under "data". It is null if the activity was
        // started without that extra.
        presenter = new PersonAboutPresenter(this, getIntent().getBundleExtra("data"));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified first, then the default back handling closes the screen.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Instrumentation calls surround each super lifecycle call so the NBS agent can time it.
        NBSAppInstrumentation.activityRestartBeginIns(PersonAboutActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PersonAboutActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PersonAboutActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonAboutActivity.class.getName());
        super.onStop();
    }

}
