/*
 * Holds fixed build metadata as public string constants.
 */
package org.cyberix.util;

/**
 * Printed at build time
 **/
public final class Version {
    /**
     * Literal-initialized static finals are compile-time constants, so other classes inline these
     * values.
     */
    public static final String build_time = "2026-01-26T12:59:04Z", appVersion = "10.0.0-SNAPSHOT", buildNumber = "8f9ef16bed63aa93fe73ab532d707f8a8bc839a8";
}
