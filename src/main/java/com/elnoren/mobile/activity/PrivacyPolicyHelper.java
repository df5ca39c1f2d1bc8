/*
 * Storing the answer and telling listeners are two separate steps. agreeTeenagerPolicy and
 * rejectTeenagerPolicy only write the preference; notifyAgreed or notifyRejected must be called on
 * their own to reach the listeners.
 */
package com.elnoren.mobile.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's answer to the minors' protection policy: kept in the preferences "privacy_policy"
 * and told to the listeners that wait for it.
 */
public class PrivacyPolicyHelper {

    public static final String PREFS = "privacy_policy";
    public static final String KEY_TEENAGER_POLICY = "teenager_policy_agreed";

    public interface TeenagerPolicyListener {
        void onAgreed();

        void onRejected();
    }

    /**
     * Static, so a listener stays registered until removeListener is called, whatever screen added
     * it. Adding one twice makes it be called twice.
     */
    private static final List<TeenagerPolicyListener> listeners = new ArrayList<>();

    public static void addListener(TeenagerPolicyListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(TeenagerPolicyListener listener) {
        listeners.remove(listener);
    }

    public static void agreeTeenagerPolicy(Context context) {
        // apply writes in the background, so the value is in memory at once but may reach disk
        // later.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_TEENAGER_POLICY, true).apply();
    }

    public static void rejectTeenagerPolicy(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_TEENAGER_POLICY, false).apply();
    }

    public static void notifyAgreed() {
        // Walks a copy, so a listener may remove itself inside onAgreed without disturbing the
        // loop.
        for (TeenagerPolicyListener listener : new ArrayList<>(listeners)) {
            listener.onAgreed();
        }
    }

    public static void notifyRejected() {
        for (TeenagerPolicyListener listener : new ArrayList<>(listeners)) {
            listener.onRejected();
        }
    }
}
