/*
 * Holds fixed constants for a disabled debug flag, library name and release build type.
 */
package app.config;

public final class XCrashConfig {

	public static final boolean DEBUG = false;
	public static final String LIB_NAME = "xcrash.lib";
	public static final String BUILD_TYPE = "release";
}
