package org.cyberix.util;

/**
 * Cyberix version info
 */
@SuppressWarnings("WeakerAccess")
public final class Version {
	// Date of build
	public static final String build_time = "2020-04-02T13:24:32Z";

	// Version for app
	public static final String appVersion = "9.3.0";

	// Git commit hash on which application build was executed
	public static final String buildNumber = "3eaa18403b11bc23107404650c2913b6517083f7";
}
