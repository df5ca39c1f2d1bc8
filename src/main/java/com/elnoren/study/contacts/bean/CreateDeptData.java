package com.elnoren.study.contacts.bean;

/**
 * What the server answers about a department's invitation code.
 */
public class CreateDeptData {

    /** The department's invitation settings. */
    public static class Deptconfig {
    }
}
