/*
 * Validation message keys, passed by their constant names to the validation context.
 */
package com.garnolor.dqc.tasks.catalogItems;

enum Messages {

    warning_cannot_run_locally,
    error_invalid_server,
    warning_cannot_connect_server,
    error_invalid_catalog_item,
    error_invalid_attribute,
    error_invalid_workflow_state,
    warn_policy_apply_catalog,
    warn_policy_apply_attribute

}
