package org.cyberix.util;

/**
 * Version and build information of cyberix
 */
public final class Version {

    /**
     * Compile-time constants are inlined into callers, so recompile callers after changing values.
     */
    public final static String build_time = "2025-12-17T16:54:08Z";
    public final static String appVersion = "10.0.0-SNAPSHOT";
    public final static String buildNumber = "8f9ef16bed63aa93fe73ab532d707f8a8bc839a8";
}
