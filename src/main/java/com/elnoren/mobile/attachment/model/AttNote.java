/*
 * Holds a note reference with its notebook's id, the notebook's name and the note's title. It has
 * getters only, so it is read but never changed here.
 */
package com.elnoren.mobile.attachment.model;

/**
 * The note a type 2 attachment points to: its id (cid) and its notebook.
 */
public class AttNote {

    private String cid;
    private String noteBookCid;
    private String noteBookName;
    private String title;

    public String getCid() {
        return cid;
    }

    public String getNoteBookCid() {
        return noteBookCid;
    }

    public String getNoteBookName() {
        return noteBookName;
    }

    public String getTitle() {
        return title;
    }
}
