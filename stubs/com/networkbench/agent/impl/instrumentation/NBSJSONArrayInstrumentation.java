/*
 * Stand-in for the APM agent's JSON array wrapper: it hands on to org.json.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
