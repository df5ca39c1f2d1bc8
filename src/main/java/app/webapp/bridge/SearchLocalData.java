/*
 * Answers a web page's request to search data held on the device, choosing one of five searches by
 * the numeric "type" in the request JSON: contacts for single chat, group chats, message records,
 * paged notices or notes. execute parses the request, stores a lifecycle owner in a field and
 * hands off to one search. Each search observes a LiveData with that owner, and on every change it
 * delivers it builds a JSON reply that echoes type and searchWords and sends it back. Empty search
 * words or an unmatched type produce no search reply.
 */
package app.webapp.bridge;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ui.search.ChatSearchBean;
import com.elnoren.mobile.chat.ui.search.ClientSearchType;
import com.elnoren.mobile.chat.viewmodel.MessageSearchViewModel;
import com.elnoren.mobile.note.bean.NoteListData;
import com.elnoren.mobile.note.viewmodel.NoteListViewModel;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.bean.ClientSearchResultBean;
import com.fanzhou.ui.WebClient;

import app.core.common.AppContext;
import modules.app.common.log.AppLogger;
import app.core.main.contact.local.LocalContactStore;
import d.app.mobile.notice.NoticeSearchRepository;
import app.protocol.BaseProtocol;
import app.common.json.GsonProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索本地数据
 */
@Protocol(name = "CLIENT_SEARCH_LOCAL_DATA_LIST")
public class SearchLocalData extends BaseProtocol {
    public String protocolName = "CLIENT_SEARCH_LOCAL_DATA_LIST";
    /**
     * Both view models are created on their first search from the activity's application and kept
     * for later searches.
     */
    public MessageSearchViewModel messageSearchViewModel;
    public NoteListViewModel noteListViewModel;
    /**
     * Set by execute before any search runs and used by every observe call, so the search methods
     * depend on execute having stored it first.
     */
    public LifecycleOwner lifecycleOwner;

    public SearchLocalData(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }


    @Override
    public void execute(String params) {
        // Empty params end the call with no reply at all, not even the failure text.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        AppLogger.getInstance().getLogger().i(protocolName, "execute = " + params);
        // If parsing fails these defaults stay, so the words remain null and every search method
        // returns at once on empty words.
        String searchWords = null;
        int type = -1;
        int page = 0;
        int pageSize = 0;
        try {
            JSONObject jsonObject = new JSONObject(params);
            searchWords = jsonObject.optString("searchWords");
            // Missing keys fall back to -1 for type and 0 for page and pageSize; optString gives
            // "" for a missing searchWords, which the search methods treat as empty.
            type = jsonObject.optInt("type", -1);
            page = jsonObject.optInt("page", 0);
            pageSize = jsonObject.optInt("pageSize", 0);
        } catch (JSONException e) {
            AppLogger.getInstance().getLogger().e(protocolName, "JSONException e = " + e);
        }
        // Read once per request; without an owner the page gets the failure text instead of a
        // result, even when the JSON was bad.
        lifecycleOwner = getLifecycleOwner();
        if (lifecycleOwner == null) {
            sendResult("获取数据失败");
            return;
        }
        // The type values come from ClientSearchType; a type matching none of these five branches
        // is ignored with no reply.
        if (type == ClientSearchType.CLIENT_SEARCH_TYPE_CONTACT_SINGLE_CHAT.getType()) {
            loadContactSingleChat(searchWords, type);
        } else if (type == ClientSearchType.CLIENT_SEARCH_TYPE_GROUP_CHAT.getType()) {
            loadGroupChat(searchWords, type);
        } else if (type == ClientSearchType.CLIENT_SEARCH_TYPE_MESSAGE_RECORD.getType()) {
            searchMessageRecord(searchWords, type);
        } else if (type == ClientSearchType.CLIENT_SEARCH_TYPE_NOTICE.getType()) {
            searchNotice(type, searchWords, page, pageSize);
        } else if (type == ClientSearchType.CLIENT_SEARCH_TYPE_NOTE.getType()) {
            searchNote(type, searchWords);
        }
    }


    /**
     * Pages through notice results: the repository gets page * pageSize as its second argument, so
     * page 2 with pageSize 20 passes 40 and 20.
     */
    private void searchNotice(int type, String searchWords, int page, int pageSize) {
        if (TextUtils.isEmpty(searchWords)) {
            return;
        }
        AppLogger.getInstance().getLogger().i(protocolName, "getNoticeList = " + searchWords);
        NoticeSearchRepository noticeSearchRepository = NoticeSearchRepository.get(AppContext.get());
        noticeSearchRepository.search(searchWords, page * pageSize, pageSize).observe(lifecycleOwner, new Observer<List<NoticeInfo>>() {
            @Override
            public void onChanged(List<NoticeInfo> noticeList) {
                ClientSearchResultBean clientSearchResultBean = new ClientSearchResultBean();
                clientSearchResultBean.setNoticeList(noticeList);
                // A short or null list marks the last page: 15 notices with pageSize 20 give
                // lastPage 1, exactly 20 give 0, and with pageSize 0 only a null list gives 1.
                clientSearchResultBean.setLastPage((noticeList == null || noticeList.size() < pageSize) ? 1 : 0);
                // pageCount carries back the requested page index.
                clientSearchResultBean.setPageCount(page);
                clientSearchResultBean.setSearchWords(searchWords);
                clientSearchResultBean.setType(type);
                clientSearchResultBean.setPageSize(pageSize);
                // Gson serializes the whole bean, so the notices and the paging fields reach the
                // page in one object; each later change of the LiveData sends another reply.
                sendResult(GsonProvider.getGson().toJson(clientSearchResultBean));
                AppLogger.getInstance().getLogger().i(protocolName, " searchNoticeInfoFromExecutor = " + GsonProvider.getGson().toJson(clientSearchResultBean));
            }
        });
    }

