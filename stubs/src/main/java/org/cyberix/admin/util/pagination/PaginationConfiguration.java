package org.cyberix.admin.util.pagination;

import java.util.Map;

/**
 * Stand-in for the host platform: the filters of a lookup, column name to value.
 */
public class PaginationConfiguration {
    private final Map<String, Object> filters;

    public PaginationConfiguration(Map<String, Object> filters) {
        this.filters = filters;
    }

    public Map<String, Object> getFilters() {
        return filters;
    }
}
