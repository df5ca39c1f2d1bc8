/*
 * Keeps the message list's conversations in a private SharedPreferences file keyed by conversation
 * id, and lets callers remove one and learn whether it existed.
 */
package app.core.mobile.chat.store;

import android.content.Context;
import android.content.SharedPreferences;

import lib.support.task.ContactCallback;

/**
 * The conversations of the message list as kept on this device, one entry per conversation id in
 * the shared preferences "chat_conversations".
 */
public class ChatConversationStore {

    private final SharedPreferences prefs;

    private ChatConversationStore(Context context) {
        prefs = context.getSharedPreferences("chat_conversations", Context.MODE_PRIVATE);
    }

    public static ChatConversationStore getInstance(Context context) {
        // Builds a new store on every call. It uses the application context so no activity is
        // held, and every store uses the same preferences file.
        return new ChatConversationStore(context.getApplicationContext());
    }

    /** Removes the conversation; the callback, when given, hears whether there was one. */
    public void delete(String conversationId, ContactCallback callback) {
        // Checked before the removal, because afterwards the key is always gone. apply writes to
        // disk later, but the removal is visible in memory at once.
        boolean had = prefs.contains(conversationId);
        prefs.edit().remove(conversationId).apply();
        if (callback != null) {
            callback.onPostExecute(had);
        }
    }
}
