/*
 * Exposes the id and name the server assigned to a new folder; there are no setters, so both are
 * filled when the response is parsed.
 */
package com.elnoren.mobile.group.bean;

/**
 * The folder the server made, as it answers a create request.
 */
public class CreatedGroupFolder {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
