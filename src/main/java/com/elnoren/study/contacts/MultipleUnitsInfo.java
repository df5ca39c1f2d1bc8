/*
 * A unit entry whose fid, type and name have getters only, with no setters or constructor. type is
 * a String, so compare it against "1", "2" or "3", not against ints.
 */
package com.elnoren.study.contacts;

/**
 * One of the user's units: type 1 is a unit's contacts, 2 its structure (organisation), 3 both.
 */
public class MultipleUnitsInfo {

    private String fid;
    private String type;
    private String name;

    public String getFid() {
        return fid;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
