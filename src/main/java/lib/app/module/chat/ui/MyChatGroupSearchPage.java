/*
 * Case-insensitive substring match over the names of all groups the IM client holds; for example
 * "ma" finds "Math Club".
 */
package lib.app.module.chat.ui;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.app.module.search.SearchPage;

/**
 * Finds my chat groups whose names hold the keyword.
 */
public class MyChatGroupSearchPage extends SearchPage {

    @Override
    public void onSearch(String keyword) {
        List<String> names = new ArrayList<>();
        // An empty keyword yields no results and passes false as showResults' second argument.
        if (!keyword.isEmpty()) {
            String key = keyword.toLowerCase(Locale.ROOT);
            for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
                if (group.getGroupName().toLowerCase(Locale.ROOT).contains(key)) {
                    names.add(group.getGroupName());
                }
            }
        }
        showResults(names, !keyword.isEmpty());
    }
}
