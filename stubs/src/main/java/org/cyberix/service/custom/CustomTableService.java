package org.cyberix.service.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.cyberix.admin.util.pagination.PaginationConfiguration;

/**
 * Stand-in for the host platform: custom tables held in memory, rows kept in the order they
 * were added.
 */
public class CustomTableService {
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();

    /**
     * Adds a row to the table, making the table when there is none.
     */
    public void create(String tableName, Map<String, Object> values) {
        tables.computeIfAbsent(tableName, name -> new ArrayList<>()).add(values);
    }

    /**
     * Returns the rows whose every filtered column equals the filter's value; an unknown table
     * gives an empty list.
     */
    public List<Map<String, Object>> list(String tableName, PaginationConfiguration config) {
        return tables.getOrDefault(tableName, List.of()).stream()
                .filter(row -> config.getFilters().entrySet().stream()
                        .allMatch(filter -> Objects.equals(row.get(filter.getKey()), filter.getValue())))
                .collect(Collectors.toList());
    }
}
