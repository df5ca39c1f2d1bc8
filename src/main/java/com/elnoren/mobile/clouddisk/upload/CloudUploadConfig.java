/*
 * Collects the form fields for an upload in a LinkedHashMap, so they come out in the order they
 * were first put. Putting a key again replaces its value but keeps its place.
 */
package com.elnoren.mobile.clouddisk.upload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an upload to the cloud disk sends beside the file: its request's form fields.
 */
public class CloudUploadConfig {

    private final Map<String, String> requestParams = new LinkedHashMap<>();

    public void putRequestParams(String key, String value) {
        requestParams.put(key, value);
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}
