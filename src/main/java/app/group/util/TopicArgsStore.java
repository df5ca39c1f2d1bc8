/*
 * Holds topic page arguments in a process-wide in-memory map keyed by topic id. The opener fills
 * it before the page reads from it.
 */
package app.group.util;

import android.content.Context;

import com.elnoren.mobile.group.bean.TopicArgsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what a topic page opens on, by topic id, from the moment its opener stores it.
 */
public class TopicArgsStore {

    private static final TopicArgsStore INSTANCE = new TopicArgsStore();

    /**
     * Lives as long as the process and is never pruned. A second put for the same id replaces the
     * first. The map is not synchronized.
     */
    private final Map<Long, TopicArgsBean> args = new HashMap<>();

    public static TopicArgsStore getInstance() {
        return INSTANCE;
    }

    public void put(Context context, TopicArgsBean bean) {
        args.put(bean.topic.getId(), bean);
    }

    public TopicArgsBean get(long topicId) {
        return args.get(topicId);
    }
}
