/*
 * Click-action codes stored in ChatSearchBean.actionType through setActionType; the constants
 * carry the ints 0 to 6 in declaration order.
 */
package com.elnoren.mobile.chat.ui.search;

public enum ChatSearchModelActionType {
    CHAT_SEARCH_MODEL_TYPE_CHAT(0),
    CHAT_SEARCH_MODEL_TYPE_GROUP_CHAT(1),
    CHAT_SEARCH_MODEL_TYPE_USER(2),
    CHAT_SEARCH_MODEL_TYPE_RECORD_CHAT(3),
    CHAT_SEARCH_MODEL_TYPE_RECORD_GROUP_CHAT(4),
    /**
     * 聊天搜索聊天记录的次级搜索
     */
    CHAT_SEARCH_MODEL_TYPE_RECORD_CHAT_MULTIPLE(5),     // 单聊
    CHAT_SEARCH_MODEL_TYPE_RECORD_GROUP_CHAT_MULTIPLE(6);   // 群聊

    public int type;

    ChatSearchModelActionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
