/*
 * Holds a process-wide list of group observers and calls each one, in registration order, on the
 * thread that reports the change.
 */
package app.core.main.observer;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers of changes to groups, as the screens that change them report
 * them.
 */
public class ContactChangeBus {

    private static final ContactChangeBus INSTANCE = new ContactChangeBus();

    private final List<GroupChangeListener> observers = new ArrayList<>();

    public static ContactChangeBus getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(GroupChangeListener observer) {
        observers.add(observer);
    }

    public synchronized void unregisterObserver(GroupChangeListener observer) {
        observers.remove(observer);
    }

    public synchronized void notifyGroupChanged(Group group) {
        // Iterates over a copy, so an observer may register or unregister from inside its
        // callback; an observer registered twice is called twice.
        for (GroupChangeListener observer : new ArrayList<>(observers)) {
            observer.onGroupChanged(group);
        }
    }
}
