/*
 * Holds a class's name and student count for reading only; the class has no setters.
 */
package com.elnoren.mobile.course.bean;

/**
 * A class that a teacher is assigned to, with its number of students.
 */
public class TeacherAssignClazz {

    private String name;
    private int studentCount;

    public String getName() {
        return name;
    }

    public int getStudentCount() {
        return studentCount;
    }
}
