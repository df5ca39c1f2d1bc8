/*
 * Header icon kinds whose int codes, 0 to 2, setHeaderType writes into ChatSearchBean.headerType.
 */
package com.elnoren.mobile.chat.ui.search;

public enum ChatSearchModelHeaderType {
    CHAT_SEARCH_MODEL_HEADER_TYPE_URL(0),
    CHAT_SEARCH_MODEL_HEADER_TYPE_CLASS_COURSE(1),
    CHAT_SEARCH_MODEL_HEADER_TYPE_CLASS_SPACE(2);

    public int type;

    ChatSearchModelHeaderType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
