/*
 * Scans every conversation the chat client holds, synchronously on the calling thread, and returns
 * the rows at once in a LiveData whose value is already set. Each conversation id is tried as a
 * group first and then as a contact uid, which picks the row's kind and title.
 */
package com.elnoren.mobile.chat.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.mobile.chat.ui.search.ChatSearchBean;
import com.elnoren.mobile.chat.ui.search.ChatSearchModelActionType;
import com.elnoren.mobile.chat.ui.search.ChatSearchModelHeaderType;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

import app.core.contacts.data.dao.ContactDao;

/**
 * Searches the chat histories on this device: a row for each conversation with text messages that
 * hold the words, showing the one message, or how many there are.
 */
public class MessageSearchViewModel extends AndroidViewModel {

    public MessageSearchViewModel(Application application) {
        super(application);
    }

    public LiveData<List<ChatSearchBean>> searchMessages(String words) {
        List<ChatSearchBean> rows = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            List<String> found = new ArrayList<>();
            for (EMMessage message : conversation.getAllMessages()) {
                // This is a plain, case-sensitive substring match. Non-text messages are skipped,
                // and an empty search string matches every text message.
                if (message.getBody() instanceof EMTextMessageBody && ((EMTextMessageBody) message.getBody()).getMessage().contains(words)) {
                    found.add(((EMTextMessageBody) message.getBody()).getMessage());
                }
            }
            if (found.isEmpty()) {
                continue;
            }
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
            // The contact table is consulted only when the id is not a known group.
            ContactPersonInfo person = group != null ? null : ContactDao.getInstance(getApplication()).getByUid(conversation.conversationId());
            ChatSearchBean row = new ChatSearchBean();
            row.setActionType(group != null ? ChatSearchModelActionType.CHAT_SEARCH_MODEL_TYPE_RECORD_GROUP_CHAT
                    : ChatSearchModelActionType.CHAT_SEARCH_MODEL_TYPE_RECORD_CHAT);
            row.setHeaderType(ChatSearchModelHeaderType.CHAT_SEARCH_MODEL_HEADER_TYPE_URL);
            row.setId(conversation.conversationId());
            // The title falls back from group name to contact display name to the bare
            // conversation id.
            row.setTitle(group != null ? group.getGroupName() : person != null ? person.getShowName() : conversation.conversationId());
            // One match shows its text; more show the count before a fixed phrase, so 3 matches
            // give "3" followed by that phrase.
            row.setContent(found.size() == 1 ? found.get(0) : found.size() + "条相关的聊天记录");
            row.setSourceId(conversation.conversationId());
            row.setSourceName(ChatSearchBean.SOURCE_NAME_MESSAGE);
            rows.add(row);
        }
        MutableLiveData<List<ChatSearchBean>> result = new MutableLiveData<>();
        // setValue() must be called on the main thread, so this search must run there too.
        result.setValue(rows);
        return result;
    }
}
