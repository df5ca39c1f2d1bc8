/*
 * Holds one right's key and display name. Only the selected flag can change through this class,
 * and the keys of the selected rights are what gets saved.
 */
package com.elnoren.mobile.clouddisk.bean;

/**
 * One right on a unit cloud-disk folder (its key and name) and whether the person holds it.
 */
public class AuthSetting {

    private String key;
    private String name;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
