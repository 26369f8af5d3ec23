/*
 * Exposes build metadata as compile-time string constants, which the compiler inlines into
 * callers.
 */
package org.cyberix.util;

public final class Version {
	public final static String build_time = "2023-05-11T15:38:38Z";
	public final static String appVersion = "13.2.0-530-189dfe4";
	public final static String buildNumber = "ebcf8fc630e57882808dc886d377c817ac80c0b6";
}
