/*
 * Holds one picker row's id, name, description, selected flag and an untyped data object whose
 * type depends on the kind of row. Only the name can be changed through this class.
 */
package com.elnoren.mobile.course.bean;

/**
 * A row of the teacher's folder picker: a folder, a sub-folder (whose data is a Clazz), or the
 * name-edit row (id "edit" or "editResource").
 */
public class TeacherFolderResource {

    private String id;
    private String name;
    private String description;
    private boolean selected;
    private Object data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public Object getData() {
        return data;
    }
}
