package com.elnoren.mobile.note.bean;

import java.util.List;

/**
 * Notes and notebooks, as a list shows them.
 */
public class NoteListData {

    /**
     * Both lists are the references the constructor was given. They are not copied, so a caller's
     * later changes show here.
     */
    private final List<Note> noteList;
    private final List<NoteBook> list_notebook;

    public NoteListData(List<Note> noteList, List<NoteBook> list_notebook) {
        this.noteList = noteList;
        this.list_notebook = list_notebook;
    }

    public List<Note> getNoteList() {
        return noteList;
    }

    public List<NoteBook> getList_notebook() {
        return list_notebook;
    }

    /** A note: its id, its notebook (cid), title and text. */
    public static class Note {
        /**
         * cid matches the cid of the NoteBook the note belongs to.
         */
        public String id;
        public String cid;
        public String title;
        public String content;
    }

    /** A notebook: its id (cid) and name. */
    public static class NoteBook {
        public String cid;
        public String name;
    }
}
