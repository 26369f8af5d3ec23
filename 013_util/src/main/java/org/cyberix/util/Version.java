/*
 * Exposes fixed build metadata as public string constants for other code to read.
 */
package org.cyberix.util;

public final class Version {

	/**
	 * These compile-time constants get inlined into callers, so changing them requires recompiling
	 * those callers.
	 */
	public static final String build_time = "2023-07-26T17:03:35Z";
	public static final String buildNumber = "9dee368c5b740fd275437fb36c72b2b126bc99b2";
	public static final String appVersion = "11.1.29";
}
