package com.elnoren.study.contacts;

/**
 * A person as the contacts API gives it.
 */
public class ContactPersonInfo {

    private String name;

    public String getName() {
        return name;
    }
}
