/*
 * Searches locally on the calling thread. It scans every message each conversation returns and
 * lists the names of file messages that contain the keyword. No server is asked.
 */
package modules.app.main.chat.search;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import modules.app.main.search.SearchDelegate;

/**
 * Finds the files sent in the chats whose names hold the keyword.
 */
public class ChatHistoryFileSearchDelegate extends SearchDelegate {

    @Override
    public void search(String keyword) {
        List<String> files = new ArrayList<>();
        if (!keyword.isEmpty()) {
            // Both sides are lowered with Locale.ROOT, so "Report" matches "rep" the same way
            // whatever the device's locale.
            String key = keyword.toLowerCase(Locale.ROOT);
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                for (EMMessage message : conversation.getAllMessages()) {
                    if (message.getBody() instanceof EMFileMessageBody) {
                        String name = ((EMFileMessageBody) message.getBody()).getFileName();
                        if (name.toLowerCase(Locale.ROOT).contains(key)) {
                            // Duplicates stay: a file name sent twice is listed twice.
                            files.add(name);
                        }
                    }
                }
            }
        }
        showResults(files, !keyword.isEmpty());
    }
}
