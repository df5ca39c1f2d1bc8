/*
 * Models a group or a folder of groups and moves it through a Parcel, recursing into child groups
 * so a whole folder tree travels as one value. Write and read keep the same field order: three
 * strings, three ints, then the child list. The child list can be null after construction or
 * unparcelling. getList replaces that null with an empty list on first access, so code that walks
 * the tree needs no null check.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (its topic board is bbsid), or a folder of groups (isFolder 1) that holds its groups in
 * list.
 */
public class Group implements Parcelable {

    private String id;
    private String name;
    private String bbsid;
    private int isFolder;
    private int mem_count;
    private int status_join;
    /**
     * Child groups; GroupListFragment walks this list only when isFolder is 1.
     */
    private List<Group> list;

    public Group() {
    }

    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
        isFolder = in.readInt();
        mem_count = in.readInt();
        status_join = in.readInt();
        // Uses this class's own CREATOR, so each child is read by this same constructor and nested
        // folders are rebuilt to any depth. A list written as null comes back null.
        list = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bbsid);
        dest.writeInt(isFolder);
        dest.writeInt(mem_count);
        dest.writeInt(status_join);
        // Written last, after the scalar fields, to match the read order. A null list is written
        // as a null marker, not as an empty list.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    /** How many members the group has. */
    public int getMem_count() {
        return mem_count;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    /** Whether the user has joined the group (1) or not (0). */
    public int getStatus_join() {
        return status_join;
    }

    public void setStatus_join(int status_join) {
        this.status_join = status_join;
    }

    /**
     * The groups in a folder; never null.
     */
    public List<Group> getList() {
        // The new list is stored, so later calls return the same object and adding to it changes
        // this group's children.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }
}
