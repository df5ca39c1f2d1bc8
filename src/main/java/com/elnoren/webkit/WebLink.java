/*
 * Holds one URL, with a setter that returns this so that calls can be chained.
 */
package com.elnoren.webkit;

/**
 * A link to open in a web page.
 */
public class WebLink {

    private String url;

    public String getUrl() {
        return url;
    }

    public WebLink setUrl(String url) {
        this.url = url;
        return this;
    }
}
