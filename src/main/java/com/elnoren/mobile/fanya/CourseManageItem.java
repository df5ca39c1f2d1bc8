/*
 * A plain mutable holder of an id and a name, filled field by field by its callers.
 */
package com.elnoren.mobile.fanya;

/**
 * A class as a row of the course management lists.
 */
public class CourseManageItem {

    public String id;
    public String name;
}
