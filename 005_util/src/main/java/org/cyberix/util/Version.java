/*
 * Exposes fixed build metadata as static string constants readable without any instance.
 */
package org.cyberix.util;

public final class Version {
    public final static String build_time = "2019-08-28T15:28:21Z";
    public final static String appVersion = "7.3.1-SNAPSHOT";
    public final static String buildNumber = "89161353867afd26f0cff7b4a0ed98cca9690845";
}
