package com.elnoren.study.contacts;

/**
 * A page of departments as the server lists them.
 */
public class ListContactsDepartmentInfo {
}
