package org.cyberix.util;

/**
 * This class holds the application version, build time and git revision of the build
 */
public final class Version {

    /**
     * Compile-time constants are inlined into callers, so changing them requires recompiling those
     * callers.
     */
    public static final String appVersion = "9.4.2-400";
    public static final String build_time = "2020-06-03T12:06:47Z";
    public static final String buildNumber = "95489cea7a2e98e99062af979153e5ffe260a3ca";
}
