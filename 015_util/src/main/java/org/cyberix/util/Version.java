/*
 * Holds build metadata as compile-time string constants, the application version, build identifier
 * and build timestamp.
 */
package org.cyberix.util;

public final class Version {
    public static final String appVersion = "10.0.0-SNAPSHOT";
    public static final String buildNumber = "29f60f870290190b81397c5399c96b863537cb90";
    public static final String build_time = "2025-02-06T15:56:08Z";
}
