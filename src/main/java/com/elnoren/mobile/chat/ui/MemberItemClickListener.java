/*
 * Opens a member's profile when a list row is tapped. getItemAtPosition counts the header, so
 * positions line up with the adapter's members. A null item, as header and footer rows give, is
 * ignored. So is any member whose type is not 0. Each exit path closes the click tracing hook
 * first, so every enter call is paired.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MemberItemClickListener implements AdapterView.OnItemClickListener {
    public final ChatRoomDetailActivity activity;

    public MemberItemClickListener(ChatRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view , position, this);
        ContactPersonInfo person = (ContactPersonInfo) parent.getItemAtPosition(position);
        if (person == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        if (person.getMemberType() != 0) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // 打开用户详情页面
        activity.openProfile(person.getUid());
        NBSActionInstrumentation.onItemClickExit();
    }
}
