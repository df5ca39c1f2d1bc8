/*
 * Reads and writes folder placements straight from shared preferences and parses the JSON on every
 * call instead of caching it, so each instance sees what any other has committed. Moves run on the
 * AsyncExecutor and report through ContactCallback, while removals run on the caller's thread.
 * Both rewrite the whole placement map under a lock on the class, so their read-modify-write steps
 * from separate instances do not interleave.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.fanzhou.to.TData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import lib.support.task.ContactCallback;

/**
 * The folders that conversations are sorted into, kept on this device in the shared preferences
 * "conversation_folders": under "folders" the folders as a JSON list ({id, name, parentId}; top-level
 * folders have parentId "0"), under "conversations" the folder id of each conversation that is not
 * at the root ("0").
 */
public class ConversationFolderManager {

    public static final String ROOT_ID = "0";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private ConversationFolderManager(Context context) {
        prefs = context.getSharedPreferences("conversation_folders", Context.MODE_PRIVATE);
    }

    public static ConversationFolderManager getInstance(Context context) {
        // Returns a new manager on every call; all of them share the preference file and the class
        // lock, so no state lives in one instance alone.
        return new ConversationFolderManager(context.getApplicationContext());
    }

    private List<ConversationFolder> folders() {
        List<ConversationFolder> folders = gson.fromJson(prefs.getString("folders", "[]"), new TypeToken<List<ConversationFolder>>() {
        }.getType());
        // Gson yields null when the stored text is JSON null, so callers always get a list they
        // can iterate or add to.
        return folders == null ? new ArrayList<ConversationFolder>() : folders;
    }

    private Map<String, String> placements() {
        Map<String, String> placements = gson.fromJson(prefs.getString("conversations", "{}"), new TypeToken<Map<String, String>>() {
        }.getType());
        return placements == null ? new HashMap<String, String>() : placements;
    }

    /** The folder the conversation is in; "0" for the root. */
    public String getFolderId(ConversationInfo conversation) {
        String folderId = placements().get(conversation.getId());
        // Conversations at the root have no entry at all, so a missing id maps to "0".
        return folderId == null ? ROOT_ID : folderId;
    }

    /** The folders directly in this one; a null id asks for the top-level folders. */
    public List<ConversationFolder> getChildFolders(String parentId) {
        String parent = parentId == null ? ROOT_ID : parentId;
        List<ConversationFolder> children = new ArrayList<>();
        for (ConversationFolder folder : folders()) {
            // The comparison runs on parent, so a folder whose parentId is null never matches.
            // Only direct children are returned, not the whole subtree.
            if (parent.equals(folder.getParentId())) {
                children.add(folder);
            }
        }
        return children;
    }

    /**
     * Moves the conversations into the folder ("0": the root), off the main thread. The callback
     * gets a TData: result 1 when they were moved, else 0 with errorMsg.
     */
    public void moveConversations(final ArrayList<ConversationInfo> conversations, final String folderId, final ContactCallback callback) {
        // onPreExecute() runs on the caller's thread before the work is queued.
        callback.onPreExecute();
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<TData<String>>() {
            @Override
            public TData<String> doInBackground() {
                TData<String> result = new TData<>();
                // The folder's existence is checked before the lock is taken; the root is accepted
                // without a lookup.
                if (!ROOT_ID.equals(folderId) && !exists(folderId)) {
                    result.setErrorMsg("文件夹不存在");
                    return result;
                }
                synchronized (ConversationFolderManager.class) {
                    Map<String, String> placements = placements();
                    for (ConversationInfo conversation : conversations) {
                        // Moving to the root deletes the entry instead of storing "0", which keeps
                        // non-root placements as the map's only content. For example, moving a and
                        // b to folder f adds a→f and b→f.
                        if (ROOT_ID.equals(folderId)) {
                            placements.remove(conversation.getId());
                        } else {
                            placements.put(conversation.getId(), folderId);
                        }
                    }
                    // commit() writes synchronously, so the map is stored before the lock is
                    // released and the next reader sees it.
                    prefs.edit().putString("conversations", gson.toJson(placements)).commit();
                }
                result.setResult(1);
                return result;
            }
        }).observe(new LoadCallback<TData<String>>() {
            @Override
            public void onComplete(TData<String> result) {
                callback.onPostExecute(result);
            }

            @Override
            public void onError(Throwable t) {
                // A thrown error reaches the callback as a null result, so callbacks must handle
                // null as well as an error TData.
                callback.onPostExecute(null);
            }
        });
    }

    private boolean exists(String folderId) {
        for (ConversationFolder folder : folders()) {
            if (TextUtils.equals(folderId, folder.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Takes a conversation that is gone out of its folder; the callback, when given, hears whether it was in one. */
    public void removeConversation(String conversationId, ContactCallback callback) {
        boolean removed;
        synchronized (ConversationFolderManager.class) {
            Map<String, String> placements = placements();
            removed = placements.remove(conversationId) != null;
            // The map is rewritten even when nothing was removed, and the write is synchronous on
            // the caller's thread.
            prefs.edit().putString("conversations", gson.toJson(placements)).commit();
        }
        if (callback != null) {
            // The callback gets a Boolean that is true only if the conversation had a folder
            // entry.
            callback.onPostExecute(removed);
        }
    }
}
