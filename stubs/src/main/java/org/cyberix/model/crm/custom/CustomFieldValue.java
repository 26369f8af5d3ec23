package org.cyberix.model.crm.custom;

import org.cyberix.model.DatePeriod;

/**
 * Stand-in for the host platform: one value of a custom field, over a period, at a priority.
 */
public class CustomFieldValue {
    private final DatePeriod period;
    private final Integer priority;
    private final Object value;

    public CustomFieldValue(DatePeriod period, Integer priority, Object value) {
        this.period = period;
        this.priority = priority;
        this.value = value;
    }

    public DatePeriod getPeriod() {
        return period;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Returns the value when it is a String, else null.
     */
    public String getStringValue() {
        return value instanceof String ? (String) value : null;
    }

    /**
     * Returns true for a null value or an empty string.
     */
    public boolean isValueEmpty() {
        return value == null || "".equals(value);
    }
}
