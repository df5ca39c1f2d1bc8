/*
 * Robolectric tests for editing the personal description. They cover the 50-character limit, when
 * the save action is enabled, the loading view during a save, and the success and refusal paths
 * against a local server. open signs in as the given uid. It then passes an Account whose dept
 * holds the current description, bundled under args, so the screen starts from that text. After a
 * successful save, the new text is read back from AccountManager.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestSupport;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonDescriptionEditActivityTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static PersonDescriptionEditActivity open(String uid, String dept) {
        // The uid is used both for the login and for both Account constructor arguments. The
        // refusal test opens with 9999 and expects the server's reason in a toast.
        TestSupport.login(uid);
        Account account = new Account(uid, uid);
        account.setDept(dept);
        Bundle args = new Bundle();
        args.putParcelable("userInfo", account);
        return Robolectric.buildActivity(PersonDescriptionEditActivity.class, new Intent().putExtra("args", args)).setup().get();
    }

    @Test
    public void aChangedDescriptionIsSavedAndKept() throws Exception {
        PersonDescriptionEditActivity activity = open("1001", "热爱学习");
        // Save stays disabled while the text equals the starting description.
        assertFalse(activity.toolbar.getRightAction().isEnabled());
        activity.descEdit.setText("热爱学习，也爱跑步");
        assertTrue(activity.toolbar.getRightAction().isEnabled());

        activity.toolbar.getRightAction().performClick();
        // While the save runs, the loading view is shown with the text 正在保存….
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals("正在保存…", ((TextView) activity.findViewById(R.id.tvLoading)).getText().toString());
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("热爱学习，也爱跑步", AccountManager.getInstance().getAccount().getDept());
        assertTrue(server.requests().get(0).startsWith("/apis/user/description"));
    }

    @Test
    public void theTextIsHeldToFiftyCharactersAndAnUnchangedOneIsNotSent() {
        // new char[60] holds sixty '\0' characters; replacing them gives sixty copies of 字.
        String sixty = new String(new char[60]).replace('\0', '字');
        PersonDescriptionEditActivity activity = open("1001", sixty);
        // A longer starting text is cut to 50 characters, and the cursor is placed at its end.
        assertEquals(50, activity.descEdit.length());
        assertEquals(50, activity.descEdit.getSelectionEnd());

        activity.descEdit.setText("短");
        // Appending past the limit keeps 50 characters and shows the limit toast.
        activity.descEdit.append(sixty);
        assertEquals(50, activity.descEdit.length());
        assertEquals("最多只能输入50个字", ShadowToast.getTextOfLatestToast());

        activity = open("1001", "热爱学习");
        // Only spaces are added, so the text counts as unchanged. Save stays disabled, and a
        // forced click shows a toast instead of sending a request.
        activity.descEdit.append("  ");
        assertFalse(activity.toolbar.getRightAction().isEnabled());
        activity.toolbar.getRightAction().performClick();
        assertEquals("描述没有修改", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());

        // The delete icon empties the field; empty differs from the starting text, so save becomes
        // enabled.
        activity.deleteIcon.performClick();
        assertEquals("", activity.descEdit.getText().toString());
        assertTrue(activity.toolbar.getRightAction().isEnabled());
    }

    @Test
    public void aRefusedSaveShowsTheServersReasonAndStays() throws Exception {
        PersonDescriptionEditActivity activity = open("9999", "热爱学习");
        activity.descEdit.setText("新的描述");
        activity.toolbar.getRightAction().performClick();
        // The end of the save is seen when the loading view goes GONE. The server's reason appears
        // as a toast, and the screen stays open with save clickable again.
        TestSupport.waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.toolbar.getRightAction().isClickable());
    }
}
