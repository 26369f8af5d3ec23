/*
 * Exposes build metadata as public static final string constants, read without instantiation.
 */
package org.cyberix.util;

public final class Version {

    /**
     * These literal constants get inlined into callers, so changing them requires recompiling
     * dependents.
     */
    public final static String build_time = "2019-05-21T09:52:11Z";
    public final static String appVersion = "5.2.8";
	public final static String buildNumber = "489a870a05203add7a31310a267bbdbece1dfdbf";

}
