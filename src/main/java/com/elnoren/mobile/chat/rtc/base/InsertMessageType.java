/*
 * Two tags that a call's tip insertion can carry, with no data attached.
 */
package com.elnoren.mobile.chat.rtc.base;

/**
 * Why a call's tip is put into the chat record: an ordinary one, or the peer's cancelling by timeout.
 */
public enum InsertMessageType {
    INSERT_TYPE_DEFAULT, INSERT_TYPE_CANCEL_TIMEOUT
}
