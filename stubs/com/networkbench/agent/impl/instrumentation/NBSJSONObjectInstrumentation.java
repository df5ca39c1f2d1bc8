/*
 * Stand-in for the APM agent's JSON wrapper: hands on to org.json.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
