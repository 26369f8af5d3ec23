package org.cyberix.util;

/**
 * Utility class holding version and number build.
 *
 */
public final class Version {
    /**
     * Compile-time constants get inlined into callers, so changing them requires recompiling
     * users.
     */
    public final static String build_time = "2022-11-04T08:26:44Z";
    public final static String appVersion = "12.2.6-600-fab23d6";
    public final static String buildNumber = "fc2bf1f5fb0a722fb4819aa20b7b7890d95ab5d3";
}
