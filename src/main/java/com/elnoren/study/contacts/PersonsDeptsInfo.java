/*
 * An immutable record linking a person to a department of a unit. All three ids are set once in
 * the constructor, and none is checked for null.
 */
package com.elnoren.study.contacts;

/**
 * That a person (uid) is a member of a department (deptId) of a unit (fid).
 */
public class PersonsDeptsInfo {

    private final String uid;
    private final String fid;
    private final String deptId;

    public PersonsDeptsInfo(String uid, String fid, String deptId) {
        this.uid = uid;
        this.fid = fid;
        this.deptId = deptId;
    }

    public String getUid() {
        return uid;
    }

    public String getFid() {
        return fid;
    }

    public String getDeptId() {
        return deptId;
    }
}
