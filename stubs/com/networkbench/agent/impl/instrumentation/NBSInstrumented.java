/*
 * Stand-in for the APM agent's marker annotation (the agent itself is outside code that can't be
 * had here). It marks instrumented classes and records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
