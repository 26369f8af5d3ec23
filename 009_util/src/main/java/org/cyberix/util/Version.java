/*
 * Exposes fixed build metadata as public string constants, which the compiler inlines into classes
 * that reference them.
 */
package org.cyberix.util;

public final class Version {

    public final static String build_time = "2021-04-14T09:09:09Z";

    public final static String appVersion = "7.6.7";

    public final static String buildNumber = "5271451d170f2e483631545835061200867c6652";

}
