/*
 * Stand-in for the APM agent's fragment session hooks: they record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    /**
     * Each argument here is ignored, while the agent's hooks time the fragment's lifecycle steps.
     */
    public static void fragmentOnCreateViewBegin(String name, String page, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String name, String page) {
    }

    public static void fragmentOnCreateEnd(String name) {
    }

    public static void fragmentSessionResumeBegin(String name, String page) {
    }

    public static void fragmentSessionResumeEnd(String name, String page) {
    }

    public static void fragmentStartEnd(String name, String page) {
    }

    public static void setUserVisibleHint(boolean visible, String name) {
    }

    public void fragmentSessionPause(String name, Fragment fragment) {
    }

    public void fragmentSessionStarted(String name, String page, Fragment fragment) {
    }
}
