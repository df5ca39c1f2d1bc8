package com.elnoren.study.contacts.coursebean;

/**
 * The teachers and students of a class, as the server lists them.
 */
public class TeacherListData {
}
