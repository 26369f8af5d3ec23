/*
 * Exposes build metadata as constant strings: build time, application version and build number.
 */
package org.cyberix.util;

public final class Version {
	/**
	 * Being compile-time constants, these values are inlined into callers, which must be
	 * recompiled when they change.
	 */
	public static final String build_time = "2024-09-23T13:21:46Z";
	public final static String appVersion = "10.0.0-SNAPSHOT";
	public final static String buildNumber = "29f60f870290190b81397c5399c96b863537cb90";
}
