package org.cyberix.model;

import org.cyberix.model.crm.custom.CustomFieldValues;

/**
 * Stand-in for the host platform: a workflow instance with its custom field values.
 */
public class WorkflowInstanceExt {
    private final CustomFieldValues cfValues = new CustomFieldValues();

    public CustomFieldValues getCfValuesNullSafe() {
        return cfValues;
    }
}
