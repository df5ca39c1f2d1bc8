/*
 * Stand-in for the APM agent's trace unit: the instrumented classes only declare a field of this
 * type. It holds nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
