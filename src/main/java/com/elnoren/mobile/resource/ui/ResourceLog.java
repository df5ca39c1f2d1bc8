/*
 * Holds a catalogue id, a key and an untyped params object, set through setters; only the
 * catalogue id can be read back.
 */
package com.elnoren.mobile.resource.ui;

/**
 * A row of the record list: its kind (cataid), key and parameters.
 */
public class ResourceLog {

    private String cataid;
    private String key;
    private Object params;

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
