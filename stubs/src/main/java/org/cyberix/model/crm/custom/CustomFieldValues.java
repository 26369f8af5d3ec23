package org.cyberix.model.crm.custom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform: an entity's custom field values, by field code.
 */
public class CustomFieldValues {
    private final Map<String, List<CustomFieldValue>> valuesByCode = new HashMap<>();

    public Map<String, List<CustomFieldValue>> getValuesByCode() {
        return valuesByCode;
    }
}
