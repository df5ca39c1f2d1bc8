package com.fanzhou.loader;

/**
 * A page of a class's members, as the server lists them.
 */
public class ClassPersonData {
}
