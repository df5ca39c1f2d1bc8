/*
 * Seeds the local stores with test rows, then asks for them the way a page does with
 * CLIENT_SEARCH_LOCAL_DATA_LIST. Each answer is read back from the JavaScript the bridge evaluates
 * in the WebView. The contact goes in through ContactDao, while notices and notes are inserted
 * straight into their SQLite databases. The search type number selects the data kind: 0 contacts,
 * 1 group chats, 2 chat records, 3 notices, 4 notes.
 */
package com.elnoren.mobile.webapp;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.note.viewmodel.NoteListViewModel;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.contacts.data.dao.ContactDao;
import d.app.mobile.notice.NoticeSearchRepository;

import static com.elnoren.mobile.webapp.WebAppBridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** CLIENT_SEARCH_LOCAL_DATA_LIST through the bridge: what the page gets for each kind of local data. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocalDataTest {

    /** Searches as the page does and gives the JSON that came back. */
    static JSONObject search(final WebAppViewerActivity activity, int type, String words, int page, int pageSize) throws Exception {
        // Recording the last script before the call lets the wait tell a new answer from the
        // previous search's answer; both searches run on the same activity.
        final String before = WebAppViewerActivityTest.page(activity).getLastEvaluatedJavascript();
        call(activity, "CLIENT_SEARCH_LOCAL_DATA_LIST", new JSONObject().put("searchWords", words).put("type", type)
                .put("page", page).put("pageSize", pageSize).toString());
        com.elnoren.mobile.TestSupport.waitFor(() -> {
            String js = WebAppViewerActivityTest.page(activity).getLastEvaluatedJavascript();
            return js != null && !js.equals(before);
        });
        // toPage gives the message as {name, data}, and the data string is itself JSON.
        return new JSONObject(WebAppViewerActivityTest.toPage(activity)[1]);
    }

    @Test
    public void findsContactsGroupChatsMessagesNoticesAndNotes() throws Exception {
        ContactDao.getInstance(RuntimeEnvironment.getApplication()).saveAll(Collections.singletonList(
                new Gson().fromJson("{\"uid\":\"1002\",\"name\":\"李华\"}", ContactPersonInfo.class)));
        SQLiteDatabase notices = NoticeSearchRepository.get(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The three notices have send_time 1, 2 and 3. With pageSize 2, page 0 starts with
        // 期末考试安排3, so the newest notice comes first and lastPage is 0. Page 1 holds the one
        // remaining notice, with lastPage 1 and pageCount 1.
        for (int i = 1; i <= 3; i++) {
            ContentValues notice = new ContentValues();
            notice.put("id", "n" + i);
            notice.put("title", "期末考试安排" + i);
            notice.put("send_time", i);
            notices.insert("notice", null, notice);
        }
        SQLiteDatabase notes = NoteListViewModel.NoteStore.get(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The note's title, 复习提纲, does not contain 函数; only another of its columns does. Finding
        // it under 函数 therefore shows that the note search looks past the title.
        notes.execSQL("INSERT INTO note VALUES ('t1', 'b1', '复习提纲', '第三章 函数')");
        notes.execSQL("INSERT INTO notebook VALUES ('b2', '函数笔记')");
        WebAppViewerActivity activity = WebAppBridgeTest.page();

        JSONObject contacts = search(activity, 0, "李", 0, 0);
        assertEquals("1002", new JSONArray(contacts.getString("list")).getJSONObject(0).getString("ID"));
        assertEquals(0, contacts.getInt("type"));
        JSONArray groups = new JSONArray(search(activity, 1, "家长", 0, 0).getString("list"));
        assertEquals("高三一班家长群", groups.getJSONObject(0).getString("title"));
        JSONArray records = new JSONArray(search(activity, 2, "三点", 0, 0).getString("list"));
        // A chat-record hit is summarised as a count of matching messages, here 2, with actionType
        // 4.
        assertEquals("2条相关的聊天记录", records.getJSONObject(0).getString("content"));
        assertEquals(4, records.getJSONObject(0).getInt("actionType"));

        JSONObject firstPage = search(activity, 3, "考试", 0, 2);
        assertEquals("期末考试安排3", firstPage.getJSONArray("noticeList").getJSONObject(0).getString("title"));
        assertEquals(0, firstPage.getInt("lastPage"));
        JSONObject lastPage = search(activity, 3, "考试", 1, 2);
        assertEquals(1, lastPage.getJSONArray("noticeList").length());
        assertEquals(1, lastPage.getInt("lastPage"));
        assertEquals(1, lastPage.getInt("pageCount"));

        JSONObject found = search(activity, 4, "函数", 0, 0);
        assertEquals("复习提纲", new JSONArray(found.getString("notes")).getJSONObject(0).getString("title"));
        assertEquals("函数笔记", new JSONArray(found.getString("notebooks")).getJSONObject(0).getString("name"));
    }

    @Test
    public void emptyWordsOrBadJsonGetNoAnswer() throws Exception {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        // Nothing is awaited here because no answer should arrive. The fixed 200 ms sleep and the
        // looper idle give a wrong answer time to show before the test checks that no script was
        // evaluated.
        call(activity, "CLIENT_SEARCH_LOCAL_DATA_LIST", "{\"searchWords\":\"\",\"type\":0}");
        call(activity, "CLIENT_SEARCH_LOCAL_DATA_LIST", "[1,2");
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(WebAppViewerActivityTest.page(activity).getLastEvaluatedJavascript());
    }
}
