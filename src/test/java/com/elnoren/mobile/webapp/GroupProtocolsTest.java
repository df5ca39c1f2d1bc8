/*
 * Drives the group and topic protocols through the web page's bridge and inspects the intent each
 * one starts, or checks that none starts. The helper opened consumes the next started intent, so
 * consecutive calls to it check consecutive launches. Results are then fed back with receiveResult
 * to check what the page does with them. Only the course-group test needs the local API server,
 * because it looks up the course and its classes; the other tests run without it.
 */
package com.elnoren.mobile.webapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.TestSupport;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.group.ui.TopicListInFolderActivity;
import com.elnoren.mobile.group.ui.TopicReplyEditorActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.group.util.TopicArgsStore;
import server.LocalApiServer;

import static com.elnoren.mobile.webapp.WebAppBridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group and topic protocols, called through the bridge: the screen each opens and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class GroupProtocolsTest {

    /**
     * Pops the next started intent, which also removes it from the queue, and asserts its target
     * class. It throws a NullPointerException when nothing was started, so call it only where a
     * launch is expected.
     */
    static Intent opened(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void topicFolderOpensOnlyTheFolderAskedForAndAnOkClosesThePage() {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        // An empty body must start nothing; the assertNull confirms that no intent is waiting.
        call(activity, "CLIENT_OPEN_TOPIC_FOLDER", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(activity, "CLIENT_OPEN_TOPIC_FOLDER", "{\"bbsid\":\"b1\",\"name\":\"数学组\",\"folder_uuid\":\"f1\"}");
        opened(activity, TopicListInFolderActivity.class);
        // The second launch, for folder f2, is the one inspected. Its extras show the group by
        // name, the folder asked for, and a folder path holding one entry.
        call(activity, "CLIENT_OPEN_TOPIC_FOLDER", "{\"bbsid\":\"b1\",\"name\":\"数学组\",\"folder_uuid\":\"f2\"}");
        Intent intent = opened(activity, TopicListInFolderActivity.class);
        assertEquals("数学组", ((Group) intent.getParcelableExtra("groupInfo")).getName());
        assertEquals("f2", ((TopicFolder) intent.getParcelableExtra("folder")).getFolder_uuid());
        ArrayList<TopicFolder> path = intent.getParcelableArrayListExtra("folderlist");
        assertEquals(1, path.size());

        // An OK result from the folder screen finishes the web page itself.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topicOpensTheTopicPageWithItsClassAndARefreshComesBackToThePage() {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        // A truncated JSON body is rejected without opening anything.
        call(activity, "CLIENT_OPEN_TOPIC", "{\"TopicId\":");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(activity, "CLIENT_OPEN_TOPIC", "{\"GroupId\":\"g1\",\"Groupbbsid\":\"b1\",\"TopicId\":42,\"source\":100,"
                + "\"classInfo\":{\"classId\":\"k1\",\"className\":\"一班\",\"role\":4}}");
        Intent intent = opened(activity, TopicBodyActivity.class);
        Bundle args = intent.getBundleExtra("args");
        // The args give from as 2 and the topic id as a long. The class item's rule reads 0 even
        // though the classInfo carries role 4.
        assertEquals(2, args.getInt("from"));
        assertEquals(42, args.getLong("topicId"));
        assertEquals(0, ((CourseGroupClassItem) args.getParcelable("courseGroupClassInfo")).getRule());
        // Besides the intent, the group is kept in TopicArgsStore under topic id 42, and the test
        // reads it back from there.
        assertEquals("g1", TopicArgsStore.getInstance().get(42).group.getId());

        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("canRefresh", true));
        // Advancing the main looper clock by 400 ms lets a delayed post of the refresh event run;
        // the plain idle inside call would not run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(WebAppViewerActivityTest.page(activity).getLastEvaluatedJavascript().contains("CLIENT_REFRESH_EVENT"));
    }

    @Test
    public void groupOpensAResourcePageOfThisPageOrAGroupOrABareList() {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        // GroupInfo is itself a JSON string holding type "3", so it is parsed twice. The list
        // screen gets from 5, resourceType 3 and an entry that contains this page's URL. That URL
        // appears with each slash escaped as \/ because the entry is JSON text.
        call(activity, "CLIENT_OPEN_GROUP", "{\"GroupInfo\":\"{\\\"type\\\":\\\"3\\\"}\"}");
        Intent intent = opened(activity, TopicListActivity.class);
        assertEquals(5, intent.getIntExtra("from", 0));
        assertEquals(3, intent.getIntExtra("resourceType", 0));
        assertTrue(intent.getStringExtra("resourceEntry").contains(WebAppViewerActivityTest.PAGE.replace("/", "\\/")));

        call(activity, "CLIENT_OPEN_GROUP", "{\"GroupId\":\"g7\",\"sourceType\":2}");
        intent = opened(activity, TopicListActivity.class);
        assertEquals("g7", intent.getStringExtra("groupId"));
        assertEquals(2, intent.getIntExtra("sourceType", 0));

        // An empty object still opens the bare list, with no extras at all, while unparsable JSON
        // opens nothing.
        call(activity, "CLIENT_OPEN_GROUP", "{}");
        assertNull(opened(activity, TopicListActivity.class).getExtras());
        call(activity, "CLIENT_OPEN_GROUP", "{bad");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCourseGroupOpensWithTheTeachersClassOrTheStudentsOwn() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        try {
            TestSupport.login("1002");
            final WebAppViewerActivity activity = WebAppBridgeTest.page();
            // The format slot is the role. Role 1 yields the teacher's view: all three classes,
            // with clazzIndex 1 pointing at k2. Role 0 yields the student's view: only their own
            // class and no groupId extra.
            String course = "{\"GroupId\":\"g1\",\"Groupbbsid\":\"b1\",\"funConfig\":{\"funTag\":1,\"data\":{\"courseId\":\"c100\",\"role\":%d,\"classId\":\"k2\"}}}";
            call(activity, "CLIENT_OPEN_GROUP", String.format(course, 1));
            // The course and classes come from the server, so the launch happens later.
            // peekNextStartedActivity waits for it without consuming it, leaving opened to pop and
            // check it.
            Callable<Boolean> started = () -> shadowOf(activity).peekNextStartedActivity() != null;
            TestSupport.waitFor(started);
            Intent intent = opened(activity, TopicListActivity.class);
            assertEquals("高等数学", ((Course) intent.getParcelableExtra("course")).name);
            assertEquals(1, intent.getIntExtra("clazzIndex", -1));
            assertEquals(3, intent.<Clazz>getParcelableArrayListExtra("clazzList").size());

            call(activity, "CLIENT_OPEN_GROUP", String.format(course, 0));
            TestSupport.waitFor(started);
            intent = opened(activity, TopicListActivity.class);
            ArrayList<Clazz> mine = intent.getParcelableArrayListExtra("clazzList");
            assertEquals("数学二班", mine.get(0).name);
            assertEquals(1, mine.size());
            assertNull(intent.getStringExtra("groupId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void replyInputOpensTheEditorOnlyForAValidTopicAndPostsTheReply() {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        call(activity, "CLIENT_TRIGGER_REPLY_INPUT", "");
        // Neither an empty body nor one without inputType and with replyLevel 1 opens the editor.
        call(activity, "CLIENT_TRIGGER_REPLY_INPUT", "{\"groupId\":\"g1\",\"topicInfo\":{\"id\":7},\"replyLevel\":1}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        call(activity, "CLIENT_TRIGGER_REPLY_INPUT", "{\"groupId\":\"g1\",\"inputType\":1,\"topicInfo\":{\"id\":7,\"title\":\"期中复习\"},\"replyLevel\":0}");
        Intent intent = opened(activity, TopicReplyEditorActivity.class);
        Topic topic = intent.getBundleExtra("args").getParcelable("topic");
        assertEquals("期中复习", topic.getTitle());
        // The topic handed to the editor keeps the title. Its uuid reads "0" although the topic id
        // given was 7.
        assertEquals("0", topic.getUuid());

        Bundle result = new Bundle();
        result.putInt("resultStatus", 1);
        result.putString("resultJson", "{\"replyId\":9}");
        // The editor answers through an args bundle holding resultStatus and resultJson. The page
        // then gets a CLIENT_TRIGGER_REPLY_INPUT message that holds topicId 7, its quotes escaped
        // because the data is a JSON string inside JavaScript. The message holds no replyID key.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("args", result));
        String js = WebAppViewerActivityTest.page(activity).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("CLIENT_TRIGGER_REPLY_INPUT") && js.contains("\\\"topicId\\\":7"));
        assertFalse(js.contains("replyID"));
    }
}
