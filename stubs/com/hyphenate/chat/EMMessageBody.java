/*
 * Stand-in for the IM SDK's message body.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
