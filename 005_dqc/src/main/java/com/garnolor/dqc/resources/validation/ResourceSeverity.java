package com.garnolor.dqc.resources.validation;

/**
 * Severity of a resource validation message.
 */
public enum ResourceSeverity {

    /** the resource cannot be used */
    ERROR,
    /** the resource cannot be used now, but may be usable when the plan runs */
    SOFT_ERROR,
    /** the resource can be used, but something is suspicious */
    WARNING,
    /** information only */
    INFO

}
