package com.elnoren.mobile.resource;

/**
 * An entry of a resource list: its kind (cataid), key and content (JSON text), and the typed object
 * built from that content.
 */
public class Resource {

    private String cataid;
    private String key;
    private String content;
    private Object contents;
    private int sourceType;
    private String sourceLogo;
    private int top;

    public String getCataid() {
        return cataid;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public Object getContents() {
        return contents;
    }

    public void setContents(Object contents) {
        this.contents = contents;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public int getTop() {
        return top;
    }
}
