/*
 * Stand-in for the APM agent's trace engine: starting a trace records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
