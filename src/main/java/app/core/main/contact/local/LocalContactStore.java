/*
 * Searches on-device data for the chat search: contacts through ContactDao, and group chats from
 * the chat client's group list. Each match becomes a ChatSearchBean row marked with a URL avatar.
 * The contact search runs on a worker thread and arrives later through LiveData, while the group
 * search is done at once and its LiveData already holds the rows.
 */
package app.core.main.contact.local;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.ui.search.ChatSearchBean;
import com.elnoren.mobile.chat.ui.search.ChatSearchModelActionType;
import com.elnoren.mobile.chat.ui.search.ChatSearchModelHeaderType;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

import app.core.contacts.data.dao.ContactDao;

/**
 * The contacts and group chats kept on this device, searched as the chat search shows them.
 */
public class LocalContactStore {

    /**
     * One SearchSource is shared by all callers; it has no fields.
     */
    private static final SearchSource SEARCH_SOURCE = new SearchSource();

    private final Context context;

    private LocalContactStore(Context context) {
        this.context = context;
    }

    public static LocalContactStore getInstance(Context context) {
        // Not a singleton: each call makes a new, light store around the application context, so
        // holding one does not keep an activity alive.
        return new LocalContactStore(context.getApplicationContext());
    }

    /** The kept contacts, but the user, whose name or uid holds the keyword; searches list them first. */
    public List<ContactPersonInfo> searchLocalContacts(String keyword) {
        return ContactDao.getInstance(context).search(keyword, false);
    }

    public static SearchSource getSearchSource() {
        return SEARCH_SOURCE;
    }

    public static class SearchSource {

        /** The contacts whose name or uid holds the words: a row each that opens a chat. */
        public LiveData<List<ChatSearchBean>> searchContacts(final Activity activity, final String words) {
            final MutableLiveData<List<ChatSearchBean>> result = new MutableLiveData<>();
            // Runs on AsyncTask's shared pool; postValue hands the rows to the main thread, so
            // observers see nothing until the query ends and then get the whole list at once.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    List<ChatSearchBean> rows = new ArrayList<>();
                    for (ContactPersonInfo person : ContactDao.getInstance(activity).searchContacts(words)) {
                        // Each row carries the uid as its id, so the chat action can open that
                        // chat; the show name and pic become the title and the avatar.
                        rows.add(row(ChatSearchModelActionType.CHAT_SEARCH_MODEL_TYPE_CHAT, person.getUid(), person.getShowName(), person.getPic()));
                    }
                    result.postValue(rows);
                }
            });
            return result;
        }

        /** The group chats whose name holds the words: a row each that opens the group chat. */
        public LiveData<List<ChatSearchBean>> searchGroups(Activity activity, String words) {
            List<ChatSearchBean> rows = new ArrayList<>();
            // Reads the client's group list on the calling thread; the match is a plain
            // case-sensitive substring test, and groups with no name never match.
            for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
                if (group.getGroupName() != null && group.getGroupName().contains(words)) {
                    rows.add(row(ChatSearchModelActionType.CHAT_SEARCH_MODEL_TYPE_GROUP_CHAT, group.getGroupId(), group.getGroupName(), null));
                }
            }
            MutableLiveData<List<ChatSearchBean>> result = new MutableLiveData<>();
            // setValue must run on the main thread, so this method must be called there.
            result.setValue(rows);
            return result;
        }

        private static ChatSearchBean row(ChatSearchModelActionType action, String id, String title, String headerUrl) {
            ChatSearchBean row = new ChatSearchBean();
            row.setActionType(action);
            // Every row is marked as having a URL avatar, even a group row whose URL is null.
            row.setHeaderType(ChatSearchModelHeaderType.CHAT_SEARCH_MODEL_HEADER_TYPE_URL);
            row.setId(id);
            row.setTitle(title);
            row.setHeaderUrl(headerUrl);
            return row;
        }
    }
}
