/*
 * Stand-in for the IM SDK's file body: the file's name.
 */
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {

    private final String fileName;

    EMFileMessageBody(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
