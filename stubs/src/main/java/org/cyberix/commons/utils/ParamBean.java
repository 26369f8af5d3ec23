package org.cyberix.commons.utils;

/**
 * Stand-in for the host platform: its parameters are the JVM's system properties.
 */
public class ParamBean {

    /**
     * Returns the system property of that key, or defaultValue when it is unset.
     */
    public String getProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
