/*
 * Looks up the conversation by the imGroupId extra and collects the text of each text message that
 * contains the keyword, with both compared in lower case.
 */
package lib.app.module.chat.ui;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.app.module.search.SearchPage;

/**
 * Finds the text messages of the group chat (extra imGroupId) that hold the keyword.
 */
public class MyGroupChatDetailSearchPage extends SearchPage {

    @Override
    public void onSearch(String keyword) {
        List<String> texts = new ArrayList<>();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(extras.getString("imGroupId"));
        // With an empty keyword, or when no conversation is returned, the list stays empty.
        if (!keyword.isEmpty() && conversation != null) {
            String key = keyword.toLowerCase(Locale.ROOT);
            for (EMMessage message : conversation.getAllMessages()) {
                // Only text bodies are searched, and all other message kinds are skipped.
                if (message.getBody() instanceof EMTextMessageBody) {
                    String text = ((EMTextMessageBody) message.getBody()).getMessage();
                    if (text.toLowerCase(Locale.ROOT).contains(key)) {
                        // Adds the text rather than the message, so equal texts in two messages
                        // appear twice.
                        texts.add(text);
                    }
                }
            }
        }
        showResults(texts, !keyword.isEmpty());
    }
}
