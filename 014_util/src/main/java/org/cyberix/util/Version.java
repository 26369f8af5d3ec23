package org.cyberix.util;

/**
 * This class contains the version of cyberix. It is set at build time.
 *
 */
public final class Version {
	
	/** Build time. */
	public final static String build_time = "2023-05-26T12:02:33Z";
	
	/** Version. */
	public final static String appVersion = "14.1.5";
	
	/** Commit Sha-1 */
	public final static String buildNumber = "e29457b3f2cb5c09c8a2d3098628b934f0c38bd1";
}
