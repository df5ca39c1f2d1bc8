/*
 * Keeps one LiveData per name for the life of the process, so code that posts and code that
 * observes meet by using the same string. Channels are made on first use and never removed.
 */
package common.app.base.event;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels that parts of the app post values to and observe.
 */
public class EventHub {

    private static final Map<String, MutableLiveData<Object>> CHANNELS = new HashMap<>();

    /**
     * Synchronized, so two threads asking for a new name at the same time still get the same
     * instance.
     */
    public static synchronized MutableLiveData<Object> channel(String name) {
        MutableLiveData<Object> channel = CHANNELS.get(name);
        if (channel == null) {
            channel = new MutableLiveData<>();
            CHANNELS.put(name, channel);
        }
        return channel;
    }
}
