/*
 * Opens ReplyMeAndMyReplyActivity with isShowTopBar set to true whenever this protocol runs.
 * execute ignores its argument string.
 */
package app.protocol.handlers;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.ui.ReplyMeAndMyReplyActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;

import app.protocol.BaseProtocol;

/**
 * 打开回复我的
 */
@Protocol(name = "CLIENT_REPLY_MINE")
public class OpenReplyMineProtocol extends BaseProtocol {

    public OpenReplyMineProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    private void openReplyList() {
        // The screen is started with startActivity, so no result comes back to this protocol.
        Intent intent = new Intent(activity, ReplyMeAndMyReplyActivity.class);
        intent.putExtra("isShowTopBar", true);
        activity.startActivity(intent);
    }

    @Override
    public void execute(String args) {
        openReplyList();
    }
}
