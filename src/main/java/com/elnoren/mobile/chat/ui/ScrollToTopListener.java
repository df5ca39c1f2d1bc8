/*
 * Scrolls the chat room page's member list smoothly back to its first row, which is the list
 * header, when the title bar is clicked, wrapping the scroll in the click tracing hooks.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ScrollToTopListener implements View.OnClickListener {
    public final ChatRoomDetailActivity activity;
    public ScrollToTopListener(ChatRoomDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        this.activity.memberListView.smoothScrollToPosition(0);
        NBSActionInstrumentation.onClickEventExit();
    }
}
