/*
 * Stand-in for the APM agent's click hooks: the calls around click handlers record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object source) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object source) {
    }

    public static void onItemClickExit() {
    }
}
