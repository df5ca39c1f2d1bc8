/*
 * Implemented by screens registered with ContactChangeBus to hear about group changes.
 */
package app.core.main.observer;

import com.elnoren.mobile.group.Group;

/**
 * Told when a group changes (its members, whether the user is in it).
 */
public interface GroupChangeListener {

    void onGroupChanged(Group group);
}
