/*
 * Search categories, each carrying an int code from 0 to 4 in declaration order, which getType
 * returns.
 */
package com.elnoren.mobile.chat.ui.search;

public enum ClientSearchType {
    CLIENT_SEARCH_TYPE_CONTACT_SINGLE_CHAT(0),
    CLIENT_SEARCH_TYPE_GROUP_CHAT(1),
    CLIENT_SEARCH_TYPE_MESSAGE_RECORD(2),
    CLIENT_SEARCH_TYPE_NOTICE(3),
    CLIENT_SEARCH_TYPE_NOTE(4);

    public int type;

    ClientSearchType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
