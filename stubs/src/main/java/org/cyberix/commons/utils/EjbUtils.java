package org.cyberix.commons.utils;

import java.util.Map;

import org.cyberix.service.custom.CustomTableService;

/**
 * Stand-in for the host platform: the EJB lookup, in memory.
 * It holds one shared instance of each service, under its simple class name.
 */
public abstract class EjbUtils {
    private static final Map<String, Object> SERVICES = Map.of(
            ParamBeanFactory.class.getSimpleName(), new ParamBeanFactory(),
            CustomTableService.class.getSimpleName(), new CustomTableService());

    /**
     * Returns the shared instance registered under that simple class name, or null.
     */
    public static Object getServiceInterface(String name) {
        return SERVICES.get(name);
    }
}
