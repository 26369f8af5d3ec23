/*
 * Exposes fixed build metadata as public string constants.
 */
package org.cyberix.util;

final public class Version {
   /**
    * These are compile-time constants, so code reading them must be recompiled to see changes.
    */
   public static final String build_time = "2026-10-23T15:08:37Z";
   public static final String appVersion = "10.0.0-SNAPSHOT";
   public static final String buildNumber = "d664db444444fad7b7f1cecc94410ce6513e8038";
}
