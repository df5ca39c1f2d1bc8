/*
 * A runtime-retained type annotation, so WebAppBridge can read it by reflection.
 */
package com.elnoren.mobile.webapp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name under which a page calls the protocol class it marks (see WebAppBridge).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Protocol {
    /**
     * Compared with equals, so the page's name must match exactly, case included.
     */
    String name();
}
