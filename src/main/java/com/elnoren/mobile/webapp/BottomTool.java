/*
 * Wraps one ToolInfo, fixed at construction and returned unchanged by getInfo.
 */
package com.elnoren.mobile.webapp;

/**
 * A tool of a web app's bottom bar, as its ToolInfo describes it.
 */
public class BottomTool {

    private final ToolInfo info;

    public BottomTool(ToolInfo info) {
        this.info = info;
    }

    public ToolInfo getInfo() {
        return info;
    }
}
