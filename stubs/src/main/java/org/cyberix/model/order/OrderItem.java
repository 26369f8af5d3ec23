package org.cyberix.model.order;

import java.util.ArrayList;

import org.cyberix.model.DatePeriod;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.model.crm.custom.CustomFieldValues;

/**
 * Stand-in for the host platform: an order item with its custom field values.
 */
public class OrderItem {
    private final CustomFieldValues cfValues = new CustomFieldValues();

    public CustomFieldValues getCfValuesNullSafe() {
        return cfValues;
    }

    /**
     * Appends a new value to that code's list, making the list when there is none.
     */
    public void setCfValue(String code, DatePeriod period, Integer priority, Object value) {
        cfValues.getValuesByCode().computeIfAbsent(code, key -> new ArrayList<>())
                .add(new CustomFieldValue(period, priority, value));
    }
}
