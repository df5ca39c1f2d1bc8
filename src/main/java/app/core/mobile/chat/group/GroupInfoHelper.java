/*
 * Declares the callback that group screens implement to hear of group data changes and of single
 * group events.
 */
package app.core.mobile.chat.group;

/**
 * The events about a group's data that group screens listen for.
 */
public class GroupInfoHelper {

    public interface GroupInfoListener {
        void onGroupInfoChanged();

        void onGroupEvent(String id, int type, int value);
    }
}