    private void searchNote(int type, String searchWords) {
        if (TextUtils.isEmpty(searchWords)) {
            return;
        }
        AppLogger.getInstance().getLogger().i(protocolName, "getNoteList = " + searchWords);
        if (noteListViewModel == null) {
            noteListViewModel = new NoteListViewModel(getActivity().getApplication());
        }
        noteListViewModel.searchNotes(searchWords).observe(lifecycleOwner, new Observer<NoteListData>() {
            @Override
            public void onChanged(NoteListData noteListData) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Each list is Gson text stored as a string value, so the page receives nested
                    // JSON strings rather than arrays; a null data or list leaves its key out, and
                    // then only type and searchWords remain.
                    if (noteListData != null && noteListData.getNoteList() != null)
                        jsonObject.put("notes", GsonProvider.getGson().toJson(noteListData.getNoteList()));
                    if (noteListData != null && noteListData.getList_notebook() != null)
                        jsonObject.put("notebooks", GsonProvider.getGson().toJson(noteListData.getList_notebook()));
                    jsonObject.put("type", type);
                    jsonObject.put("searchWords", searchWords);
                    AppLogger.getInstance().getLogger().i(protocolName, "searchNoteListFromExecutor = " + jsonObject);
                    sendResult(jsonObject.toString());
                } catch (JSONException e) {
                    // A JSON failure is only logged, so the page gets no reply for that change.
                    AppLogger.getInstance().getLogger().i(protocolName, "searchNoteListFromExecutor = eeee" + e);
                }
            }
        });
    }


    /**
     * Public, but it still depends on lifecycleOwner set by execute; the matched chat items go
     * under "list" as a Gson string.
     */
    public void searchMessageRecord(String searchWords, int type) {
        if (TextUtils.isEmpty(searchWords)) {
            return;
        }
        AppLogger.getInstance().getLogger().i(protocolName, "getMessageRecord = " + searchWords);
        if (messageSearchViewModel == null) {
            messageSearchViewModel = new MessageSearchViewModel(getActivity().getApplication());
        }
        messageSearchViewModel.searchMessages(searchWords).observe(lifecycleOwner, new Observer<List<ChatSearchBean>>() {
            @Override
            public void onChanged(List<ChatSearchBean> chatSearchBeans) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Gson turns a null list into the text "null", so a search with no list still
                    // sends a reply.
                    jsonObject.put("list", GsonProvider.getGson().toJson(chatSearchBeans));
                    jsonObject.put("type", type);
                    jsonObject.put("searchWords", searchWords);
                    AppLogger.getInstance().getLogger().i(protocolName, "searchMessageRecordFromExecutor = " + jsonObject);
                    sendResult(jsonObject.toString());
                } catch (JSONException e) {
                    AppLogger.getInstance().getLogger().i(protocolName, "searchMessageRecordFromExecutor = eeee" + e);
                }
            }
        });
    }


    /**
     * Finds group chats through the contact search source, with the activity as context, and
     * replies in the same shape as message records.
     */
    public void loadGroupChat(String words, int type) {
        if (TextUtils.isEmpty(words)) {
            return;
        }
        AppLogger.getInstance().getLogger().i(protocolName, "getChatGroupList = " + words);
        LocalContactStore.getSearchSource().searchGroups(getActivity(), words).observe(lifecycleOwner, new Observer<List<ChatSearchBean>>() {
            @Override
            public void onChanged(List<ChatSearchBean> chatSearchBeans) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("list", GsonProvider.getGson().toJson(chatSearchBeans));
                    jsonObject.put("type", type);
                    jsonObject.put("searchWords", words);
                    AppLogger.getInstance().getLogger().i(protocolName, "loadSearchGroupChatExecutor = " + jsonObject);
                    sendResult(jsonObject.toString());
                } catch (JSONException e) {
                    AppLogger.getInstance().getLogger().i(protocolName, "loadSearchGroupChatExecutor e= " + e);
                }
            }
        });
    }


    /**
     * Same reply shape as loadGroupChat, but the list comes from searchContacts; the echoed type
     * is the only field that tells the two replies apart.
     */
    private void loadContactSingleChat(String words, int type) {
        if (TextUtils.isEmpty(words)) {
            return;
        }
        AppLogger.getInstance().getLogger().i(protocolName, "getContact = " + words);
        LocalContactStore.getSearchSource().searchContacts(getActivity(), words).observe(lifecycleOwner, new Observer<List<ChatSearchBean>>() {
            @Override
            public void onChanged(List<ChatSearchBean> chatSearchBeans) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("list", GsonProvider.getGson().toJson(chatSearchBeans));
                    jsonObject.put("type", type);
                    jsonObject.put("searchWords", words);
                    AppLogger.getInstance().getLogger().i(protocolName, "loadSearchContactSingleChatExecutor = " + jsonObject);
                    sendResult(jsonObject.toString());
                } catch (JSONException e) {
                    AppLogger.getInstance().getLogger().i(protocolName, "loadSearchContactSingleChatExecutor = eeee" + e);
                }
            }
        });
    }
}
